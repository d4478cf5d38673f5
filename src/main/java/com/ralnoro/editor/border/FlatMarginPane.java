/*
 * A plain margin panel that paints only a background color; it starts at a fixed width and is kept
 * as tall as its parent whenever it receives resize events.
 */
package com.ralnoro.editor.border;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public class FlatMarginPane extends JPanel
								implements ComponentListener
{
	private BorderManager m_Mgr;
	private Color m_BackColor;

	public FlatMarginPane(BorderManager mgr, int width, Color backColor)
	{
		super();
		m_Mgr = mgr;
		m_BackColor = backColor;
		setSize(width, 1);
		setPreferredSize(new Dimension(width, 1));
	}

// implements ComponentListener
	public void componentHidden(ComponentEvent e)
	{}
	public void componentMoved(ComponentEvent e)
	{}
	public void componentResized(ComponentEvent e)
	{
		// Copies the parent's height into the size, preferred size and minimum size, so layout
		// keeps the margin as tall as its parent.
		setSize(getWidth(), getParent().getHeight());
		setPreferredSize(new Dimension(getWidth(), getParent().getHeight()));
		setMinimumSize(new Dimension(getWidth(), getParent().getHeight()));
	}
	public void componentShown(ComponentEvent e)
	{}

// Methods
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Color colorOld = g.getColor();
		Rectangle viewRect = m_Mgr.getScrollPane().getRowHeader().getViewRect();
		// Shifts by the row header's scroll offset so the fill covers the visible part, then
		// shifts back.
		g.translate(0,viewRect.y);
		if (m_BackColor != null) {
			g.setColor(m_BackColor);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.translate(0,-viewRect.y);
	}
}
