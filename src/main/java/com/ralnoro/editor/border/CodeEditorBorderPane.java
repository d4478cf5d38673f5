/*
 * A fixed-width panel forming one column of the editor's row-header border, which fills its clip
 * area with the background color when painted. When registered as a component listener on its
 * parent container, it resizes itself to the parent's height on every resize. Subclasses reach the
 * editor and scroll pane through the shared BorderManager.
 */
package com.ralnoro.editor.border;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
Basic implementation of a code editor-specific border that handles
flushing the background given a particular color.
*/
public class CodeEditorBorderPane extends JPanel
implements ComponentListener
{
    //  Background color used to clear the pane.
    protected Color m_BackColor = null;
    protected BorderManager m_Mgr;

                                 /* Creation and destruction */

    public CodeEditorBorderPane(BorderManager mgr,
                                 int borderWidth,
                                 Color backColor)
    {
        // A null color makes painting skip the fill, leaving the area unpainted.
        m_BackColor = backColor;
        m_Mgr = mgr;

        // The height starts at 1 pixel until componentResized copies the parent's height; the
        // width stays borderWidth, e.g. 10 for the decoration pane.
        setSize(borderWidth, 1);
        setMinimumSize(new Dimension(borderWidth, 1));
        setPreferredSize(new Dimension(borderWidth, 1));
               
    }
    
    public void clearBackground(Graphics g)
    {
        // Clear the clip rectangle to the background color.
        Color saveColor = g.getColor();

        Rectangle clipBounds = g.getClipBounds();

        if (m_BackColor != null)
        {
            g.setColor(m_BackColor);
            g.fillRect(clipBounds.x,
                       clipBounds.y,
                       (int)clipBounds.getWidth(),
                       (int)clipBounds.getHeight());
        }

        // Restoring the color leaves the caller's Graphics state unchanged for any later drawing.
        g.setColor(saveColor);
    }
    
    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e)
    {
        // The preferred and minimum sizes change too, because FlowLayout sizes children to their
        // preferred size and would otherwise shrink the height back to 1.
        setSize(getWidth(), getParent().getHeight());
        setPreferredSize(new Dimension(getWidth(), getParent().getHeight()));
        setMinimumSize(new Dimension(getWidth(), getParent().getHeight()));            
    } 
    
    public void componentShown(ComponentEvent e)
    {
    }    

    public void componentHidden(ComponentEvent event)
    {
    }    
    
    public void paintComponent(Graphics g)
    {
        clearBackground(g);
    }

}
