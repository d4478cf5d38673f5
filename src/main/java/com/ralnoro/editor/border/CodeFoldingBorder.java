/*
 * Paints a code-folding gutter as the left inset of a Swing border, and also hit-tests and toggles
 * its fold boxes. paintBorder reads the current fold info and font height into fields. It then
 * walks the top-level lines that fall inside the viewport and, at each row's baseline, calls the
 * draw helpers for bracket marks and the collapse box. The draw helpers read m_FontHeight, so they
 * rely on paintBorder having set it first. checkSignatureBlock maps a mouse point to a row and
 * tests it against the box area, and doCollapseExpand flips a line's fold state and asks the
 * manager to repaint.
 */
package com.ralnoro.editor.border;

import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.border.EmptyBorder;

public class CodeFoldingBorder extends EmptyBorder
{
	private BorderManager m_Mgr;
	/**
	 * Gutter width; also the right end x of every horizontal bracket stroke.
	 */
	private int m_Width;
	private Color m_BackColor;
	/**
	 * Refreshed from the editor pane on each paintBorder call.
	 */
	protected ViewFoldInfo m_FoldInfo;
	protected int m_FontHeight;

	public CodeFoldingBorder(BorderManager mgr, int width, Color backColor)
	{
		// Only the left inset is non-zero, so the gutter is a strip of this width left of the
		// content.
		super(0, width, 0 ,0);
		m_Width = width;
		m_Mgr = mgr;
		m_BackColor = backColor;
	}

// Methods
	public boolean isBorderOpaque()
	{
		return true;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Insets insets = getBorderInsets(c);
		Color oldColor = g.getColor();
		m_FoldInfo = m_Mgr.getEditorPane().getViewFoldInfo();
		m_FontHeight = m_Mgr.getEditorFontMetrics().getHeight();

		g.translate( x , y );

		// draw a background color
		if (m_BackColor != null) {
			g.setColor(m_BackColor);
			// Fills the four inset strips; with the insets set in the constructor, only the left
			// strip has any area.
			g.fillRect(0,0,width - insets.right, insets.top);
			g.fillRect(0, insets.top, insets.left, height - insets.top);
			g.fillRect(insets.left, height - insets.bottom,
					   width - insets.left, insets.bottom);
			g.fillRect(width - insets.right, 0,
					   insets.right, height - insets.bottom);
		}
		// Get some view info
		Rectangle viewRect = m_Mgr.getScrollPane().getViewport().getViewRect();
		FontMetrics fmetrics = m_Mgr.getEditorFontMetrics();
		int ascent = fmetrics.getAscent();
		int lastTopLine = m_FoldInfo.getLastTopLevelLine();

		// Intelligently draw only the lines displayed in the viewport.
		int line;
		int topLine = 0;
		// bline is the first visible row, curr_y is that row's text baseline relative to the
		// viewport top, and eline adds the number of whole rows in the view height. Example: view
		// y 40, height 100, font height 16 and ascent 12 give bline 2, curr_y 4 and eline 8, so
		// rows 2 to 8 are walked.
		int bline = Math.max(0, ( viewRect.y / m_FontHeight ));
		int curr_y = bline * m_FontHeight + ascent - viewRect.y;
		int eline = bline + viewRect.height / m_FontHeight;

		// For every visible line . . .
		boolean firsttime = true;
		for (line = bline; line <= eline; line++)
		{
			if (firsttime)
			{
				// getNthTopLevelLine takes a 1-based position, hence line + 1; later rows step
				// from the previous line with getNextTopLevelLine instead of indexing again.
				topLine = m_FoldInfo.getNthTopLevelLine(line + 1);
				firsttime = false;
			}
			else
			{
				topLine = m_FoldInfo.getNextTopLevelLine(topLine, 1);
			}

			boolean isStartLine = m_FoldInfo.isStartLine(topLine);
			boolean isEndLine = m_FoldInfo.isEndLine(topLine);
			boolean isBlockLine = m_FoldInfo.isBlockLine(topLine);
			boolean signatureLine = m_FoldInfo.isSignatureLine(topLine);
			boolean isCollapsed = m_FoldInfo.isLineCollapsed(topLine);

			if (!isCollapsed)
			{
				if ( isStartLine && !isEndLine )
				{
					// draw start marks of statement block
					drawStartLine(g, curr_y);
				}
				else if ( !isStartLine && isEndLine )
				{
					// draw end marks of statement block
					drawEndLine(g, curr_y);
				}
				else if ( isStartLine && isEndLine )
				{
					// draw start/end marks of statement block
					drawStartLine(g, curr_y);
					// A one-line block gets the start bracket plus only the bottom stroke, so a
					// second vertical stroke is not drawn.
					drawEndLine_BaseOnly(g, curr_y);
				}
				else if ( isBlockLine )
				{
					// draw a vertical line
					drawBlockLine(g, curr_y);
				}
			}
			if (signatureLine)
			{
				// draw a mark for a control block
				drawSignatureBox(g,isCollapsed, curr_y);
			}

			// Stops once the last top-level line has been drawn, so rows below the end of the
			// document stay empty.
			if (topLine == lastTopLine)
			{
				break;
			}

			curr_y += m_FontHeight;
		}
		g.setColor(oldColor);
	}

