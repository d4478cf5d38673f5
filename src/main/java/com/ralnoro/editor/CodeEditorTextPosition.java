/*
 * Holds a mutable line and column pair and orders positions by line first, then by column. set and
 * copyFrom overwrite the fields in place, so any holder of the same instance sees the change.
 */
package com.ralnoro.editor;

/*
This class defines the position in the text. The first line is at line 1, not line 0
and the first column is at column 1 not column 0.
*/

public class CodeEditorTextPosition
{

	public CodeEditorTextPosition()
	{
		mLine = 1;
		mColumn = 1;
	}

	public CodeEditorTextPosition(int line, int column)
	{
		mLine = line;
		mColumn = column;
	}

	public CodeEditorTextPosition(CodeEditorTextPosition other)
	{
		mLine = other.mLine;
		mColumn = other.mColumn;
	}
	
	/**
	 * The line decides first and the column only breaks a tie, so (2,9) is less than (3,1), and
	 * (3,1) is not less than (3,1); a null other throws NullPointerException.
	 */
	public boolean lessThan(CodeEditorTextPosition other)
	{
		if (mLine < other.mLine)
			return true;
		else if (mLine == other.mLine)
		{
			if (mColumn < other.mColumn)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same as lessThan, except that equal positions also return true.
	 */
	public boolean lessThanOrEqualTo(CodeEditorTextPosition other)
	{
		if (mLine < other.mLine)
			return true;
		else if (mLine == other.mLine)
		{
			if (mColumn <= other.mColumn)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public boolean greaterThan(CodeEditorTextPosition other)
	{
		if (mLine > other.mLine)
			return true;
		else if (mLine == other.mLine)
		{
			if (mColumn > other.mColumn)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public boolean greaterThanOrEqualTo(CodeEditorTextPosition other)
	{
		if (mLine > other.mLine)
			return true;
		else if (mLine == other.mLine)
		{
			if (mColumn >= other.mColumn)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public boolean equals(CodeEditorTextPosition other)
	{
		if (mLine == other.mLine && mColumn == other.mColumn)
		{
			return true;
		}
		
		return false;
	}

	public void set(int line, int column)
	{
		mLine = line;
		mColumn = column;
	}
	
	public void copyFrom(CodeEditorTextPosition other)
	{
		mLine = other.mLine;
		mColumn = other.mColumn;
	}
	
	/**
	 * Public and unchecked, so a value below 1 is stored as given.
	 */
	public int mLine;
	
	public int mColumn;
}
