/*
 * Colors SAS source in an editor document and derives code-folding blocks from per-line flags.
 * color, interactiveInsert and interactiveDelete pick a restart offset and run EditScan, which
 * classifies each token with the keyword manager and hands it to ColorToken. ColorToken writes
 * line flags and appends spans to mNewTokenMap, which the caller patches into the document's token
 * map and then discards. Each span keeps a keyword-manager snapshot, so a later scan can resume
 * mid-document from the state stored at the previous line's end. updateFoldInfo rebuilds
 * m_CodeBlocks from those flags, compares them with the view's fold blocks and re-adds blocks
 * between the nearest matching points.
 */
package com.ralnoro.editor.language;

import com.ralnoro.editor.AttributeMap;
import com.ralnoro.editor.CodeBlock;
import com.ralnoro.editor.CodeEditorAttributeManager;
import com.ralnoro.editor.CodeEditorDocLine;
import com.ralnoro.editor.CodeEditorDocument;
import com.ralnoro.editor.CodeEditorSchemeManager;
import com.ralnoro.editor.LineOffsets;
import com.ralnoro.editor.LineTokenInfo;
import com.ralnoro.editor.SasColor;
import com.ralnoro.editor.TokenInfo;
import com.ralnoro.editor.TokenMap;

import java.awt.Font;
import java.util.Vector;

import javax.swing.text.Element;
import javax.swing.text.Segment;

/**
 * This is the default parser for the SAS editor. The SasLanguageParser parses
 *  SAS code and colors the code according to the SAS syntax.
 */

public class SasLanguageParser extends DefaultLanguageParser {
    
    /**
     * Classifies identifiers during EditScan. Each scan resets it from a snapshot, or with null
     * for a fresh start. A new snapshot is taken after every token, so a later scan can resume
     * from any span.
     */
    protected SasKeywordManager m_KeywordMgr = null;
    /**
     * Statement-start state of the current scan. It is restored from the snapshot or set true when
     * a scan begins, set true again after ";" or a label colon, and cleared by most non-whitespace
     * tokens. updateSectionStart also reads it to decide on LF_SOS and LINEFLAG_COLLAPSE.
     */
    protected boolean m_bSOS;
    /**
     * While true, EditScan returns its range start without tokenizing. Only EnableDocumentColoring
     * changes it.
     */
    protected boolean m_bNoEditScan = false;
    /**
     * Source of the attribute map and font, both read under the key 2.
     */
    protected CodeEditorAttributeManager attrManager;

    //  for folding code 

    private static Segment segLineText = new Segment();

    /**
     * Folding blocks built by makeBlockList and emptied by freeBlockList. Within updateFoldInfo
     * they exist only during the call, and getBlockInfo searches them in order.
     */
    protected Vector m_CodeBlocks = null;
    /**
     * Selects the walk in updateSectionStart: true uses the back-walk over blank and comment-only
     * lines, false the flag-driven walk.
     */
    protected boolean m_SimpleBlocks = true;

    /**
     * Static, so every parser instance uses the same tokenizer. EditScan calls Initialize with its
     * own document before each scan.
     */
    protected static SasTokenizer tokenizer = new SasTokenizer();
    /**
     * Open-paren count per nesting level of macro quoting functions. EditScan clamps every index
     * to 24, so levels past 24 share the last slot.
     */
    protected static int[] m_aParenLevels = new int[25];

    /**
     * Span list built by the most recent EditScan. The color methods patch it into the document's
     * token map and then set it to null, so each scan starts from a fresh map.
     */
    protected TokenMap mNewTokenMap = null;

    /**
     * Builds the attribute manager before updateElementAttributeMap, which needs it, and creates
     * the keyword manager and block list from the document defaults. m_bSOS stays false until a
     * scan sets it.
     */
    public SasLanguageParser(CodeEditorDocument doc) {
        super(doc);
        attrManager = new CodeEditorAttributeManager(m_Doc.getDefaults());
        m_KeywordMgr = new SasKeywordManager(m_Doc.getDefaults());
        m_CodeBlocks = new Vector(10, 10);
        updateElementAttributeMap();

        m_bSOS = false;
    }

    /**
     * Drops the references to the document, keyword manager, attribute manager and any pending
     * span list, and clears the document held by the static tokenizer, before the superclass
     * cleanup runs.
     */
    public void cleanup() {
        m_Doc = null;
        if (mNewTokenMap != null) {
            mNewTokenMap.cleanup();
            mNewTokenMap = null;
        }
        m_KeywordMgr = null;
        tokenizer.m_Doc = null;
        attrManager = null;
        super.cleanup();
    }
    
    /**
     * Recolors the whole document; an empty document only has its token map cleared. The scan gets
     * no snapshot, so it starts at statement start outside any macro definition.
     */
    public void color() {
        if (m_Doc.getLength() == 0) {
            m_Doc.getTokenMap().clear();
            return;
        }

        int endOffset = m_Doc.getEndPosition().getOffset();
        // EditScan returns -1 only when it meets the same token start twice. Coloring is then
        // turned off rather than patching in a partial map.
        if (EditScan(0, endOffset, null) == -1) {
            // The scan got stuck; disable coloring.
            EnableDocumentColoring(false);
            return;
        }

        // The patch must come before the map is dropped. syntaxColorUpdate then repaints from 0 to
        // the document end position.
        m_Doc.getTokenMap().patchRanges(mNewTokenMap);
        mNewTokenMap = null;
        m_Doc.syntaxColorUpdate(0, endOffset);
    }

    /**
     * Recolors from ichStart for cch characters, resuming keyword state from the span at the end
     * of the previous line. When the previous line end offset is not positive, no snapshot is used
     * and the scan starts fresh. EditScan gets the inclusive end ichStart + cch - 1 and may stop
     * later than that, so the repaint covers up to the offset it returns.
     */
    public void color(int ichStart, int cch) {
        SasKeywordMgrSnapshot keywordSnapshot = null;
        // Get the keyword snapshot from the end of the previous line.
        int prevLineEndOffset = m_Doc.getPrevLineEndOffset(ichStart);
        if (prevLineEndOffset > 0) {
            keywordSnapshot = getSnapshotAtOffset(prevLineEndOffset);
        }

        int ichRescanEnd = EditScan(ichStart, ichStart + cch - 1, keywordSnapshot);
        if (ichRescanEnd == -1) {
            // The scan got stuck; disable coloring.
            EnableDocumentColoring(false);
            return;
        }
        m_Doc.getTokenMap().patchRanges(mNewTokenMap);
        mNewTokenMap = null;
        m_Doc.syntaxColorUpdate(ichStart, ichRescanEnd);
    }

    /**
     * Keeps the token map in step with an insertion of cch characters at idbText. Existing spans
     * are shifted first so their offsets match the new text. Then the region from findColorStart
     * up to the start of the line after the one holding the insertion end is rescanned. Example:
     * insertion of 5 characters at 100, restart point 80, next line starting at 126: cid = 126 -
     * 80 = 46, so color scans 80 to 125.
     */
    public void interactiveInsert(int idbText, int cch) {
        if (m_Doc.isEmpty()) {
            m_Doc.getTokenMap().clear();
            return;
        }

        // With no spans yet there is nothing to shift, so a full color is used instead.
        if (m_Doc.getTokenMap().getRangeCount() == 0) {
            // Nothing colored yet, color the whole document.
            color();
            return;
        }

        m_Doc.getTokenMap().shiftPositionsForInsert(idbText, cch);

        int ichInsEnd = idbText + cch;
        
        // Rescan from the color start point up to the end of the line
        //  holding the end of the insertion
        int ichRescanStart = findColorStart(idbText);
        int lineEnd = ichInsEnd;
        CodeEditorDocLine line = new CodeEditorDocLine(m_Doc, lineEnd);
        // On the last line there is no next line, so the rescan ends at that line's end.
        CodeEditorDocLine nextLine = line.next();
        if (nextLine != null) {
            lineEnd = nextLine.start();
        } else {
            lineEnd = line.end();
        }
        // The min keeps the end inside the document when the last line's end runs past its length.
        int cid = Math.min(lineEnd, m_Doc.getLength()) - ichRescanStart;

        color(ichRescanStart, cid);

        // also need to update section info ahead of this point

        int lineForOffset = m_Doc.getLineNumberFromOffset(idbText + cch);
        // Section marks after the edit may have moved, so the first significant line at or after
        // the line holding the insertion end gets its section start recomputed. getNextSigLine
        // gives -1 when no such line exists, and then nothing is updated.
        int nextSigLine = getNextSigLine(lineForOffset);
        if (nextSigLine >= 0) {
            updateSectionStart(nextSigLine, 0);
        }
    }

