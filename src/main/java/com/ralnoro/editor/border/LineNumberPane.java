package com.ralnoro.editor.border;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A border pane that contains line number information
 */
public class LineNumberPane extends CodeEditorLineBasedBorderPane
{
    /**
     * Panes configured with more digits than this paint only their background and ignore
     * incremental updates.
     */
    private static final int LINENUMBER_MAX_DIGITS = 16;

    /**
     * The maximum number of digits this border pane will show
     */
    private int m_Digits = 0;

    /**
     * The foreground color for the border pane text
     */
    private Color m_ForeColor;

    private static StringBuffer strBuf = new StringBuffer("0000000000000000");

    /**
     * Document line (zero-based) painted in red by the last paintComponent; drawLine compares
     * against it.
     */
    protected int mCurrentLine = 0;
    /**
     * Document line index for each screen line as of the last paint; stays null until the first
     * paintComponent, so paintChanges does nothing before then.
     */
    protected int[] mVisibleLines = null;

    /**
     * Constructor
     */
    public LineNumberPane(BorderManager mgr, int digits, int width, Color foreColor, Color bgColor)
    {
        super(mgr, width, bgColor);
        m_Digits = digits;
        m_ForeColor = foreColor;
    }

    /**
     * Repaints the lines in this border pane that have changed since the last paint request.
     * There are two reasons that something could have changed: 1) A viewport scrolling event,
     * or 2) the caret line position has changed.
     */
    public void paintChanges()
    {
        if (m_Digits > LINENUMBER_MAX_DIGITS)
            return;

        if (mVisibleLines == null)
            return;

        try
        {
            // mCurrentLine is the line painted red last time, while getRedLine gives the line that
            // should be red now; both are looked up on screen below.
            int prevCurrentLine = mCurrentLine;
            int newRedLine = getRedLine();

            int[] currentVisibleLines = getVisibleLines();

            // Only the top line is compared: an unchanged first entry is taken to mean no scroll,
            // so a partial repaint is enough.
            if (mVisibleLines[0] == currentVisibleLines[0])
            {
                // No scrolling has occurred, so reflect differences.
                int currentLine = -1;
                int redLine = -1;
                // A line that is off screen leaves its index at -1, which getDifferences ignores.
                for (int i = 0; i < currentVisibleLines.length; i++)
                {
                    if (currentVisibleLines[i] == prevCurrentLine)
                        currentLine = i;
                    if (currentVisibleLines[i] == newRedLine)
                        redLine = i;
                }

                // Just repaint difference region, if any.
                int[] range = new int[2];
                if (getDifferences(mVisibleLines, currentVisibleLines, currentLine, redLine, range))
                {
                    Rectangle r = new Rectangle();
                    getRectForRangeOfScreenLines(range[0], range[1], r);

                    Rectangle scrollPaneViewRect = m_Mgr.getScrollPane().getRowHeader().
                            getViewRect();
                    // Screen-line rectangles are relative to the viewport top, mirroring the
                    // translation in paintComponent, so shift them into pane coordinates.
                    r.translate(scrollPaneViewRect.x, scrollPaneViewRect.y);
                    repaint(r);
                }
            }
            else
            {
                // Something has changed (including scrolling), so redraw the entire thing.
                repaint();
            }
        }
        catch (NullPointerException e)
        {
            // Something has changed (including scrolling), so redraw the entire thing.
            repaint();
        }
    }

