/*
 * Syntax colouring for Java text in the editor document. The code scans a range of the document
 * one character at a time and sorts each span into block or doc comment, line comment, string or
 * character literal, reserved word, or regular code. It appends a token for each span to a fresh
 * token map, patches that map into the document's token map, and then asks the document to repaint
 * the range. Edits arrive through interactiveInsert and interactiveDelete, which shift the
 * existing tokens and rescan only the lines affected, falling back to a whole-document color() on
 * any exception. Display attributes for each token type are shared per language through the
 * attribute manager, and positions are 1-based line and column pairs that the document turns into
 * offsets.
 */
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
import java.util.Hashtable;

import javax.swing.text.Element;
import javax.swing.text.Segment;

public class JavaLanguageParser extends DefaultLanguageParser
{

/**
 * Delegates to the two-argument constructor with flag set to true.
 */
public JavaLanguageParser(CodeEditorDocument doc)
{
    this(doc, true);
}

/**
 * Order matters: m_Doc must be set before the attribute manager is built from its defaults, and
 * attrManager must exist before updateElementAttributeMap looks up the shared Java map.
 */
public JavaLanguageParser(CodeEditorDocument doc, boolean flag)
{
	super(doc); 
    m_Doc = doc;
    attrManager = new CodeEditorAttributeManager(m_Doc.getDefaults());
    updateElementAttributeMap();
    initReservedWords();
}

public void initReservedWords()
{
    // The guard stops each new parser from refilling the shared static table. Lookups use only
    // containsKey, and the table itself is stored as a non-null placeholder value because
    // Hashtable rejects null values.
    if(mReservedWordHash.isEmpty())
    {
        mReservedWordHash.put("public", mReservedWordHash);
        mReservedWordHash.put("static", mReservedWordHash);
        mReservedWordHash.put("abstract", mReservedWordHash);
        mReservedWordHash.put("boolean", mReservedWordHash);
        mReservedWordHash.put("break", mReservedWordHash);
        mReservedWordHash.put("byte", mReservedWordHash);
        mReservedWordHash.put("byvalue", mReservedWordHash);
        mReservedWordHash.put("case", mReservedWordHash);
        mReservedWordHash.put("cast", mReservedWordHash);
        mReservedWordHash.put("default", mReservedWordHash);
        mReservedWordHash.put("do", mReservedWordHash);
        mReservedWordHash.put("double", mReservedWordHash);
        mReservedWordHash.put("else", mReservedWordHash);
        mReservedWordHash.put("extends", mReservedWordHash);
        mReservedWordHash.put("false", mReservedWordHash);
        mReservedWordHash.put("final", mReservedWordHash);
        mReservedWordHash.put("goto", mReservedWordHash);
        mReservedWordHash.put("if", mReservedWordHash);
        mReservedWordHash.put("implements", mReservedWordHash);
        mReservedWordHash.put("import", mReservedWordHash);
        mReservedWordHash.put("inner", mReservedWordHash);
        mReservedWordHash.put("instanceof", mReservedWordHash);
        mReservedWordHash.put("int", mReservedWordHash);
        mReservedWordHash.put("operator", mReservedWordHash);
        mReservedWordHash.put("outer", mReservedWordHash);
        mReservedWordHash.put("package", mReservedWordHash);
        mReservedWordHash.put("private", mReservedWordHash);
        mReservedWordHash.put("protected", mReservedWordHash);
        mReservedWordHash.put("rest", mReservedWordHash);
        mReservedWordHash.put("synchronized", mReservedWordHash);
        mReservedWordHash.put("this", mReservedWordHash);
        mReservedWordHash.put("throw", mReservedWordHash);
        mReservedWordHash.put("throws", mReservedWordHash);
        mReservedWordHash.put("transient", mReservedWordHash);
        mReservedWordHash.put("true", mReservedWordHash);
        mReservedWordHash.put("try", mReservedWordHash);
        mReservedWordHash.put("catch", mReservedWordHash);
        mReservedWordHash.put("char", mReservedWordHash);
        mReservedWordHash.put("class", mReservedWordHash);
        mReservedWordHash.put("const", mReservedWordHash);
        mReservedWordHash.put("continue", mReservedWordHash);
        mReservedWordHash.put("finally", mReservedWordHash);
        mReservedWordHash.put("float", mReservedWordHash);
        mReservedWordHash.put("for", mReservedWordHash);
        mReservedWordHash.put("future", mReservedWordHash);
        mReservedWordHash.put("generic", mReservedWordHash);
        mReservedWordHash.put("interface", mReservedWordHash);
        mReservedWordHash.put("long", mReservedWordHash);
        mReservedWordHash.put("native", mReservedWordHash);
        mReservedWordHash.put("new", mReservedWordHash);
        mReservedWordHash.put("null", mReservedWordHash);
        mReservedWordHash.put("return", mReservedWordHash);
        mReservedWordHash.put("short", mReservedWordHash);
        mReservedWordHash.put("super", mReservedWordHash);
        mReservedWordHash.put("switch", mReservedWordHash);
        mReservedWordHash.put("var", mReservedWordHash);
        mReservedWordHash.put("void", mReservedWordHash);
        mReservedWordHash.put("volatile", mReservedWordHash);
        mReservedWordHash.put("while", mReservedWordHash);
    }
}

/**
 * The map under LANGID_JAVA is shared through attrManager; it is built and registered only when none
 * exists yet.
 */
public void updateElementAttributeMap()
{
	m_AttrMap = attrManager.getAttributeMap(CodeLanguage.LANGID_JAVA);
    if(m_AttrMap == null)
    {
        initAttributes();
        attrManager.setAttributeMap(m_AttrMap, CodeLanguage.LANGID_JAVA, true);
    }
}

public void initAttributes()
{
	// Sized for the eight token types 2 through 9; each gets its own foreground colour on a white
	// background, and the two false flags are passed unchanged for every type.
	m_AttrMap = new AttributeMap(8);
    m_AttrMap.addElementAttributes(JAVA_REGULAR_CODE, SasColor.black, SasColor.white, false, false);
    m_AttrMap.addElementAttributes(JAVA_STAR_COMMENT, SasColor.burgandy, SasColor.white, false, false);
    m_AttrMap.addElementAttributes(JAVA_LINE_COMMENT, SasColor.green, SasColor.white, false, false);
    m_AttrMap.addElementAttributes(JAVA_DOC_COMMENT, SasColor.burgandy, SasColor.white, false, false);
    m_AttrMap.addElementAttributes(JAVA_STRING_LITERAL, SasColor.purple, SasColor.white, false, false);
    m_AttrMap.addElementAttributes(JAVA_CHARACTER, SasColor.cyan, SasColor.white, false, false);
    m_AttrMap.addElementAttributes(JAVA_RESERVED_WORD, SasColor.blue, SasColor.white, false, false);
    m_AttrMap.addElementAttributes(JAVA_BOOKMARKED_CODE, SasColor.burgandy, SasColor.white, false, false);
    // The predefined font is added first, then the font the manager holds for Java, or the
    // predefined font again when the manager has none, so both calls run in every case.
    m_AttrMap.addFontAttributes(CodeEditorSchemeManager.PREDEFINED_FONT);
    Font font = attrManager.getFont(CodeLanguage.LANGID_JAVA);
    if(font == null)
        font = CodeEditorSchemeManager.PREDEFINED_FONT;
    m_AttrMap.addFontAttributes(font);
}

public void updateFoldInfo(ViewFoldInfo foldInfo, int startIndex, int endIndex)
{
}

public void interactiveInsert(int start, int length)
{
    // An empty document has nothing to tokenize, so stale tokens are dropped.
    if(m_Doc.isEmpty())
    {
        m_Doc.getTokenMap().clear();
        return;
    }
    // With no tokens yet there is nothing to shift or patch, so a whole-document scan builds them.
    if(m_Doc.getTokenMap().getRangeCount() == 0)
    {
        color();
        return;
    }
    try
    {
        CodeEditorDocument doc = m_Doc;
        // Tokens past the insertion point must move by length before rescanning, or tokens kept
        // outside the rescanned lines would point at the wrong text.
        doc.getTokenMap().shiftPositionsForInsert(start, length);
        // The rescan covers whole lines, from the start of the line holding start through the end
        // of the line holding start + length. Inserting 5 characters at offset 12 into a line that
        // starts at offset 10 and now has length 13 gives color(10, 13).
        int startLine = lineOf(start);
        int endLine = lineOf(start + length);
        int startLineOffset = doc.getStartOffsetForLine(startLine);
        int nLen = doc.getStartOffsetForLine(endLine) + doc.getLineLength(endLine) - startLineOffset;
        color(startLineOffset, nLen);
    }
    catch(Exception _ex)
    {
        // Any failure on the incremental path falls back to recolouring the whole document.
        color();
    }
}

public int lineOf(int p)
{
    return m_Doc.getLineNumberFromOffset(p);
}

public int columnOf(int p)
{
    // Returns p measured from the start offset the document reports for p's line.
    return p - m_Doc.getCurrentLineStartOffset(p);
}

public void interactiveDelete(int start, int length)
{
    if(m_Doc.isEmpty())
    {
        m_Doc.getTokenMap().clear();
        return;
    }
    if(m_Doc.getTokenMap().getRangeCount() == 0)
    {
        color();
        return;
    }
    try
    {
        int end = start + length;
        CodeEditorDocument doc = m_Doc;
        // Tokens beyond the removed span move back so those outside the rescan still match their
        // text.
        doc.getTokenMap().shiftPositionsForDelete(start, end);
        CodeEditorTextPosition start_p = doc.getPositionFromOffset(start);
        CodeEditorTextPosition end_p = new CodeEditorTextPosition(start_p);
        // The rescan starts at column 1 of the line holding start; when start is already at column
        // 1 it starts one character earlier through goToPreviousChar, so the end of the previous
        // line is included.
        if(start_p.mColumn == 1)
            doc.goToPreviousChar(start_p);
        else
            start_p.mColumn = 1;
        // end_p stays on start's line but moves one column past its last character, and
        // goToNextChar then advances it, so the range reaches past that line end.
        end_p.mColumn = doc.getLineLength(end_p.mLine - 1) + 1;
        doc.goToNextChar(end_p);
        // Positions become offsets here so color can widen them further to token boundaries.
        start = doc.getOffset(start_p);
        length = doc.getOffset(end_p) - doc.getOffset(start_p);
        color(start, length);
    }
    catch(Exception _ex)
    {
        color();
    }
}

public void color()
{
    if(m_Doc.getLength() == 0)
    {
        m_Doc.getTokenMap().clear();
        return;
    }
    // A full pass scans from offset 0 to the document end and passes the new map to patchRanges.
    // The map is then dropped so the next scan starts fresh, and the whole range is repainted.
    int nEndOffset = m_Doc.getEndPosition().getOffset();
    EditScan(0, nEndOffset);
    m_Doc.getTokenMap().patchRanges(mNewTokenMap);
    mNewTokenMap = null;
    m_Doc.syntaxColorUpdate(0, nEndOffset);
}

public void color(int start, int length)
{
    try
    {
        // The range grows outward to the start of the token holding start (offset 0 if none) and
        // the end of the token holding start + length (the document length if none), so a token
        // cut by the edit is rescanned whole.
        int firstOffset = getFirstOffsetInRange(start);
        int nEndOffset = getLastOffsetInRange(start + length);
        // EditScan can return an offset past nEndOffset when a bookmarked block pushes the scan
        // further, so the repaint uses its returned end, not the requested one.
        int aEndOffset = EditScan(firstOffset, nEndOffset);
        m_Doc.getTokenMap().patchRanges(mNewTokenMap);
        m_Doc.syntaxColorUpdate(firstOffset, aEndOffset);
        mNewTokenMap = null;
    }
    catch(Exception _ex)
    {
        color();
    }
}

public boolean IsDocumentColoringEnabled()
{
    // Colouring counts as enabled exactly when m_bNoEditScan is false.
    return !m_bNoEditScan;
}

/**
 * Returns early when already in the requested state; m_bNoEditScan is the inverse of bEnable.
 * Disabling replaces all tokens with one type 2 token over the whole document, and enabling
 * rescans. The lock is released only if RequestLock returned true here.
 */
public void EnableDocumentColoring(boolean bEnable)
{
    if(m_bNoEditScan != bEnable)
    {
        return;
    }
    else
    {
        m_bNoEditScan = !bEnable;
        boolean bTookLock = m_Doc.RequestLock();
        if(m_bNoEditScan)
        {
            TokenMap dt = m_Doc.getTokenMap();
            dt.clear();
            dt.append(new TokenInfo(0, m_Doc.getLength(), JAVA_REGULAR_CODE, null), false);
        } else
        {
            color();
        }
        if(bTookLock)
            m_Doc.ReleaseLock();
        return;
    }
}

/**
 * Strings and character literals form the literal group that callers test stored token types
 * against.
 */
public boolean isCharacterLiteralType(int type)
{
    if(type == JAVA_STRING_LITERAL || type == JAVA_CHARACTER)
        return true;
    return false;
}

public boolean isCommentType(int type)
{
    if(type == JAVA_DOC_COMMENT || type == JAVA_LINE_COMMENT || type == JAVA_STAR_COMMENT)
        return true;
    return false;
}

/**
 * Reserved words count as code along with regular code, so code checks include keywords.
 */
public boolean isCodeType(int type)
{
    if(type == JAVA_REGULAR_CODE || type == JAVA_RESERVED_WORD)
        return true;
    return false;
}

public boolean isReservedWordType(int type)
{
    if(type == JAVA_RESERVED_WORD)
        return true;
    return false;
}

public boolean isLineCommentType(int type)
{
    if(type == JAVA_LINE_COMMENT)
        return true;
    return false;
}

/**
 * Builds a fresh token map for start_offset to end_offset by walking 1-based lines and columns.
 * prev_position marks where the current run of regular code began, and each special construct
 * first flushes that run as type 2 before appending its own token, so consecutive tokens meet end
 * to start. Returns the offset where scanning stopped.
 */
public int EditScan(int start_offset, int end_offset)
{
    mNewTokenMap = new TokenMap(m_Doc);
    CodeEditorTextPosition scan_position = m_Doc.getPositionFromOffset(start_offset);
    CodeEditorTextPosition prev_position = new CodeEditorTextPosition();
    int doclength = m_Doc.getLength();
    CodeEditorTextPosition nlstart_position = new CodeEditorTextPosition(0, 0);
    CodeEditorTextPosition word_end_position = new CodeEditorTextPosition();
    CodeEditorTextPosition s_end_position = new CodeEditorTextPosition();
    CodeEditorTextPosition scanner = new CodeEditorTextPosition();
    CodeEditorTextPosition c_end_position = new CodeEditorTextPosition();
    CodeEditorTextPosition new_start_position = new CodeEditorTextPosition();
    // When colouring is disabled the scan stops here: the new map stays empty and start_offset is
    // returned.
    if(m_bNoEditScan)
        return start_offset;
    Segment chunk = new Segment();
    Element map = m_Doc.getDefaultRootElement();
    prev_position.copyFrom(scan_position);
    while(scan_position.mLine <= m_Doc.getLineCount()) 
    {
    	if(m_Doc.getOffset(scan_position) < end_offset)
    	{
    		if (m_Doc.getOffset(scan_position)<doclength)
    		{
    			Element lineElem = map.getElement(scan_position.mLine - 1);
    			// Swing line elements include the trailing newline, hence the minus one, so chunk
    			// holds only the line's visible text.
    			int para_line_length = lineElem.getEndOffset() - lineElem.getStartOffset() - 1;
    			try {
        			m_Doc.getText(lineElem.getStartOffset(), para_line_length, chunk);
				} catch (Exception e) {
				}
    			while(m_Doc.getOffset(scan_position) < end_offset && scan_position.mColumn <= para_line_length)
    	        {
            		// Columns are 1-based, so column c sits at chunk index c - 1, offset by the
            		// segment's begin index.
            		char cur_char = chunk.array[chunk.getBeginIndex()+scan_position.mColumn-1];
    	            // The column < line length test stops a '/' at the line end from being paired
    	            // with text past it.
    	            if(cur_char == '/' && scan_position.mColumn < para_line_length && chunk.array[chunk.getBeginIndex()+scan_position.mColumn] == '*')
    	            {
    	                if(prev_position.lessThan(scan_position))
    	                {
    	                    ColorToken(m_Doc.getOffset(prev_position), m_Doc.getOffset(scan_position), JAVA_REGULAR_CODE);
    	                }
    	                char ch = '\0';
    	                boolean bValidChar = scan_position.mColumn + 2 <= para_line_length;
    	                if(bValidChar)
    	                	ch= chunk.array[chunk.getBeginIndex()+scan_position.mColumn + 1];
    	                CodeEditorTextPosition temp_position = new CodeEditorTextPosition(scan_position.mLine, scan_position.mColumn + 2);
    	                if(findStarSlash(temp_position, c_end_position))
    	                    c_end_position.mColumn++;
    	                if(bValidChar && ch == '*')
    	                    ColorToken(m_Doc.getOffset(scan_position), m_Doc.getOffset(c_end_position), JAVA_DOC_COMMENT);
    	                else
    	                    ColorToken(m_Doc.getOffset(scan_position), m_Doc.getOffset(c_end_position), JAVA_STAR_COMMENT);
    	                scan_position.copyFrom(c_end_position);
    	                prev_position.copyFrom(c_end_position);
    	                // A block comment can end on a later line, so the line text and its length
    	                // are reloaded for wherever the scan resumes.
    	                lineElem = map.getElement(scan_position.mLine - 1);
		                para_line_length = lineElem.getEndOffset() - lineElem.getStartOffset() - 1;
		    			try {
		                	m_Doc.getText(lineElem.getStartOffset(), para_line_length, chunk);
		    			} catch (Exception e) {
		    			}
    	                continue;
    	            }
    	            
    	            String buffer = null;
    	            if(cur_char == '/' && scan_position.mColumn < para_line_length && chunk.array[chunk.getBeginIndex()+scan_position.mColumn] == '/')
    	            {
    	            	// endIndex is the last column the nine-character begin marker would occupy
    	            	// from here, and the marker text is read only if it fits on the line.
    	            	int endIndex=scan_position.mColumn + mBookmarkBeginMarker.length() - 1;
    	            	if(endIndex<= para_line_length)
		            	{
    	            		buffer=new String(chunk.array,chunk.getBeginIndex()+scan_position.mColumn-1,mBookmarkBeginMarker.length());
		            	}
    	                if(prev_position.lessThan(scan_position))
    	                {
    	                    ColorToken(m_Doc.getOffset(prev_position), m_Doc.getOffset(scan_position), JAVA_REGULAR_CODE);
    	                }    	            	
    	                // a bookmarked block extends the scan up to the line after its end marker
    	                if(buffer!=null && mBookmarkBeginMarker.compareTo(buffer) == 0)
    	                {    	                    
    	                	// For a begin marker, end_offset is raised to the start of the line
    	                	// after the matching end marker, or to the end of the last line. The
    	                	// scan then tokenizes the whole block even when the edit touched only
    	                	// its first line.
    	                	if(findEndCodeMarker(scan_position, nlstart_position))
    	                	{
    	                		if(nlstart_position.mLine < m_Doc.getLineCount()){
    	                			nlstart_position.mLine++;
    	                			nlstart_position.mColumn=1;
    	                		}    	                        
    	                        else{
    	                        	nlstart_position.mColumn = m_Doc.getLineLength(nlstart_position.mLine - 1) + 1;
    	                        }   		
		                		if(end_offset<m_Doc.getOffset(nlstart_position)){ 
		                			end_offset=m_Doc.getOffset(nlstart_position);		
		                		}
    	                	}
    	                }    	            	
    	                // The line-comment token runs to the position goToNextChar reaches from
    	                // the line's last-but-one column. Scanning resumes there with the line
    	                // reloaded.
    	                word_end_position.copyFrom(scan_position);
    	                word_end_position.mColumn = m_Doc.getLineLength(word_end_position.mLine - 1) - 1;
    	                m_Doc.goToNextChar(word_end_position);
		                ColorToken(m_Doc.getOffset(scan_position), m_Doc.getOffset(word_end_position), JAVA_LINE_COMMENT);
		                scan_position.copyFrom(word_end_position);
		                prev_position.copyFrom(word_end_position);
	            		lineElem = map.getElement(scan_position.mLine - 1);
	                    para_line_length = lineElem.getEndOffset() - lineElem.getStartOffset() - 1;
		    			try {
		                	m_Doc.getText(lineElem.getStartOffset(), para_line_length, chunk);
		    			} catch (Exception e) {
		    			}
	            		continue;
    	            }
    	            if(cur_char == '"')
    	            {
    	            	if(prev_position.lessThan(scan_position))
    	                {
    	                	ColorToken(m_Doc.getOffset(prev_position), m_Doc.getOffset(scan_position), JAVA_REGULAR_CODE);
    	                }
    	                // The search starts just after the opening quote, and the increment moves
    	                // the end one past the closing quote. An unterminated string ends at the
    	                // line end, so strings never span lines. For example, "ab" at column 1
    	                // finds the quote at column 4, and the token covers columns 1 to 4.
    	                s_end_position.copyFrom(scan_position);
    	                s_end_position.mColumn++;
    	                findEndOfString(s_end_position, chunk, word_end_position);
    	                word_end_position.mColumn++;
    	                ColorToken(m_Doc.getOffset(scan_position), m_Doc.getOffset(word_end_position), JAVA_STRING_LITERAL);
    	                prev_position.copyFrom(word_end_position);
    	                scan_position.copyFrom(word_end_position);
    	                continue;
    	            }
    	            if(cur_char == '\'')
    	            {
    	            	if(prev_position.lessThan(scan_position))
    	                {
    	                	ColorToken(m_Doc.getOffset(prev_position), m_Doc.getOffset(scan_position), JAVA_REGULAR_CODE);
    	                }
    	                scanner.copyFrom(scan_position);
    	                scanner.mColumn++;
    	                // Character literals use the same escape-aware search as strings and get
    	                // type 7.
    	                findEndOfChar(scanner, chunk, new_start_position);
    	                new_start_position.mColumn++;
    	                ColorToken(m_Doc.getOffset(scan_position), m_Doc.getOffset(new_start_position), JAVA_CHARACTER);
    	                prev_position.copyFrom(new_start_position);
    	                scan_position.copyFrom(new_start_position);
    	                continue;
    	            }
    	            // Keywords get their own token. Otherwise the scan moves one column, or jumps
    	            // to the end of the identifier just read, so a name such as forEach is skipped
    	            // whole and the 'for' inside it never matches.
    	            if(findReservedWord(scan_position, chunk, new_start_position))
    	            {
    	                if(prev_position.lessThan(scan_position))
    	                {
    	                	ColorToken(m_Doc.getOffset(prev_position), m_Doc.getOffset(scan_position), JAVA_REGULAR_CODE);
    	                }
    	                ColorToken(m_Doc.getOffset(scan_position), m_Doc.getOffset(new_start_position), JAVA_RESERVED_WORD);
    	                prev_position.copyFrom(new_start_position);
    	                scan_position.copyFrom(new_start_position);
    	            } else
    	            {
    	                scan_position.mColumn++;
    	                if(new_start_position.greaterThan(scan_position))
    	                    scan_position.copyFrom(new_start_position);
    	            }
    	        } //end while(m_Doc.getOffset(scan_position) < end_offset && scan_position.mColumn <= para_line_length)	    	        
	            // The scan moves to the next line only if end_offset was not reached on this one.
	            if(m_Doc.getOffset(scan_position) >= end_offset)
		            break;
		        scan_position.mLine++;
		        scan_position.mColumn = 1;
    	        }//end if (m_Doc.getOffset(scan_position)<doclength)
    	        else//m_Doc.getOffset(scan_position)>=doclength
    	            break;
    	        }else{//m_Doc.getOffset(scan_position) >= end_offset
    	        	break;
    	        }
    	    }//end while(scan_position.mLine <= m_Doc.getLineCount()) 
        // Past the last line the scan ran to the document end; otherwise the stop offset is
        // clamped to the document length. Pending regular code up to that offset is flushed as a
        // final type 2 token.
        int nEndOffset = 0;
        if(scan_position.mLine > m_Doc.getLineCount())
            nEndOffset = m_Doc.getLength();
        else
        {
            nEndOffset = m_Doc.getOffset(scan_position);
            if(nEndOffset > m_Doc.getLength())
                nEndOffset = m_Doc.getLength();
        }
        if(m_Doc.getOffset(prev_position) < nEndOffset)
            ColorToken(m_Doc.getOffset(prev_position), nEndOffset, JAVA_REGULAR_CODE);
        return nEndOffset;
    }

protected int getFirstOffsetInRange(int offset)
{
    TokenInfo range = m_Doc.getTokenMap().getTokenInfo(offset);
    // With no token covering offset, the range widens to the document start.
    if(range == null)
        return 0;
    else
        return range.getStartOffset();
}

protected int getLastOffsetInRange(int offset)
{
    TokenInfo range = m_Doc.getTokenMap().getTokenInfo(offset);
    // With no token covering offset, the range widens to the document end.
    if(range == null)
        return m_Doc.getLength();
    else
        return range.getEndOffset();
}

protected boolean ColorToken(int tStart, int tEnd, short sType)
{
    // Tokens go onto mNewTokenMap, which EditScan must have created first; the method always
    // returns true.
    TokenInfo new_token = new TokenInfo(tStart, tEnd, sType, null);
    mNewTokenMap.append(new_token, false);
    return true;
}

protected boolean isIdentifierChar(char c)
{
    return Character.isLetterOrDigit(c) || c == '-' || c == '\'' || c == '.' || c == '_';
}

protected boolean findEndOfChar(CodeEditorTextPosition search_position, Segment chunk, CodeEditorTextPosition end_position)
{
    end_position.mLine = search_position.mLine;
    // An unterminated literal gets column chunk.count, the line's last character, and the method
    // returns false.
    int limit = findEndMarker('\'', search_position.mColumn - 1, chunk);
    if(limit < 0)
    {
        end_position.mColumn = chunk.count;
        return false;
    }
    else
    {
        end_position.mColumn = limit + 1;
        return true;
    }
}

protected int findEndMarker(char c, int offset, Segment chunk)
{
    // Walks 0-based chunk indices from offset and returns the index of c, or -1. A backslash skips
    // the character after it, so for a\"b" from index 0 the escaped quote at index 2 is passed
    // over and index 4 is returned.
    for(int i = offset; i < chunk.count; i++)
    {
        char ch = chunk.array[chunk.getBeginIndex()+i];
        if(ch == '\\')
        {
            // skip the escaped character
            i++;
            continue;
        }
        if(ch == c)
            return i;
    }

    return -1;
}

/**
 * Each 0-based index c is checked with the character before it, so 1-based columns c and c + 1
 * hold '*' and '/', and the column of the '/' is returned. Later lines are checked from their
 * start; with no match end_position becomes the document end and the method returns false.
 */
protected boolean findStarSlash(CodeEditorTextPosition start_position, CodeEditorTextPosition end_position)
{
    int last_line = m_Doc.getLineCount();
    int l = start_position.mLine;
    int c = start_position.mColumn;
    Element map = m_Doc.getDefaultRootElement();
    Segment chunk = new Segment();
    while(l <= last_line) 
    {
    	Element lineElem = map.getElement(l - 1);
        int para_line_length = lineElem.getEndOffset() - lineElem.getStartOffset() - 1;
		try {
        m_Doc.getText(lineElem.getStartOffset(), para_line_length, chunk);
		} catch (Exception e) {
		}
        while(c < para_line_length)
        {
            char cur_char = chunk.array[chunk.getBeginIndex()+c];
            char prev_char = chunk.array[chunk.getBeginIndex()+c - 1];
            if(cur_char == '/' && prev_char == '*')
            {
                end_position.mLine = l;
                end_position.mColumn = c + 1;
                return true;
            }
            c++;
        }
        l++;
        c = 1;
    }
    m_Doc.getDocumentEnd(end_position);
    return false;
}

/**
 * Looks for '/' then '}' at 0-based c and c + 1, then compares the marker-length text starting one
 * character earlier with the end marker; the loop bound keeps that text on the line. On a line
 * that is exactly the end marker, c = 1 matches and column 2 is returned. The begin marker never
 * matches, since it has '{' where this needs '}'.
 */
protected boolean findEndCodeMarker(CodeEditorTextPosition start_position, CodeEditorTextPosition end_position)
{
    int last_line = m_Doc.getLineCount();
    int l = start_position.mLine;
    int c = start_position.mColumn;
    Element map = m_Doc.getDefaultRootElement();
    Segment chunk = new Segment();
    while(l <= last_line) 
    {
    	Element lineElem = map.getElement(l - 1);
        int para_line_length = lineElem.getEndOffset() - lineElem.getStartOffset() - 1;
		try {
        m_Doc.getText(lineElem.getStartOffset(), para_line_length, chunk);
		} catch (Exception e) {
		}
        while(c <= para_line_length - mBookmarkEndMarker.length() + 1)
        {
            char cur_char = chunk.array[chunk.getBeginIndex()+c];
            char next_char = chunk.array[chunk.getBeginIndex()+c+1];
            if(cur_char != '/' || next_char != '}'){ 		
        	}else{
        		String buffer=new String(chunk.array,
        				chunk.getBeginIndex()+c-1,
            			mBookmarkEndMarker.length());
        		if(mBookmarkEndMarker.compareTo(buffer) == 0)
        		{        			
                    end_position.mLine = l;
                    end_position.mColumn = c + 1;
                    return true;
        		}
            }
            c++;
        }
        l++;
        c = 1;
    }
    m_Doc.getDocumentEnd(end_position);
    return false;
}

/**
 * Reads the identifier run starting at search_position and sets end_position one column past it,
 * even when it returns false. It returns true only if every character is lowercase and the word is
 * in the table, so 'String' or 'int2' fail the lowercase test. A non-identifier first character
 * leaves end_position equal to search_position.
 */
protected boolean findReservedWord(CodeEditorTextPosition search_position, Segment chunk, CodeEditorTextPosition end_position)
{
    end_position.copyFrom(search_position);
    int offset;
    if((offset = search_position.mColumn) > chunk.count)
        return false;
    boolean is_lowercase = true;
    do
    {
        if(offset > chunk.count)
            break;
        char ch = chunk.array[chunk.getBeginIndex()+offset - 1];
        if(Character.isJavaIdentifierPart(ch))
        {
            if(!Character.isLowerCase(ch))
                is_lowercase = false;
        } else
        {
            break;
        }
        offset++;
    } while(true);
    if(offset == search_position.mColumn)
        return false;
    end_position.mColumn = offset;
    if(is_lowercase)
    {
        String word = new String(chunk.array, chunk.getBeginIndex()+search_position.mColumn - 1, offset - search_position.mColumn);
        if(mReservedWordHash.containsKey(word))
            return true;
    }
    return false;
}

protected boolean findEndOfString(CodeEditorTextPosition search_position, Segment chunk, CodeEditorTextPosition end_position)
{
    end_position.mLine = search_position.mLine;
    // Works like findEndOfChar with a double quote: the result is the closing quote's 1-based
    // column, or chunk.count with false when the line has none.
    int limit = findEndMarker('"', search_position.mColumn - 1, chunk);
    if(limit < 0)
    {
        end_position.mColumn = chunk.count;
    } else
    {
        end_position.mColumn = limit + 1;
        return true;
    }
    return false;
}

public LineTokenInfo createLineTokenInfoObject(Element lineElem)
{
    return new JavaLineTokenInfo(lineElem);
}
protected CodeEditorAttributeManager attrManager;
/**
 * Static, so every parser shares one keyword table, and only its keys are looked up.
 */
protected static final Hashtable mReservedWordHash = new Hashtable(59);
/**
 * True while colouring is off, in which case EditScan builds no tokens.
 */
protected boolean m_bNoEditScan;
protected CodeEditorDocument m_Doc;
/**
 * Built by EditScan and handed to patchRanges by the color methods, which then set it to null.
 */
protected TokenMap mNewTokenMap;
/**
 * Both markers are nine characters, and EditScan compares only exact, whole copies of them.
 */
protected static final String mBookmarkBeginMarker = "//{{~SAS~";
protected static final String mBookmarkEndMarker = "//}}~SAS~";
/**
 * Token type codes are stored in each TokenInfo and also key the attribute map, and the is...Type
 * predicates group them.
 */
public static final short JAVA_REGULAR_CODE = 2;
public static final short JAVA_STAR_COMMENT = 3;
public static final short JAVA_LINE_COMMENT = 4;
public static final short JAVA_DOC_COMMENT = 5;
public static final short JAVA_STRING_LITERAL = 6;
public static final short JAVA_CHARACTER = 7;
public static final short JAVA_RESERVED_WORD = 8;
public static final short JAVA_BOOKMARKED_CODE = 9;

}
