package com.ralnoro.editor;

import java.awt.FontMetrics;

import javax.swing.text.AttributeSet;
import javax.swing.text.Segment;

/**
 * Manager for TokenInfo objects
 */

public class TokenMap
{
  protected GapList mRanges;
  protected boolean mValidateOperations;
  /**
   * Cursor index, -1 for none. Most lookups move it as a side effect.
   */
  protected int mCurrentRangeIndex;
  protected CodeEditorDocument mDocument;

  public TokenMap(CodeEditorDocument document)
  {
    super();
    mValidateOperations = false;
    mCurrentRangeIndex = -1;
    mDocument = document;
    mRanges = new GapList(100);
  }

  /**
   * After this, any method that touches the ranges throws a NullPointerException.
   */
  public void cleanup()
  {
    mDocument = null;
    mRanges = null;
  }

  public void clear()
  {
    mRanges = new GapList(100);
    mCurrentRangeIndex = -1;
  }

  public void removeLast()
  {
    if (getRangeCount() > 0)
      mRanges.remove(getRangeCount() - 1);
  }

  public int getRangeCount()
  {
    return mRanges.size();
  }

  /**
   * Merges a freshly tokenized run into this map. newRanges is consumed: matched entries are
   * deleted, and the rest are moved in and then cleared.
   */
  public void patchRanges(TokenMap newRanges)
  {
    // eliminate duplicate ranges from the back of newRanges
    // Compare up from the end to the beginning
    TokenInfo thisRange2 = newRanges.seekEnd();
    if (thisRange2 == null)
      return;
    TokenInfo thisRange1 = seek(thisRange2.getStartOffset());
    while ((thisRange2 != null) && (thisRange1 != null) && thisRange2.equals(thisRange1))
    {
      // deleteCurrent leaves the cursor in place, so previous() steps to the entry before the
      // deleted one.
      newRanges.deleteCurrent();
      thisRange2 = newRanges.previous();
      thisRange1 = previous();
    }

    // Every new range was already present, so nothing changes.
    if (newRanges.getRangeCount() == 0)
    {
      return;
    }

    // eliminate duplicate ranges from the front of newRanges
    // Compare from the beginning toward the end
    thisRange2 = newRanges.seekStart();
    thisRange1 = seek(thisRange2.getStartOffset());
    while ((thisRange2 != null) && (thisRange1 != null) && thisRange2.equals(thisRange1))
    {
      newRanges.deleteCurrent();
      // After a delete, the next entry has shifted into the cursor slot, so getCurrent() is the
      // following range.
      thisRange2 = newRanges.getCurrent();
      thisRange1 = next();
    }

    // seek returns null only when no old range contains or follows this offset. The new ranges
    // then belong at the end.
    if (seek(newRanges.seekStart().getStartOffset()) == null)
    {
      insert(getRangeCount(), newRanges);
      newRanges.clear();
      return;
    }

    // We will delete all existing ranges
    // from the first new position
    // to the last new position.
    // If the delete fails to connect,
    // we will adjust the previous delete
    // range to connect to the first new range.
    int firstPos = newRanges.seekStart().getStartOffset();
    int lastPos = newRanges.seekEnd().getEndOffset();

    // Delete contiguous ranges
    TokenInfo delRange = seek(firstPos);
    // straddling the line: delRange.rangeStart < firstPos
    if (delRange.getStartOffset() < firstPos)
    {
      delRange = next();
    }
    // Removes old ranges lying wholly inside [firstPos, lastPos]. After each delete, the cursor is
    // already on the next one.
    while ((delRange != null) && (delRange.getStartOffset() >= firstPos) && (delRange.getEndOffset() <= lastPos))
    {
      deleteCurrent();
      delRange = getCurrent();
    }

    // Now see if the previous token can be merged or adjusted
    thisRange2 = newRanges.seekStart();
    thisRange1 = seek(thisRange2.getStartOffset());
    // An old range starts before the first new range and so overlaps its front.
    if ((thisRange1 != null) && (thisRange1.getStartOffset() < thisRange2.getStartOffset()))
    {
      // The previous range begins before this new range,
      // so we need an adjustment
      if (thisRange1.canMerge(thisRange2))
      {
        // delete the ranges that are covered by the new range
        // and adjust the range that remains behind the coverage
        thisRange1.setEndOffset(thisRange2.getEndOffset());

        // Delete contiguous ranges
        thisRange1 = next();
        while ((thisRange1 != null) && (thisRange1.getStartOffset() < thisRange2.getEndOffset()) &&
          (thisRange1.getEndOffset() <= thisRange2.getEndOffset()))
        {
          deleteCurrent();
          thisRange1 = getCurrent();
        }

        // A following old range that overlaps the new end is pushed to start at the new end.
        if ((thisRange1 != null) && (thisRange1.getStartOffset() <= thisRange2.getEndOffset()))
        {
          thisRange1.setStartOffset(thisRange2.getEndOffset());
        }

        // Delete the new version and use the version already in place.
        newRanges.deleteCurrent();
      }
      else
      {
        // This range that we found needs to be shrunk back
        // so it doesn't overlap with the new range
        thisRange1.setEndOffset(thisRange2.getStartOffset());
        // Drops the old range once it has shrunk to nothing.
        if (thisRange1.getEndOffset() <= thisRange1.getStartOffset())
          deleteCurrent();
      }
    }

    if (newRanges.getRangeCount() == 0)
    {
      return;
    }

    // Now see if the last token can be merged or adjusted
    thisRange2 = newRanges.seekEnd();
    // Seeks end - 1 to find the old range holding the last character of the last new range.
    thisRange1 = seek(thisRange2.getEndOffset() - 1);
    if ((thisRange1 != null) &&
      (thisRange1.getEndOffset() >= thisRange2.getEndOffset()) &&
      (thisRange1.getStartOffset() < thisRange2.getEndOffset()))
    {
      // The next range ends after this new range,
      // so we need an adjustment
      if (thisRange1.canMerge(thisRange2))
      {
        // delete the ranges that are covered by the new range
        // and adjust the range that remains ahead of the coverage
        thisRange1.setStartOffset(thisRange2.getStartOffset());

        // Delete contiguous ranges
        thisRange1 = previous();
        while ((thisRange1 != null) && (thisRange1.getStartOffset() >= thisRange2.getStartOffset()) &&
          (thisRange1.getEndOffset() <= thisRange2.getEndOffset()))
        {
          deleteCurrent();
          thisRange1 = previous();
        }

        if ((thisRange1 != null) && (thisRange1.getEndOffset() > thisRange2.getStartOffset()))
        {
          thisRange1.setEndOffset(thisRange2.getStartOffset());
        }

        // Delete the new version and use the version already in place.
        newRanges.deleteCurrent();
      }
      else
      {
        // This range that we found needs to be shrunk forward
        // so it doesn't overlap with the new range
        thisRange1.setStartOffset(thisRange2.getEndOffset());
        // Drops the old range once it has shrunk to nothing.
        if (thisRange1.getEndOffset() <= thisRange1.getStartOffset())
          deleteCurrent();
      }
    }

    if (newRanges.getRangeCount() == 0)
    {
      return;
    }

    // Now see if the existing dangling tokens can be merged or adjusted
    // Compare up from the front to the end
    seek(newRanges.seekStart().getStartOffset());
    if (getRangeCount() > 0)
      previous();
    int oldI = mCurrentRangeIndex;
    thisRange2 = newRanges.seekStart();
    thisRange1 = seekEnd();
    // Reads as (last old range ends at or before the new start) OR (map empty). Either way the new
    // ranges go on the end.
    if ((thisRange1 != null) && (thisRange1.getEndOffset() <= thisRange2.getStartOffset()) || (getRangeCount() == 0))
    {
      // Not much to patch up, just add the ranges on to the end
      insert(getRangeCount(), newRanges);
      newRanges.clear();
      return;
    }

    // Could only get here if there was already a range.
    mCurrentRangeIndex = oldI;
    // A cursor of -1 means no old range precedes the new ranges, so they go first.
    if (getCurrent() == null)
    {
      insert(0, newRanges);
      newRanges.clear();
    }
    else
    {
      insert(mCurrentRangeIndex + 1, newRanges);
      newRanges.clear();
    }

    // Checks full contiguity only when validation is switched on, and dumps the map on failure.
    if (mValidateOperations && !validate(true))
    {
      dump();
    }
  }

