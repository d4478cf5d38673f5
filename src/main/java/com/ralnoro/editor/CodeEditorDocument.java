package com.ralnoro.editor;

import com.ralnoro.editor.language.HtmlLanguageParser;
import com.ralnoro.editor.language.ILanguageParser;
import com.ralnoro.editor.language.JavaLanguageParser;
import com.ralnoro.editor.language.LogListLanguageParser;
import com.ralnoro.editor.language.SasLanguageParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.text.StringCharacterIterator;
import java.util.Enumeration;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class CodeEditorDocument 
 	extends PlainDocument 
 	implements DocumentListener, PreferenceChangeListener 
{

	/**
	 * Returned by Find once every match has been visited. It is distinct from -1, which means not
	 * found.
	 */
	public static final int DONE_SEARCHING = -2;
		
	//--- Language Parsers
	protected ILanguageParser 	m_LanguageParser;	//-- shortcut for casting purposes
	protected CodeLanguage m_Language;
	
	//--- other/private
	public String	m_Filename;

	protected CodeEditorUndoManager m_UndoManager;
	protected TokenMap mTokenMap;
	protected CodeEditorDefaults	m_defaults;
	protected int 	m_TabSize;
	protected boolean m_DoIndent;
	/**
	 * Attached to every recorded undo edit. It stays 0 until setMassReplaceCode changes it.
	 */
	protected long m_MassReplaceCode = 0;
	/**
	 * Locale-aware comparison, used only to test search texts for equality.
	 */
	protected Collator coll = Collator.getInstance(java.util.Locale.getDefault());

	/**
	 * Offset of the first hit of the current Find cycle, or -1 when none is running.
	 */
	protected int m_FirstFoundPosition = -1;

	/**
	 * Options of the last Find call, replayed by repeatFind and compared to detect a new search.
	 */
	protected boolean  OldSearchDown = false;
	protected boolean  OldMatchCase = false;
	protected boolean  OldMatchWord = false;
	protected String   OldTextToFind = null;
	protected boolean  OldSearchCode = false;
	protected boolean  OldSearchComments = false;

	protected EventListenerList m_ListenerList = new EventListenerList();

	public CodeEditorDocument()
	{
		m_Filename = new String();
		// The document listens to itself: insertUpdate and removeUpdate record undo edits, report
		// line changes and feed the language parser. Those handlers call the parser without a null
		// check, so setupDefaults or setLanguage must run before any text is inserted.
		addDocumentListener(this);
		m_UndoManager = new CodeEditorUndoManager();
		mTokenMap = new TokenMap(this);
	}

	public void cleanup()
	{
		m_UndoManager = null;
		if (mTokenMap != null)
		{
			mTokenMap.cleanup();
			mTokenMap = null;
		}
		if (m_defaults!= null)
		{
			m_defaults.removePreferenceChangeListener(this);
			m_defaults = null;
		}
		// Deregister through Swing before listenerList is nulled below, since removal goes through
		// that list. After cleanup the document must not be edited or listened to again.
		removeDocumentListener(this);
		
		m_ListenerList = null;
		listenerList = null;

		if (m_LanguageParser != null)
		{
			m_LanguageParser.cleanup();
			m_LanguageParser = null;
		}
		m_Language = null;
	}
	
	/**
	 * Once again, use this from the inside only.
	 */
	public final void insertString(int iOffset,String str,AttributeSet a) 
		throws javax.swing.text.BadLocationException
	{
		super.insertString(iOffset, str, a);
	}

	/**
	 * Use this from the inside only.
	 */
	public final void remove(int offset, int len) 
		throws javax.swing.text.BadLocationException
	{
		super.remove(offset, len);
	}

	//=======================================================
	// Document Defaults
	//=======================================================

	public final void setupDefaults(
			CodeEditorDefaults defaults
		)
	{
		// Without a language, SAS is used.
		setupDefaults(defaults, CodeLanguage.SAS);
	}
	/**
	 *
	 *@param 	defaults
	 *@param 	language
	 */
	public void setupDefaults(
			CodeEditorDefaults defaults, 
			CodeLanguage language
		)
	{
		m_defaults = defaults;
		// Registered here and removed in cleanup. Tab size and smart indent are read now and again
		// in preferenceChangeUpdate.
		m_defaults.addPreferenceChangeListener(this);
		setTabSize(m_defaults.getTabSize());
		setSmartIndent(m_defaults.getSmartIndent());
		setLanguage(language);
	}

	public final CodeEditorDefaults getDefaults()
	{
		return m_defaults;
	}
	public final void saveDefaults()
	{
		m_defaults.saveProperties();
	}

	public final String getDefaultPropertyString(String key)
	{
		return m_defaults.getPropertyString(key);
	}

	public final int getDefaultPropertyInt(String key)
	{
		return m_defaults.getPropertyInt(key);
	}

	public final int getDefaultPropertyInt(String key, int defaultValue)
	{
		return m_defaults.getPropertyInt(key, defaultValue);
	}


	public final boolean getDefaultPropertyBoolean(String key)
	{
		return m_defaults.getPropertyBoolean(key);
	}

	public final boolean getDefaultPropertyBoolean(String key, boolean defaultValue)
	{
		return m_defaults.getPropertyBoolean(key, defaultValue);
	}

	public final void setDefaultPropertyString(String key, String newValue)
	{
		m_defaults.setPropertyString(key, newValue);
		m_defaults.saveProperties();
	}

	public final void setDefaultPropertyInt(String key, int newValue)
	{
		m_defaults.setPropertyInt(key, newValue);
		m_defaults.saveProperties();
	}


	public void setLanguage(CodeLanguage language)
	{
		// Languages are compared by reference, so setting the same language again neither rebuilds
		// the token info nor recolors.
		if (m_Language != language)
		{
			m_Language = language;
			// Only these IDs install a parser. Any other ID keeps the current one, which then does
			// the reset and coloring below.
			switch (m_Language.getID())
			{
				case CodeLanguage.LANGID_JAVA:
					setLanguageParser(new JavaLanguageParser(this));
					break;
				case CodeLanguage.LANGID_HTML:
					setLanguageParser(new HtmlLanguageParser(this));
					break;
				case CodeLanguage.LANGID_SAS:
					setLanguageParser(new SasLanguageParser(this));
					break;
				case CodeLanguage.LANGID_LOG:
				case CodeLanguage.LANGID_LIST:
					setLanguageParser(new LogListLanguageParser(this));
					break;
				default:
					break;
			}
			// The new parser is already in place here, because createLineTokenInfo asks it for
			// every line's token info. The whole document is then recolored.
			resetLineTokenInfo();
			getLanguageParser().color();
		}
	}
	/**
	 * 
	 * @return CodeLanguage
	 */
	public final CodeLanguage getLanguage()
	{
		return m_Language;
	}

	/**
	 * setLanguageParser
	 * @param languageParser
	 */
	public final void setLanguageParser(ILanguageParser languageParser)
	{
		m_LanguageParser = languageParser;
	}

	public final ILanguageParser getLanguageParser()
	{
		return m_LanguageParser;
	}

	/**
	 * updateAttributes
	 */
	public final void updateAttributes()
	{
		m_LanguageParser.updateElementAttributeMap();
		m_LanguageParser.color();
	}

	/*=========================================================
	 *
	 *  TOKEN/COLORING RETRIEVAL
	 *
	 *=========================================================*/

	public final boolean lineTokenInfoExists(
			int offset
		)
	{
		return getLineTokenInfoInternal(getParagraphElement(offset)) != null;
	}

	//=======================================================
	// getLineTokenInfo cloaking devices
	//=======================================================

	/**
	 * 
	 * @return TokenMap
	 */
	public TokenMap getTokenMap()
	{
		return mTokenMap;
	}

	/**
	 * 
	 * @param offset
	 * @param create
	 * @return LineTokenInfo
	 */
	public LineTokenInfo getLineTokenInfo(int offset, boolean create)
	{
		Element p = getParagraphElement(offset);
		LineTokenInfo ltoken = getLineTokenInfoInternal(p);
		if (ltoken != null) return ltoken;
		else if (create)
			return createLineTokenInfo(p);
		else return null;
	}

	public LineTokenInfo getLineTokenInfoForLine(int iLineNumber, boolean create)
	{
		Element p = getDefaultRootElement().getElement(iLineNumber);
		LineTokenInfo ltoken = getLineTokenInfoInternal(p);
		if (ltoken != null) return ltoken;
		else if (create)
			return createLineTokenInfo(p);
		else return null;
	}

	public final TokenInfo getTokenInfo(int iOffset)
	{
		return mTokenMap.getTokenInfo(iOffset);
	}

	/**
	 * A routine that only looks up the token structure.
	 *
	 *@param p
	 *@return		LineTokenInfo
	 */

	protected LineTokenInfo getLineTokenInfoInternal(
				Element p
			)
	{
		Object o = p.getAttributes().getAttribute("LineTokenInfo");
		return (o != null) ? (LineTokenInfo) o : null;
	}

	protected void resetLineTokenInfo()
	{
		Element root = getDefaultRootElement();
		// RequestLock returns true only when it took the write lock itself. A lock already held by
		// this thread must not be released here.
		boolean bEndLock = RequestLock();
		for (int i = 0; i < root.getElementCount(); ++i)
		{
			Element p = root.getElement(i);
			createLineTokenInfo(p);
		}
		if (bEndLock)
			ReleaseLock();
	}

	/**
	 * Creates a LineTokenInfo object for the paragraph element specified.  This
	 * call automatically adds the object to the paragraph element attributes
	 * under the key "LineTokenInfo".
	 *
	 *@param p
	 *@return		LineTokenInfo
	 */

	protected LineTokenInfo createLineTokenInfo(
				Element p
			)
	{
		// The parser builds the object, so m_LanguageParser must be set before any paragraph is
		// processed.
		LineTokenInfo ltoken = m_LanguageParser.createLineTokenInfoObject(p);
		try
		{
			// Swing lets only the thread holding the write lock change element attributes and
			// throws an Error otherwise. That Error is caught below: the object is still returned,
			// just not stored on the paragraph.
			MutableAttributeSet attr = (MutableAttributeSet) p.getAttributes();
			attr.removeAttribute("LineTokenInfo");
			attr.addAttribute("LineTokenInfo", ltoken);
		}
		catch (java.lang.Error err)
		{
		}
		return ltoken;
	}

	//=======================================================
	// Try to make these sit close together, happen together
	//=======================================================

	public final boolean IsDocumentColoringEnabled()
	{
		return m_LanguageParser.IsDocumentColoringEnabled();
	}

	public final void EnableDocumentColoring(boolean newFlag)
	{
		m_LanguageParser.EnableDocumentColoring(newFlag);
	}

	/*==========================================================
	 *
	 *  Access to the basic document information
	 *
	 *=========================================================*/

	/**
	 * onSameLine
	 * @param iOffset
	 * @param iCheckOffset
	 * @return boolean
	 */
	public final boolean onSameLine(int iOffset, int iCheckOffset)
	{
		Element p = getParagraphElement(iOffset);
		// End offsets are exclusive, so the line's own '\n' counts as on the same line.
		if ((iCheckOffset >= p.getStartOffset()) && (iCheckOffset < p.getEndOffset()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the start offset of the given line, or -1 if there is no such line.
	 *
	 *@param lineNumber
	 *@return
	 */

	public final int getStartOffsetForLine(int lineNumber)
	{
		Element p = getDefaultRootElement().getElement(lineNumber);
		return (p == null) ? -1 : p.getStartOffset();
	}

	/**
	 * getCurrentLineStartOffset
	 * @param iOffset
	 * @return int
	 */
	public final int getCurrentLineStartOffset(int iOffset)
	{
		Element p = getParagraphElement(iOffset);
		return p.getStartOffset();
	}

	/**
	 * atEOL
	 * @param iOffset
	 * @return boolean
	 */
	public final boolean atEOL(int iOffset)
	{
		int i = getNextLineStartOffset(iOffset);
		// i is the start of the next line, so i - 1 is this line's '\n'. Example: in "ab\ncd", the
		// '\n' at 2 gives i = 3, so offset 2 is at end of line and offset 1 is not.
		if ((i - 1 == iOffset) || (i == iOffset)) return true;
		else if ((i < 0) && (iOffset == getLength()))
		{ //--- special condition where we are at last character in list
			return true;
		}
		return false;
	}

	/**
	 * getCurrentLineNumber
	 * @param iOffset
	 * @return int
	 */
	public final int getCurrentLineNumber(int iOffset)
	{
		return getDefaultRootElement().getElementIndex(iOffset);
	}

	/**
	 * Returns the end offset of the line containing iOffset, which is the
	 * start offset of the following line.
	 *
	 *@param iOffset
	 *@return	int
	 */

	public final int getNextLineStartOffset(int iOffset)
	{
		Element p = getParagraphElement(iOffset);
		// For the last line this is getLength() + 1, because of the newline PlainDocument keeps
		// after the text.
		return p.getEndOffset();
	}

	public final int getNextLineStartOffsetFromLine(int iLine)
	{
		return getDefaultRootElement().getElement(iLine).getEndOffset();
	}

	public int getPrevLineStartOffset(int iOffset)
	{
		int iCurrentStartOffset = getParagraphElement(iOffset).getStartOffset();
		if ((iCurrentStartOffset - 1) < 0)
			return -1;
		else
		{
			int i = getParagraphElement(iCurrentStartOffset - 1).getStartOffset();
			return i;
		}
	}

	public final int getPrevLineEndOffset(int iOffset)
	{
		Element p = getParagraphElement(iOffset);
		// On the first line this is -1.
		return p.getStartOffset() - 1;
	}

	/**
	 * getAttributeAtOffset
	 * @param iOffset
	 * @param key
	 * @return Object
	 */
	public final Object getAttributeAtOffset(int iOffset, Object key)
	{
		AttributeSet a = getParagraphElement(iOffset).getAttributes();
		return a.getAttribute(key);
	}

	protected void updateCollapseExpandLineMap(DocumentEvent e)
	{
		Element root = getDefaultRootElement();
		DocumentEvent.ElementChange eChange = e.getChange(root);
		// Null when no lines were added or removed.
		if (eChange == null)
			return; //--- we're only interested in lines being added or removed
		Element[] addedElts = eChange.getChildrenAdded();
		Element[] removedElts = eChange.getChildrenRemoved();
		// Equal counts are taken as no line change.
		if (removedElts.length == addedElts.length)
		{
		} //--- no changes in elements
		else
		{
			if (removedElts.length > 0)
			{
				// Removed and added counts are reported separately, not as a net change. Example:
				// a newline typed inside line k removes 1 line and adds 2, giving removeLines(k,
				// 1) then insertLines(k, 2).
				fireRemoveLines(root.getElementIndex(removedElts[0].getStartOffset()), removedElts.length);
			}
			if (addedElts.length > 0)
			{
				fireInsertLines(root.getElementIndex(addedElts[0].getStartOffset()), addedElts.length);
			}
		}
	}

	public CodeEditorTextPosition getDocumentStart()
	{
		return new CodeEditorTextPosition(1,1);			
	}
	/**
	 * 
	 * @return CodeEditorTextPosition
	 */
	public final CodeEditorTextPosition getDocumentEnd()
	{
		CodeEditorTextPosition pos = new CodeEditorTextPosition();
		getDocumentEnd(pos);
		return pos;
	}

	/**
	 * 
	 * @param pos
	 */
	public void getDocumentEnd(CodeEditorTextPosition pos)
	{
		pos.mLine = getLineCount();
		Element p = getDefaultRootElement().getElement(pos.mLine-1);
		// The last line's length counts the implied final newline, so the column is the one just
		// after its last character. Example: a last line "ab" gives column 3.
		pos.mColumn = p.getEndOffset() - p.getStartOffset();
	}

	//--- Line/Position conversion functionality
	/**
	 * getOffset
	 * @param pos
	 * @return int
	 */
	public int getOffset(CodeEditorTextPosition pos)
	{
		Element root = getDefaultRootElement();
		// Converts a 1-based line and column to a 0-based offset. Example: line 2, column 3 gives
		// the start of the second line plus 2.
		return root.getElement(pos.mLine-1).getStartOffset() + pos.mColumn - 1;
	}
	/**
	 * 
	 * @param pos
	 * @return boolean
	 */
	public boolean goToNextChar(CodeEditorTextPosition pos)
	{
		// Columns run up to getLineLength + 1, the range isValidDocumentPosition accepts. That
		// last column has the same offset as column 1 of the next line.
		if (pos.mColumn <= getLineLength(pos.mLine-1))
		{
			++pos.mColumn;
			return true;
		}
		else if (pos.mLine == getLineCount())
		{
			return false;
		}
		else
		{
			++pos.mLine;
			pos.mColumn = 1;
			return true;
		}
	}
	/**
	 * 
	 * @param pos
	 * @return boolean
	 */
	public boolean goToPreviousChar(CodeEditorTextPosition pos)
	{
		if (pos.mColumn > 1)
		{
			--pos.mColumn;
			return true;
		}
		else if (pos.mLine == 1)
		{
			return false;
		}
		else
		{
			--pos.mLine;
			// Moving back from column 1 lands on the previous line's last column, getLineLength +
			// 1.
			pos.mColumn = getLineLength(pos.mLine-1) + 1;
			return true;
		}
	}

	/**
	 * 
	 * @param line
	 * @return String
	 */
	public String getLine(int line) 
	{
		int offset = getStartOffsetForLine(line);
		int length = getLineLength(line);
		String strReturn = null;
		try
		{
			// The text includes the line's '\n'.
			strReturn = getText(offset,length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return strReturn;
	}
	/**
	 * getLineCount
	 * @return int
	 */
	public final int getLineCount() 
	{
		return this.getDefaultRootElement().getElementCount();
	}
	/**
	 * getLineLength
	 * @param line
	 * @return int
	 */
	public final int getLineLength( int line ) 
	{
		Element root = this.getDefaultRootElement();
		Element p = root.getElement(line);
		// Counts the line's '\n', so "abc\n" has length 4.
		return p.getEndOffset() - p.getStartOffset();
	}
	/**
	 * getLineLengthForOffset
	 * @param iOffset
	 * @return int
	 */
	public final int getLineLengthForOffset(int iOffset)
	{
		Element p = getParagraphElement(iOffset);
		return (p.getEndOffset() - p.getStartOffset());
	}
	/**
	 * getPositionFromOffset
	 * @param offset
	 * @return CodeEditorTextPosition
	 */
	public CodeEditorTextPosition getPositionFromOffset(int offset)
	{
		Element root = this.getDefaultRootElement();
		int iLineIndex = root.getElementIndex(offset);
		CodeEditorTextPosition pos = new CodeEditorTextPosition();
		pos.mLine = iLineIndex+1;
		pos.mColumn = offset - root.getElement(iLineIndex).getStartOffset() + 1;
		return pos;
	}
	/**
	 * getLineNumberFromOffset
	 * @param  iOffset
	 * @return int
	 */
	public final int getLineNumberFromOffset(int iOffset)
	{
		return this.getDefaultRootElement().getElementIndex(iOffset);
	}
	/**
	 * getLineOffsets
	 * @param lineNumber
	 * @param lineOffsets
	 * @return boolean
	 */
	public boolean getLineOffsets( int lineNumber, LineOffsets lineOffsets )
	{
		int line = lineNumber;
		Element root = this.getDefaultRootElement();
		// line == count passes this check. getElement returns null for that index, and the check
		// below catches it.
		if( line > root.getElementCount() )
			return false;
		Element p = root.getElement( line );
		if( p == null )
			return false;
		lineOffsets.start = p.getStartOffset();
		lineOffsets.end = p.getEndOffset();
		return true;
	}
	/**
	 * getLineForOffset
	 * @param iOffset
	 * @return int
	 */
	public final int getLineForOffset(int iOffset)
	{
		return this.getDefaultRootElement().getElementIndex(iOffset);
	}
	/**
	 * getLineOffsetsForOffset
	 * @param iOffset
	 * @param lineOffsets
	 * @return boolean
	 */
	public boolean getLineOffsetsForOffset(int iOffset, LineOffsets lineOffsets)
	{
		Element root = this.getDefaultRootElement();
		int iElement = root.getElementIndex( iOffset );
		Element p = root.getElement( iElement );
		if( p == null )
			return false;
		lineOffsets.start = p.getStartOffset();
		lineOffsets.end = p.getEndOffset();
		return true;
	}
	
	public CodeEditorTextPosition getTextPositionFromOffset(int offset)
	{
		CodeEditorTextPosition pos = new CodeEditorTextPosition();
		Element p = getParagraphElement(offset);
		int iCurrentStartOffset = p.getStartOffset();
		pos.mLine = getLineNumberFromOffset(offset)+1;
		pos.mColumn = offset - iCurrentStartOffset + 1;
		return pos;
	}

	/**
	 * isValidDocumentPosition
	 * @param pos
	 * @return boolean
	 */
	public boolean isValidDocumentPosition(CodeEditorTextPosition pos)
	{
		return isValidDocumentPosition(pos.mLine, pos.mColumn);
	}
	/**
	 * 
	 * @param iRow
	 * @param iCol
	 * @return boolean
	 */
	public boolean isValidDocumentPosition(int iRow, int iCol)
	{
		if ((iRow < 1) || (iRow > getLineCount())) return false;
		else if ((iCol < 1) || (iCol > (getLineLength(iRow - 1) + 1))) return false;
		else return true;
	}

	public final boolean isEmpty()
	{
		return (getLength() == 0);
	}

	/**
	 * File Access
	 *
	 *@param filename
	 *@return		boolean
	 */

	public boolean openFile(String filename) throws FileNotFoundException
	{
		java.io.File f = new java.io.File(filename);
		// The capacity comes from the file's byte length, capped so the long-to-int cast cannot
		// overflow. It is only a starting size.
		StringBuffer sbuf = new StringBuffer((int) Math.min(Integer.MAX_VALUE, f.length()));
		int cbuf = 20000;
		char[] buf = new char[cbuf];
		int cread;
		//
		// Text is decoded with the platform default charset. The reader is closed when the try ends.
		try (BufferedReader in = 	new BufferedReader(new InputStreamReader(new FileInputStream(f))))
		{
			do
			{
				cread = in.read(buf, 0, cbuf);
				if (cread > 0)
				{
					for (int i = 0; i < cread; ++i)
					{
						// '\r' is dropped so CRLF text becomes the '\n'-only text PlainDocument
						// uses.
						if (buf[i] == '\r') {}
						else sbuf.append(buf[i]);
					}
				}
			} 
			while(cread > 0);
			// The old text is replaced only after the whole file was read, so a read failure
			// leaves the document and m_Filename unchanged.
			remove(0,getLength());
			insertString(0,sbuf.substring(0,sbuf.length()), SimpleAttributeSet.EMPTY);
		}
		catch (java.io.FileNotFoundException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// Loading is not undoable: the edits from remove and insertString are discarded here.
		clearUndoStack();
		m_Filename = filename;
		return true;
	}
	public void appendFile(String filename) throws FileNotFoundException
	{
		java.io.File f = new java.io.File(filename);
		String buf = new String();
		StringBuffer sbuf = new StringBuffer(5000);
		// Taken before inserting. Appending into an unmodified, empty document counts as a load,
		// so its undo history is cleared afterwards.
		boolean bUndoClear = checkForNewDocument();
		int iStartOfs = getLength();
		BufferedReader in = 	new BufferedReader(new InputStreamReader(new FileInputStream(f)));
		do
		{
			// A read error ends the loop, so the lines read before it are appended.
			try {buf = in.readLine();} catch (java.io.IOException e) {e.printStackTrace(); buf = null;}
			if (buf != null)
			{
				// readLine strips line ends, so each line gets '\n' back and the appended text
				// always ends with '\n'.
				sbuf.append(buf); sbuf.append('\n');
			}
		} while(buf != null);
		try {in.close();} catch (java.io.IOException e) {e.printStackTrace();}
		try
		{
			insertString(iStartOfs, sbuf.toString(), SimpleAttributeSet.EMPTY);
		}
		catch (javax.swing.text.BadLocationException e)
		{
			e.printStackTrace();
		}
		if (bUndoClear) clearUndoStack();
	}

	/**
	 * saveFile
	 * @param filename
	 * @return boolean
	 */
	public boolean saveFile(String filename) throws java.io.IOException
	{
		String buf = "";
		try
		{
			buf = getText(0,getLength());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		boolean bFinished = false;
		try
		{
			int cur = 0;
			int match = 0;
			// FileWriter encodes with the platform default charset.
			java.io.FileWriter out = new java.io.FileWriter(filename);
			do
			{
				// Every line is written followed by CRLF. Example: "a\nb" and "a\nb\n" are both
				// written as "a\r\nb\r\n".
				match = buf.indexOf('\n',cur);
				if (match == -1) {match = buf.length(); bFinished = true;}
				if (match >= cur)
				{
					out.write(buf,cur,match-cur);
					out.write("\r\n");
					cur = match + 1;
					if (cur >= buf.length()) bFinished = true;
				}
			}
			while(bFinished == false);
			out.close();
		}
		catch (java.io.IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// The undo stack is marked only after a successful write.
		markUndoStack();
		return true;
	}

	/*=========================================================
	 *
	 *  FIND
	 *
	 *=========================================================*/

	public boolean VerifyMatchWord(String StringToFind,int iMatch)
	{
		// A word boundary is any character that is not a letter or digit, or the document edge.
		// Example: "do" at 1 in "ado " fails because 'a' precedes it.
		int iOfsBeforeMatch = iMatch-1;
		int iOfsEndWord = iMatch + StringToFind.length();
		int iCharBeforeWord = 0;
		int iCharAfterWord = 0;
		boolean bMatchOnBegWord = false;
		boolean bMatchOnEndWord = false;
		Segment segmentText = new Segment();

		//--- First let's check for a word break before the cursor.
		if (iOfsBeforeMatch == -1)
			bMatchOnBegWord = true;
		else
		{
			try
			{
				getText(iOfsBeforeMatch,1,segmentText);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			char ch = segmentText.setIndex(segmentText.getBeginIndex());
			if (Character.isLetterOrDigit(ch) == false)
				bMatchOnBegWord = true;
		}
		if (bMatchOnBegWord == false)
			return false;

		//--- If we are at the END of the doc, there is ONLY a word break.
		if (iOfsEndWord >= getLength())
			return true;

		try
		{
			getText(iOfsEndWord,1,segmentText);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		char ch = segmentText.setIndex(segmentText.getBeginIndex());
		if (Character.isLetterOrDigit(ch) == false)
			bMatchOnEndWord = true;
		return bMatchOnEndWord;
	}
	public final void ResetFoundPosition()
	{
		m_FirstFoundPosition = -1;
	}

	/**
	 * repeatFind
	 * @param iStartOfs
	 * @param reverse
	 * @return int
	 */
	public int repeatFind(int iStartOfs, boolean reverse)
	{
		//--- subtract the find length if necessary.
		if (reverse)
			iStartOfs = iStartOfs-OldTextToFind.length()-1;

		// Replays the options of the last Find, so OldTextToFind must have been set by an earlier
		// Find. Going up, the start was moved back by the text length plus one, so the match
		// ending at iStartOfs is not found again: a match at 10 of length 3 with iStartOfs 13
		// restarts at 9. A start before the document wraps to its end.
		if (iStartOfs < 0)
			iStartOfs = getLength();
		return Find(OldTextToFind,
				iStartOfs,
				!reverse,
				OldMatchCase,
				OldMatchWord,
				OldSearchCode,
				OldSearchComments
			);
	}

	/**
	 * Find findtext on Document doc.  Starting from iStartOfs.
	 * Believe it or not, we have to handle how they want this string
	 * searched and report the location of the string.  Also, since
	 * they keep searching for the same string over and over, catch
	 * that case and do something smart.
	 *
	 * The following code retrieves the text of the whole document, and
	 * ignores user selections, but it really wastes memory and cpu resources.
	 *
	 *@param  findtext to find
	 *@param  iStartOfs
	 *@param  bSearchDown
	 *@param  bMatchCase
	 *@param  bMatchWord
	 *@param  bSearchCode
	 *@param  bSearchComments
	 *@return the offset found
	 */

	public int Find(String findtext, int iStartOfs, boolean bSearchDown, boolean bMatchCase, boolean bMatchWord, boolean bSearchCode, boolean bSearchComments)
	{

		//--- Avoid silly searches.
		int iFoundOfs = 0;
		// An empty search text returns iStartOfs unchanged and leaves the remembered search state
		// alone.
		if (coll.compare(findtext, "") == 0) return iStartOfs;
		//--- reset the search position.
		if ((m_FirstFoundPosition >= 0) && (
				  (coll.compare(findtext, OldTextToFind) != 0)
				 || (bSearchDown != OldSearchDown)
				 || (bMatchCase != OldMatchCase)
				 || (bMatchWord != OldMatchWord)
				 || (bSearchCode != OldSearchCode)
				 || (bSearchComments != OldSearchComments)
				 ))
			ResetFoundPosition();
		// m_FirstFoundPosition only becomes non-negative after a call that stored OldTextToFind,
		// so the comparison above never sees null. Changing the text or any option starts a new
		// cycle.
		iFoundOfs = FindText(findtext,iStartOfs,bSearchDown,bMatchCase,bMatchWord,bSearchCode,bSearchComments);
		OldTextToFind = findtext;
		OldSearchDown = bSearchDown;
		OldMatchCase  = bMatchCase;
		OldMatchWord  = bMatchWord;
		OldSearchCode = bSearchCode;
		OldSearchComments = bSearchComments;
		// m_FirstFoundPosition holds the first hit of the current cycle, and meeting it again
		// means every match has been visited. Example: with matches at 5 and 20, searching down
		// from 0 and restarting after each hit gives 5, then 20, then a wrap back to 5, which
		// returns DONE_SEARCHING.
		if (iFoundOfs >= 0)
		{
			if (m_FirstFoundPosition < 0)
				m_FirstFoundPosition = iFoundOfs;
			else if (m_FirstFoundPosition == iFoundOfs)
			{ //--- end of the road.
				ResetFoundPosition();
				return DONE_SEARCHING;
			}
			return iFoundOfs;
		}

		// If nothing is found before the document edge, the search wraps and runs again from the
		// start, or from the end when searching up. If that also fails, -1 is returned.
		if (bSearchDown)
			iFoundOfs = FindText(findtext,0,bSearchDown,bMatchCase,bMatchWord,bSearchCode,bSearchComments);
		else
			iFoundOfs = FindText(findtext,getLength(),bSearchDown,bMatchCase,bMatchWord,bSearchCode,bSearchComments);
		// When the wrapped search fails and no cycle was running, -1 is stored, so the cycle stays
		// unstarted.
		if (m_FirstFoundPosition < 0)
			m_FirstFoundPosition = iFoundOfs;
		else if (m_FirstFoundPosition == iFoundOfs)
		{ //--- end of the road
			ResetFoundPosition();
			return DONE_SEARCHING;
		}
		return iFoundOfs;
	}

	/**
	 * isInComment
	 * @param iPtr
	 * @return boolean
	 */
	public final boolean isInComment(int iPtr)
	{
		return m_LanguageParser.isCommentType(iPtr);
	}

	/**
	 * isKeyword
	 * @param iPtr
	 * @return boolean
	 */
	public final boolean isKeyword(int iPtr)
	{
		return m_LanguageParser.isCodeType(iPtr);
	}

	/**
	 * areWeSittingOnWord
	 * @param  strWord
	 * @param  iOfs
	 * @return int
	 */
	public int areWeSittingOnWord(String strWord, int iOfs)
	{
		String buf = "";
		// The window is twice the word's length, starts one word length before iOfs and is clipped
		// to the document, so a word starting or ending at iOfs is covered. Example: "do" with
		// iOfs 7 reads offsets 5 to 8.
		int iMatchLength = strWord.length()*2;
		int iCurOfs = iOfs - strWord.length();
		if ((iCurOfs + iMatchLength) > getLength())
			iMatchLength = getLength() - iCurOfs;
		if (iCurOfs < 0)
		{
			iMatchLength += iCurOfs;
			iCurOfs = 0;
		}
		try
		{
			buf = getText(iCurOfs,iMatchLength);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		buf = buf.toUpperCase(java.util.Locale.getDefault());
		String strFind = strWord.toUpperCase(java.util.Locale.getDefault());
		// Only the first occurrence in the window is tested as a whole word.
		int match = buf.indexOf(strFind);
		if (match < 0)
			return -1;
		if (VerifyMatchWord(strWord,iCurOfs+match))
			return (iCurOfs+match);

		//--- Otherwise, we didn't find it.
		return -1;
	}
	/**
	 * MatchDoEnd
	 * @param iOfs
	 * @return int
	 */
	public int MatchDoEnd(int iOfs)
	{
		String buf = "";
		// 'do' is tried first, and 'end' only when no whole-word 'do' surrounds iOfs. The result
		// is -1 when neither is found or when the word lies outside code.
		int iDoFound = areWeSittingOnWord("do", iOfs);
		boolean bDoFound;
		if (iDoFound >= 0) bDoFound = true;
		else
		{ //--- try finding an END.
			iDoFound = areWeSittingOnWord("end", iOfs);
			if (iDoFound < 0) return -1;
			bDoFound = false;
		}
		//--- then verify that we are in code space, and not comment space.
		if (isKeyword(iDoFound) == false) return -1;

		//--- Then retrieve the string to search, in lower case as areWeSittingOnWord ignores case.
		// Each char is mapped alone, so the offsets stay those of the document.
		try
		{
			char[] text = getText(0,getLength()).toCharArray();
			for (int i = 0; i < text.length; ++i) text[i] = Character.toLowerCase(text[i]);
			buf = new String(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		//--- else, search
		int iNotFound = 0;
		int iSavedMatch = 0;
		int iNestingLevel = 1;
		int iTempEndOfs = 0;
		int iTempDoOfs = 0;
		// Starting on an 'end', the search walks backward. Of the nearest keyword 'do' and keyword
		// 'end' before the current point, a 'do' closes one nesting level and an 'end' opens one.
		// The 'do' that brings the level to 0 is returned, and occurrences that isKeyword rejects
		// are stepped over in the inner loops.
		if (bDoFound == false)
		{ //--- find a matching do
			do
			{
				if (iNestingLevel <= 0) break;
				if (iOfs == 0) return -1;
				iSavedMatch = iDoFound;
				do
				{
					iNotFound = 0;
					iTempDoOfs = buf.lastIndexOf("do", iDoFound-1);
					if ((iTempDoOfs >= 0) && (isKeyword(iTempDoOfs) == false))
					{
						iDoFound = iTempDoOfs;
						iNotFound = 1;
					}
					else if (iTempDoOfs < 0) return -1;
				} while (iNotFound == 1);
				iDoFound = iSavedMatch;
				do
				{
					iNotFound = 0;
					iTempEndOfs = buf.lastIndexOf("end", iDoFound-1);
					if ((iTempEndOfs >= 0) && (isKeyword(iTempEndOfs) == false))
					{
						iDoFound = iTempEndOfs;
						iNotFound = 1;
					}
				} while (iNotFound == 1);
				if (iTempDoOfs > iTempEndOfs)
				{
					--iNestingLevel;
					iDoFound = iTempDoOfs;
				}
				else if (iTempEndOfs > iTempDoOfs)
				{
					++iNestingLevel;
					iDoFound = iTempEndOfs;
				}
			} while (iNestingLevel > 0);
			return iDoFound;
		}

		//--- else we are already on a matching do... Let's find an end.
		do
		{
			// This is the forward counterpart of the loop above: a keyword 'end' closes a level, a
			// keyword 'do' opens one, and the 'end' that reaches level 0 is returned.
			if (iNestingLevel <= 0) break;
			if (iOfs >= getLength()) return -1;
			iSavedMatch = iDoFound;
			do
			{
				iNotFound = 0;
				iTempEndOfs = buf.indexOf("end", iDoFound+1);
				if ((iTempEndOfs >= 0) && (isKeyword(iTempEndOfs) == false))
				{
					iDoFound = iTempEndOfs;
					iNotFound = 1;
				}
				else if (iTempEndOfs < 0) return -1;
			} while (iNotFound == 1);
			iDoFound = iSavedMatch;
			do
			{
				iNotFound = 0;
				iTempDoOfs = buf.indexOf("do", iDoFound+1);
				if ((iTempDoOfs >= 0) && (isKeyword(iTempDoOfs) == false))
				{
					iDoFound = iTempDoOfs;
					iNotFound = 1;
				}
				else if (iTempDoOfs < 0) iTempDoOfs = getLength()+1;
			} while (iNotFound == 1);
			// With no further keyword 'do', iTempDoOfs was set past the end, so the 'end' always
			// closes a level.
			if (iTempEndOfs < iTempDoOfs)
			{
				--iNestingLevel;
				iDoFound = iTempEndOfs;
			}
			else if (iTempDoOfs < iTempEndOfs)
			{
				++iNestingLevel;
				iDoFound = iTempDoOfs;
			}
		} while(iNestingLevel > 0);
		return iDoFound;
	}

	/**
	 * findMatchingChar
	 * @param ch
	 * @param iOfs
	 * @return int
	 */
	public int findMatchingChar(char ch, int iOfs)
	{
		String buf = "";
		int iSearchingForToken = 0;
		int iAlternateToken = 0;
		int iDirectionHint = 1; /* search forward by default */
		int iNestingLevel = 1;
		int iTempOfs = 0;
		int iAlternateOfs = 0;
		//--- then verify that we are in code space, and not comment space.
		if (isInComment(iOfs) == true) return -1;
		//--- Then retrieve the string to search.
		try
		{
			buf = getText(0,getLength());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Opening brackets search forward and closing ones backward. A bracket of the same kind as
		// ch raises the nesting level and its counterpart lowers it. Example: forward from the '('
		// at 0 in "(a(b)c)", the '(' at 2 gives level 2, the ')' at 4 gives 1, and the ')' at 6
		// gives 0, so 6 is returned.
		switch (ch)
		{
			case '{' :
				iSearchingForToken = '}';
				iAlternateToken = '{';
				iDirectionHint = 1;
				break;
			case '}' :
				iSearchingForToken = '{';
				iAlternateToken = '}';
				iDirectionHint = 0;
				break;
			case '(' :
				iSearchingForToken = ')';
				iAlternateToken = '(';
				iDirectionHint = 1;
				break;
			case ')' :
				iSearchingForToken = '(';
				iAlternateToken = ')';
				iDirectionHint = 0;
				break;
			case '[' :
				iSearchingForToken = ']';
				iAlternateToken = '[';
				iDirectionHint = 1;
				break;
			case ']' :
				iSearchingForToken = '[';
				iAlternateToken = ']';
				iDirectionHint = 0;
				break;
			default :
				return -1;
		}
		//
		//--- else, search
		if (iDirectionHint == 0) //--- search backward
		{
			do
			{
				if (iNestingLevel <= 0) break;
				if (iOfs == 0) return -1;
				//--- skip matches that sit inside comments
				iTempOfs = buf.lastIndexOf(iSearchingForToken,iOfs-1);
				while ((iTempOfs >= 0) && isInComment(iTempOfs))
				{
					iTempOfs = buf.lastIndexOf(iSearchingForToken,iTempOfs-1);
				}
				if (iTempOfs < 0) return -1;
				iAlternateOfs = buf.lastIndexOf(iAlternateToken,iOfs-1);
				while ((iAlternateOfs >= 0) && isInComment(iAlternateOfs))
				{
					iAlternateOfs = buf.lastIndexOf(iAlternateToken,iAlternateOfs-1);
				}
				if (iTempOfs > iAlternateOfs)
				{
					--iNestingLevel;
					iOfs = iTempOfs;
				}
				else if (iAlternateOfs > iTempOfs)
				{
					++iNestingLevel;
					iOfs = iAlternateOfs;
				}
			} while (iNestingLevel > 0);
			return iOfs;
		}
		//
		do
		{
			if (iNestingLevel <= 0) break;
			if (iOfs >= getLength())
				return -1;
			//--- skip matches that sit inside comments
			iTempOfs = buf.indexOf(iSearchingForToken,iOfs+1);
			while ((iTempOfs >= 0) && isInComment(iTempOfs))
			{
				iTempOfs = buf.indexOf(iSearchingForToken,iTempOfs+1);
			}
			if (iTempOfs < 0) return -1;
			iAlternateOfs = buf.indexOf(iAlternateToken,iOfs+1);
			while ((iAlternateOfs >= 0) && isInComment(iAlternateOfs))
			{
				iAlternateOfs = buf.indexOf(iAlternateToken,iAlternateOfs+1);
			}
			// A missing same-kind bracket is placed past the end of the document, so the
			// counterpart found above always wins the comparison.
			if (iAlternateOfs < 0) iAlternateOfs = getLength()+1;
			if (iTempOfs < iAlternateOfs)
			{
				--iNestingLevel;
				iOfs = iTempOfs;
			}
			else if (iAlternateOfs < iTempOfs)
			{
				++iNestingLevel;
				iOfs = iAlternateOfs;
			}
		} while (iNestingLevel > 0);
		return iOfs;
	}
	/**
	 * isMatchableChar
	 * @param ch
	 * @return boolean
	 */
	public final boolean isMatchableChar(char ch)
	{
		return ((ch == '[') || (ch == ']')
			|| (ch == '{') || (ch == '}')
			|| (ch == '(') || (ch == ')'));
	}
	/**
	 * getCharAt
	 * @param iOfs
	 * @return char
	 */
	public char getCharAt(int iOfs)
	{
		String buf = "";
		try
		{
			buf = getText(iOfs,1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
		// Returns 0 when iOfs is outside the text. 0 matches none of the space, tab or newline
		// tests in this class.
		StringCharacterIterator iter = new StringCharacterIterator(buf);
		return iter.setIndex(0);
	}

	public int FindText(
			String strFind,
			int iStartOfs,
			boolean bSearchDown,
			boolean bMatchCase,
			boolean bMatchWord,
			boolean bSearchCode,
			boolean bSearchComments
		)
	{
		//--- Retrieve the string to search.
		String buf = "";
		try
		{
			buf = getText(0,getLength());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		//--- correct for case
		if (false == bMatchCase)
		{
			// Offsets found in the uppercased copy are used as document offsets, which holds only
			// while uppercasing keeps the text's length.
			buf = buf.toUpperCase(java.util.Locale.getDefault());
			strFind = strFind.toUpperCase(java.util.Locale.getDefault());
		}
		//--- else, search
		int match = -1;
		do
		{
			if (bSearchDown)
				match = buf.indexOf(strFind,iStartOfs);
			else
				match = buf.lastIndexOf(strFind,iStartOfs);
			//--- Take the match if it lies in a searched region (comments or code).
			if ((match >= 0) && ((isInComment(match) && bSearchComments) || (!isInComment(match) && bSearchCode)))
			{
				// A match that fails the word check is skipped like one in an unsearched region.
				if (bMatchWord)
				{
					if (VerifyMatchWord(strFind,match))
						return match;
					if (bSearchDown)
						iStartOfs = match+1;
					else
						iStartOfs = match-1;
					continue;
				}
				return match;
			}
			// A rejected or absent match moves the start by one character, so overlapping
			// occurrences are still tried. Once match is -1 the loop ends.
			if (bSearchDown)
				iStartOfs = match+1;
			else
				iStartOfs = match-1;
		}
		while(match >= 0);
		//--- return failure.
		return -1;
	}

	/**
	 * replaceText
	 * @param strFind
	 * @param strReplace
	 * @param iOfs
	 * @param bSearchDown
	 * @param bMatchCase
	 * @param bMatchWord
	 * @param bSearchCode
	 * @param bSearchComments
	 * @return int
	 */
	public int ReplaceText(String strFind, String strReplace, int iOfs, boolean bSearchDown, boolean bMatchCase, boolean bMatchWord, boolean bSearchCode, boolean bSearchComments)
	{
		// Find applies the wrap-around cycle. DONE_SEARCHING is negative, so the end of a cycle
		// replaces nothing.
		iOfs = Find(strFind, iOfs, bSearchDown, bMatchCase, bMatchWord, bSearchCode, bSearchComments);
		if (iOfs >= 0)
		{
			try
			{
				// strFind.length() characters are removed, so a case-insensitive match is assumed
				// to have the same length as strFind.
				remove(iOfs,strFind.length());
				insertString(iOfs,strReplace,SimpleAttributeSet.EMPTY);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return iOfs;
		}
		return -1;
	}

	/**
	 * ReplaceInSelection
	 * @param strFind
	 * @param strReplace
	 * @param selStart
	 * @param selEnd
	 * @param bMatchCase
	 * @param bMatchWord
	 * @param bSearchCode
	 * @param bSearchComments
	 * @return int
	 */
	public int ReplaceInSelection(String strFind, String strReplace, int selStart, int selEnd, boolean bMatchCase, boolean bMatchWord, boolean bSearchCode, boolean bSearchComments)
	{
		boolean bAnyFound = false;
		int iOfs = selStart;
		int iEndOfs = selEnd;
		// iSearchEnd is the last offset where a whole match still ends inside the selection. It
		// and iEndOfs move by the size change of each replacement. Example: with selection 0 to 20
		// and "ab" replaced by "xyz", iSearchEnd starts at 18 and becomes 19 after one
		// replacement, and iEndOfs becomes 21.
		int iSearchEnd = (selEnd - strFind.length());
		int iFind = 0;
		do
		{
			// FindText is called, not Find, so the wrap-around cycle and the remembered options
			// are neither used nor changed, and no match can wrap to before iOfs.
			iFind = FindText(strFind,iOfs,true,bMatchCase,bMatchWord,bSearchCode,bSearchComments);
			// A -1 from FindText is below iOfs, so having no further match also ends the loop.
			if ((iFind < iOfs) || (iFind > iSearchEnd))
				break;
			try
			{
				remove(iFind,strFind.length());
				insertString(iFind,strReplace,SimpleAttributeSet.EMPTY);
				iSearchEnd += strReplace.length() - strFind.length();
				iEndOfs += strReplace.length() - strFind.length();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			bAnyFound = true;
			// Searching resumes after the inserted text, so a replacement that contains strFind is
			// not matched again.
			iOfs = iFind + strReplace.length();
		} while(true);
		return (bAnyFound ? iEndOfs : -1);
	}

	/*=========================================================
	 *
	 *  LOCK AND UNDO MANAGER MANIPULATION
	 *
	 *=========================================================*/

	/**
	 * RequestLock
	 * @return boolean
	 */
	public final boolean RequestLock()
	{
		// Null means no thread holds the write lock. If any thread, this one included, already
		// writes, this returns false without locking.
		boolean bReturn = (getCurrentWriter() == null);
		try
		{
			if (bReturn) writeLock();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bReturn;
	}
	/**
	 * ReleaseLock
	 */
	public final void ReleaseLock()
	{
		// Call this only after RequestLock returned true.
		writeUnlock();
	}

	public final void setUndoManager(CodeEditorUndoManager aUm)
	{
		m_UndoManager = aUm;
	}

	public final CodeEditorUndoManager getUndoManager()
	{
		return m_UndoManager;
	}

	public final void clearUndoStack()
	{
		CodeEditorUndoManager um = getUndoManager();
		if (um != null) um.ClearUndoStack();
	}

	public final void markUndoStack()
	{
		CodeEditorUndoManager um = getUndoManager();
		if (um != null) um.MarkUndoStack();
	}

	/**
	 * checkForNewDocument
	 * @return boolean
	 */
	public final boolean checkForNewDocument()
	{
		//--- First try to ask the undo manager
		return ((isDocumentModified() == false) && isEmpty());
	}

	/**
	 * isDocumentModified
	 * @return boolean
	 */
	public final boolean isDocumentModified()
	{
		CodeEditorUndoManager cmgr = getUndoManager();
		if (cmgr != null) return cmgr.isDocumentModified();
		return false;
	}

	/**
	 * getFilename
	 * @return String
	 */
	public final String getFilename()
	{
		return m_Filename;
	}

	/**
	 * setFilename
	 * @param strFile
	 */
	public final void setFilename(String strFile)
	{
		m_Filename = strFile;
	}

	public final void setTabSize(int tsize)
	{
		m_TabSize = tsize;
	}

	/**
	 * getTabSize
	 * @return int
	 */
	public final int getTabSize()
	{
		return m_TabSize;
	}

	public void syntaxColorUpdate(int iStartOfs, int iEndOfs)
	{
		getDefaultRootElement();
		AbstractDocument.DefaultDocumentEvent dde =
			new AbstractDocument.DefaultDocumentEvent(
				iStartOfs, iEndOfs-iStartOfs, DocumentEvent.EventType.CHANGE
			);
		// end() marks the event complete before firing. Swing listeners get it first, then color
		// listeners. This class's changedUpdate is empty, so no undo edit is made.
		dde.end();
		fireChangedUpdate(dde);
		fireColorChangeUpdate(dde);
	}

	/**
	 * Fires a change event covering the given element.
	 *
	 *@param e
	 */
	protected void fireElementUpdate(Element e)
	{
		int iStart = e.getStartOffset();
		int iEnd = e.getEndOffset();
		AbstractDocument.DefaultDocumentEvent dde =
			new AbstractDocument.DefaultDocumentEvent(
				iStart, iEnd-iStart, DocumentEvent.EventType.CHANGE
			);
		// Only Swing document listeners get this event, not color listeners.
		dde.end();
		fireChangedUpdate(dde);
	}

	public void DumpElementHierarchy()
	{
		Element[] elts =
			{
				getDefaultRootElement()
			};
		System.out.println("-------------------- Element Hierarchy --------------------");
		for (int i = 0; i < elts.length; ++i)
		{
			DumpElement(elts[i], 1);
		}
		System.out.println("-----------------------------------------------------------");
	}
	/**
	 * 
	 * @param e
	 * @param iDepth
	 */
	public void DumpElement(Element e, int iDepth)
	{
		AttributeSet as = e.getAttributes();
		StringBuffer sb = new StringBuffer(80);
		sb.append(iDepth + " " + e.getName() + " [" + e.getStartOffset() + ", " + e.getEndOffset() + "] Attributes: [");
		if (as != null)
		{
			Enumeration em = as.getAttributeNames();
			while (em.hasMoreElements())
			{
				Object o = em.nextElement();
				if (o != StyleConstants.ResolveAttribute)
				{
					sb.append(" ");
					sb.append(o);
					sb.append("=");
					sb.append(as.getAttribute(o));
				}
			}
		}
		sb.append(" ]");
		System.out.println(sb.toString());
		for (int i = 0; i < e.getElementCount(); ++i)
		{
			Element lower = e.getElement(i);
			DumpElement(lower, iDepth + 1);
		}
	}

	/**
	 * deleteLine
	 * @param iOfs
	 */
	public void deleteLine(int iOfs)
	{
		// The whole line holding iOfs, '\n' included, is removed.
		int offs = getCurrentLineStartOffset(iOfs);
		int length = getNextLineStartOffset(iOfs) - offs;
		// The last line ends one past getLength(), so only its text is removed.
		if (offs + length > getLength()) length = getLength() - offs;
		try
		{
			remove(offs,length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * deleteEndLine
	 * @param iOfs
	 */
	public void deleteEndLine(int iOfs)
	{
		// Removes from iOfs up to, but not including, the line's '\n'.
		int length = getNextLineStartOffset(iOfs) - 1 - iOfs;
		try
		{
			remove(iOfs,length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * deleteBegLine
	 * @param iOfs
	 */
	public void deleteBegLine(int iOfs)
	{
		int offs = getCurrentLineStartOffset(iOfs);
		int length = iOfs - offs;
		try
		{
			remove(offs,length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * doBlockIndent
	 * @param iStartOfs
	 * @param iEndOfs
	 * @return int
	 */
	public int doBlockIndent(int iStartOfs, int iEndOfs)
	{
		int iStartLine = getLineNumberFromOffset(iStartOfs);
		int iEndLine =  getLineNumberFromOffset(iEndOfs);
		// Inserting a tab adds no lines, so line numbers taken before the loop stay valid.
		for (int i = iStartLine; i <= iEndLine; ++i)
		{
			try
			{
				int offs = getStartOffsetForLine(i);
				insertString(offs,"\t",SimpleAttributeSet.EMPTY);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Returns the end offset of the last affected line after the change, that is, the start of
		// the line after it.
		int iOldEndLine = getStartOffsetForLine(iEndLine);
		int iNewEndPointOfs = iOldEndLine + getLineLengthForOffset(iOldEndLine);
		return iNewEndPointOfs;
	}
	/**
	 * doBlockUnIndent
	 * @param iStartOfs
	 * @param iEndOfs
	 * @return int
	 */
	public int doBlockUnIndent(int iStartOfs, int iEndOfs)
	{
		int iStartLine = getLineNumberFromOffset(iStartOfs);
		int iEndLine =  getLineNumberFromOffset(iEndOfs);
		for (int i = iStartLine; i <= iEndLine; ++i)
		{
			int offs = getStartOffsetForLine(i);
			try
			{
				// Per line, removes one leading tab, or up to getTabSize() spaces plus a tab that
				// directly follows fewer spaces. Example with tab size 4: "  \tx" becomes "x", and
				// "    \tx" becomes "\tx".
				if (getCharAt(offs) == '\t')
				{
					remove(offs,1);
					continue;
				}
				int foundSpaceCount = 0;
				while ((foundSpaceCount < getTabSize()) && (getCharAt(offs) == ' '))
				{
					++foundSpaceCount;
					remove(offs,1);
				}
				//--- a full tab's worth of spaces already removed; leave any tab alone
				if ((foundSpaceCount < getTabSize()) && (getCharAt(offs) == '\t'))
					remove(offs,1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		int iOldEndLine = getStartOffsetForLine(iEndLine);
		int iNewEndPointOfs = iOldEndLine + getLineLengthForOffset(iOldEndLine);
		return iNewEndPointOfs;
	}
	/**
	 * doBlockComment
	 * @param iStartOfs
	 * @param iEndOfs
	 * @return int
	 */
	public int doBlockComment(int iStartOfs, int iEndOfs)
	{
		String strStart = null;
		String strEnd = null;
		// The ID that setLanguage maps to HtmlLanguageParser gets HTML markers. All others get
		// C-style markers.
		switch (getLanguage().getID())
		{
			case CodeLanguage.LANGID_HTML:
				strStart = "<!--";
				strEnd = "-->";
				break;
			default:
				strStart = "/*";
				strEnd = "*/";
				break;
		}
		int iStartLine = getLineNumberFromOffset(iStartOfs);
		int iEndLine = getLineNumberFromOffset(iEndOfs);
		for (int i = iStartLine; i <= iEndLine; ++i)
		{
			try
			{
				int offs;
				offs = getStartOffsetForLine(i);
				insertString(offs,strStart,SimpleAttributeSet.EMPTY);
				// Each line is wrapped on its own. After the start marker is inserted, one before
				// the line's end is its '\n' (the document end on the last line), where the end
				// marker goes.
				offs = getNextLineStartOffsetFromLine(i)-1;
				insertString(offs,strEnd  ,SimpleAttributeSet.EMPTY);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		int iOldEndLine = getStartOffsetForLine(iEndLine);
		int iNewEndOfs = iOldEndLine + getLineLengthForOffset(iOldEndLine);
		return iNewEndOfs;
	}
	/**
	 * doBlockUncomment
	 * @param iStartOfs
	 * @param iEndOfs
	 * @return int
	 */
	public int doBlockUncomment(int iStartOfs, int iEndOfs)
	{
		String strStart = null;
		String strEnd = null;
		switch (getLanguage().getID())
		{
			case CodeLanguage.LANGID_HTML:
				strStart = "<!--";
				strEnd = "-->";
				break;
			default:
				strStart = "/*";
				strEnd = "*/";
				break;
		}
		int i = 0;
		int iStartLine = getLineNumberFromOffset(iStartOfs);
		int iEndLine = getLineNumberFromOffset(iEndOfs);
		String strLine = "";
		for (i = iStartLine; i <= iEndLine; ++i)
		{
			int offs = getStartOffsetForLine(i);
			// getLine includes the '\n', so length - 2 below is the last character before it.
			strLine = getLine(i);
			try
			{
				int iCharOfs = 0;
				StringCharacterIterator iter;
				if (!strLine.startsWith(strStart))
				{
					iter = new StringCharacterIterator(strLine);
					while (   (iter.setIndex(iCharOfs) == ' ')
							   || (iter.setIndex(iCharOfs) == '\t'))
						++iCharOfs;
					if (strLine.indexOf(strStart) == iCharOfs)
						remove(offs+iCharOfs,strStart.length());
				}
				else
					remove(offs,strStart.length());
				// Read again because removing the start marker shifted the line.
				strLine = getLine(i);
				iCharOfs = strLine.length()-2;
				iter = new StringCharacterIterator(strLine);
				while (   iCharOfs > 0 && (  (iter.setIndex(iCharOfs) == ' ')
												  || (iter.setIndex(iCharOfs) == '\t')))
					--iCharOfs;
				iCharOfs = iCharOfs - strEnd.length() + 1;
				if ((iCharOfs >= 0) && (strLine.lastIndexOf(strEnd) == iCharOfs))
					remove(offs+iCharOfs,strEnd.length());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		int iOldEndLine = getStartOffsetForLine(iEndLine);
		int iNewEndOfs = iOldEndLine + getLineLengthForOffset(iOldEndLine);
		return iNewEndOfs;
	}
	/**
	 * doClearAll
	 */
	public final void doClearAll()
	{
		try
		{
			remove(0,getLength());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * setSmartIndent
	 * @param bValue
	 */
	public final void setSmartIndent(boolean bValue)
	{
		m_DoIndent = bValue;
	}

	/**
	 * isSmartIndent
	 * @return boolean
	 */
	public final boolean isSmartIndent()
	{
		return m_DoIndent;
	}

	/**
	 * doSmartIndent
	 * @param iOffs
	 */
	public void doSmartIndent(int iOffs)
	{
		String str = "\n";
		int i = 0;
		int indentVal = getCurrentLineIndent(iOffs);
		// The indent is rebuilt as tabs then spaces: 6 with tab size 4 gives "\n\t  ".
		// getTabSize() must be above 0.
		for (i = 0; i < (indentVal/getTabSize()); ++i)
			str = str.concat("\t");
		for (i = 0; i < (indentVal%getTabSize()); ++i)
			str = str.concat(" ");
		try
		{
			insertString(iOffs,str,SimpleAttributeSet.EMPTY);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * getCurrentLineIndent
	 * @param iOffs
	 * @return int
	 */
	public int getCurrentLineIndent(int iOffs)
	{
		if (iOffs < 0) return 0;
		int iLineOfs = getCurrentLineStartOffset(iOffs);
		int i = -1;
		int iSpaceCount = 0;
		if (iLineOfs < 0) return 0;
		// Spaces count 1 and tabs count getTabSize(). A blank line takes the previous line's
		// indent, and a blank first line ends at 0 through the iOffs < 0 check. Example with tab
		// size 4: "\t  x" gives 6.
		while(++i >= 0)
		{
			char ch = getCharAt(iLineOfs+i);
			switch (ch)
			{
				case ' ' :
					++iSpaceCount;
					break;
				case '\t' :
					iSpaceCount += getTabSize();
					break;
				case '\n' :
					return getCurrentLineIndent(iLineOfs-1);
				default :
					return iSpaceCount;
			}
		}
		return 0;
	}

	/**
	 * Reloads the tab size, smart indent setting and keywords from the defaults.
	 */
	public void preferenceChangeUpdate()
	{
		setTabSize(m_defaults.getTabSize());
		setSmartIndent(m_defaults.getSmartIndent());

		ILanguageParser parser = getLanguageParser();
		// The parser is null until a language with a parser is set.
		if (parser != null)
		{
			parser.updateKeywords();
		}
	}
	
	public void attributeChangeUpdate(CodeEditorAppearancePane ap)
	{
		AttributeMap newAttributeMap = ap.getAttributeMap(
				getLanguage().getID());
			
			
			if ((this instanceof LogListDocument) && 
					(((LogListDocument) this).isLogListColoringEnabled() == false))
			{
				// We're not coloring this document!
				return;
			}
			getLanguageParser().setElementAttributeMap( newAttributeMap );

	}

	/**
	 * addEdit
	 *@param e
	 */
	private final void addEdit(DocumentEvent e)
	{
		//--- now that color changes are performed on a fire*() basis,
		// we need to check against the mass replace code to see if
		// this event is meant to be thrown away.
		CodeEditorUndoManager um = getUndoManager();
		// Nothing is recorded while no undo manager is set, as after cleanup, or while it ignores
		// edits, as during undo and redo.
		if (um != null && !um.IsIgnoring())
		{
			CodeEditorDocumentEvent cde = new CodeEditorDocumentEvent(e);
			cde.setMassReplaceCode(getMassReplaceCode());
			um.addEdit(cde);
		}
	}

	/**
	 * @return the mass replace code attached to new undo edits
	 */
	public long getMassReplaceCode()
	{
		return m_MassReplaceCode;
	}

	/**
	 * @param l the mass replace code to attach to new undo edits
	 */
	public void setMassReplaceCode(long l)
	{
		m_MassReplaceCode = l;
	}

	/** DocumentListener Interface */

	/**
	 * insertUpdate
	 * @param  e
	 */
	public void insertUpdate(DocumentEvent e)
	{
		// Order: undo edit first, then line-change listeners, then the parser updates tokens for
		// the inserted range.
		addEdit(e);
		updateCollapseExpandLineMap(e);
		m_LanguageParser.interactiveInsert(e.getOffset(),e.getLength());
	}

	/**
	 * removeUpdate
	 * @param  e
	 */
	public void removeUpdate(DocumentEvent e)
	{
		addEdit(e);
		updateCollapseExpandLineMap(e);
		m_LanguageParser.interactiveDelete(e.getOffset(),e.getLength());
	}

	/**
	 * changedUpdate
	 * @param  e
	 */
	public void changedUpdate(DocumentEvent e)
	{
	}
	/* DocumentListener Interface */

	/*=========================================================
	 *
	 *  EVENT FIRING/CHANGE LISTENING ROUTINES
	 *
	 *=========================================================*/

	public void addColorChangeListener(ColorChangeListener l)
	{
		m_ListenerList.add(ColorChangeListener.class, l);
	}

	public void removeColorChangeListener(ColorChangeListener l)
	{
		m_ListenerList.remove(ColorChangeListener.class, l);
	}

	protected void fireColorChangeUpdate(DocumentEvent e)
	{
		Object[] listeners = m_ListenerList.getListenerList();
		// EventListenerList stores class/listener pairs, and walking from the end in steps of two
		// calls the most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ColorChangeListener.class)
			{
				((ColorChangeListener) listeners[i + 1]).colorChangeUpdate(e);
			}
		}
	}

	protected void fireInsertLines(int iStartIndex, int iCount)
	{
		Object[] listeners = m_ListenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ColorChangeListener.class)
			{
				((ColorChangeListener) listeners[i + 1]).insertLines(iStartIndex, iCount);
			}
		}
	}

	protected void fireRemoveLines(int iStartIndex, int iCount)
	{
		Object[] listeners = m_ListenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2)
		{
			if (listeners[i] == ColorChangeListener.class)
			{
				((ColorChangeListener) listeners[i + 1]).removeLines(iStartIndex, iCount);
			}
		}
	}

}// class CodeEditorDocument
