package com.ralnoro.editor.border;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
Basic implementation of a code editor-specific border that handles
painting a number of lines given a particular color.
*/
public abstract class CodeEditorLineBasedBorderPane extends CodeEditorBorderPane
{
    // The number of pixels in the Border reserved for a left side margin
    int m_LeftMargin = 0;
    // The number of pixels in the Border reserved
    // for a right side margin
    int m_RightMargin = 0;

    
                                 /* Creation and destruction */

    public CodeEditorLineBasedBorderPane(BorderManager mgr,
                                         int borderWidth,
                                         Color backColor)
    {
        super(mgr, borderWidth, backColor);           
    }

    
                                 /* Public Methods */

    public void setLeftMargin(int numberOfPixels)
    {
        m_LeftMargin = numberOfPixels;
    }


    public void setRightMargin(int numberOfPixels)
    {
        m_RightMargin = numberOfPixels;
    }


    /**
    The islands that we draw have an indent before and after.
    This number tells us how much total space can be used.
    */
    public int getUsableWidth()
    {
        // E.g. width 24, left margin 3 and right margin 0 leave 21 px.
        return getWidth() - m_LeftMargin
                          - m_RightMargin;
    }


                                 /* Protected Methods */

    /** Erase a range of screen lines. */
    protected void eraseRangeOfScreenLines(Graphics grafx,
                                           int firstScreenLine,
                                           int lastScreenLine)
    {
        Rectangle rect = new Rectangle();
        getRectForRangeOfScreenLines(firstScreenLine,
                                     lastScreenLine,
                                     rect);

        if (m_BackColor != null)
        {
            Color saveColor = grafx.getColor();
            grafx.setColor(m_BackColor);
            grafx.fillRect(rect.x, rect.y,
                           rect.width, rect.height);
            grafx.setColor(saveColor);
        }
    }

    /** Computes the bounding rectangle for a given range of lines. */
    protected boolean getRectForRangeOfScreenLines(int startLine,
                                                   int lastLine,
                                                   Rectangle rect)
    {
        // The island starts after the left margin and spans the usable width; its height runs from
        // the top of startLine to the bottom of lastLine.
        rect.x = m_LeftMargin;
        rect.y = m_Mgr.getEditorPane().getView().getYCoordForTopOfDeviceLine(startLine);
        rect.height = m_Mgr.getEditorPane().getView().getYCoordForBottomOfDeviceLine(lastLine) - rect.y;
        rect.width = getUsableWidth();

        // Always returns true.
        return true;
    }

    /** Draw a line inside the given bounding box based on the line type/style. */
    protected abstract void drawLine(int screenLine,
                                     Rectangle rect,
                                     Graphics grafx);
                                     
    /**
    Paint a range of screen lines.
    */
    protected void paintRangeOfScreenLines(Graphics grafx,
                                           int firstScreenLine,
                                           int lastScreenLine)
    {
        grafx.setFont(m_Mgr.getEditorPane().getFont());

        Rectangle island = new Rectangle();

        // Inclusive range; each line is erased and then drawn on its own so older content does not
        // show through.
        for (int i=firstScreenLine; i<=lastScreenLine; i++)
        {
            getRectForRangeOfScreenLines(i, i, island);
            eraseRangeOfScreenLines(grafx, i, i);

            // Draw the line
            drawLine(i, island, grafx);
        }
    }

    protected int[] getVisibleLines()
    {
        int[] visibleLines = m_Mgr.getEditorPane().getView().getVisibleLines();
        // Returns null, never an empty array, when no lines are visible; callers must check for
        // null.
        if (visibleLines == null || visibleLines.length == 0)
            return null;

        return visibleLines;
    }

    /**
    Using the current visible rectangle, compute a range of screen lines
    that are affected by the paint clip.
    */
    void getScreenLinesAffected(Rectangle clipBounds, int[] screenLines)
    {
        //  Determine the range of lines that need to be painted.
        Rectangle visibleBounds = m_Mgr.getScrollPane().getRowHeader().getViewRect();
        // Must be positive; both screen line computations divide by it.
        int lineHeight = m_Mgr.getEditorPane().getView().getDeviceLineHeight();

        // The clip may lie partly outside the view, so both ends are
        // clamped to the range of partially visible lines.

        int startScreenLine = Math.max((clipBounds.y-visibleBounds.y) / lineHeight, 0);

        // The clip end is exclusive; e.g. line height 16, clip y 0 and height 32 gives 2, which
        // sits on a boundary and drops to 1, so lines 0 to 1.
        int lastScreenLine = (clipBounds.y-visibleBounds.y + clipBounds.height)/ lineHeight;

        if (((clipBounds.y-visibleBounds.y + clipBounds.height)%lineHeight) == 0)
            lastScreenLine--;

        int lastScreenLineIndex = m_Mgr.getEditorPane().getView()
                                  .getPartiallyVisibleLineCount() - 1;

        // Clamped to 0 through the last partly visible index; with no such lines the index is -1
        // and this gives 0.
        lastScreenLine = Math.max(Math.min(lastScreenLine,
                                           lastScreenLineIndex),
                                           0);

        // With no partly visible lines this start is -1 while the last line is 0.
        startScreenLine = Math.min(startScreenLine, lastScreenLineIndex);

        // The caller's array needs at least two elements; results are written into it.
        screenLines[0] = startScreenLine;
        screenLines[1] = lastScreenLine;

    }
}
