package com.ralnoro.editor;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * CodeEditorCaret extends the DefaultCaret class and is used by the
 * CodeEditorPane class to keep the caret visible in the view field.
 * CodeEditorCaret is a special caret and used specifically in the
 * CodeEditorPane class.<P>
 *
 */

public class CodeEditorCaret extends DefaultCaret {

    /**
     *  Overriden to make the highlight (selection) visible when in focus.
     *
     *  @param evt  The focus event
     */
    public void focusGained(FocusEvent evt)
    {
        JTextComponent c = getComponent();

        // Caret and selection are shown only for an enabled component. A disabled one gains focus
        // without either.
        if (c.isEnabled()) {
            setVisible(true);
            setSelectionVisible(true);
        }
    }

    /**
     *  Overriden method to be able to handle the visibility of the caret when
     *  wordwrap occurs.
     * */
    protected void adjustVisibility(Rectangle nloc)
    {
        Rectangle d = new Rectangle(nloc);
        JTextComponent c = getComponent();

        // Setup an extended rectangle to account for the possibility of having scroll
        // to the beginning of a wrapped line.

        if (c instanceof CodeEditorPane) {
            CodeEditorView pane = ((CodeEditorPane)c).getView();
            Rectangle client = pane.getClientRect();

            // Number of pixels by which the caret rectangle extends below the visible client area.
            int overflow = (d.y + d.height) - (client.y + client.height);
            if ((overflow > 0) && (pane.getFullyVisibleLineCount() > 0)) {
                // Have the height(d) rollover wrapline;
                int deviceHeight = pane.getDeviceLineHeight();
                // The padding rounds the overflow up to a whole device line so the wrapped line is
                // scrolled fully into view. For example, with a line height of 16 and an overflow
                // of 5, the height grows by 11, making the overflow 16.
                int extraHeight = (overflow % deviceHeight);
                if (extraHeight > 0) {
                    d.height += (deviceHeight - extraHeight);
                }
            }
        }

        super.adjustVisibility(d);
    }
}

// End of file
