/*
 * Paints the code-folding column as a separate pane, using line and rectangle helpers inherited
 * from its parent class. paintComponent refreshes the fold info and font height into fields and
 * finds the screen lines that the clip touches. For each visible device line it draws a bracket
 * stroke and, on signature lines, a collapse box sized by getMarkerRectOfClipArea. The drawing
 * helpers read m_FontHeight and getWidth, so they rely on paintComponent having set the fields
 * first. checkSignatureBlock hit-tests a mouse point against a line's box, and doCollapseExpand
 * flips that line's fold state and repaints this pane.
 */
package com.ralnoro.editor.border;

import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class FoldingPane extends CodeEditorLineBasedBorderPane
{
	protected ViewFoldInfo m_FoldInfo;
	protected int m_FontHeight;

	public FoldingPane(BorderManager mgr, int width, Color backColor)
	{
		super(mgr, width, backColor);
	}

// Methods
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Color oldColor = g.getColor();
		m_FoldInfo = m_Mgr.getEditorPane().getViewFoldInfo();
		m_FontHeight = m_Mgr.getEditorFontMetrics().getHeight();

		clearBackground(g);

		// Get some view info
		FontMetrics fmetrics = m_Mgr.getEditorFontMetrics();
		int ascent = fmetrics.getAscent();

		// Intelligently draw only the lines displayed in the viewport.
		int [] deviceLines = getVisibleLines();

		int firstLine = 0;
		int lastLine = 0;
		int [] lineRange = new int[2];
		Rectangle clipRect = g.getClipBounds();

		// lineRange receives the first and last screen line for the clip, which are then used as
		// indexes into deviceLines.
		getScreenLinesAffected(clipRect, lineRange);
		firstLine = lineRange[0];
		lastLine = lineRange[1];

		Rectangle viewRect = m_Mgr.getScrollPane().getRowHeader().getViewRect();
		// Drawing below is offset by the row header's scroll position; the translation is undone
		// after the loop.
		g.translate(viewRect.x, viewRect.y);
		for(int lineNum = firstLine; lineNum <= lastLine; lineNum++)
		{
			// in a place where editor lines are more than view lines,
			// line number reaches null.
			if (lineNum >= deviceLines.length)
				break;

			// The screen row index maps to a document line, which is what the fold queries take.
			int deviceLine = deviceLines[lineNum];

			boolean isStartLine = m_FoldInfo.isStartLine(deviceLine);
			boolean isEndLine = m_FoldInfo.isEndLine(deviceLine);
			boolean isBlockLine = m_FoldInfo.isBlockLine(deviceLine);
			boolean signatureLine = m_FoldInfo.isSignatureLine(deviceLine);
			boolean isCollapsed = m_FoldInfo.isLineCollapsed(deviceLine);

			// limit the screen line to a bounding rectable (reuses the clip rectangle)
			Rectangle lineRect = clipRect;
			getRectForRangeOfScreenLines(lineNum, lineNum, lineRect);
			// Collapsed lines get no bracket, only the box; lines with none of the three flags get
			// no bracket.
			if (!isCollapsed && ( isStartLine || isEndLine || isBlockLine ))
			{
				drawStartEndLine(g, isStartLine, isEndLine, lineRect);
			}
			if (signatureLine)
			{
				// draw a mark for a control block
				drawSignatureBox(g, isCollapsed, lineRect);
			}
		} // for

		// restore translation and color
		g.translate(-viewRect.x, -viewRect.y);
		g.setColor(oldColor);
	}

	public void drawLine(int lineNum, Rectangle lineRect, Graphics g)
	{
	}

	/**
	 * Baseline y of 1-based row nth relative to the viewport top, clamped to the first visible row
	 * for smaller nth. Example: view y 10, font height 20 and ascent 15 give bline 0 and curr_y 5,
	 * and nth 3 adds 20 twice for 45.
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

	protected void drawSignatureBox(Graphics g, boolean collapsed, Rectangle lineRect)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding())
			return;

		Color oldColor = g.getColor();
		Rectangle marker = new Rectangle();
		getMarkerRectOfClipArea(lineRect, marker);

		// draw '-' character
		g.setColor(Color.white);
		g.fillRect(marker.x, marker.y, marker.width, marker.height);

		g.setColor(Color.gray);
		g.drawRect(marker.x, marker.y, marker.width, marker.height);

		g.setColor(Color.black);
		// The minus bar is inset 2 pixels at each end across the marker's middle; collapsed lines
		// add a matching vertical bar to make a plus.
		int space = 2;
		int halfHeight = marker.y + ( marker.height / 2 );
		g.drawLine(marker.x + space , halfHeight,
			marker.x + marker.width - space, halfHeight);

		if (collapsed)
		{
			int halfWidth = marker.x + marker.width / 2;
			// draw '+' character
			g.drawLine(halfWidth, marker.y + space,
				halfWidth, marker.y + marker.height - space);
		}

		// restore color
		g.setColor(oldColor);
	}

	protected void drawStartEndLine(Graphics g, boolean topMark, boolean bottomMark, Rectangle lineRect)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding()
			|| !m_Mgr.getEditorPane().getShowSectionBrackets())
			return;

		Rectangle marker = new Rectangle();
		getMarkerRectOfClipArea(lineRect, marker);

		// halfWidth holds the x of the marker centre, where the vertical stroke runs.
		int halfWidth = marker.x + marker.width / 2;
		int space = 2;
		// The vertical stroke spans one font height from the row top; a start or end mark trims it
		// by 2 pixels at that end and draws a horizontal tick from there to the row's right edge.
		// Example: row top 32 and font height 16 give a stroke from 34 to 46 on a line that both
		// starts and ends.
		int startVPos = lineRect.y;
		int endVPos = lineRect.y + m_FontHeight;
		if ( topMark )
		{
			startVPos += space;
		}
		if ( bottomMark )
		{
			endVPos -= space;
		}

		g.setColor(Color.gray);
		g.drawLine(halfWidth, startVPos, halfWidth , endVPos);
		if (topMark)
		{
			g.drawLine(halfWidth, startVPos, lineRect.x + lineRect.width, startVPos);
		}
		if (bottomMark)
		{
			g.drawLine(halfWidth, endVPos, lineRect.x + lineRect.width, endVPos);
		}
	}

	protected void drawBlockLine(Graphics g, Rectangle lineRect)
	{
		if (!m_Mgr.getEditorPane().getCodeFolding()
			|| !m_Mgr.getEditorPane().getShowSectionBrackets())
			return;

		Rectangle marker = new Rectangle();
		getMarkerRectOfClipArea(lineRect, marker);

		int halfWidth = marker.x + marker.width / 2;
		int startVPos = lineRect.y;
		// Unlike drawStartEndLine, the stroke spans the full height of the row rectangle rather
		// than one font height.
		int endVPos = lineRect.y + lineRect.height;

		g.setColor(Color.gray);
		g.drawLine(halfWidth, startVPos, halfWidth , endVPos);
	}

	public boolean checkSignatureBlock(Point pt)
	{
		// The pane's width is taken from the total border width, and the result is subtracted from
		// pt.x in place before the hit test.
		int dx = m_Mgr.getBorderWidth() - getWidth();

		int thisLine = m_Mgr.getLineForMousePos(pt);
		int thisOffset = m_Mgr.getEditorPane().getCodeEditorDocument().getStartOffsetForLine(thisLine);
		// Get some foldInfo
		ViewFoldInfo foldInfo = m_Mgr.getEditorPane().getViewFoldInfo();
		int lastline = foldInfo.getTopLevelLineCount();
		int [] lines = foldInfo.getTopLevelLines(foldInfo.getFirstTopLevelLine(), lastline);
		int nth = 0;
		// nth ends as the clicked line's index among the top-level lines, or lines.length if it is
		// not one of them.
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
		// A fixed 12-pixel square starting one pixel left of the pane and one pixel below half a
		// font height above the row's baseline.
		Rectangle rectBound = new Rectangle(-1, bline + 1, 12, 12);
		return rectBound.contains(pt);
	}

	public void doCollapseExpand(int thisLine)
	{
		// Get some foldInfo
		ViewFoldInfo foldInfo = m_Mgr.getEditorPane().getViewFoldInfo();

		boolean doCollapse = !foldInfo.isLineCollapsed(thisLine);

		if (doCollapse)
			foldInfo.collapse(thisLine);
		else
			foldInfo.expand(thisLine);

		// Only this pane is repainted after the toggle.
		repaint();
	}

	void getMarkerRectOfClipArea(Rectangle clip, Rectangle marker)
	{
		int size;
		// The marker is two thirds of the font height, or of the clip width when the pane is no
		// wider than the font height. It is rounded down to an even size and centred across the
		// pane width and within one font-height row. Example: font height 15 and pane width 20
		// give 15, then 10, so x is clip.x + 5 and y is clip.y + 2.
		if (m_FontHeight < getWidth())
			size = m_FontHeight;
		else
			size = clip.width;
		size = (size * 2) / 3;
		if (size % 2 == 1)
			size -= 1;
		marker.x = clip.x + (getWidth() - size) / 2;
		marker.y = clip.y + (m_FontHeight - size) / 2;
		marker.width = size;
		marker.height = size;
	}

}
