package com.ralnoro.editor.border;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CodeBorderPanel extends JPanel
{
    protected JScrollPane mScrollPane;

    public CodeBorderPanel(JScrollPane scrollPane)
    {
        mScrollPane = scrollPane;
    }
    
    public void cleanup()
    {
        // After this the panel can no longer compute a preferred size.
        mScrollPane = null;
    }
    
    /** Constrain the preferred height to the height of the scroll pane's view.

    @see javax.swing.JComponent#getPreferredSize
    */
    public Dimension getPreferredSize()
    {
        Dimension prefSize = super.getPreferredSize();

        // Preferred size is the size of the underlying scrollpane this component
        // represents.
        Dimension viewSize = mScrollPane.getViewport().getViewSize();
        // Height follows the editor view so the row header scrolls in step with the text; width
        // stays the layout's sum of pane widths.
        prefSize.height = viewSize.height;

        return prefSize;
    }
}