    /**
     * Draws a line in the border pane
     *
     * @param screenLine the line to draw
     * @param r the rectangle location
     * @param g the graphics object to use when doing painting
     */
    protected void drawLine(int screenLine, Rectangle r, Graphics g)
    {
        // Screen lines outside the last painted set, or any line before the first paint, draw
        // nothing.
        if (screenLine < 0 || mVisibleLines == null || screenLine >= mVisibleLines.length)
            return;

        int line = mVisibleLines[screenLine];

        if (mCurrentLine == line)
            g.setColor(Color.red);
        else
            g.setColor(m_ForeColor);

        // Lines are stored zero-based but shown one-based, so index 0 is drawn as "1".
        String lineNumString = String.valueOf(line + 1);
        if (lineNumString == null)
            return;

        FontMetrics fm = g.getFontMetrics();
        // Right-aligned: with a usable width of 40 and a 14-pixel-wide "12", x is 26. The baseline
        // uses the editor font ascent so numbers line up with the text rows.
        g.drawString(lineNumString, getUsableWidth() - fm.stringWidth(lineNumString),
                r.y + m_Mgr.getEditorFontMetrics().getAscent());
    }

    /**
     * Caret line minus one, one less again when the previous caret line is wanted, clamped at 0; a
     * caret line of 1 with the previous line wanted gives 0, not -1.
     */
    protected int getRedLine()
    {
        int currentLine = m_Mgr.getCaretLine() - 1;

        if (m_Mgr.usePreviousCaretLine())
            currentLine--;

        if (currentLine < 0)
            currentLine = 0;

        return currentLine;
    }

    /**
     * Fills range with the inclusive screen-line span to repaint and returns false when nothing
     * changed. Lists {10,11,12} and {10,11,12,13} give start 3, end 3.
     */
    protected boolean getDifferences(int[] visLines1, int[] visLines2,
                                     int currentLine, int redLine, int[] range)
    {
        int start = -1;
        int end = -1;

        int minLength = Math.min(visLines1.length, visLines2.length);
        for (int i = 0; i < minLength; i++)
        {
            if (visLines1[i] != visLines2[i])
            {
                if (start == -1)
                    start = i;
                end = i;
            }
        }

        // Differing lengths extend the span to the last index of the longer list.
        if (visLines1.length != visLines2.length)
        {
            if (start < 0)
                start = minLength;
            end = Math.max(visLines1.length - 1, visLines2.length - 1);
        }

        // When both indices match, the red highlight has not moved and neither line needs
        // repainting; otherwise the old line is redrawn plain and the new one red.
        if (currentLine != redLine)
        {
            if (currentLine >= 0)
            {
                // Included in range.
                if (start < 0)
                {
                    start = currentLine;
                    end = currentLine;
                }
                else if (currentLine >= start && currentLine <= end)
                {
                    // Already within range.
                }
                else
                {
                    start = Math.min(start, currentLine);
                    end = Math.max(end, currentLine);
                }
            }
            if (redLine >= 0)
            {
                // Included in range.
                if (start < 0)
                {
                    start = redLine;
                    end = redLine;
                }
                else if (redLine >= start && redLine <= end)
                {
                    // Already within range.
                }
                else
                {
                    start = Math.min(start, redLine);
                    end = Math.max(end, redLine);
                }
            }
        }

        range[0] = start;
        range[1] = end;
        return start != -1;
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // Updated before drawing so drawLine and the next paintChanges agree on the red line.
        mCurrentLine = getRedLine();

        Color oldColor = g.getColor();

        Rectangle clipBounds = g.getClipBounds();
        clearBackground(g);

        // The background is cleared first, so an oversized digit count still leaves an empty pane.
        if (m_Digits > LINENUMBER_MAX_DIGITS)
            return;

        mVisibleLines = getVisibleLines();

        int[] range = new int[2];
        getScreenLinesAffected(clipBounds, range);

        g.setFont(m_Mgr.getEditorPane().getFont());

        Rectangle rViewportRect = m_Mgr.getScrollPane().getRowHeader().getViewRect();
        // The offset is undone afterwards so later painting with g is unaffected.
        g.translate(m_LeftMargin, rViewportRect.y);
        paintRangeOfScreenLines(g, range[0], range[1]);
        g.translate(-m_LeftMargin, -rViewportRect.y);

        g.setColor(oldColor);
    }
}