  // Useful after a seek to see where you landed
  public TokenInfo getCurrent()
  {
    if ((mCurrentRangeIndex < 0) || (mCurrentRangeIndex >= getRangeCount()))
    {
      return null;
    }
    return (TokenInfo)mRanges.get(mCurrentRangeIndex);
  }
  /**
   * Out-of-range cursor is a no-op. The cursor is not moved.
   */
  protected void deleteCurrent()
  {
    if ((mCurrentRangeIndex < 0) || (mCurrentRangeIndex >= getRangeCount()))
    {
      return;
    }
    mRanges.remove(mCurrentRangeIndex);
  }
  public TokenInfo seekEnd()
  {
    mCurrentRangeIndex = getRangeCount() - 1;
    if (mCurrentRangeIndex < 0)
    {
      return null;
    }
    return (TokenInfo)mRanges.get(mCurrentRangeIndex);
  }
  public TokenInfo seekStart()
  {
    mCurrentRangeIndex = 0;
    if (mCurrentRangeIndex >= getRangeCount())
    {
      return null;
    }
    return (TokenInfo)mRanges.get(mCurrentRangeIndex);
  }
  /**
   * Returns the range containing offset, else the first range after it. Returns null only when the
   * map is empty or offset is past the last range.
   */
  public TokenInfo seek(int offset)
  {
    mCurrentRangeIndex = findTokenIndex(offset);
    if ((mCurrentRangeIndex < 0) || (mCurrentRangeIndex >= getRangeCount()))
    {
      return null;
    }
    return (TokenInfo)mRanges.get(mCurrentRangeIndex);
  }
  public TokenInfo next()
  {
    mCurrentRangeIndex++;
    if ((mCurrentRangeIndex < 0) || (mCurrentRangeIndex >= getRangeCount()))
    {
      return null;
    }
    return (TokenInfo)mRanges.get(mCurrentRangeIndex);
  }
  public TokenInfo previous()
  {
    mCurrentRangeIndex--;
    if ((mCurrentRangeIndex < 0) || (mCurrentRangeIndex >= getRangeCount()))
    {
      return null;
    }
    return (TokenInfo)mRanges.get(mCurrentRangeIndex);
  }