    /**
     * Deletion counterpart of interactiveInsert. Spans covering idbText to idbText + cch are
     * shifted for the removal. Then the rescan runs from findColorStart to the start of the line
     * after the deletion point.
     */
    public void interactiveDelete(int idbText, int cch) {
        
        if (m_Doc.isEmpty()) {
            m_Doc.getTokenMap().clear();
            return;
        }
        if (m_Doc.getTokenMap().getRangeCount() == 0) {
            // no patch necessary
            color();
            return;
        }
        m_Doc.getTokenMap().shiftPositionsForDelete(idbText, idbText + cch);

        // Rescan from the color start point up to the end of the line
        //  holding the deletion

        int ichRescanStart = findColorStart(idbText);
        int lineEnd = idbText;
        CodeEditorDocLine line = new CodeEditorDocLine(m_Doc, lineEnd);
        CodeEditorDocLine nextLine = line.next();
        if (nextLine != null) {
            lineEnd = nextLine.start();
        } else {
            lineEnd = line.end();
        }
        // The +1 makes color's inclusive end land on lineEnd itself. Example: rescan start 80 and
        // lineEnd 126 give length 47 and an end of 80 + 47 - 1 = 126.
        int length = lineEnd - ichRescanStart + 1;
        
        color(ichRescanStart, length);
        
        // also need to update section info since the delete may have
        // removed a comment

        int lineForOffset = m_Doc.getLineNumberFromOffset(idbText);

        int nextLine2 = getNextSigLine(lineForOffset);

        if (nextLine2 >= 0) {
            updateSectionStart(nextLine2, 0);
        }
    }

    /**
     * Takes the map stored under key 2. When none is stored, it builds the defaults and hands them
     * back to the manager under the same key.
     */
    public void updateElementAttributeMap() {
        m_AttrMap = attrManager.getAttributeMap(2); // if null, use default...
        if (m_AttrMap == null) {
            initAttributes();
            attrManager.setAttributeMap(m_AttrMap, 2, true);
        }
    }

    /**
     * Reloads the keyword lists and recolors the whole document, since the class of any identifier
     * may have changed.
     */
    public void updateKeywords() {
        m_KeywordMgr.UpdateKeywords();
        color();
    }

