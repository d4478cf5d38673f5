/*
 * SasToken is a reusable holder for one scanned token: its start and end offsets, length, text,
 * type and subtype codes, a validity flag and a display color. Reset returns it to the unfilled
 * state, and Copy takes over another token's values, so instances can be refilled instead of
 * reallocated.
 */
package com.ralnoro.editor.language;

import java.awt.Color;

public class SasToken
{
	// Token types.
	public static final int T_EOF        = -1;
	public static final int T_WHITESPACE = 0;
	public static final int T_IDENTIFIER = 2;
	public static final int T_LITERAL    = 3;
	public static final int T_INTEGER    = 4;
	public static final int T_REAL       = 5;
	public static final int T_IDDOTID    = 6;
	public static final int T_FORMATID   = 7;
	public static final int T_DATECONSTANT = 8;
	public static final int T_TIMECONSTANT = 9;
	public static final int T_DATETIMECONSTANT = 10;
	public static final int T_MISSINGCONSTANT = 11;
	public static final int T_NLITERAL = 12;
	public static final int T_COMMENT    = 21;
	public static final int T_OTHER      = 22;
	public static final int T_DELTACHARS = 23;
	public static final int T_SEMICOLON  = 30;

	/**
	 *  <b>Description:</b>
	 *  SasToken is used to track token information for the SAS document.
	 */
	public int            m_nStartOffset = 0;
	public int            m_nEndOffset = 0;
	/**
	 * Stored apart from the offsets; nothing here recomputes it, so callers that move the offsets
	 * must set it as well.
	 */
	public int            m_nLength      = 0;
	public StringBuffer   m_strValue     = null;
	/**
	 * -4 matches none of the T_ constants, so an unfilled token cannot be mistaken for T_EOF (-1).
	 */
	public int            m_nType        = -4;
	public int            m_nSubType     = 0;
	public boolean        m_bValid       = false;
	public Color          m_cColor       = Color.black;
	
	public SasToken()
	{
		m_strValue = new StringBuffer(20);
	}
	
	public void Reset()
	{ 
		m_nStartOffset = 0; 
		m_nEndOffset = 0; 
		m_nLength      = 0;  
		// The buffer is cleared in place rather than replaced, so m_strValue stays the one built
		// in the constructor and is never null.
		m_strValue.delete(0, m_strValue.length());
		m_nType        = -4;
		m_nSubType     = 0;
		m_bValid       = false;
		m_cColor 	  = Color.black;
	}
	
	public void Copy(SasToken token)
	{
		m_nStartOffset = token.m_nStartOffset;
		m_nEndOffset = token.m_nEndOffset; 
		m_nLength  = token.m_nLength;
		// Clearing and then appending copies the text into this token's own buffer, so later edits
		// to either token do not affect the other.
		m_strValue.delete(0, m_strValue.length());
		m_strValue.append(token.m_strValue);
		m_nType    = token.m_nType;
		m_nSubType = token.m_nSubType;
		m_bValid   = token.m_bValid;
		m_cColor   = token.m_cColor;
	}

	public void SetStartOffset(int value)
	{ 
		m_nStartOffset = value; 
	}
	
	public int GetStartOffset()
	{ 
		return m_nStartOffset; 
	}
	
	public void SetEndOffset(int value)
	{
		m_nEndOffset = value;
	}

	public int GetEndOffset()
	{
		return m_nEndOffset;
	}

	public void SetLength(int value)
	{ 
		m_nLength = value; 
	}
	
	public int GetLength()
	{ 
		return m_nLength; 
	}
	
	public int length()
	{
		return m_nLength;
	}
	
	/**
	 * Both overloads add to the existing text, while SetValue replaces it.
	 */
	public void AppendValue(String value)
	{ 
		m_strValue.append(value); 
	}
	
	public void AppendValue(char value)
	{ 
		m_strValue.append(value); 
	}
	
	public void SetValue(String value)
	{ 
		m_strValue.delete(0, m_strValue.length());
		m_strValue.append(value); 
	}

	public String GetValue()
	{ 
		return m_strValue.substring(0, m_strValue.length());
	}
	
	public void SetType(int value)
	{ 
		m_nType = value; 
	}
	
	public int GetType()
	{
		return m_nType; 
	}

	public void SetSubType(int value)
	{
		m_nSubType = value;
	}
	
	public int GetSubType()
	{
		return m_nSubType; 
	}

	public void SetValid(boolean value)
	{ 
		m_bValid = value; 
	}
	
	public boolean IsValid()
	{ 
		return m_bValid; 
	}

	public void SetColor(Color value)
	{ 
		m_cColor = value; 
	}
	
	public Color GetColor()
	{ 
		return m_cColor; 
	}
	
	/**
	 * With a capital T this does not override Object.toString. For text "data", offset 10, length
	 * 4 and type 2 it gives "Token [data], offset 10, length 4, type 2".
	 */
	public String ToString()
	{
		return "Token [" + m_strValue.substring(0, m_strValue.length()) + "], offset " + m_nStartOffset + ", length " + m_nLength + ", type " + m_nType;
	}
	
} // SasToken