	/**
	 * Returns the baseline y of 1-based row nth, counted from the top of the document and relative
	 * to the viewport top; any nth at or above the first visible row gives that row's baseline.
	 * Example: view y 40, font height 16 and ascent 12 start at 4, and nth 5 adds 16 twice, giving
	 * 36.
	 */
	protected int getBaseLine(int nth)
	{
		// Get some view info
		Rectangle view = m_Mgr.getScrollPane().getViewport().getViewRect();
		FontMetrics fm = m_Mgr.getEditorFontMetrics();
		int font_height = fm.getHeight();
		int ascent = fm.getAscent();

		// Intelligently pass only the line numbers displayed in the viewport.
		int line = Math.max(0, ( view.y / font_height )) + 1;
		int bline = Math.max(0, ( view.y / font_height ));
		int curr_y = bline * font_height + ascent - view.y;

		// For every visible line . . .
		for(; line < nth; line++) {
		curr_y += font_height;
		}

		return curr_y;
	}

	protected void drawSignatureBox(Graphics g, boolean collapsed, int vline)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding())
			return;

		int height = m_FontHeight;
		// The 8-pixel box's top sits half a font height above the baseline; the minus bar runs
		// through its middle, and the collapsed state adds a vertical bar at x 6 to make a plus.
		int block_y = vline - height / 2;

		// save current color
		Color oldColor = g.getColor();

		// draw '-' character
		g.setColor(Color.white);
		g.fillRect(2, block_y, 8, 8);

		g.setColor(Color.gray);
		g.drawRect(2, block_y, 8, 8);

		g.setColor(Color.black);
		g.drawLine(4, block_y + 4, 8, block_y + 4);

		if ( collapsed )
		{
			// draw '+' character
			g.drawLine(6,block_y + 2, 6,block_y + 6);
		}

		// restore color
		g.setColor(oldColor);
	}

	protected void drawStartLine(Graphics g, int vline)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding()
			|| !m_Mgr.getEditorPane().getShowSectionBrackets())
			return;

		// The start bracket rises three quarters of a font height from the baseline, then runs
		// right to the gutter edge. Example: font height 16 and baseline 36 give a vertical stroke
		// from 36 up to 24 and a horizontal one at 24.
		int height = 3*m_FontHeight / 4;
		vline -= height;

		// save current color
		Color oldColor = g.getColor();

		// draw statement marks
		g.setColor(Color.gray);
		g.drawLine(6, vline + height, 6, vline);
		g.drawLine(6, vline, m_Width, vline);

		// restore color
		g.setColor(oldColor);
	}
	protected void drawEndLine(Graphics g, int vline)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding()
			|| !m_Mgr.getEditorPane().getShowSectionBrackets())
			return;

		int height = m_FontHeight;
		// The end bracket comes down a full font height to the baseline and turns right along it.
		vline -= height;

		// save current color
		Color oldColor = g.getColor();

		// draw statement marks
		g.setColor(Color.gray);
		g.drawLine(6, vline, 6 ,vline + height);
		g.drawLine(6, vline + height, m_Width, vline + height);

		// restore color
		g.setColor(oldColor);
	}
	protected void drawEndLine_BaseOnly(Graphics g, int vline)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding()
			|| !m_Mgr.getEditorPane().getShowSectionBrackets())
			return;

		int height = m_FontHeight;
		vline -= height;

		// save current color
		Color oldColor = g.getColor();

		// draw statement marks
		g.setColor(Color.gray);
		g.drawLine(6, vline + height, m_Width, vline + height);

		// restore color
		g.setColor(oldColor);
	}
	protected void drawBlockLine(Graphics g, int vline)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding()
			|| !m_Mgr.getEditorPane().getShowSectionBrackets())
			return;

		// One pixel short of a font height, spanning the row above the baseline.
		int height = m_FontHeight - 1;
		vline -= height;

		// save current color
		Color oldColor = g.getColor();

		// draw vertical line
		g.setColor(Color.gray);
		g.drawLine(6, vline, 6 ,vline + height);

		// restore color
		g.setColor(oldColor);
	}

	public boolean checkSignatureBlock(Point pt)
	{
		// dx is the manager's total border width minus this gutter's width, and it is subtracted
		// from pt.x before the test, which changes the caller's Point in place.
		int dx = m_Mgr.getBorderWidth() - m_Width;

		int thisLine = m_Mgr.getLineForMousePos(pt);
		int thisOffset = m_Mgr.getEditorPane().getCodeEditorDocument().getStartOffsetForLine(thisLine);
		// Get some foldInfo
		ViewFoldInfo foldInfo = m_Mgr.getEditorPane().getViewFoldInfo();
		int lastline = foldInfo.getTopLevelLineCount();
		int [] lines = foldInfo.getTopLevelLines(foldInfo.getFirstTopLevelLine(), lastline);
		int nth = 0;
		// nth ends as the index of the clicked line among the top-level lines, or lines.length if
		// it is not one of them.
		for (; nth < lines.length; nth++)
		{
			if (lines[nth] == thisLine)
				break;
		}

		// Get some view info
		FontMetrics fm = m_Mgr.getEditorFontMetrics();
		int font_height = fm.getHeight();
		int bline = getBaseLine(nth + 1) - font_height / 2;

		pt.x -= dx;
		// A fixed 12-pixel square starting one pixel left of the gutter and one pixel below half a
		// font height above the row's baseline.
		Rectangle rectBound = new Rectangle(-1, bline + 1, 12, 12);
		return rectBound.contains(pt);
	}

	public void doCollapseExpand(int thisLine)
	{
		// Get some foldInfo
		ViewFoldInfo foldInfo = m_Mgr.getEditorPane().getViewFoldInfo();

		// A collapsed line is expanded and any other line is collapsed, then the whole border is
		// repainted.
		boolean doCollapse = !foldInfo.isLineCollapsed(thisLine);

		if (doCollapse)
			foldInfo.collapse(thisLine);
		else
			foldInfo.expand(thisLine);

		m_Mgr.repaintBorder();
	}

}
