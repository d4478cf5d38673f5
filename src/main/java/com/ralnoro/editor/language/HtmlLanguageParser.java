package com.ralnoro.editor.language;

import com.ralnoro.editor.AttributeMap;
import com.ralnoro.editor.CodeEditorAttributeManager;
import com.ralnoro.editor.CodeEditorDocument;
import com.ralnoro.editor.CodeEditorSchemeManager;
import com.ralnoro.editor.CodeEditorTextPosition;
import com.ralnoro.editor.CodeLanguage;
import com.ralnoro.editor.LineTokenInfo;
import com.ralnoro.editor.SasColor;
import com.ralnoro.editor.TokenInfo;
import com.ralnoro.editor.TokenMap;

import java.awt.Font;

import javax.swing.text.Element;
import javax.swing.text.Segment;

/**
 * Incremental syntax colorer for HTML, with optional XML rules. It scans with 1-based line and
 * column positions and builds a new TokenMap for the scanned range. It keeps scanning past the
 * requested end until it reproduces a token the document's map already holds.
 */
public class HtmlLanguageParser extends DefaultLanguageParser {
    // Editscan variables
    protected boolean m_bNoEditScan;
    /**
     * When true, "<?" opens a meta tag, "/>" and "%>" close a tag, and a string ends only at its
     * matching quote. When false, a string also ends at '>'.
     */
    protected boolean m_XMLSpecific;
    protected CodeEditorDocument m_Doc;

    // indicator there is a html comment
    protected boolean m_htmlComment;
    
    // variables for holding font and colour info
    protected CodeEditorAttributeManager attrManager;
    // map the html language elements to the mvc adapter elements
    public static final short HTML_COMMENT = 25;
    public static final short HTML_STRING_LITERAL = 26;
    public static final short HTML_TAG_NAME = 27;
    public static final short HTML_PARAMETER_NAME = 28;
    public static final short HTML_MISCELLANEOUS = 29;
    public static final short HTML_TAG_BOUNDARY = 30;
    public static final short HTML_META_TAG = 31;
    public static final short HTML_PARAMETER_VALUE = 32;

    /**
     * Built fresh by each EditScan and set back to null once its ranges are patched into the
     * document map.
     */
    protected TokenMap mNewTokenMap = null;

    /**
     * Default HTML constructor, assumes XMLSpecific by default.
     * @param doc CodeEditorDocument The document associated with the parser.
     */
    public HtmlLanguageParser(CodeEditorDocument doc) {
        this(doc, true);
    }
    
    /**
     * HTML constructor which allows you to set the property as to whether or not XML specific properties are allowed.
     * @param doc CodeEditorDocument The document associated with the parser.
     * @param isXMLSpecific boolean Sets the property for whether XML specific properties are allowed.
     */
    public HtmlLanguageParser(CodeEditorDocument doc, boolean isXMLSpecific) { 
        super(doc);
        this.m_Doc = doc;
        // Must exist before updateElementAttributeMap runs, which reads it.
        this.attrManager = new CodeEditorAttributeManager(m_Doc.getDefaults());
        this.m_XMLSpecific = isXMLSpecific; 
        m_htmlComment = false;
        updateElementAttributeMap();
    }

    /**
     * Clear any local variables the parser might have been using and set them to null.
     */
    public void cleanup() {
        // After cleanup m_Doc and attrManager are null, so no other method of this parser may be
        // called.
        this.m_Doc = null;

        if (mNewTokenMap != null) {
            mNewTokenMap.cleanup();
            mNewTokenMap = null;
        }

        this.attrManager = null;
        this.getElementAttributeMap().clear();
        super.cleanup();
    }

    /**
     * Update the elements in the attribute manager that declares what the CSP has for colouring and font information.
     */
    public void updateElementAttributeMap() {

        // LANGID_HTML is used here for both the attribute map and the font. Defaults are built and
        // stored only when the manager holds no map, so a stored map is never overwritten here.
        m_AttrMap = this.attrManager.getAttributeMap(CodeLanguage.LANGID_HTML);

        if (m_AttrMap == null) {
            initAttributes();
            attrManager.setAttributeMap(m_AttrMap, CodeLanguage.LANGID_HTML, true);
        }
    }