    /**
     * Default styling with one entry per display type, sized for 23 entries; each entry gives
     * foreground, background and two boolean settings. The font comes from the attribute manager's
     * key 2, or the predefined scheme font when none is set there.
     */
    public void initAttributes() {
        m_AttrMap = new AttributeMap(23);
        m_AttrMap.addElementAttributes(SasElements.DISP_COMMENT, SasColor.darkGreen, SasColor.white, false, false); // comment
        m_AttrMap.addElementAttributes(SasElements.DISP_DATALINES, SasColor.black, SasColor.lightYellow, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_DATETIME, SasColor.teal, SasColor.white, true, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_ENDSECTION, SasColor.black, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_ERROR, SasColor.black, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_FORMAT, SasColor.teal, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_IMPSTRING, SasColor.purple, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_KEYWORD, SasColor.blue, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_MACRODEF, SasColor.black, SasColor.white, true, true);
        m_AttrMap.addElementAttributes(SasElements.DISP_MACROKEYWORD, SasColor.blue, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_MACROREF, SasColor.black, SasColor.white, true, true);
        m_AttrMap.addElementAttributes(SasElements.DISP_MACROSECTION, SasColor.navy, SasColor.white, true, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_MACROTEXT, SasColor.black, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_NORMAL, SasColor.black, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_NUMERIC, SasColor.teal, SasColor.white, true, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_PROCNAME, SasColor.navy, SasColor.offWhite, true, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_SECTION, SasColor.navy, SasColor.white, true, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_SELECT, SasColor.green, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_SELECTINACT, SasColor.green, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_STRING, SasColor.purple, SasColor.white, false, true);
        m_AttrMap.addElementAttributes(SasElements.DISP_UNDEFINED, SasColor.red, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(SasElements.DISP_UNINITED, SasColor.red, SasColor.white, false, true);
        m_AttrMap.addElementAttributes(SasElements.DISP_USERKEYWORD, SasColor.blue, SasColor.white, false, false);

        Font font = attrManager.getFont(2);
        if (font == null) {
            font = CodeEditorSchemeManager.PREDEFINED_FONT; 
        }

        m_AttrMap.addFontAttributes(font);
    }

    /**
     * Finds a line start from which EditScan can restart with state taken from the stored spans.
     * It returns 0 on the first line or while coloring is disabled. Otherwise it starts at the
     * line before the edit and walks up. It skips empty lines, lines without token info, lines
     * ending in a comment, string or DISP_UNINITED token, and lines with neither LF_SOS nor
     * LF_INMACRODEFINITION. It also skips in-definition lines that start inside a comment, string
     * or DISP_UNDEFINED token. If no line qualifies, the walk ends at offset 0.
     */
    public int findColorStart(int lineStart) {
        if (m_Doc.getCurrentLineStartOffset(lineStart) == 0) {
            // lineStart is on first line of document
            return 0;
        }

        if (!m_Doc.IsDocumentColoringEnabled()) {
            return 0;
        }

        // Starting one line up means the line before the edited one is always rescanned as well.
        lineStart = m_Doc.getPrevLineStartOffset(lineStart);

        CodeEditorDocLine line = new CodeEditorDocLine(m_Doc, lineStart);
        while (line.start() > 0) {
            if ((line.length() <= 0) || (!m_Doc.lineTokenInfoExists(line.start()))) {
                line = line.previous();
                continue;
            }

            SasLineTokenInfo ti = (SasLineTokenInfo) m_Doc.getLineTokenInfo(line.start(), true);

            // skip back if the last token of the line is a comment, a string or DISP_UNINITED
            short token = getTokenTypeForOffset(line.lastCharOffset());
            // A line ending in one of these types carries its state into the next line, so it cannot
            // be a restart point.
            if (token == SasElements.DISP_COMMENT || token == SasElements.DISP_STRING || token == SasElements.DISP_UNINITED) {
                line = line.previous();
                continue;
            }

            // These flags were written by the last scan of this line.
            int flags = ti.getLineFlags();

            // if start of section, break out of while loop

            if ((flags & SasLineFlags.LF_SOS) == SasLineFlags.LF_SOS) {
                // A line marked as a statement start is a restart point even outside a macro
                // definition.
                break;
            }

            // scan back further if the line does not have the LF_INMACRODEFINITION flag

            if ((flags & SasLineFlags.LF_INMACRODEFINITION) != SasLineFlags.LF_INMACRODEFINITION) {
                line = line.previous();
                continue;
            }

            token = getTokenTypeForOffset(line.start());
            // Nor may a restart line begin inside a DISP_COMMENT, DISP_STRING or DISP_UNDEFINED token.
            if (token == SasElements.DISP_COMMENT || token == SasElements.DISP_STRING || token == SasElements.DISP_UNDEFINED) {
                line = line.previous();
                continue;
            }

            break;
        }

        // return the starting offset of the scanning (rescanning) range

        return line.start();
    }

    /**
     * Display type of the span covering offset. Offsets outside 0 through the document length, and
     * offsets with no span, give 0.
     */
    protected short getTokenTypeForOffset(int offset) {
        if (offset < 0 || offset > m_Doc.getLength()) {
            return 0;
        }

        TokenInfo rgti = null;
        rgti = m_Doc.getTokenMap().getTokenInfo(offset);

        if (rgti == null) {
            return 0;
        }

        return rgti.getTokenType();
    }

    /* is commenttype */

    public boolean isCommentType(int offset) {
        if (getTokenTypeForOffset(offset) == SasElements.DISP_COMMENT) {
            return true;
        }
        return false;
    }


    /* is coded type */

    public boolean isCodeType(int offset) {
        if (getTokenTypeForOffset(offset) == SasElements.DISP_KEYWORD) {
            return true;
        }
        return false;
    }

    /* is document coloring enabled */

    public boolean IsDocumentColoringEnabled() {
        return !m_bNoEditScan;
    }

    /* enable document coloring */

    public void EnableDocumentColoring(boolean fEnable) {
        if (m_bNoEditScan == fEnable) {
            m_bNoEditScan = (fEnable == false);
            boolean fUnlock = m_Doc.RequestLock();
            if (m_bNoEditScan) {
                TokenMap tokenMap = m_Doc.getTokenMap();
                tokenMap.clear();
                // While disabled, the whole document is one DISP_NORMAL span.
                tokenMap.append(new SasTokenInfo(0, m_Doc.getLength(), SasElements.DISP_NORMAL,
                                                               null), false);
            } else {
                color();
            }
            if (fUnlock) {
                m_Doc.ReleaseLock();
            }
        }
    }

    /**
     * Line number holding offset ich. A hint of -1 skips the shortcut. Otherwise the hinted line
     * and the next one are tried before a full lookup, since consecutive tokens usually sit on the
     * same or the next line. A line element covers offsets from its start up to, but not
     * including, its end.
     */
    protected final int determineTokenLine(int ich, int lineHint) {
        int line;

        if (lineHint >= 0) {
            Element el;
            el = m_Doc.getDefaultRootElement().getElement(lineHint);
            if ((el.getEndOffset() > ich) && (el.getStartOffset() <= ich))
                return lineHint;

            if ((lineHint + 1) < m_Doc.getLineCount()) {
                el = m_Doc.getDefaultRootElement().getElement(lineHint + 1);
                if ((el.getEndOffset() > ich) && (el.getStartOffset() <= ich))
                    return (lineHint + 1);
            }
        }

        line = m_Doc.getLineForOffset(ich);
        return line;
    } //- determineTokenLine method

    /**
     * Tokenizes from ichRangeStart, chooses a display type and line flags for each token, and
     * records the token through ColorToken in a fresh mNewTokenMap. It returns -1 if a token start
     * repeats. When a line-ending token past ichRangeEnd, other than a comment or string, matches
     * the old map, it returns the tokenizer position; after the end token it returns the final
     * position. While coloring is disabled it returns ichRangeStart with an empty map. A given
     * keywordSnapshot restores the keyword manager, m_bSOS and the macro-definition depth.
     */
    public int EditScan(int ichRangeStart, int ichRangeEnd,
                                       SasKeywordMgrSnapshot keywordSnapshot) {

        // Created before the disabled check, so the caller always has a map to patch.
        mNewTokenMap = new TokenMap(m_Doc);

        SasKeywordInfo ki = new SasKeywordInfo();
        // Display type of the current token; it is reset to DISP_NORMAL for each token.
        short stt = SasElements.DISP_NORMAL;
        tokenizer.Initialize(m_Doc);
        // fStatementEnd delays clearing inStmtFlag until the ";" has been colored with it.
        boolean fStatementEnd = false;
        // fEndStarComment keeps the closing ";" of a star comment colored as a comment before the
        // mode is switched off.
        boolean fEndStarComment = false;
        // fLabelPossible is set when an identifier at statement start is followed by ":".
        boolean fLabelPossible = false;
        // cMacroParen counts open macro quoting-function calls; iMacroParen is the deepest paren
        // level reset so far.
        int cMacroParen = 0, iMacroParen = 0;
        // Keyword state of the current statement. Keywords set it at statement start or inside a
        // macro definition, and each ";" or label resets it.
        short nInState = Sas.KWS_UNDEFINED;
        // Line flags gathered across the tokens of one statement and OR-ed into every line each
        // token touches.
        int inStmtFlag = 0;

        // Start of a pending "%" token, or -1. A following macro keyword span absorbs it.
        int ichMacroCallStart = -1; // offset byte
        // Starts true so the first non-whitespace token counts as the start of a line.
        boolean fEndOfLine = true;

        if (m_bNoEditScan) {
            return ichRangeStart;
        }

        // Every return after this point releases the lock if this call obtained it.
        boolean fUnlockRet = m_Doc.RequestLock();

        // Reset with the caller's snapshot, which is null for a full scan.
        m_KeywordMgr.Reset(keywordSnapshot);

        int nInMacroDefinition;
        if (keywordSnapshot != null) {
            m_bSOS = keywordSnapshot.m_bSOS;
            nInMacroDefinition = keywordSnapshot.m_nInMacroDefinition;
        } else {
            m_bSOS = true;
            nInMacroDefinition = 0;
        }

        tokenizer.SetPosition(ichRangeStart);
        SasToken stk = tokenizer.NextToken();

        // End line of the previous token, used as the line hint for the next one; -1 means no hint
        // yet.
        int endLine = -1;

        // Guards against scanning the same token twice
        int ichLastTokenStart = -1;

        while (stk.GetType() != SasToken.T_EOF) {
            
            // A repeated start offset means the tokenizer made no progress. The -1 tells the
            // callers to disable coloring.
            if (ichLastTokenStart == stk.GetStartOffset()) {
                if (fUnlockRet) m_Doc.ReleaseLock();
                return -1;
            }
            ichLastTokenStart = stk.GetStartOffset();
            int startLine = determineTokenLine(stk.GetStartOffset(), endLine);
            endLine = determineTokenLine(stk.GetEndOffset() - 1, startLine);

            // Info is taken for the token's first line; ColorToken tags the other lines it covers.
            SasLineTokenInfo ltInfo = (SasLineTokenInfo) m_Doc.getLineTokenInfoForLine(startLine, true);
            stt = SasElements.DISP_NORMAL;

            boolean fPostKeywordSOS = false;
            boolean fEol;
            // fEol marks the first non-whitespace token since a line boundary and consumes the
            // pending fEndOfLine.
            if (fEndOfLine && stk.GetType() != SasToken.T_WHITESPACE) {
                // first non-whitespace token of a line
                fEol = true;
                fEndOfLine = false;
            } else {
                fEol = false;
            }

            // mustStop is set when the next token starts on another line
            boolean mustStop = false;
            // The peek decides whether this token closes its line. That holds when whitespace
            // after it crosses a line end, when the next token starts on another line, when the
            // token itself spans lines, or when no token follows. fEndOfLine is then set for the
            // next token, and mustStop allows an early return.
            SasToken stkPeek = PeekNextToken(tokenizer);
            if (stkPeek != null) {
                if (stkPeek.GetType() == SasToken.T_WHITESPACE) {
                    // peek token is whitespace; does it span a line end?
                    if (!m_Doc.onSameLine(stkPeek.GetStartOffset(), stkPeek.GetEndOffset())) {
                        fEndOfLine = true;
                        mustStop = true;
                    }
                } else if (!m_Doc.onSameLine(stkPeek.GetStartOffset(), stk.GetEndOffset())) {
                    // current token and stkPeek token are on different lines
                    fEndOfLine = true;
                    mustStop = true;
                }

                if (!mustStop) {
                    fEndOfLine = startLine != endLine;
                    mustStop = fEndOfLine;
                }
            } else {
                // No more tokens
                fEndOfLine = true;
                mustStop = true;
            }

            // This drops the flags left by the previous scan, so the line's flags describe only
            // its current tokens. LF_SOS is also removed from the statement flags, so it stays on
            // the line where the statement began.
            if (fEol) {
                ltInfo.setLineFlags(0);
                ltInfo.setLineDisplayFlags(0);
                inStmtFlag &= ~SasLineFlags.LF_SOS;
            }

            // Determine type

            if (stk.GetType() == SasToken.T_COMMENT && stk.GetSubType() != 2 && !tokenizer.GetInStarComment()) {
                stt = SasElements.DISP_COMMENT;
                inStmtFlag |= SasLineFlags.LF_COMMENT;
            } else {
                // Non-whitespace outside a star comment marks the line as holding code.
                if (stk.GetType() != SasToken.T_WHITESPACE && !tokenizer.GetInStarComment()) {
                    inStmtFlag |= SasLineFlags.LF_NONCOMMENT;
                }

                if (stk.GetType() == SasToken.T_IDENTIFIER) {
                    boolean fSkipLookup = tokenizer.GetInStarComment();
                    SasToken stkNextNonWhite = tokenizer.PeekNextNonWhitespaceToken();

                    // At statement start, an identifier followed by "+", "{", "[" or ":" is not
                    // looked up. ":" also arms the label check that follows the
                    // statement-terminator test.
                    if (m_bSOS) {
                        if (tokenizer.tokenEqualsString(stkNextNonWhite, "+") 
                            || tokenizer.tokenEqualsString(stkNextNonWhite, "{") 
                            || tokenizer.tokenEqualsString(stkNextNonWhite, "[")
                            || tokenizer.tokenEqualsString(stkNextNonWhite, ":")) { 
                            fSkipLookup = true;
                        }
                        
                        if (tokenizer.tokenEqualsString(stkNextNonWhite, ":")) {
                            fLabelPossible = true;
                        }
                    }

                    boolean newKeywordFound;
                    if (!fSkipLookup) {
                        // The text of the next non-whitespace token gives the lookup its context.
                        // stt changes only when the lookup yields a type other than DISP_NONE, so
                        // unknown identifiers stay DISP_NORMAL. fPostKeywordSOS says whether a
                        // statement start follows the keyword.
                        newKeywordFound = m_KeywordMgr.KeywordLookup(stk.GetValue(), stkNextNonWhite.GetValue(), ki,
                                m_bSOS);
                        fPostKeywordSOS = ki.m_bPostKeywordSOS;
                        if (ki.m_eDisptype != SasElements.DISP_NONE) {
                            stt = ki.m_eDisptype;
                        }
                    } else {
                        newKeywordFound = false;
                    }

                    // An identifier followed by "=" that is not a keyword is plain text (DISP_NORMAL).
                    if (!fSkipLookup && !newKeywordFound && tokenizer.tokenEqualsString(stkNextNonWhite, "=")) {
                        stt = SasElements.DISP_NORMAL;
                    }

                    // a keyword followed by "=" at statement start is not a keyword
                    //  unless its KWF_CONTAINSEQUALS flag is set
                    if (m_bSOS && newKeywordFound && tokenizer.tokenEqualsString(stkNextNonWhite, "=")
                            && (ki.m_fFlags & Sas.KWF_CONTAINSEQUALS) == 0) {
                        // Example: keyword K at statement start, followed by "=" and without
                        // KWF_CONTAINSEQUALS, ends up DISP_NORMAL and skips the keyword-state
                        // block below.
                        newKeywordFound = false;
                        stt = SasElements.DISP_NORMAL;
                    }

                    // A non-keyword followed by "(" is plain text unless the lookup gave DISP_MACROREF.
                    if (!fSkipLookup && !newKeywordFound && stt != SasElements.DISP_MACROREF
                            && tokenizer.tokenEqualsString(stkNextNonWhite, "(")) {
                        stt = SasElements.DISP_NORMAL;
                    }

                    if (newKeywordFound) {
                        // Keyword state applies only at statement start or inside a macro
                        // definition. Outside a definition, KWF_GLOBAL selects LF_NONEXECUTABLE
                        // over LF_EXECUTABLE.
                        if (m_bSOS || nInMacroDefinition != 0) {
                            nInState = ki.m_nInState;
                            if (m_bSOS && nInMacroDefinition == 0) {
                                if ((ki.m_fFlags & Sas.KWF_GLOBAL) != 0) {
                                    inStmtFlag = SasLineFlags.LF_SOS | SasLineFlags.LF_NONEXECUTABLE;
                                } else {
                                    inStmtFlag = SasLineFlags.LF_SOS | SasLineFlags.LF_EXECUTABLE;
                                }
                            }

                            // States 100, 102 and KWS_MMACRO start a section. The end-section
                            // display mark is cleared, interactive-proc mode ends, and
                            // updateSectionStart gets the keyword's end column within its line.
                            // That column is above zero for a non-empty token, so this call adds
                            // no LF_SOS.
                            if (nInState == 100 || nInState == 102 || nInState == Sas.KWS_MMACRO) {
                                if (nInState == Sas.KWS_MMACRO) {
                                    // LF_MACRODEFINITION goes straight onto the line, so
                                    // getNextSigLine and findSectionEnd can find where the
                                    // definition starts.
                                    ltInfo.setLineFlags(ltInfo.getLineFlags() | SasLineFlags.LF_MACRODEFINITION | inStmtFlag);
                                }

                                if ((ltInfo.getLineDisplayFlags() & SasLineDisplayInfo.LINEFLAG_ENDSECTION) != 0) {
                                    ltInfo.setLineDisplayFlags(ltInfo.getLineDisplayFlags() & ~SasLineDisplayInfo.LINEFLAG_ENDSECTION);
                                }

                                m_KeywordMgr.SetInInteractiveProc(false);

                                LineOffsets lo = new LineOffsets();
                                m_Doc.getLineOffsets(startLine, lo);

                                updateSectionStart(startLine, stk.GetEndOffset() - lo.start);
                            }

                            // State 103 inside an interactive proc gives the statement
                            // LF_ENDSECTION_QUIT and switches the mode off.
                            if (nInState == 103 && m_KeywordMgr.InInteractiveProc()) {
                                inStmtFlag |= SasLineFlags.LF_ENDSECTION_QUIT;
                                m_KeywordMgr.SetInInteractiveProc(false);
                            }

                            if (nInState == Sas.KWS_MMEND) {
                                // The closing keyword's line gets LF_ENDMACRODEFINITION, which
                                // findSectionEnd pairs with LF_MACRODEFINITION.
                                ltInfo.setLineFlags(ltInfo.getLineFlags() | SasLineFlags.LF_ENDMACRODEFINITION | inStmtFlag);
                            }
                        }

                        // macro quoting function: track its parentheses
                        if ((ki.m_fFlags & Sas.KWF_QUOTINGFUNCTION) != 0) {
                            // The first quoting function resets level tracking, and nested ones
                            // add a level. The tokenizer is switched to quoting mode and the
                            // current token re-read, so stk reflects that mode.
                            if (cMacroParen == 0) {
                                iMacroParen = 0;
                                m_aParenLevels[0] = 0;
                            }
                            cMacroParen++;
                            tokenizer.SetInMacroQuotingFunction(true);
                            stk = tokenizer.CurrentToken();
                        }

                        if (nInState == Sas.KWS_MMACRO) {
                            // start of a macro definition
                            nInMacroDefinition++;
                            m_KeywordMgr.SetInMacroDefinition(true);
                            m_KeywordMgr.SetMacroNameDefinition(true);
                        }
                    }

                    // A skipped lookup leaves fPostKeywordSOS false, so statement start ends after
                    // the identifier. The macro scope opened by "%" covers only the identifier
                    // right after it.
                    m_bSOS = fPostKeywordSOS;
                    if (m_KeywordMgr.InMacroScope()) 
                        m_KeywordMgr.EndMacroScope();

                    if (nInMacroDefinition != 0) {
                        if (nInState == Sas.KWS_MMEND) {
                            // end of a macro definition
                            nInMacroDefinition--;
                            // The keyword manager stays in definition mode while outer definitions
                            // remain open.
                            m_KeywordMgr.SetInMacroDefinition(nInMacroDefinition > 0);
                            inStmtFlag = inStmtFlag & ~SasLineFlags.LF_INMACRODEFINITION | SasLineFlags.LF_ENDSECTION_RUN;
                            ltInfo.setLineFlags(ltInfo.getLineFlags() & ~SasLineFlags.LF_INMACRODEFINITION);
                        }

                        // Inside a definition, body lines carry LF_INMACRODEFINITION; the closing
                        // keyword line drops it and gets LF_EXECUTABLE instead.
                        int clearedFlags = inStmtFlag & ~0x4003000;
                        if (nInState != Sas.KWS_MMACRO) {
                            if (nInState == Sas.KWS_MMEND) {
                                inStmtFlag = clearedFlags | SasLineFlags.LF_EXECUTABLE;
                            } else {
                                inStmtFlag = clearedFlags | SasLineFlags.LF_INMACRODEFINITION;
                            }
                            ltInfo.setLineDisplayFlags(ltInfo.getLineDisplayFlags() & ~0x300c);
                        } else {
                            inStmtFlag = clearedFlags | SasLineFlags.LF_NONEXECUTABLE;
                        }
                    }

                } else if (stk.GetType() == SasToken.T_LITERAL) {
                    // Literals, date-time constants and name literals add LF_LITERAL; numbers and
                    // formats do not.
                    stt = SasElements.DISP_STRING;
                    inStmtFlag |= SasLineFlags.LF_LITERAL;
                } else if (stk.GetType() == SasToken.T_INTEGER || stk.GetType() == SasToken.T_REAL || stk.GetType() == SasToken.T_MISSINGCONSTANT) {
                    stt = SasElements.DISP_NUMERIC;
                } else if (stk.GetType() == SasToken.T_DATECONSTANT || stk.GetType() == SasToken.T_TIMECONSTANT || stk.GetType() == SasToken.T_DATETIMECONSTANT) {
                    stt = SasElements.DISP_DATETIME;
                    inStmtFlag |= SasLineFlags.LF_LITERAL;
                } else if (stk.GetType() == SasToken.T_NLITERAL) {
                    stt = SasElements.DISP_STRING;
                    inStmtFlag |= SasLineFlags.LF_LITERAL;
                } else if (stk.GetType() == SasToken.T_FORMATID) {
                    stt = SasElements.DISP_FORMAT;
                } else if (tokenizer.tokenEqualsString(stk, "%")) {
                    m_KeywordMgr.StartMacroScope();
                    ichMacroCallStart = stk.GetStartOffset();
                } else {
                    // Any other token closes an open macro scope.
                    if (m_KeywordMgr.InMacroScope()) {
                        m_KeywordMgr.EndMacroScope();
                    }
                }

                // Macro collect mode recolors everything except DISP_MACROKEYWORD.
                if (m_KeywordMgr.InMacroCollectMode() && stt != SasElements.DISP_MACROKEYWORD) {
                    stt = SasElements.DISP_MACROTEXT;
                }

                // a star at statement start begins a star comment
                if (m_bSOS && (tokenizer.tokenEqualsString(stk, "*")
                    || tokenizer.tokenEqualsString(stk, "**")
                    || tokenizer.tokenEqualsString(stk, "*/"))) {
                    // The tokenizer is switched into star-comment mode and the current token
                    // re-read under it. The line loses LF_NONCOMMENT, so it counts as
                    // comment-only.
                    tokenizer.SetInStarComment(true);
                    stk = tokenizer.CurrentToken();
                    inStmtFlag = (inStmtFlag | SasLineFlags.LF_COMMENT) & ~SasLineFlags.LF_NONCOMMENT;
                }

                // m_bSOS survives whitespace, a pending macro scope and keywords that keep
                // statement start; any other token clears it.
                if (!m_KeywordMgr.InMacroScope() && stk.GetType() != SasToken.T_WHITESPACE && !fPostKeywordSOS) {
                    m_bSOS = false;
                }

                // statement terminator
                if (stk.GetType() == SasToken.T_SEMICOLON) {
                    boolean fRestarted = false;
                    // A ";" inside a star comment is colored as comment, and the comment ends only
                    // after that span is recorded.
                    if (tokenizer.GetInStarComment()) {
                        stt = SasElements.DISP_COMMENT;
                        fEndStarComment = true;
                    }

                    // data lines follow: color them line by line until the end marker
                    if (nInState == Sas.KWS_CARDS || nInState == Sas.KWS_CARDS4) {
                        int length = m_Doc.getLength();
                        int dataLine = endLine + 1;
                        if (dataLine > m_Doc.getLineCount() - 1) {
                            dataLine = m_Doc.getLineCount() - 1;
                        }
                        int ichDataStart = m_Doc.getNextLineStartOffsetFromLine(endLine);
                        if (ichDataStart > length) {
                            ichDataStart = length;
                        }
                        SasKeywordMgrSnapshot dataSnapshot = m_KeywordMgr.TakeSnapshot(m_bSOS, nInMacroDefinition);
                        ColorToken(ichRangeEnd, stk.GetStartOffset(), ichDataStart, startLine, endLine,
                                SasElements.DISP_NORMAL, inStmtFlag, dataSnapshot, ichMacroCallStart < 0);
                        // After this increment, dataLine - 1 is the first data line, endLine + 1,
                        // unless the clamp above applied.
                        dataLine++;
                        int ichLine = ichDataStart;
                        while (ichLine < length) {
                            int ichLineEnd = m_Doc.getNextLineStartOffsetFromLine(dataLine - 1);
                            if (ichLineEnd > length) {
                                ichLineEnd = length;
                            }
                            try {
                                // The fetched length stops one character short of the next line
                                // start, dropping the line break. A CARDS4 marker line ";;;;"
                                // followed by a break therefore has count 4.
                                m_Doc.getText(ichLine, ichLineEnd - 1 - ichLine, segLineText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Data lines end at the first line containing ";" for KWS_CARDS, or at
                            // a line of exactly four characters that are all ";" for KWS_CARDS4. The
                            // ending line itself is not colored here.
                            if (nInState == Sas.KWS_CARDS ? hasSemiColon(segLineText)
                                    : nInState == Sas.KWS_CARDS4 && segLineText.count == 4 && hasAllSemiColons(segLineText)) {
                                break;
                            }
                            ((SasLineTokenInfo) m_Doc.getLineTokenInfoForLine(dataLine - 1, true)).setLineFlags(0);
                            if (ichLine > length) {
                                ichLine = length;
                            }
                            // Every data line is colored as one span, with its line flags
                            // reset first so stale statement flags do not leak in.
                            ColorToken(ichRangeEnd, ichLine, ichLineEnd, dataLine - 1, dataLine - 1, SasElements.DISP_DATALINES,
                                    0x101000, m_KeywordMgr.TakeSnapshot(m_bSOS, nInMacroDefinition),
                                    ichMacroCallStart < 0);
                            ichLine = ichLineEnd;
                            dataLine++;
                        }
                        // The data section is executable. The restart skips the rest of this
                        // iteration with the new token, and the marker line is then scanned
                        // normally.
                        inStmtFlag |= SasLineFlags.LF_EXECUTABLE;
                        tokenizer.SetPosition(ichLine);
                        stk = tokenizer.NextToken();
                        fRestarted = true;
                    }

                    // At statement end the macro scope is closed for states past
                    // KWS_MACRO_KEYWORDS, the keyword state is cleared and a new statement begins.
                    if (nInState > Sas.KWS_MACRO_KEYWORDS) {
                        m_KeywordMgr.EndMacroScope();
                    }
                    nInState = Sas.KWS_UNDEFINED;
                    m_bSOS = true;
                    fStatementEnd = true;
                    fLabelPossible = false;
                    if (fRestarted) {
                        continue;
                    }
                }

                // a label ends with ":" and a new statement starts after it
                if (fLabelPossible && tokenizer.tokenEqualsString(stk, ":")) {
                    // After "label:" a new statement begins, as after ";".
                    nInState = Sas.KWS_UNDEFINED;
                    m_bSOS = true;
                    fLabelPossible = false;
                }

                // Keep track of paren levels around the nested macro functions.
                if (cMacroParen != 0 && stk.GetType() != SasToken.T_WHITESPACE
                        && (tokenizer.tokenEqualsString(stk, "(") || tokenizer.tokenEqualsString(stk, ")"))) {
                    // Example for a quoting call Q(a(b)): the keyword sets cMacroParen to 1 and
                    // level 0 to 0. The first "(" raises iMacroParen to 1 and level 1 to 1, the
                    // inner "(" makes it 2 and the inner ")" 1. The last ")" makes it 0, so
                    // cMacroParen drops to 0 and quoting mode ends.
                    if (tokenizer.tokenEqualsString(stk, "(")) {
                        if (cMacroParen > iMacroParen) {
                            iMacroParen++;
                            m_aParenLevels[Math.min(24, iMacroParen)] = 0;
                        }
                        m_aParenLevels[Math.min(24, cMacroParen)]++;
                    } else if (tokenizer.tokenEqualsString(stk, ")")) {
                        m_aParenLevels[Math.min(24, cMacroParen)]--;
                    }
                    if (m_aParenLevels[Math.min(24, cMacroParen)] == 0 && --cMacroParen == 0) {
                        tokenizer.SetInMacroQuotingFunction(false);
                        stk = tokenizer.CurrentToken();
                    }
                }
            }

            // merge with the preceding "%" token
            if (stt == SasElements.DISP_MACROKEYWORD || stt == SasElements.DISP_MACROSECTION) {
                // The "%" was appended as its own span. It is removed and this token's start is
                // moved back to it, so "%" and the keyword color as one span.
                mNewTokenMap.removeLast();
                stk.m_nStartOffset = ichMacroCallStart;
                ichMacroCallStart = -1;
            }

            // Inside a star comment every token is DISP_COMMENT, whatever was decided above.
            if (tokenizer.GetInStarComment()) stt = SasElements.DISP_COMMENT;

            // Plain tokens inside a macro definition become macro text; the defining statement itself
            // is excluded.
            if (nInMacroDefinition != 0 && nInState != Sas.KWS_MMACRO && stt == SasElements.DISP_NORMAL) {
                stt = SasElements.DISP_MACROTEXT;
            }

            // End-section tokens outside an interactive proc mark the statement with
            // LF_ENDSECTION_RUN. Inside one, state 103 sets LF_ENDSECTION_QUIT instead.
            if (stt == SasElements.DISP_ENDSECTION && !m_KeywordMgr.InInteractiveProc()) inStmtFlag |= SasLineFlags.LF_ENDSECTION_RUN;

            // The snapshot is taken after this token's effects, so a scan resuming from this span
            // starts with the state that follows it. The last argument is true when no "%" is
            // pending.
            SasKeywordMgrSnapshot snapshot = m_KeywordMgr.TakeSnapshot(m_bSOS, nInMacroDefinition);
            boolean fChanged = ColorToken(ichRangeEnd, stk.GetStartOffset(), stk.GetEndOffset(), startLine, endLine,
                    stt, inStmtFlag, snapshot, ichMacroCallStart < 0);

            // Star-comment mode ends only after the ";" span is recorded, so the ";" itself is
            // colored as comment.
            if (fEndStarComment) {
                fEndStarComment = false;
                tokenizer.SetInStarComment(false);
                tokenizer.CurrentToken();
                inStmtFlag &= ~SasLineFlags.LF_COMMENT;
                stt = SasElements.DISP_NORMAL;
            }

            // The scan stops early only when this token matched the old map past the range end, it
            // ends at a line boundary, and it is not a comment or string. ColorToken lets those two
            // types run onto later lines, so stopping inside one would leave following lines with
            // stale state.
            if (!fChanged
                    && (tokenizer.GetPosition() >= ichRangeEnd) 
                    && (stt != SasElements.DISP_STRING)
                    && (stt != SasElements.DISP_COMMENT) && mustStop) {

                if (fUnlockRet)
                    m_Doc.ReleaseLock();
                return tokenizer.GetPosition();    // Done with range => incremental scan.
            }

            // Cleared after the ";" has been colored, so the ended statement's flags reach the
            // lines of the ";" but not the next statement.
            if (fStatementEnd) {
                inStmtFlag = 0;
            }
            fStatementEnd = false;

            stk = tokenizer.NextToken();
        } //- while for each token

        // An open star comment or a T_COMMENT end token gets DISP_COMMENT.
        if (stk.GetType() == SasToken.T_COMMENT || tokenizer.GetInStarComment())
        {
            stt = SasElements.DISP_COMMENT;
        }

        SasKeywordMgrSnapshot sps = m_KeywordMgr.TakeSnapshot(m_bSOS, nInMacroDefinition);

        // The end token is colored like any other; ColorToken ignores it when it is empty.
        int startLine = determineTokenLine(stk.GetStartOffset(), endLine);
        int lastLine = determineTokenLine(stk.GetEndOffset() - 1, startLine);

        ColorToken(ichRangeEnd, stk.GetStartOffset(), stk.GetEndOffset(), startLine, lastLine, stt, 
                    inStmtFlag, sps, ichMacroCallStart < 0);

        if (fUnlockRet) m_Doc.ReleaseLock();
        return tokenizer.GetPosition();
    }

    /**
     * Tags every line from startLine to endLine with line flags and appends the span [ichFirst,
     * ichLim) with its snapshot to mNewTokenMap. Empty and reversed spans are skipped and return
     * false. It also returns false when the span reaches ichRangeEnd and the document's current
     * map already holds the same span, which EditScan reads as unchanged.
     */
    protected boolean ColorToken(int ichRangeEnd, int ichFirst, int ichLim, int startLine, 
                                    int endLine, short stt, int inStmtFlag, SasKeywordMgrSnapshot snapshot,
                                    boolean singUnit) {

        if (ichFirst == ichLim) {
            return false;
        } else if (ichFirst > ichLim) {
            determineTokenLine(ichFirst, -1);
            return false;
        }

        short tokenType = stt;
        // DISP_ENDSECTION is stored as DISP_SECTION. EditScan tests for DISP_ENDSECTION before this
        // mapping to set LF_ENDSECTION_RUN.
        if (tokenType == SasElements.DISP_ENDSECTION)
            tokenType = SasElements.DISP_SECTION;

        SasLineTokenInfo ti;

        // Tag the lines for the token with line flags and display flags.

        int lineLim = endLine;

        int endln = m_Doc.getLineCount();
        // Line numbers past the document's last line are skipped.
        for (int ln = startLine; ln < endln && ln <= lineLim; ln++) {
            ti = (SasLineTokenInfo) m_Doc.getLineTokenInfoForLine(ln, true);

            // Flags are OR-ed into the line's existing ones, so several tokens on one line add up.
            // EditScan clears them at the first token of the line.
            int _inStmtFlag = ti.getLineFlags() | inStmtFlag;

            if ((stt == SasElements.DISP_STRING || stt == SasElements.DISP_COMMENT) && ln > startLine) {
                // Continuation lines of a multi-line comment or string token take only this
                // token's flags, without LF_SOS, and lose their display flags.
                _inStmtFlag = inStmtFlag & ~SasLineFlags.LF_SOS;
                ti.setLineDisplayFlags(0);
            }

            if ((_inStmtFlag & SasLineFlags.LF_ENDSECTION) != 0) {
                ti.setLineDisplayFlags(ti.getLineDisplayFlags() | SasLineDisplayInfo.LINEFLAG_ENDSECTION);
            }

            // The blank test runs once on the start line, guarded by LF_NULLCHECKED, but every
            // time on continuation lines. Blank lines get LF_NULL with the bits in 0x35d8 cleared,
            // and lose the display bits in 0x200c.
            if ((_inStmtFlag & SasLineFlags.LF_NULLCHECKED) == 0 || ln > startLine) {
                int newFlags;
                if (!isBlankLine(ln)) {
                    newFlags = _inStmtFlag & ~SasLineFlags.LF_NULL;
                } else {
                    // blank line
                    newFlags = (_inStmtFlag | SasLineFlags.LF_NULL) & ~0x35d8;
                    setLineDisplayFlags(ln, getLineDisplayFlags(ln) & ~0x200c);
                }
                _inStmtFlag = newFlags | SasLineFlags.LF_NULLCHECKED;
            }
            ti.setLineFlags(_inStmtFlag);

        }

        // Tag the token

        SasTokenInfo newSpan = new SasTokenInfo(ichFirst, ichLim, tokenType, snapshot);
        // Spans are appended in scan order; singUnit is passed through to append.
        mNewTokenMap.append(newSpan, singUnit);

        // past the range end and unchanged: nothing more to color
        if ((ichLim >= ichRangeEnd) 
            && (m_Doc.getTokenMap().containsRange(newSpan))) {
                return false;
        }

        return true;
    }


    /*
        Returns the token following the current one, or null at the end.
    */

    protected SasToken PeekNextToken(SasTokenizer ctknL) {
        // Wraps the tokenizer's peek and turns the end-of-file token into null, so callers treat
        // it as no next token.
        SasToken stk = ctknL.PeekNextToken();
        if (stk.GetType() == SasToken.T_EOF)
            return null;
        return stk;
    }

    // Returns the KeywordMgr snapshot stored with the token at the given offset.
    protected SasKeywordMgrSnapshot getSnapshotAtOffset(int lineStart) {

        TokenInfo rgti = m_Doc.getTokenMap().getTokenInfo(lineStart);
        if (rgti != null) {
            return (SasKeywordMgrSnapshot) rgti.getUserData();
        }
        return null;
    }
    
    /**
     * Checks indices from the begin index through the end index inclusive. At the end index
     * setIndex returns Segment.DONE, which is not ';'.
     */
    private boolean hasSemiColon(Segment seg){
        char ch;
        for(int i =seg.getBeginIndex();i<=seg.getEndIndex();i++){
            ch = seg.setIndex(i);
            if(ch==';') return true;
        }
        return false;
    }

    /**
     * An empty segment returns true. EditScan calls this only when count is 4, so four ';'
     * characters are required.
     */
    private boolean hasAllSemiColons(Segment seg){
        char ch;
        for(int i =seg.getBeginIndex();i<seg.getEndIndex();i++){
            ch = seg.setIndex(i);
            if(ch!=';') return false;
        }
        return true;
    }
    
    /**
     * Gives the document SasLineTokenInfo objects, which the casts throughout this class require.
     */
    public LineTokenInfo createLineTokenInfoObject(Element dline) {
        return new SasLineTokenInfo(dline);
    }

    protected void makeBlockList(){
        int newLn, begLn, endLn;
        begLn = 0;
        newLn = 0;
        endLn = 0;

        freeBlockList();

        newLn = getNextSigLine(begLn);
        while (newLn >= 0) {
            begLn = updateSectionStart(newLn, 0);
            endLn = findSectionEnd(newLn);
            if(endLn < newLn)
                endLn = newLn;
            addCodeBlock(begLn, endLn, newLn);
            newLn = getNextSigLine(endLn+1);
        }
        extendLastBlock();
    }

    /**
     * The last block grows to the document end only if every line after it carries the blank flag
     * LF_NULL.
     */
    protected boolean extendLastBlock(){
        int lastBlock = m_CodeBlocks.size()-1;
        if(lastBlock==-1)
            return false;
        CodeBlock cb = (CodeBlock)m_CodeBlocks.get(lastBlock);
        int end = cb.end();
        int nlines = m_Doc.getLineCount()-1;
        if(end == nlines)
            return false;
        // extend only over trailing blank lines
        for(int i=end+1;i<=nlines;i++){
            if((getLineFlags(i) & SasLineFlags.LF_NULL)==0)
                return false;
        }
        cb.setEnd(nlines);
        return true;
    }
    
    protected void freeBlockList(){
        m_CodeBlocks.removeAllElements();
    }

    protected void addCodeBlock(int start, int end, int sig){
        m_CodeBlocks.add(new CodeBlock(start, end, sig));
    }

    /**
     * Copies the first block whose range holds ln into block and returns true. It returns false
     * when no block holds ln, leaving block unchanged.
     */
    protected boolean getBlockInfo(int ln, CodeBlock block){
       if(m_CodeBlocks.isEmpty())
           return false;
       CodeBlock cb = null;
       for(int i=0;i<m_CodeBlocks.size();i++){
           cb = (CodeBlock)m_CodeBlocks.get(i);
           if(ln >= cb.m_Start && ln <= cb.m_End) {
              block.m_Start = cb.m_Start;
              block.m_End = cb.m_End;
              block.m_Sig = cb.m_Sig;
              return true;
           }
       }
       return false;
    }

    /**
     * The first line at or after ln with display flag LINEFLAG_EXPAND or LINEFLAG_COLLAPSE, or line
     * flag LF_MACRODEFINITION; -1 if none.
     */
    protected int getNextSigLine(int ln) {
        int retval = -1;
        int fl = 0;
        int nLines = m_Doc.getLineCount();
        for (int i = ln; i < nLines; i++) {
            int dt = getLineDisplayFlags(i);
            fl = getLineFlags(i);
            // Lines are checked from ln downward in order, so the nearest match wins.
            if((dt & 0xc) != 0)
                return i;
            if((fl & SasLineFlags.LF_MACRODEFINITION) != 0)
                return i;            
        }
        return retval; 
    }

    protected int updateSectionStart(int ln, int nKeywordEndColumn) {
        int nLine = ln;
        int flags = 0;
        if (m_SimpleBlocks == false) {
            // Full mode walks back over lines without LF_EXECUTABLE or LF_MACRODEFINITION, taking
            // the earliest non-blank one. It stops at the first earlier line carrying either bit.
            for (int i = ln; i >= 0; i--) {
                flags = getLineFlags(i);
                if ((flags & 0x1040) == 0) {
                    if (i == 0) {
                        if ((flags & SasLineFlags.LF_NULL) == 0) {
                            nLine = 0;
                        }
                        break;
                    }
                    if ((flags & SasLineFlags.LF_NULL) == 0) {
                        nLine = i;
                    }
                } else if ((flags & 0x3040) == 0) {
                    if ((flags & SasLineFlags.LF_NULL)==0) {
                        nLine = i;
                    }
                } else {
                    // When ln itself has the masked bits it remains the start; the same bits on an
                    // earlier line end the walk.
                    if (i == ln) {
                        if (i == 0) {
                            if ((flags & SasLineFlags.LF_NULL)==0) {
                                nLine = 0;
                            }
                            break;
                        }
                        nLine = i;
                    } else {
                        break;
                    }
                }
            }
        } else {
            // Lines with LF_NULL, or with LF_COMMENT but not LF_NONCOMMENT, are pulled into the
            // block above the significant line.
            if (ln != 0) {
                // walk back over blank lines and comment-only lines
                for (int i = ln - 1; i >= 0; i--) {
                    flags = getLineFlags(i);
                    if ((flags & SasLineFlags.LF_NULL) != 0) {
                        nLine = i;
                    } else if ((flags & SasLineFlags.LF_COMMENT) != 0 && (flags & SasLineFlags.LF_NONCOMMENT) == 0) {
                        nLine = i;
                    } else {
                        break;
                    }
                }
            } else {
                nLine = 0;
            }
        }

        int dtflags = getLineDisplayFlags(nLine) | SasLineDisplayInfo.LINEFLAG_NEWSECTION;
        setLineDisplayFlags(nLine, dtflags);
        
        flags = getLineFlags(ln);
        // LF_SOS is set only at statement start when the argument is 0.
        flags |= SasLineFlags.LF_STEP | ((m_bSOS && nKeywordEndColumn == 0) ? SasLineFlags.LF_SOS : 0);
        setLineFlags(ln, flags);

        int displayFlags = getLineDisplayFlags(ln);
        // LINEFLAG_COLLAPSE is added only when neither it nor LINEFLAG_EXPAND is set.
        if (m_bSOS && ((displayFlags & 0xc) == 0)) {
            displayFlags |= SasLineDisplayInfo.LINEFLAG_COLLAPSE;
            setLineDisplayFlags(ln, displayFlags);
        }
        
        return nLine;
    }
    
    /**
     * Last line of the section that starts at significant line ln. The document's last line and a
     * line already showing LINEFLAG_ENDSECTION end their own sections. A macro definition runs to
     * its balancing end line. Other sections end before the next significant non-macro line, or at
     * an end-section line plus the lines after it that keep the same end flag.
     */
    protected int findSectionEnd(int ln){
        int fl = 0, dt = 0;
        int nLine = 0;
        int nLines = m_Doc.getLineCount()-1;
        if(ln == nLines)
            return ln;

        dt = getLineDisplayFlags(ln);
        if((dt & SasLineDisplayInfo.LINEFLAG_ENDSECTION) != 0)
            return ln;

        fl = getLineFlags(ln);
        int macrolevel = 0;
        // Macro path: lines with LF_MACRODEFINITION open levels; lines with LF_ENDMACRODEFINITION
        // and LF_ENDSECTION close them. An unbalanced start runs to the last line.
        if ((fl & SasLineFlags.LF_MACRODEFINITION) != 0) {
            for (int i = ln; i <= nLines; i++) {
                fl = getLineFlags(i);
                if ((fl & SasLineFlags.LF_MACRODEFINITION) != 0)
                    macrolevel++;
                if ((fl & SasLineFlags.LF_ENDSECTION) != 0
                    && (fl & SasLineFlags.LF_ENDMACRODEFINITION) != 0) {
                    if (--macrolevel == 0) {
                        return i;
                    }
                }
            }
            nLine = nLines;
        } else {
            int prmline = 0;
            boolean prevsectionfound = false;            
            for (int i = ln + 1; i <= nLines; i++) {
                dt = getLineDisplayFlags(i);
                fl = getLineFlags(i);
                if ((dt & 0xc) != 0
                    && (fl & SasLineFlags.LF_MACRODEFINITION) == 0) {
                    // The block ends at the last executable, non-blank, non-comment line before
                    // the next section.
                    prmline = findEndOfPriorSection(Math.max(i-1, 0));
                    prevsectionfound = true;
                    break;
                } else if((fl & SasLineFlags.LF_ENDSECTION) != 0 && (fl & SasLineFlags.LF_ENDMACRODEFINITION) == 0) {
                    if(i == nLines)
                        return i;
                    int level = SasLineFlags.LF_ENDSECTION_QUIT;
                    
                    // The block continues while following lines keep LF_ENDSECTION_RUN if the
                    // start line had it, otherwise LF_ENDSECTION_QUIT, and stops before the next
                    // significant line.
                    if ((fl & SasLineFlags.LF_ENDSECTION_RUN) != 0)
                        level = SasLineFlags.LF_ENDSECTION_RUN;
                    
                    for(int j=i+1;j<=nLines;j++){
                        dt = getLineDisplayFlags(j);
                        fl = getLineFlags(j);
                        
                        if ((dt & 0xc) != 0 || (fl & SasLineFlags.LF_MACRODEFINITION) != 0) {
                            return j-1;
                        }
                        
                        if ((fl & level) == 0) {
                            return j-1;
                        }
                    } 
                    // Running out of lines inside this loop returns i, the end-section line
                    // itself, not the last line.
                    return i;
                }
            }

            if (!prevsectionfound) {
                // No boundary was found, so the section runs to the last qualifying line of the
                // document.
                prmline = findEndOfPriorSection(nLines);
            }
            nLine = prmline;

            // Applies to End of Document end sections
            if ((getLineFlags(nLine) & SasLineFlags.LF_ENDMACRODEFINITION) != 0) {
                macrolevel = 0;
                for (int i = nLine; i > ln; i--) {
                    fl = getLineFlags(i);
                    if ((fl & SasLineFlags.LF_ENDMACRODEFINITION) != 0) {
                        macrolevel--;
                    }
                    if ((fl & SasLineFlags.LF_MACRODEFINITION) != 0) {
                        if (++macrolevel == 0) {
                            return findEndOfPriorSection(i - 1);
                        }
                    }
                }
            }
        }
        return nLine;
    }

    /**
     * The first line at or above ln that is not comment-only and has neither LF_NULL nor
     * LF_NONEXECUTABLE; 0 if none.
     */
    protected int findEndOfPriorSection(int ln) {
        int fl;
        for (int i = ln; i >= 0; i--) {
            fl = getLineFlags(i);
            if (((fl & SasLineFlags.LF_COMMENT) == 0 || (fl & SasLineFlags.LF_NONCOMMENT) != 0)
                && (fl & SasLineFlags.LF_NULL) == 0
                && (fl & SasLineFlags.LF_NONEXECUTABLE) == 0)
                return i;
        }
        return 0;
    }

    /*
        Find nearest clear points
    */

    public void updateFoldInfo(ViewFoldInfo vfi, int begOffset, int endOffset){
        int begLn = m_Doc.getLineNumberFromOffset(begOffset);
        int endLn = m_Doc.getLineNumberFromOffset(endOffset);
        // Despite its name, fTop is set by either search.
        boolean fTop = false;

        ClearPoint clearPointTop = new ClearPoint();
        clearPointTop.setNewFold(begLn);
        ClearPoint clearPointBottom = new ClearPoint();
        clearPointBottom.setNewFold(endLn);

        makeBlockList(); // all the blocks in the document get parsed out

        // Find nearest top clear point
        int prevLine = 0;
        for(int i=begLn;i<=endLn;i++){
            if(findTopClearPoint(vfi, i, prevLine, clearPointTop)){
                fTop = true;
                break;
            }
            prevLine = i;
        }

        // Find nearest bottom clear point
        prevLine = m_Doc.getLineCount()-1;
        // Each call searches from line i down to the line tried before it; the first call reaches
        // the last line.
        for(int i=endLn;i>=begLn;i--){
            if(findBottomClearPoint(vfi, i, prevLine, clearPointBottom)){
                fTop = true;
                break;
            }
            prevLine = i;
        }

        // Cleanup
        if(fTop==true){
            vfi.clearBlockInfo(clearPointTop.clearPoint(), clearPointBottom.clearPoint());
            addFoldBlocks(vfi, clearPointTop.newFold(), clearPointBottom.newFold());
        }
        freeBlockList();
    }

    /**
     * Walks up from startLn to endLn. It stops at the first line where the layout block and the
     * view's fold block match in start, end and significant line, since nothing needs refolding
     * there. Fold blocks are jumped to their start. The clear point ends at the last line reached,
     * and the new fold at cbTemp's start after a lookup at the clear point. Returns whether any
     * block was met.
     */
    protected boolean findTopClearPoint(ViewFoldInfo vfi, int startLn, int endLn, ClearPoint cp){

        boolean fInLayoutBlock = false, fInFoldBlock = false, fBlockMet = false;
        int i = startLn, j = startLn;
        
        CodeBlock cbLayout = new CodeBlock();
        CodeBlock cbFold = new CodeBlock();
        CodeBlock cbTemp = new CodeBlock();

        // Before the walk, the clear point is the start of the layout block holding startLn, or
        // startLn itself.
        if(getBlockInfo(i,cbLayout) == true)
            cp.setClearPoint(cbLayout.start());
        else
            cp.setClearPoint(startLn);
        
        for(j=i;j>=endLn;j--){
            fInLayoutBlock = getBlockInfo(j,cbLayout);
            fInFoldBlock = vfi.getBlockInfo(j,cbFold);
            boolean fSameBlock = false;
            
            if (fInLayoutBlock && fInFoldBlock) {
                if (cbLayout.start() == cbFold.start() && cbLayout.end() == cbFold.end()
                    && cbLayout.sigLine() == cbFold.sigLine()) {
                    fSameBlock = true;
                }
            }

            if (fSameBlock) {
                break;
            }

            // Jumping to the fold block's start lets the next step examine the line above it.
            if (fInFoldBlock)
                j = cbFold.start();
            cp.setClearPoint(fInFoldBlock ? cbFold.start() : j);

            if (!fBlockMet)
                fBlockMet = fInLayoutBlock || fInFoldBlock;
 
            getBlockInfo(cp.clearPoint(), cbTemp);
            cp.setNewFold(cbTemp.start());
        }
        return fBlockMet;
    }

    /*
        Find nearest bottom clear point
    */
    protected boolean findBottomClearPoint(ViewFoldInfo vfi, int startLn, int endLn, ClearPoint cp){

        boolean fInLayoutBlock = false, fInFoldBlock = false, fBlockMet = false;
        int i = startLn, j = startLn;

        CodeBlock cbLayout = new CodeBlock();
        CodeBlock cbFold = new CodeBlock();
        CodeBlock cbTemp = new CodeBlock();

        int clearPoint;
        if (getBlockInfo(i, cbLayout))
            clearPoint = cbLayout.end();
        else 
            clearPoint = i;
        cp.setClearPoint(clearPoint);

        for(j=i;j<=endLn;j++){

            fInLayoutBlock = getBlockInfo(j, cbLayout);
            fInFoldBlock = vfi.getBlockInfo(j, cbFold);
            boolean fSameBlock = false;

            if (fInLayoutBlock && fInFoldBlock) {
                if (cbLayout.start() == cbFold.start() && cbLayout.end() == cbFold.end()
                    && cbLayout.sigLine() == cbFold.sigLine()) {
                    fSameBlock = true;
                }
            }
            
            if(fSameBlock)
                break;

            if (fInFoldBlock)
                j = cbFold.end();
            cp.setClearPoint(fInFoldBlock ? cbFold.end() : j);

            if (getBlockInfo(cp.clearPoint(), cbTemp))
                cp.setNewFold(cbTemp.end());
            else
                cp.setNewFold(cp.clearPoint());

            if (!fBlockMet)
                fBlockMet = fInLayoutBlock || fInFoldBlock;
        }
        return fBlockMet;
    }

    /**
     * Pair of line numbers found by the clear-point searches; both are -1 until set.
     */
    public class ClearPoint {
        protected int m_ClearPoint = -1;
        protected int m_NewFold = -1;

        public ClearPoint(){
        }

        public int clearPoint() {
            return m_ClearPoint;
        }

        public int newFold() {
            return m_NewFold;
        }

        public void setClearPoint(int clearPoint) {
            m_ClearPoint = clearPoint;
        }

        public void setNewFold(int newFold) {
            m_NewFold = newFold;
        }
    }

    /**
     * Registers each layout block met from currLn through endLn with the view once, jumping past
     * its end; lines outside blocks advance by one. A block that starts above currLn but holds it
     * is registered whole.
     */
    protected void addFoldBlocks(ViewFoldInfo vfi, int currLn, int endLn){
         CodeBlock cb = new CodeBlock();
         for(int i=currLn;i<=endLn;){
             boolean test = getBlockInfo(i, cb);
             if(test==true){
                 vfi.setFoldingBlock(cb);
                 i = cb.end()+1;
             }else
               i++;
         }
    }

    /*
       Checks whether the line holds only blanks, tabs or newlines
    */
    protected boolean isBlankLine(CodeEditorDocLine line){
        int size = line.end() - line.start();
        boolean flag = true;

        Segment seg = new Segment();
        try{
            m_Doc.getText(line.start(),size,seg);
        }catch(Exception e){
            e.printStackTrace();
        }

        // char set to blank space, tab, or newline
        char ch = seg.first();
        for(int i=0;i<size;i++){
            if(ch != ' ' && ch != '\t' && ch != '\n'){
                flag = false;
                break;
            }
           ch = seg.next();
        }
        return flag;
    }


    /*
       Checks whether the line with the given number holds only blanks, tabs or newlines
    */
    protected boolean isBlankLine(int ln){
        Element el = m_Doc.getDefaultRootElement().getElement(ln);
        int size = el.getEndOffset() - el.getStartOffset();
        boolean flag = true;

        Segment seg = new Segment();
        try{
            m_Doc.getText(el.getStartOffset(),size,seg);
        }catch(Exception e){
            e.printStackTrace();
        }

        // char set to blank space, tab, or newline
        char ch = seg.first();
        for(int i=0;i<size;i++){
            if(ch != ' ' && ch != '\t' && ch != '\n'){
                flag = false;
                break;
            }
           ch = seg.next();
        }
        return flag;
    }

    /**
     * The four accessors pass false. When the document returns no info for a line, reads give 0
     * and writes are skipped.
     */
    protected int getLineFlags(int ln){
        int flag = 0;
        SasLineTokenInfo ti = (SasLineTokenInfo)m_Doc.getLineTokenInfoForLine(ln,false);
        if(ti!=null)
          flag = ti.getLineFlags();
        return flag;
    }

    protected void setLineFlags(int ln, int flag){
        SasLineTokenInfo ti = (SasLineTokenInfo)m_Doc.getLineTokenInfoForLine(ln,false);
        if(ti!=null)
          ti.setLineFlags(flag);
    }

    protected int getLineDisplayFlags(int ln){
        int flag = 0;
        SasLineTokenInfo ti = (SasLineTokenInfo)m_Doc.getLineTokenInfoForLine(ln,false);
        if(ti!=null)
           flag = ti.getLineDisplayFlags();
        return flag;
    }

    protected void setLineDisplayFlags(int ln, int flags){
        SasLineTokenInfo ti = (SasLineTokenInfo)m_Doc.getLineTokenInfoForLine(ln,false);
        if(ti!=null)
           ti.setLineDisplayFlags(flags);
    }
}