  /**
   * Checks the cursor range and its successor first, so sequential lookups skip the binary search.
   * With [0,3),[3,5),[7,9): offset 4 gives 1, offset 6 (a gap) gives 2, offset 9 gives 3, which
   * equals the count. An empty map gives -1.
   */
  protected int findTokenIndex(int offset)
  {
    int matchingArrayIndex = 0;

    // Note that this method may move mCurrentRangeIndex
    // as a side effect of the search.

    if (getCurrent() != null)
    {
      TokenInfo thisRange = getCurrent();
      if ((thisRange.getStartOffset() <= offset) && (thisRange.getEndOffset() > offset))
      {
        return mCurrentRangeIndex;
      }
      thisRange = next();

      if ((thisRange != null) && (thisRange.getStartOffset() <= offset) && (thisRange.getEndOffset() > offset))
      {
        return mCurrentRangeIndex;
      }
    }

    // To avoid performance problems, we'll
    // assume that the offsets are sorted
    // and perform a binary search to find
    // the record. The offsets are from 0 and up.
    int low = 0;
    int mid = 0;
    int high = getRangeCount() - 1;
    if (high < 0)
      return -1;
    while (low <= high)
    {
      mid = (low + high) >> 1;
      TokenInfo thisRange = (TokenInfo)mRanges.get(mid);

      if ((thisRange.getStartOffset() <= offset) && (thisRange.getEndOffset() > offset))
      {
        mCurrentRangeIndex = mid;
        return mid;
      }
      else if (thisRange.getStartOffset() < offset)
        low = mid + 1;
      else
        high = mid - 1;
    }

    if (low >= getRangeCount())
    {
      return low;
    }

    TokenInfo thisRange = (TokenInfo)mRanges.get(low);
    if (thisRange.getStartOffset() <= offset)
    {
      matchingArrayIndex = low + 1;
    }
    else
    {
      matchingArrayIndex = low;
    }

    mCurrentRangeIndex = matchingArrayIndex;
    return mCurrentRangeIndex;
  }