    /**
     * The attribute map is being reset to its default settings.
     */
    public void initAttributes() {
        // Sized for the eight element types 25 through 32.
        m_AttrMap = new AttributeMap(8);
        m_AttrMap.addElementAttributes(HTML_COMMENT, SasColor.green, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(HTML_STRING_LITERAL, SasColor.red, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(HTML_TAG_NAME, SasColor.blue, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(HTML_PARAMETER_NAME, SasColor.purple, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(HTML_MISCELLANEOUS, SasColor.black, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(HTML_TAG_BOUNDARY, SasColor.black, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(HTML_META_TAG, SasColor.purple, SasColor.white, false, false);
        m_AttrMap.addElementAttributes(HTML_PARAMETER_VALUE, SasColor.cyan, SasColor.white, false, false);
        
        // Fall back to the predefined font when the manager has none for LANGID_HTML.
        Font font = attrManager.getFont(CodeLanguage.LANGID_HTML);
        if ( font == null ) {
            font = CodeEditorSchemeManager.PREDEFINED_FONT;
        }
        
        // Set the font info
        m_AttrMap.addFontAttributes(font);
    }

    
    /**
     * Perform syntax-coloring for freshly inserted data.
     * @param offset int the offset the text starts at
     * @param len int the length of the text
     */
    public void interactiveInsert(int offset, int len) {
        // Nothing to color, so every token is dropped.
        if (m_Doc.isEmpty()) {
            m_Doc.getTokenMap().clear();
            return;
        }

        if (m_Doc.getTokenMap().getRangeCount() == 0) {
            // With an empty TokenMap, color the whole document
            color();
            return;
        }
        
        // Find affected section that needs to be recolored.
        // A) Find start -- back up to previous spot outside a tag
        // B) Find end -- forward to next line

        try {
            // Shift first so tokens after the insertion line up with the new text, because
            // findPreviousSpotOutsideTag reads the map.
            m_Doc.getTokenMap().shiftPositionsForInsert(offset, len); // Invalidate colors on inserted data
            int startForColoring = findPreviousSpotOutsideTag(offset);
            // The range ends at the start of the line after the inserted text. EditScan may still
            // run further until its tokens match the old map again.
            int endForColoring = m_Doc.getNextLineStartOffset(offset+len);
            color(startForColoring, endForColoring - startForColoring);
        }
        catch (Exception e) { // on exception throw out token map and try tokenizing whole file
            // Any failure falls back to a full rescan.
            color();
        }
    }

    /**
     * Perform syntax-coloring for data that is about to be deleted.
     * @param offset the offset the text starts at
     * @param len the length of the text
     */
    public void interactiveDelete(int offset, int len)  {
        if (m_Doc.isEmpty()) {
            m_Doc.getTokenMap().clear();
            return;
        }

        if (m_Doc.getTokenMap().getRangeCount() == 0) {
            // With an empty TokenMap, color the whole document
            color();
            return;
        }
        
        // Find affected section that needs to be recolored.
        // A) Find start -- back up to previous spot outside a tag
        // B) Find end -- forward to next line

        try {
            m_Doc.getTokenMap().shiftPositionsForDelete(offset, offset + len      ); // Invalidate colors at deleted location

            int startForColoring = findPreviousSpotOutsideTag(offset);
            // Measured from offset, not offset + len, because the deleted text is already gone
            // from the positions.
            int endForColoring   = m_Doc.getNextLineStartOffset(offset);
            color(startForColoring, endForColoring - startForColoring);
        }
        catch (Exception e) { // on exception throw out token map and try tokenizing whole file
            color();
        }
    }

    /**
     * Color the whole document.
     */
    public void color() {
        int end = m_Doc.getEndPosition().getOffset();
        EditScan(0, end);
        m_Doc.getTokenMap().patchRanges(mNewTokenMap);
        mNewTokenMap = null;
        m_Doc.syntaxColorUpdate(0,end);
    }

    /**
     * Color the region starting at start, extended to the surrounding token boundaries.
     * @param start int offset of the region's start
     * @param lengthOfRegion int length of the region
     */
    public void color(int start, int lengthOfRegion) {
        
        // Widen to whole tokens: start moves back to the start of its token and end forward to the
        // end of its token. Where no token is found, start stays and end is the document length.
        int end = lengthOfRegion + start;
        int len = m_Doc.getLength();
        
        TokenInfo si = m_Doc.getTokenMap().getTokenInfo(start);
        int startOffset = 0;
        if ( si == null ) {
            startOffset = start;
        }
        else {
            startOffset = si.getStartOffset();
        }
        TokenInfo ti = m_Doc.getTokenMap().getTokenInfo(end);
        int endOffset = 0;
        if ( ti == null ) {
            endOffset = m_Doc.getLength();
        }
        else {
            endOffset = ti.getEndOffset();
        }

        // EditScan may stop past endOffset, so the repaint uses the offset where it actually
        // stopped.
        endOffset = EditScan(startOffset, endOffset);
        m_Doc.getTokenMap().patchRanges(mNewTokenMap);
        mNewTokenMap = null;
        m_Doc.syntaxColorUpdate(startOffset,endOffset);
    }

    /**
     * Indicates if document color coding is enabled.
     * @return true if color coding is enabled
     */
    public boolean IsDocumentColoringEnabled() { return !m_bNoEditScan; }

    /**
     * Enables/Disables document color coding.
     * @param bEnable boolean
     */
    public void EnableDocumentColoring( boolean bEnable ) {
        
        // Return when the requested state is already in effect; m_bNoEditScan is the inverse of bEnable.
        if (m_bNoEditScan != bEnable) return;

        m_bNoEditScan = !bEnable;

        // go color the whole document -- requires lock
        boolean bTookLock = m_Doc.RequestLock();

        // While disabled, the whole document is one HTML_MISCELLANEOUS token.
        if (m_bNoEditScan) {
            TokenMap tokenMap = m_Doc.getTokenMap();
            tokenMap.clear();
            tokenMap.append(new TokenInfo(0, m_Doc.getLength(), HTML_MISCELLANEOUS, null),false);
        }
        else {
            color();
        }
        // The lock is released only when RequestLock returned true.
        if (bTookLock){
            m_Doc.ReleaseLock();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // methods added in order to allow for more abstraction in the TokenMap to 
    // avoid point-dependencies on knowledge about the different types of token
    // types available
    // 
    public int lineOf(int start) { return m_Doc.getLineNumberFromOffset(start); }
    /**
     * Every type from 25 to 32 except comments and string literals counts as code. This parser
     * never reports reserved words or line comments.
     */
    public boolean isCharacterLiteralType(int theType) {return theType==HTML_STRING_LITERAL;}
    public boolean isCommentType         (int theType) {return theType==HTML_COMMENT;}
    public boolean isCodeType            (int theType) {return 
                                            (theType==HTML_TAG_NAME      ||
                                             theType==HTML_MISCELLANEOUS ||
                                             theType==HTML_TAG_BOUNDARY  ||
                                             theType==HTML_PARAMETER_NAME||    
                                             theType==HTML_PARAMETER_VALUE||   
                                             theType==HTML_META_TAG  
                                             );}
    public boolean isReservedWordType    (int theType) {return false;}
    public boolean isLineCommentType     (int theType) {return false;}
    // 
    // end of methods added in order to allow for more abstraction in the TokenMap
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Parse over a html file, creating edit statement and colouring information
     * @param start int the offset to start the scan
     * @param end int the offset to end the scan
     * @return the offset that the scan stopped at.
     */
    public int EditScan( int start, int end ) {
        
        // Rules: '<' opens a tag, and the first identifier after it is the tag name. Identifiers
        // after '=' are parameter values, other identifiers in a tag are parameter names, and
        // quoted text in a tag is a string. Everything else is flushed as HTML_MISCELLANEOUS. When
        // coloring is disabled, start is returned, but mNewTokenMap has already been replaced.
        mNewTokenMap = new TokenMap(m_Doc);

        CodeEditorTextPosition textPos = new CodeEditorTextPosition();
        CodeEditorTextPosition sameTypeStart = new CodeEditorTextPosition();
        int docTextLength = m_Doc.getLength();

        int targetEndOffset = end;

        boolean inTag = false;
        int depth = 0;
        
        // Set when the last token produced equals one already in the document map at or past the
        // target. Together with reaching targetEndOffset, it ends the scan.
        boolean bLastTokenColored = false;

        boolean inString = false;

        CodeEditorTextPosition match = new CodeEditorTextPosition();
        CodeEditorTextPosition stringMatch = new CodeEditorTextPosition();
        
        int col;
        Element paraElement;
        char c = ' ';
        int lineLength;
        int lineNumber;
        int colStart;
        Segment segment = new Segment();
        char quoteCharacter = 0; 
        
        // if the document coloring is not enabled, then there is nothing to do
        if( m_bNoEditScan )
            return start;

        // lineOf is 0-based and positions are 1-based. Example: start 10 on a line starting at
        // offset 8 gives column 3.
        lineNumber = lineOf(start) + 1;
        textPos.mLine = lineNumber;

        Element root = m_Doc.getDefaultRootElement();
        Element paraData = root.getElement(textPos.mLine - 1);
        textPos.mColumn = start - paraData.getStartOffset() + 1;
        // sameTypeStart marks the start of the pending plain run that is not yet colored.
        sameTypeStart.copyFrom(textPos);

        // scan text from start until end is reached and a token is met that the token map already holds.
        // potential problem: unterminated tag means other tokens might not be recolored.

        while ((textPos.mLine <= m_Doc.getLineCount()) && (bLastTokenColored == false || (m_Doc.getOffset(textPos) < targetEndOffset)) && (m_Doc.getOffset(textPos) < docTextLength)) {
            paraElement = root.getElement(textPos.mLine - 1);
            // The element's end includes the line break, hence the -1; columns run from 1 to
            // lineLength.
            lineLength = paraElement.getEndOffset() - paraElement.getStartOffset() - 1;

            try {
                m_Doc.getText(paraElement.getStartOffset(), lineLength, segment);
            }
            catch (Exception ble) {
            }

            while ((bLastTokenColored == false || (m_Doc.getOffset(textPos) < targetEndOffset)) && (textPos.mColumn <= lineLength)) {
                // Columns are 1-based, hence the -1.
                c = segment.array[segment.getBeginIndex()+textPos.mColumn - 1];
                
                // Quotes start a string only inside a tag; outside a tag they are plain text.
                if ( inTag && ( c=='"' || c=='\'')) {
                    if ( sameTypeStart.lessThan(textPos)) {
                        ColorToken(targetEndOffset,
                                   m_Doc.getOffset(sameTypeStart),
                                   m_Doc.getOffset(textPos),
                                   HTML_MISCELLANEOUS);                    
                    }
                    // Cleared so a quoted value leaves no pending parameter-value state for the
                    // next identifier.
                    inString = false;
                    // find string end quote-char
                    
                    stringMatch = new CodeEditorTextPosition();
                    
                    // Taken before stepping past the opening quote, so the string token covers
                    // both quotes.
                    int targetBeginOffset = m_Doc.getOffset(textPos);
                    quoteCharacter = c;
                    textPos.mColumn = textPos.mColumn + 1;
                    findEndOfString(quoteCharacter,textPos,stringMatch);                
                    bLastTokenColored = ColorToken(targetEndOffset,
                                                   targetBeginOffset,
                                                   m_Doc.getOffset(stringMatch),
                                                   HTML_STRING_LITERAL);

                    // When the string ended on another line, the segment and lineLength must be
                    // reloaded before indexing by the new column.
                    boolean strMatchIsNotOnStartingLine_Unlike_TextPos__soIgnoreCurrentLine = textPos.mLine != stringMatch.mLine;
                    textPos.copyFrom(stringMatch);
                    sameTypeStart.copyFrom(stringMatch);
                    if (strMatchIsNotOnStartingLine_Unlike_TextPos__soIgnoreCurrentLine) {
                        paraElement = root.getElement(textPos.mLine - 1);
                        lineLength = paraElement.getEndOffset() - paraElement.getStartOffset() - 1;
                        try {
                            m_Doc.getText(paraElement.getStartOffset(), lineLength, segment);
                        }
                        catch (Exception blaaa) {
                        }
                        // Past the target with a matching token, fall through to the break so the
                        // line loop can stop.
                        if ( (m_Doc.getOffset(stringMatch) <= targetEndOffset) || !bLastTokenColored )
                            continue;
                    } else {
                        continue;
                    }
                } else if (c == '<') {

                    // work on distance only if wouldn't otherwise leave a token with zero width behind (colored only)
                    if (sameTypeStart.lessThan(textPos) ) {
                        ColorToken(targetEndOffset,
                                   m_Doc.getOffset(sameTypeStart),
                                   m_Doc.getOffset(textPos),
                                   HTML_MISCELLANEOUS);
                        sameTypeStart.copyFrom(textPos);
                    }

                    // check for XML comments here 
                    if ( textPos.mColumn+3 <= lineLength &&
                             ( segment.array[segment.getBeginIndex()+textPos.mColumn    ] == '!') &&
                             ( segment.array[segment.getBeginIndex()+textPos.mColumn + 1] == '-') &&
                             ( segment.array[segment.getBeginIndex()+textPos.mColumn + 2] == '-')) {
                        stringMatch.copyFrom(textPos);
                        // Search starts after "<!--". Example: "<!---->" at column 1 starts at
                        // column 5, finds "-->" there and ends before column 8.
                        stringMatch.mColumn = stringMatch.mColumn + 4;
                        findXMLCommentEnd(stringMatch,match);
                        bLastTokenColored = ColorToken(targetEndOffset,
                                                       m_Doc.getOffset(textPos),
                                                       m_Doc.getOffset(match),
                                                       HTML_COMMENT);
                        boolean matchOnOtherLineThanTextPos__soIgnoreCurrentLine = (textPos.mLine != match.mLine);
                        textPos.copyFrom(match);
                        sameTypeStart.copyFrom(match);
                        
                        if (matchOnOtherLineThanTextPos__soIgnoreCurrentLine) {
                            paraElement = root.getElement(textPos.mLine - 1);
                            lineLength = paraElement.getEndOffset() - paraElement.getStartOffset() - 1;
                            try {
                                m_Doc.getText(paraElement.getStartOffset(), lineLength, segment);
                            }
                            catch (Exception blaaa) {
                            }
                            if ( (m_Doc.getOffset(match) <= targetEndOffset) || !bLastTokenColored )
                                continue;
                        } else {
                            continue;
                        }
                    } 

                    // else ignore comment and search for end of tag or start of meta tag
                    else {
                        // check for XML meta tags (start tags) here 
                        
                        // A meta tag starts with "<!" or, for XML, "<?"
                        if ( ( textPos.mColumn+1) < lineLength && 
                                 ( segment.array[segment.getBeginIndex() + textPos.mColumn] == '!'
                                   || (m_XMLSpecific && segment.array[segment.getBeginIndex() + textPos.mColumn] == '?')) ) {
                            
                            stringMatch.copyFrom(textPos);
                            stringMatch.mColumn = stringMatch.mColumn + 2;
                            
                            findMetaTagEnd(stringMatch,match);

                            // Here we are making a basic decision (which doesn't handle every case) if this is an HTML comment
                            // and passing that info on to the TokenMap
                            short comToColorWith = HTML_META_TAG;
                            // findMetaTagEnd sets m_htmlComment when "--" appears before the
                            // closing '>', so such meta tags are colored as comments.
                            if ( m_htmlComment )
                                comToColorWith = HTML_COMMENT;
                            
                            bLastTokenColored = ColorToken(targetEndOffset,
                                                           m_Doc.getOffset(textPos),
                                                           m_Doc.getOffset(match),
                                                           comToColorWith);
                            
                            boolean matchIs_NOT_OnStartingLine_Unlike_TextPos__soIgnoreCurrentLine = (textPos.mLine != match.mLine);
                            textPos.copyFrom(match);
                            sameTypeStart.copyFrom(match);
                            if (matchIs_NOT_OnStartingLine_Unlike_TextPos__soIgnoreCurrentLine) {
                                
                                paraElement = root.getElement(textPos.mLine - 1);
                                lineLength = paraElement.getEndOffset() - paraElement.getStartOffset() - 1;
                                
                                try {
                                    m_Doc.getText(paraElement.getStartOffset(), lineLength, segment);
                                }
                                catch (Exception blaaa) {
                                }
                                
                                if ( (m_Doc.getOffset(match) <= targetEndOffset) || !bLastTokenColored )
                                    continue;
                            } else {
                                continue;
                            }
                        } else {
                            match.copyFrom(textPos);
                            inTag = true;
                            // depth 1 makes the next identifier the tag name.
                            depth = 1;
                            inString = false;
                            textPos.mColumn = textPos.mColumn + 1;
                            // A following '/' joins the boundary, so "</p" yields the boundary
                            // "</" and the tag name "p".
                            if ( (textPos.mColumn < lineLength) && (segment.array[segment.getBeginIndex() + textPos.mColumn - 1] == '/') ) {
                                textPos.mColumn = textPos.mColumn + 1;
                            }
                                
                            bLastTokenColored = ColorToken(targetEndOffset,
                                                           m_Doc.getOffset(match),
                                                           m_Doc.getOffset(textPos),
                                                           HTML_TAG_BOUNDARY);

                            sameTypeStart.copyFrom(textPos);
                            continue;
                        } // if not xml tag start (not in tag)
                    } // if not xml comment start
                } // character = '<'
                else {
                    if (c == '>') {
                        
                        if (sameTypeStart.lessThan(textPos) ) {
                            ColorToken(targetEndOffset,
                                       m_Doc.getOffset(sameTypeStart),
                                       m_Doc.getOffset(textPos),
                                       HTML_MISCELLANEOUS);
                        }
                        
                        match.copyFrom(textPos);
                        textPos.mColumn = textPos.mColumn + 1;
                        
                        bLastTokenColored = ColorToken(targetEndOffset,
                                                       m_Doc.getOffset(match),
                                                       m_Doc.getOffset(textPos),
                                                       HTML_TAG_BOUNDARY);
                        
                        sameTypeStart.copyFrom(textPos);
                        // Tag state is reset even when no tag was open.
                        inTag = false;
                        depth = 0;
                        inString = false;
                        continue;
                    } else if ( m_XMLSpecific &&
                                    ( c == '/' 
                                      ||      c == '%' ) && ( textPos.mColumn < lineLength ) &&
                                    ( segment.array[segment.getBeginIndex() + textPos.mColumn] == '>') ) {
                        // "/>" and "%>" close the tag as one two-character boundary; this test
                        // does not depend on inTag.
                        if ( sameTypeStart.lessThan(textPos)) {
                            ColorToken(targetEndOffset,
                                       m_Doc.getOffset(sameTypeStart),
                                       m_Doc.getOffset(textPos),
                                       HTML_MISCELLANEOUS);
                        }                 
                        match.copyFrom(textPos);
                        inTag = false;
                        depth = 0;
                        inString = false;
                        textPos.mColumn = textPos.mColumn + 2;
                        bLastTokenColored = ColorToken(targetEndOffset,
                                                       m_Doc.getOffset(match),
                                                       m_Doc.getOffset(textPos),
                                                       HTML_TAG_BOUNDARY);
                        sameTypeStart.copyFrom(textPos);
                        continue;
                    } else if ( c == '=' && inTag) {
                        // The next identifier becomes a parameter value. '=' and '!' are not
                        // flushed; they join the pending plain run.
                        inString = true;
                        textPos.mColumn = textPos.mColumn + 1;
                        // If this stepped past the line end, fall to the break and move to the
                        // next line.
                        if (textPos.mColumn <= lineLength) {
                            continue;
                        }
                    } else if ( c == '!' && inTag ) {
                        textPos.mColumn = textPos.mColumn + 1;
                        if (textPos.mColumn <= lineLength) {
                            continue;
                        }
                    } else if ( inTag && isIdentifierChar(c) ) {
                        if ( sameTypeStart.lessThan(textPos)) {
                            ColorToken(targetEndOffset,
                                       m_Doc.getOffset(sameTypeStart),
                                       m_Doc.getOffset(textPos),
                                       HTML_MISCELLANEOUS);
                        }                 

                        // col ends on the first non-identifier column, or on lineLength + 1.
                        // Example: in "<img src" the name covers columns 2 to 4 and col ends at 5.
                        colStart = textPos.mColumn - 1;
                        c = segment.array[segment.getBeginIndex() + colStart];
                        col = textPos.mColumn;
                        no_end_extension:
                            while (isIdentifierChar(c)) {
                                col = col + 1;
                                if (col <= lineLength) {
                                    c = segment.array[segment.getBeginIndex() + col - 1];
                                } else {
                                    break no_end_extension;
                                }
                            }

                        // Only the first identifier after '<' is the tag name; depth is cleared
                        // after it.
                        short colorWithType;
                        // color according to depth
                        if (depth > 0) {
                            colorWithType = HTML_TAG_NAME; // = 27
                            depth = 0;
                        } else {
                            if (inString == false) {
                                colorWithType = HTML_PARAMETER_NAME;
                            } else {
                                inString = false;
                                colorWithType = HTML_PARAMETER_VALUE;
                            }
                        }
                        stringMatch.mLine = textPos.mLine;
                        stringMatch.mColumn = col;
                        bLastTokenColored = ColorToken(targetEndOffset,
                                                       m_Doc.getOffset(textPos),
                                                       m_Doc.getOffset(stringMatch),
                                                       colorWithType);
                        sameTypeStart.copyFrom(stringMatch);
                        textPos.copyFrom(stringMatch);
                        if (col > lineLength) {
                            break;
                        } else {
                            continue;
                        }
                    } else {
                        // Outside a tag every other character, identifiers included, is skipped
                        // and later flushed as one plain run.
                        textPos.mColumn = textPos.mColumn + 1;
                        continue;
                    }
                } //  not start of tag 
                // Reached only when a branch did not continue; ends this line.
                break;
            } //  each char
            // Stop once past the target with a matching token; otherwise go on to the next line.
            if(m_Doc.getOffset(textPos) >= targetEndOffset && bLastTokenColored){
                break;
            }
            textPos.mLine = textPos.mLine + 1;
            textPos.mColumn = 1;
        } // each line
        
        // Clamp a position that ran past the last line or past the text.
        if ((textPos.mLine > m_Doc.getLineCount()) || (m_Doc.getOffset(textPos) > m_Doc.getLength())) {
            m_Doc.getDocumentEnd(textPos);
        }
        
        // Flush the trailing plain run.
        if (sameTypeStart.lessThan(textPos)) {
            ColorToken(targetEndOffset,
                       m_Doc.getOffset(sameTypeStart),
                       m_Doc.getOffset(textPos),
                       HTML_MISCELLANEOUS);
        }

        return m_Doc.getOffset(textPos);
    }

/**
 * Create the token info structure and add it to the new token map.
 * @param targetOffset int the offset the scan is targeting
 * @param sameTypeStart int the start offset of the token
 * @param lexedOffset int the end offset of the token
 * @param c short the constant that indicates the type of the token
 * @return true if the token reaches the target offset and already exists in the document's token map
 */
protected boolean ColorToken(int targetOffset,int sameTypeStart,int lexedOffset,short c)
{
    // A token ending at or after the target that the document map already holds means the scan can
    // stop. Such a token is not appended to the new map.
    TokenInfo ti = new TokenInfo(sameTypeStart,lexedOffset,c,null);
    boolean targetOffsetOnOrAfterEndOfToken = (lexedOffset >= targetOffset);
    if (targetOffsetOnOrAfterEndOfToken && m_Doc.getTokenMap().containsRange(ti)) {
        return true;
    }
    mNewTokenMap.append(ti,false);
    return false;
}

    /**
     * Is the character gettable in an identifier position (var names, symbol names, etc) within the language?
     * @param c char character to test
     * @return True if the character is suitable for an identifier, false otherwise.
     */
    protected boolean isIdentifierChar(char c) {
        // An apostrophe right after identifier characters extends the identifier. One at the start
        // of a token inside a tag opens a string instead, because the quote test comes first.
        return ( Character.isLetterOrDigit(c) || (c=='-') || (c=='\'') || (c=='.') || (c=='_') );
    }

    /**
     * Find the end of the string literal within the language's document
     * @param theEndCharacter char the quote character that ends the string
     * @param start the position where to start looking for the end of the string literal
     * @param end receives the position just after the end of the string literal
     * @return true if the end was found, false otherwise
     */
    protected boolean findEndOfString(char theEndCharacter, CodeEditorTextPosition start, CodeEditorTextPosition end) {

        // end is one column past the closing quote. Without XML rules a '>' ends the string at the
        // '>' itself, leaving it to be colored as a tag boundary. If no end is found, end is the
        // document end.
        char c;
        Segment segment = new Segment();
        Element paraElement;
        int lineLength;
        int lineNumber;
        int column;
        Element root = m_Doc.getDefaultRootElement();
        int lineCount = m_Doc.getLineCount();

        // scan for end of string.
        lineNumber = start.mLine;
        column = start.mColumn;

        while (lineNumber <= lineCount) {

            try {
                paraElement = root.getElement(lineNumber - 1);
                lineLength = paraElement.getEndOffset() - paraElement.getStartOffset() - 1;
                m_Doc.getText(paraElement.getStartOffset(), lineLength, segment);
            }
            catch (Exception blaaa) {
                // On a read failure end is left unchanged.
                blaaa.printStackTrace();
                return false;
            }

            while (column <= lineLength) {
                c = segment.array[segment.getBeginIndex()+column - 1];
                if (c == theEndCharacter) {
                    end.mLine = lineNumber;
                    end.mColumn = column + 1;
                    return true;
                }
                else {
                    if (c == '>' && !m_XMLSpecific) {                    
                        end.mLine = lineNumber;
                        end.mColumn = column;
                        return true;
                    }
                }                                
                column = column + 1;
            }

            lineNumber = lineNumber + 1;
            column = 1;
        }

        m_Doc.getDocumentEnd(end);

        return false;
    } // findEndOfString

/**
 * Find the end of the XML comment within the documents langauge specifications
 * @param start the position where to start looking for the end of the comment
 * @param end receives the position just after the end of the comment
 * @return true if the end was found, false otherwise
 */
    protected boolean findXMLCommentEnd(CodeEditorTextPosition start,CodeEditorTextPosition end) {

        Segment segment = new Segment();
        Element paraElement;
        int lineLength;
        int lineNumber;
        int column;
        Element root = m_Doc.getDefaultRootElement();
        int lineCount = m_Doc.getLineCount();

        // scan for end of comment.
        lineNumber = start.mLine;
        column = start.mColumn;

        int paraElementCount = 0;        

        while (lineNumber <= lineCount) {

            try {
                paraElement = root.getElement(lineNumber - 1);
                lineLength = paraElement.getEndOffset() - paraElement.getStartOffset() - 1;
                m_Doc.getText(paraElement.getStartOffset(), lineLength, segment);
            } 
            catch (Exception blaaa) {
                blaaa.printStackTrace();
                m_Doc.getDocumentEnd(end);
                return false;
            }

            // "-->" is tested at columns column to column + 2, which must not pass lineLength, so
            // a "-->" split across lines is not found. end is one past the '>'.
            while ((column + 1) < lineLength) {
                if (segment.array[segment.getBeginIndex() + column - 1] == '-' &&
                        segment.array[segment.getBeginIndex() + column] == '-' &&
                        segment.array[segment.getBeginIndex() + column + 1] == '>') {
                    end.mLine = lineNumber;
                    end.mColumn = column + 3;
                    return true;
                } 
                column = column + 1;
            }

            lineNumber = lineNumber + 1;
            column = 1;

        }

        m_Doc.getDocumentEnd(end);
        
        return false;
    }
////////////////////////////////////////////////////////////////////////////////
/**
 * Find the end of the meta tag within the documents langauge specifications,
 * noting whether the meta tag contains "--".
 * @param start the position where to start looking for the end of the meta tag
 * @param end receives the position just after the end of the meta tag
 * @return true if the end was found, false otherwise
 */
    public boolean findMetaTagEnd(CodeEditorTextPosition start, CodeEditorTextPosition end) 
    {
        // Reset on every call; the caller reads it right after this returns.
        m_htmlComment = false;
        char c;
        Segment segment = new Segment();
        Element paraElement;
        int lineLength;
        Element root = m_Doc.getDefaultRootElement();
        int lineCount = m_Doc.getLineCount();
        
        int lineNumber = start.mLine;
        int column = start.mColumn ;

        while (lineNumber <= lineCount) {

            try
            {
                paraElement = root.getElement(lineNumber - 1);
                lineLength = paraElement.getEndOffset() - paraElement.getStartOffset() - 1;
                m_Doc.getText(paraElement.getStartOffset(), lineLength, segment);
            } 
            catch (Exception blaaa) 
            {
                blaaa.printStackTrace();
                return false;
            }

            while (column <= lineLength) 
            {
                c = segment.array[segment.getBeginIndex() + column - 1];

                // The first '>' ends the meta tag, even after "--". end is one past it.
                if (c == '>') 
                {
                    end.mLine = lineNumber;
                    end.mColumn = column + 1;
                    return true;
                }
                //
                // Look for '--' in a meta tag. The presence of this tells the parser that the code
                // is a comment and should be colored as one.
                //
                else if ( m_htmlComment == false && c == '-' && column < lineLength
                              && segment.array[segment.getBeginIndex() + column] == '-' )
                    m_htmlComment = true;
                
                column = column + 1;
            }

            lineNumber = lineNumber + 1;
            column = 1;
        }
        m_Doc.getDocumentEnd(end);

        return false;
    }

/**
 * Walk back to the nearest '<' or '>' before offset that the current map colors as a tag boundary
 * or meta tag. Return that '<' itself, or the position after that '>'. Other delimiters are
 * skipped by recursing from the one before; 0 is returned when none qualifies.
 */
protected int findPreviousSpotOutsideTag(int offset) {
    // find whichever tag delimiter comes last before offset
    String acStr = "";
    
    try {
        acStr = m_Doc.getText(0, offset);
    } catch (Exception e) {
    	e.printStackTrace();
    }
    
    boolean findXMLStartTag;
    // If the text could not be read, both searches give -1 and offset 0 is tested.
    int startTagStart = acStr.lastIndexOf('<');
    int closeTagStart = acStr.lastIndexOf('>');
    int previousElse;
    if (startTagStart > closeTagStart) {
        previousElse = startTagStart;
        findXMLStartTag = true;
    } else {
        previousElse = closeTagStart;
        findXMLStartTag = false;
    }
    if (previousElse < 0) { 
    	previousElse = 0; 
    }
    if (areWeSittingOnTag(previousElse)) {
        if (findXMLStartTag) {
            return previousElse;
        }
        else {
            return previousElse+1;
        }
    }
    else {
        if (previousElse == 0) { 
        	return 0; 
        }
        else {
            return findPreviousSpotOutsideTag(previousElse - 1);
        }
    }
}

/**
 * Only boundaries and meta tags count, so a delimiter inside a comment, string or text does not.
 */
protected boolean areWeSittingOnTag(int offset) {
    TokenInfo ti = m_Doc.getTokenInfo(offset);
    if (ti == null) { return false; }
    final short tokenType = ti.getTokenType();
    return (tokenType == HTML_META_TAG || tokenType == HTML_TAG_BOUNDARY);
}

public LineTokenInfo createLineTokenInfoObject(Element elt)
{
    return new HtmlLineTokenInfo(elt);
}

/**
 * No fold information is produced for HTML.
 */
public void updateFoldInfo(ViewFoldInfo vfi,int offset,int length)
{
}
}
