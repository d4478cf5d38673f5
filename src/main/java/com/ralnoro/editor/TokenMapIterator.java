/*
 * Walks a TokenMap through that map's own cursor: seek and nextToken move the map's current index,
 * and the getters read the range at that index. Other calls on the same TokenMap move this cursor
 * too.
 */
package com.ralnoro.editor;

/**
 * Navigates token map for a given document 
 */
public class TokenMapIterator
{
  private TokenMap m_TokenMap = null;
  private int m_CurrentOffset = -1;

  public void setTokenMap(TokenMap tokenMap, int lineStartOffset)
  {
    m_TokenMap = tokenMap;
    if(m_TokenMap != null)
    {
      rewind();
    }
    else
    {
      this.setCurrentPosition(-1);
    }

  }
  public void rewind()
  {
    // Lands on the range that contains offset 0.
    this.seek(0);
  }

  public TokenInfo seek(int offset)
  {
    if(m_TokenMap == null)
    {
      return null;
    }
    TokenInfo ti = m_TokenMap.seek(offset);
    this.setCurrentPosition(offset);
    return ti;
  }

  public TokenInfo nextToken()
  {
    // Needs a non-null map set beforehand; at the last range it returns null and leaves the
    // recorded offset unchanged.
    TokenInfo ti = m_TokenMap.next();
    if(ti != null)
    {
      this.setCurrentPosition(ti.getStartOffset());
    }
    
    return ti;
  }

  public int getStartOffset()
  {
    // Requires a valid current range; check currentValid first.
    return m_TokenMap.getCurrent().getStartOffset();
  }
  public int getEndOffset()
  {
    return m_TokenMap.getCurrent().getEndOffset();
  }

  public TokenInfo getTokenInfo()
  {
    if(!this.currentValid())
    {
      return null;
    }
    return m_TokenMap.getCurrent();
  }

  public boolean currentValid()
  {
    if(m_TokenMap.getCurrent() == null)
    {
      return false;
    }
    return true;
  }

  private void setCurrentPosition(int offset)
  {
    m_CurrentOffset = offset;
  }
}