  public TokenInfo getTokenInfo(int offset)
  {
    int i = findTokenIndex(offset);
    if ((i < 0) || (i >=  getRangeCount()))
      return null;
    return (TokenInfo)mRanges.get(i);
  }

  /**
   * Inserts the same TokenInfo objects, not copies, so callers clear newRanges afterwards.
   */
  protected void insert(int i, TokenMap newRanges)
  {
    int j = 0;
    for (j = 0; j < newRanges.getRangeCount(); j++)
    {
      mRanges.add(i, newRanges.mRanges.get(j));
      i++;
    }
  }
  /**
   * With tryToCombine, a token whose type matches the last range only extends that range's end.
   * For example, [0,3) followed by [3,6) of the same type becomes [0,6), and the passed object is
   * not stored.
   */
  public void append(TokenInfo tokInfo, boolean tryToCombine)
  {
    if (mValidateOperations && !validate(false))
    {
    }
    if (tryToCombine)
    {
      TokenInfo thisRange = null;
      boolean merged = false;
      int i = getRangeCount();
      if (i > 0)
      {
        thisRange = (TokenInfo)mRanges.get(i - 1);
        if (thisRange.canMerge(tokInfo))
        {
          thisRange.setEndOffset(tokInfo.getEndOffset());
          merged = true;
        }
      }
      if (!merged)
        mRanges.add(tokInfo);
    }
    else
    {
      mRanges.add(tokInfo);
    }

    if (mValidateOperations && !validate(false))
    {
    }
  }

  public boolean containsRange(TokenInfo tokInfo)
  {
    TokenInfo thisRange = seek(tokInfo.getStartOffset());
    if (thisRange == null)
      return false;
    return thisRange.equals(tokInfo);
  }

  /**
   * Requires ranges that are non-empty, strictly increasing and non-overlapping. With chkSequence,
   * they must also be contiguous and span exactly 0 to the document length.
   */
  public boolean validate(boolean chkSequence)
  {
    TokenInfo lastRange = null;

    int i = 0;
    TokenInfo thisRange = null;
    int rangeCount = getRangeCount();
    for (i = 0; i < rangeCount; i++)
    {
      thisRange = (TokenInfo)mRanges.get(i);
      if (lastRange != null)
      {
        if ((chkSequence) && (lastRange.getEndOffset() != thisRange.getStartOffset()))
        {
          return false;
        }
        else if (lastRange.getStartOffset() == thisRange.getStartOffset())
        {
          return false;
        }
        else if (lastRange.getEndOffset() == thisRange.getEndOffset())
        {
          return false;
        }
        else if (lastRange.getEndOffset() > thisRange.getStartOffset())
        {
          return false;
        }
      }
      if (thisRange.getStartOffset() >= thisRange.getEndOffset())
      {
        return false;
      }
      lastRange = thisRange;
    }

    if (chkSequence && (rangeCount > 0))
    {
      int firstOffset = ((TokenInfo)mRanges.get(0)).getStartOffset();
      int lastOffset = ((TokenInfo)mRanges.get(rangeCount - 1)).getEndOffset();

      if (firstOffset != 0)
      {
        return false;
      }
      int documentLength = mDocument.getLength();

      if (lastOffset != documentLength)
      {
        System.out.println("Actual document length is " + documentLength);
        return false;
      }
    }
    return true;
  }

