/*
 * Holds one token range: a start offset, an end offset, a token type and opaque user data. The
 * constructor, setInfo and setEqualTo all set the fields through the same setters.
 */
package com.ralnoro.editor;

/**
 * Stores the information associated with a single token range
 */

public class TokenInfo
{
  protected int m_StartOffset;
  protected short m_TokenType;
  protected Object m_UserData;
  protected int m_EndOffset;

  public TokenInfo(int startOffset, int endOffset, short tokenType, Object userData)
  {
    setStartOffset(startOffset);
    setEndOffset(endOffset);
    setTokenType(tokenType);
    setUserData(userData);
  }

  /**
   * Compares only token types, so two ranges of the same type can merge even if their offsets are
   * not adjacent.
   */
  public boolean canMerge(TokenInfo range)
  {
    if (this.m_TokenType == range.m_TokenType)
      return true;
    return false;
  }

  /**
   * An overload rather than an override of Object.equals, so collections keep using identity. User
   * data is not compared.
   */
  public boolean equals(TokenInfo range)
  {
    if ((range.m_EndOffset == this.m_EndOffset) &&
      (range.m_StartOffset == this.m_StartOffset) &&
        (range.m_TokenType == this.m_TokenType))
        return true;
    return false;
  }

  public final void setInfo(int startOffset, int endOffset, short tokenType, Object userData)
  {
    setStartOffset(startOffset);
    setEndOffset(endOffset);
    setTokenType(tokenType);
    setUserData(userData);
  }

  /**
   * User data is copied by reference, so both ranges share the same object afterwards.
   */
  public final void setEqualTo(TokenInfo range)
  {
    setStartOffset(range.getStartOffset());
    setEndOffset(range.getEndOffset());
    setTokenType(range.getTokenType());
    setUserData(range.getUserData());
  }

  public final void setStartOffset(int startOffset)
  {
    m_StartOffset = startOffset;
  }
  public final int getStartOffset()
  {
    return m_StartOffset;
  }

  public final void setEndOffset(int endOffset)
  {
    m_EndOffset = endOffset;
  }
  public final int getEndOffset()
  {
    return m_EndOffset;
  }

  public final void setTokenType(short tokenType)
  {
    m_TokenType = tokenType;
  }
  public final short getTokenType()
  {
    return m_TokenType;
  }

  public final void setUserData(Object userData)
  {
    m_UserData = userData;
  }

  public final Object getUserData()
  {
    return m_UserData;
  }

  /**
   * Builds a new TokenInfo directly instead of calling super.clone, and shares the user data
   * reference with the original.
   */
  public final Object clone()
  {
    return new TokenInfo(m_StartOffset, m_EndOffset, m_TokenType, m_UserData);
  }
}
