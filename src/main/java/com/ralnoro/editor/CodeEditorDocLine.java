package com.ralnoro.editor;

import javax.swing.text.Element;

/**
 * This class functions like an iterator. It provides many services to work
 * quickly with the line's contents.
 */
public class CodeEditorDocLine
{
	/**
	 * Reference to the Document that the line is being obtained against.
	 */
	protected CodeEditorDocument m_Doc;
	
	/**
	 * The index of the line.  Represents the starting number of the line.  Lines start at 0
	 * for this class.
	 */
	protected int m_Index;
	
	/**
	 * The maximum index (largest line number) for the document.
	 */
	protected int m_MaxIndex;

	/**
	 * Document offset of the first character of the line.
	 */
	protected int m_StartOffset;
	
	/**
	 * Document offset just past the end of the line, including its line terminator.
	 */
	protected int m_EndOffset;
	
	/**
	 * This is a pointer to the Element that corresponds to this line.
	 */
	protected Element m_Element;

	/**
	 * Default constructor.  Do NOT use this unless you follow it up with a Reset call.
	 */
	public CodeEditorDocLine( )
	{
		
	}
	
	/**
	 * Constructs a new line-type object for the line containing a document offset
	 * that the caller specifies.
	 * @param theDoc Document that this line object should be bound to.
	 * @param iOffset Document offset within the line that this object represents.
	 */
	public CodeEditorDocLine( CodeEditorDocument theDoc, int iOffset )
	{
		// iOffset here is a document offset, not a line index; it is mapped to the line that
		// contains it.
		Reset( theDoc, iOffset );
	}
	
	/**
	 * Sets a new line, document, etc to be associated with this line-type object.
	 * @param theDoc Document that this line object should be bound to.
	 * @param iOffset Document offset within the line that this object represents.
	 */
	public final void Reset( CodeEditorDocument theDoc, int iOffset  )
	{
		m_Doc = theDoc;
		// The line count is read once here and bounds next(), so after the document is edited,
		// call Reset again.
		m_MaxIndex = m_Doc.getLineCount() - 1;
		// getElementIndex maps an offset to its line. For example, in "ab\ncdef\n" offset 5 lies
		// in line 1, which spans offsets 3 to 7.
		setIndex( m_Doc.getDefaultRootElement().getElementIndex( iOffset ) );		
	}
	
	/**
	 * Sets a new line, document, etc to be associated with this line-type object.
	 * @param theDoc Document that this line object should be bound to.
	 * @param iLineNumber Element number that this object represents.
	 */
	public final void ResetWithLine( CodeEditorDocument theDoc, int iLineNumber  )
	{
		m_Doc = theDoc;
		m_MaxIndex = m_Doc.getLineCount() - 1;
		m_Doc.getDefaultRootElement();
		// iLineNumber must be a line index from 0 to getLineCount() - 1.
		setIndex( iLineNumber );		
	}
	
	/**
	 * Moves this object to the line with the given index.
	 * @param iLineNumber Line index that this object represents.
	 */
	protected final void setIndex( int iLineNumber  )
	{
		m_Index = iLineNumber;
		// Outside that range getElement gives no element, and reading its offsets then fails.
		m_Element = m_Doc.getDefaultRootElement().getElement( m_Index);
		m_StartOffset = m_Element.getStartOffset();
		m_EndOffset = m_Element.getEndOffset();
	}
	
	/**
	 * Gets the length of the line, excluding any EOL.
	 * @return the length of the line, excluding any EOL.
	 */
	public final int length( )
	{
		// Swing line elements end just past the terminator, so one is subtracted. For "cdef\n"
		// starting at 3, the end is 8 and the length is 4.
		return m_EndOffset - m_StartOffset - 1;
	}

	/**
	 * Gets the document offset that is the start of this line.
	 * @return the document offset that is the start of this line.
	 */
	public final int start( )
	{
		return m_StartOffset;
	}

	/**
	 * Return the offset just past the EOL.
	 * @return the offset just past the EOL.
	 */
	public final int end( )
	{
		return m_EndOffset;
	}

	/**
	 * Return the last char offset of the line.
	 * @return the last char offset of the line.
	 */
	public final int lastCharOffset( )
	{
		// This is the offset of the terminator itself, for example 7 for "cdef\n" starting at 3.
		return end() - 1;
	}

	/**
	 * Is this line AFTER the given line?
	 * @param line another line to compare against.
	 * @return  true if this line starts after the line given, false if not.
	 */
	public final boolean isAfter( CodeEditorDocLine line )
	{
		// Only start offsets are compared; the documents the two lines belong to are not checked.
		if( start() > line.start() )
			return true;
		else
			return false;
	}
	
	/**
	 * Moves this object to the next line.
	 * @return this object moved to the next line OR NULL if there was no
	 * "next" line (like when you are at the last line in the document).
	 */
	public final CodeEditorDocLine next( )
	{
		// When null is returned, the object stays on the current line.
		if( m_Index >= m_MaxIndex )
			return null;
		setIndex( m_Index + 1 );
		return this;
	}

	/**
	 * Moves this object to the previous line. 
	 * @return this object moved to the previous line OR NULL if there 
	 * was no "previous" line.
	 */
	public final CodeEditorDocLine previous( )
	{
		if( m_Index == 0 )
			return null;
		setIndex( m_Index - 1 );
		return this;
	}
	
	/**
	 * Gets the Line Index (Line number - 1) of this line.
	 * @return the Line Index (Line number - 1) of this line.
	 */
	public int getLineIndex()
	{
		return m_Index;
	}
	
}