  /**
   * A range starting exactly at startPos keeps its start and only grows. Inserting 2 at 5 into
   * [3,5),[5,8) gives [3,5),[5,10).
   */
  public void shiftPositionsForInsert(int startPos, int charCount)
  {
    int rangeCount = getRangeCount();
    if (rangeCount == 0)
      return;
    int i = findTokenIndex(startPos);
    if (i < 0)
      return;
    TokenInfo thisRange = null;
    // An insert at or past the last range end grows the last range.
    if (i >= rangeCount)
    {
      thisRange = (TokenInfo)mRanges.get(rangeCount - 1);
      thisRange.setEndOffset(thisRange.getEndOffset() + charCount);
    }
    for (; i < rangeCount; i++)
    {
      thisRange = (TokenInfo)mRanges.get(i);
      int thisStartOffset = thisRange.getStartOffset();
      int thisEndOffset = thisRange.getEndOffset();
      if (thisStartOffset > startPos)
      {
        thisRange.setStartOffset(thisStartOffset + charCount);
      }
      if (thisEndOffset > startPos)
      {
        thisRange.setEndOffset(thisEndOffset + charCount);
      }
    }

    if (mValidateOperations && !validate(true))
      System.out.println("Error inserting ranges");

  }
  /**
   * Adjusts for deleting [startPos, endPos). With [0,4),[4,6),[6,10), deleting [3,7) shifts by 4
   * and gives [0,3),[3,6).
   */
  public void shiftPositionsForDelete(int startPos, int endPos)
  {
    int deleteStart = startPos;
    int deleteEnd = endPos;
    int deleteCount = deleteEnd - deleteStart;
    TokenInfo thisRange = null;

    int firstIndexToDelete = -1;
    int lastIndexToDelete = -1;

    int i = findTokenIndex(deleteStart);
    if (i < 0)
      return;
    thisRange = (TokenInfo)mRanges.get(i);
    if (deleteEnd >= thisRange.getEndOffset()) // clip the end
    {
      thisRange.setEndOffset(deleteStart);
    }
    else
    {
      thisRange.setEndOffset(thisRange.getEndOffset() - deleteCount);
    }
    // A range emptied by the clip is marked for removal.
    if (thisRange.getStartOffset() == thisRange.getEndOffset())
      firstIndexToDelete = lastIndexToDelete = i;
    i++;

    int rangeCount = getRangeCount();
    for (; i < rangeCount; i++)
    {
      thisRange = (TokenInfo)mRanges.get(i);
      if (thisRange.getEndOffset() <= deleteEnd) // fully inside the deleted span
      {
        // last index to delete will be found eventually
        if (firstIndexToDelete < 0)
          firstIndexToDelete = i;
        lastIndexToDelete = i;
      }
      else
      {
        if (thisRange.getStartOffset() <= deleteEnd) // Shift this range over
        {
          thisRange.setStartOffset(deleteStart);
          thisRange.setEndOffset(thisRange.getEndOffset() - deleteCount);
          // Skips the range just shifted so the loop below does not shift it twice.
          i++;
        }
        break;
      }
    }
    // Now change the rest
    for (; i < rangeCount; i++)
    {
      thisRange = (TokenInfo)mRanges.get(i);
      thisRange.setStartOffset(thisRange.getStartOffset() - deleteCount);
      thisRange.setEndOffset(thisRange.getEndOffset() - deleteCount);
    }
    // Removal comes after shifting so the indices stay valid. Each remove shifts the list down, so
    // the same index is removed repeatedly.
    if (firstIndexToDelete >= 0 && lastIndexToDelete >= 0)
    {
      for (i = firstIndexToDelete; i <= lastIndexToDelete; i++)
      {
        mRanges.remove(firstIndexToDelete);
      }
    }

    if (mValidateOperations && !validate(false))
    {
    }
  }

