package com.ralnoro.editor.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

/**
 * Border that paints one-based line numbers in its left inset, with the caret's line in red.
 */
public class LineNumberBorder extends EmptyBorder
{
	private static final int LINENUMBER_MAX_DIGITS = 16;
	private static StringBuffer strBuf = new StringBuffer("0000000000000000");
	private int m_Digits = 0;

	protected int mFirstLine = 0;
	protected int mCurrentLine = 0;

	private BorderManager m_Mgr;
	private Color m_BackColor;
	private Color m_ForeColor;
	private int m_LeftMargin = 0;

	public LineNumberBorder(BorderManager mgr, int digits, int width, Color foreColor, Color backColor)
	{
		super(0, width, 0, 0);
		m_Mgr = mgr;
		m_Digits = digits;
		m_ForeColor = foreColor;
		m_BackColor = backColor;
	}

	public void setLeftMargin(int width)
	{
		m_LeftMargin = width;
	}

	public void paintChanges()
	{
	}

	// Utility function to compute a rectangle that bounds lines firstDevLine..lastDevLine,
	// the two lines are inclusive.
	boolean getRectForRangeOfScreenLines(int firstDevLine, int lastDevLine, Rectangle rect)
	{
		rect.x = 0;
		rect.y = m_Mgr.getEditorPane().getView().getYCoordForTopOfDeviceLine(firstDevLine);
		rect.height = m_Mgr.getEditorPane().getView().getYCoordForBottomOfDeviceLine(lastDevLine) - rect.y;
		rect.width = getBorderInsets().left;
		return true;
	}

	// Clear lines firstDevLine..lastDevLine, the lines are inclusive. Also @see getRectForRangeOfScreenLines.
	protected void eraseRangeOfScreenLines(Graphics g,
										   int firstDevLine,
										   int lastDevLine)
	{
		Rectangle rectOfInterest = new Rectangle();
		getRectForRangeOfScreenLines(firstDevLine, lastDevLine, rectOfInterest);
		if (m_BackColor != null) {
			g.setColor(m_BackColor);
			g.fillRect(rectOfInterest.x, rectOfInterest.y, rectOfInterest.width, rectOfInterest.height);
		}
	}

	protected int[] getVisibleLines()
	{
		int [] deviceLines = m_Mgr.getEditorPane().getView().getVisibleLines();
		// An empty view gives null, so callers must check for it. Otherwise the first visible line
		// is recorded in mFirstLine.
		if ((deviceLines == null) || (deviceLines.length == 0))
			return null;
		mFirstLine = deviceLines[0];
		return deviceLines;
	}

	protected void paintRangeOfScreenLines(Graphics g, int firstLine, int lastLine)
	{
		int lineNum;
		g.setFont(m_Mgr.getEditorPane().getFont());
		int [] deviceLines = getVisibleLines();

		if (deviceLines == null)
			return;

		Rectangle visLineRect = new Rectangle(); // this rect is reused
		drawLinenumbers:
		for (lineNum = firstLine; lineNum <= lastLine; lineNum++)
		{
			// in a place where editor lines are more than view lines,
			// line number reaches null.
			if ( (lineNum - firstLine) >= deviceLines.length )
			{
				// all lines that follow are blank lines
				// (when end of last visible line (invisible region of clip)
				//  held more blank lines, we should clear those lines.)
				eraseRangeOfScreenLines(g, lineNum, lastLine);
				break drawLinenumbers;
			}

			getRectForRangeOfScreenLines(lineNum, lineNum, visLineRect);

			// Each row is cleared before drawing so digits from an earlier paint do not show
			// through.
			eraseRangeOfScreenLines(g, lineNum, lineNum);

			drawLine(deviceLines[lineNum - firstLine], visLineRect, g);
		}
	}

	protected void drawLine(int visLine, Rectangle clipRect, Graphics g)
	{
		if (mCurrentLine == visLine)
		{
			g.setColor(Color.red);
		}
		else
		{
			g.setColor(m_ForeColor);
		}
		String lineNbr = String.valueOf(visLine + 1);
		g.drawChars(lineNbr.toCharArray(), 0, lineNbr.length(),
					clipRect.x, clipRect.y + m_Mgr.getEditorFontMetrics().getAscent());
	}

	protected int getRedLine()
	{
		// The caret line is one-based and is turned into a zero-based line. If the previous line
		// is used, it moves up one more. The result is clamped to 0, so caret line 1 with the
		// previous line gives 0.
		int line = m_Mgr.getCaretLine() - 1;

		if (m_Mgr.usePreviousCaretLine())
			--line;

		if (line < 0)
			line = 0;

		return line;
	}

	// Methods
	public boolean isBorderOpaque()
	{
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		m_Mgr.getEditorPane().getViewFoldInfo();
		mCurrentLine = getRedLine();

		Color oldColor = g.getColor();

		// The border's component must sit inside a JViewport, or this cast throws
		// ClassCastException.
		Rectangle clipRect = ((JViewport)c.getParent()).getViewRect();

		g.translate(x, y + clipRect.y);

		if (m_BackColor != null) {
			g.setColor(m_BackColor);
			g.fillRect(0, 0, width, height);
		}

		// switch back to cartesian for the number drawing
		g.translate(-x, -(y + clipRect.y));

		// With more than 16 digits, only the background is painted.
		if (m_Digits > LINENUMBER_MAX_DIGITS)
			return;

		// need to reset the font to the editor one in case they temporarily changed it.(they do)
		g.setFont(m_Mgr.getEditorPane().getFont());

		g.translate(x + m_LeftMargin, y + clipRect.y);

		int startDevLine = 0;
		// Covers every partially visible line, zero-based and inclusive.
		int endDevLine = m_Mgr.getEditorPane().getView().getPartiallyVisibleLineCount() - 1;

		paintRangeOfScreenLines(g, startDevLine, endDevLine);

		g.translate(-(x + m_LeftMargin), -(y + clipRect.y));

		// restore color
		g.setColor(oldColor);
	}
}