  /**
   * Pixel width of the segment, using each token's own font metrics. col is the document offset of
   * the segment's first character. Returns -1 without an attribute map or metrics. Moves the
   * cursor.
   */
  public final int getTabbedTextWidth(Segment segment, FontMetrics metrics, int x, int col, CodeEditorView f)
  {
    int currX = x;
    char[] txt = segment.array;
    int txtOffset = segment.offset;
    int txtMax = segment.offset + segment.count;
    int nextCol = col;
    int nextFontSwitch = txtOffset;
    FontMetrics currFontMetric = metrics;

    TokenInfo thisRange;
    AttributeSet thisRangeAtt = null;

    // The AttributeMap will know the metrics
    // for this font  already!
    AttributeMap attMap = ((CodeEditorDocument)f.getDocument()).getLanguageParser().getElementAttributeMap();
    if (attMap == null)
      return -1;
    if (currFontMetric == null)
      return -1;

    attMap.createFontMetricsIfNecesssary(f.getContainer());

    int charsWidth;
    int i = txtOffset;
    for (; i < txtMax; i++)
    {
      // At each token boundary, the characters since the last switch are measured with the
      // previous font before the next token's metrics are chosen.
      if ((col + (i - txtOffset)) >= nextCol)
      {
        if (i > nextFontSwitch)
        {
          charsWidth = currFontMetric.charsWidth(txt, nextFontSwitch, i - nextFontSwitch);
          currX += charsWidth;
        }
        nextFontSwitch = i;

        if (i == txtOffset)
        {
          thisRange = seek(col + (i - txtOffset));
        }
        else
        {
          // next() assumes the ranges are contiguous, so the following range starts where this one
          // ended.
          thisRange = next();
        }

        if (thisRange != null)
        {
          nextCol = thisRange.getEndOffset();
          thisRangeAtt = attMap.getElementAttributes(thisRange.getTokenType());
        }
        else
        {
          // With no token, the rest of the segment uses the default metrics.
          nextCol = txtMax;
          thisRangeAtt = null;
        }

        currFontMetric = metrics;
        if(thisRangeAtt != null)
        {
          FontMetrics fontMetric = (FontMetrics)thisRangeAtt.getAttribute("FontMetric");
          if(fontMetric != null)
          {
            currFontMetric = fontMetric;
          }
        }
      }

      // A tab is not measured with the font. The text before it is flushed, and x jumps to the
      // next tab stop.
      if (txt[i] == '\t')
      {
        if (i > nextFontSwitch)
        {
          charsWidth = currFontMetric.charsWidth(txt, nextFontSwitch, i - nextFontSwitch);
          currX += charsWidth;
        }
        nextFontSwitch = i + 1;
        if (f != null)
        {
          currX = (int)f.nextTabStop(currX, col + i - txtOffset);
        }
        else
        {
          currX += metrics.charWidth(' ');
        }
      }
    }
    if (i > nextFontSwitch)
    {
      charsWidth = currFontMetric.charsWidth(txt, nextFontSwitch, i - nextFontSwitch);
      currX += charsWidth;
    }


    // Width is relative to the starting x.
    return currX - x;
  }

  public void dump()
  {
    System.out.println("*************************************");
    TokenInfo thisRange = null;
    int rangeCount = getRangeCount();

    String token = null;
    for (int i = 0; i < rangeCount; i++)
    {
      thisRange = (TokenInfo)mRanges.get(i);
      try
      {
        token = mDocument.getText(thisRange.getStartOffset(),
                                  thisRange.getEndOffset()-thisRange.getStartOffset());
      }
      catch(Exception ex)
      {
        token = "";
      }

      System.out.println(thisRange.getStartOffset() + ".." + thisRange.getEndOffset()  +
       " (" + thisRange.getTokenType() + ")");
      System.out.println(token);
    }
  }
}
