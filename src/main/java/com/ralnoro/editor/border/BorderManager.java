package com.ralnoro.editor.border;

import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
Owns the initialization, property getting/setting, and event handling for the
border. The border consists of a number of sub-borders that are displayed in
the row header.
*/
public class BorderManager
implements MouseMotionListener, MouseListener, DocumentListener, CaretListener
{
    public static final int BORDER_LINENUMBERS = 1;
    public static final int BORDER_DECORATION = 2;
    public static final int BORDER_CODEFOLDING = 3;

    private static final int LINENUMBER_MIN_DIGITS = 3;
    private static final int LINENUMBER_MARGIN = 3;
    private static final int DECORATION_PANE_WIDTH = 10;
    private static final int CODEFOLDING_PANE_WIDTH = 15;
    private static final int EDITOR_RIGHT_MARGIN = 3;

    private CodeEditorPane m_EditPane;
    // The JScrollPane in which the associated viewport lives.
    private JScrollPane m_ScrollPane;
    private Color m_BorderColor;
    private Color m_MarginColor;
    private boolean m_LineNumbers;
    private boolean m_LogListLineNumbers = true;
    private int m_LineNumberDigits;
    private int m_LineNumberMargin;
    private int m_CodeFoldingWidth;
    private boolean m_CodeFolding;
    private int m_MarginWidth;
    private int m_DecorationWidth;
    private Border m_Border;
    private LineNumberPane m_LineNumberBorder;
    private FoldingPane m_CodeFoldingBorder;
    private FlatMarginPane m_MarginBorder;
    private boolean m_LineSelectionInProcess = false;
    private CodeBorderPanel mLeftBorderContainer;
    private CodeEditorBorderPane m_DecorationBorder;
    
                                 /* Creation and destruction */

    public BorderManager(CodeEditorPane parent, JScrollPane scrollPane)
    {
        m_EditPane = parent;
        m_ScrollPane = scrollPane;
        m_BorderColor = SystemColor.control;
        m_MarginColor = SystemColor.window;
        // Both features start off; call createBorder to install the gutter.
        m_LineNumbers = false;
        m_CodeFolding = false;
        
        m_MarginWidth = EDITOR_RIGHT_MARGIN;
        m_DecorationWidth = DECORATION_PANE_WIDTH;
        m_LineNumberDigits  = 0;
        m_LineNumberMargin  = LINENUMBER_MARGIN;

        m_ScrollPane.addMouseListener(this);
        m_ScrollPane.addMouseMotionListener(this);

        m_EditPane.getDocument().addDocumentListener(this);
        m_EditPane.addCaretListener(this);
    }

    public void cleanup()
    {
        if (mLeftBorderContainer != null)
            mLeftBorderContainer.cleanup();

        // cleanup removes the four listeners registered in the constructor; every reference is
        // null-checked, so a second call does nothing more.
        if (m_EditPane != null)
        {
            m_EditPane.getDocument().removeDocumentListener(this);
            m_EditPane.removeCaretListener(this);
            m_EditPane = null;
        }

        if (m_ScrollPane != null)
        {
            m_ScrollPane.removeMouseListener(this);
            m_ScrollPane.removeMouseMotionListener(this);
            
            m_ScrollPane = null;
        }
        
        m_Border = null;
        m_LineNumberBorder = null;
        m_CodeFoldingBorder = null;
        m_MarginBorder = null;
        mLeftBorderContainer = null;
        m_DecorationBorder = null;
    }


                                 /* Public Methods */

    /** Based on the current flags create the compound border. */
    public void createBorder()
    {
        // container panel of features on the left
        mLeftBorderContainer = new CodeBorderPanel(m_ScrollPane);
        // Zero gaps keep the panes flush, so the gutter width is exactly the sum of the pane
        // widths.
        FlowLayout layout = new FlowLayout();
        layout.setHgap(0);
        layout.setVgap(0);
        mLeftBorderContainer.setLayout(layout);
        
        // Decoration pane is 10 px beside line numbers or folding, otherwise (int)(10 * 1.5) = 15
        // px so it does not stand alone too narrow.
        if ((m_LineNumbers && m_LogListLineNumbers) || m_CodeFolding)
            m_DecorationWidth = DECORATION_PANE_WIDTH;
        else
            m_DecorationWidth = (int) (DECORATION_PANE_WIDTH * 1.5);

        mLeftBorderContainer.setBackground(m_BorderColor);
        
        // Line numbers appear only when both flags are set; m_LogListLineNumbers starts true, so
        // m_LineNumbers alone normally decides.
        if (m_LineNumbers && m_LogListLineNumbers)
        {
            // border panel for the line numbers
            int lineBorderWidth = computeLineNumbersWidth();
            // Pane width is the digit width plus the left margin, e.g. three '9's at 7 px = 21,
            // plus 3 = 24, so the usable width equals the digit width.
            m_LineNumberBorder = new LineNumberPane(this,
                                          m_LineNumberDigits,
                                          lineBorderWidth+m_LineNumberMargin,
                                          Color.black,
                                          m_BorderColor);
            m_LineNumberBorder.setLeftMargin(m_LineNumberMargin);
            mLeftBorderContainer.add(m_LineNumberBorder);
            // Each pane listens to the container so its height follows the container on every
            // resize; the setSize below covers the time before the first resize.
            mLeftBorderContainer.addComponentListener(m_LineNumberBorder);
            m_LineNumberBorder.setSize(m_LineNumberBorder.getWidth(),
                                       mLeftBorderContainer.getHeight());
        }

        // decoration border panel used for breakpoints, highlighting, etc.
        m_DecorationBorder = new CodeEditorBorderPane(this, m_DecorationWidth, m_BorderColor);
        mLeftBorderContainer.add(m_DecorationBorder);

        if (m_CodeFolding)
        {
            // border panel for code folding
            m_CodeFoldingWidth = CODEFOLDING_PANE_WIDTH;
            m_CodeFoldingBorder = new FoldingPane(this,
                                                  m_CodeFoldingWidth,
                                                  m_BorderColor );
                                                  
            mLeftBorderContainer.add(m_CodeFoldingBorder);
            mLeftBorderContainer.addComponentListener(m_CodeFoldingBorder);

            m_CodeFoldingBorder.setSize(m_CodeFoldingBorder.getWidth(),
                                        mLeftBorderContainer.getHeight());
        }


        // flat margin element
        m_MarginBorder = new FlatMarginPane(this,
                                            m_MarginWidth,
                                            m_MarginColor);
                                            
        mLeftBorderContainer.add(m_MarginBorder);
        mLeftBorderContainer.addComponentListener(m_MarginBorder);
        m_MarginBorder.setSize(m_MarginBorder.getWidth(),
                               mLeftBorderContainer.getHeight());

        // Replaces any earlier row header, so every createBorder call rebuilds the whole gutter
        // and drops the old panes.
        m_ScrollPane.setRowHeaderView(mLeftBorderContainer);

        // Revalidate so the viewport is laid out again with the new row header width.
        m_EditPane.revalidate();
        repaintBorder();
    }

    public void setBackgroundColor(Color bg)
    {
        m_BorderColor = bg;
        if (m_CodeFoldingBorder != null)
            m_CodeFoldingBorder.setBackground(bg);
        if (m_LineNumberBorder != null)
            m_LineNumberBorder.setBackground(bg);
        if (m_DecorationBorder != null)
            m_DecorationBorder.setBackground(bg);        
        
        // New panes are built with m_BorderColor, so the color holds after the rebuild.
        createBorder();
    }

    /** Set/clear the flag to display line numbers. */
    public void setLineNumbers(boolean flag)
    {
        updateLineNumberBorder(flag);
    }

    public void setLogListLineNumbers(boolean flag)
    {
        // Always rebuilds, even when the flag is unchanged.
        m_LogListLineNumbers = flag;
        createBorder();
    }

    /** Set/clear the flag to display code folding controls. */
    public void setCodeFolding(boolean flag)
    {
        // Rebuild only when the flag really changes.
        if (m_CodeFolding == flag)
            return;

        m_CodeFolding = flag;
        createBorder();
    }
    
    public boolean isLineNumbers()
    {
        return m_LineNumbers;
    }

    public boolean usePreviousCaretLine()
    {
        return m_EditPane.checkLineSelect();
    }

    public FontMetrics getEditorFontMetrics()
    {
        return m_EditPane.getFontMetrics(m_EditPane.getFont());
    }

    public JScrollPane getScrollPane()
    {
        return m_ScrollPane;
    }

    public CodeEditorPane getEditorPane()
    {
        return m_EditPane;
    }

    /** Get the width in pixels of the line number border. */
    public int getLineBorderWidth()
    {
        // Valid only after createBorder has built a line number pane.
        return m_LineNumberBorder.getWidth();
    }

    public int getBorderWidth()
    {
        // Valid only after createBorder.
        return mLeftBorderContainer.getWidth();
    }

                                 /* Protected Methods */

    /**
    Turn on or off the line number border. If this border is active
    check the number of digits to display and update the size.
    */
    protected void updateLineNumberBorder(boolean flag)
    {
        // false is the easy case, just disable the border.
        if (! flag)
        {
            // Turning off line numbers that are already off does nothing.
            if (m_LineNumbers)
            {
                m_LineNumbers = false;
                m_LineNumberBorder = null;
                createBorder();
            }

            return;
        }

        // Rebuild when line numbers are being turned on, or when the digit count changes, e.g. 999
        // to 1000 lines goes from 3 to 4 digits.
        boolean recreate = flag != m_LineNumbers;
        int digits = computeLineNumberBorderDigits();

        // New digits?
        if (! recreate)
            recreate = digits != m_LineNumberDigits;

        // Need to recreate?
        if (recreate)
        {
            m_LineNumbers = flag;
            m_LineNumberDigits = digits;
            createBorder();
        }
    }

    /**
    Computes the number of digits necessary to display all of the
    lines in the document.
    */
    protected int computeLineNumberBorderDigits()
    {
        try
        {
            int lineCount = m_EditPane.getLineCount();
            int digits;
            String lineNum = String.valueOf(lineCount);
            digits = lineNum.length();
    
            // Never fewer than 3 digits, so the gutter keeps one width below 1000 lines, e.g. 42
            // lines gives 3 and 12345 lines gives 5.
            if (digits <= LINENUMBER_MIN_DIGITS)
                digits = LINENUMBER_MIN_DIGITS;
    
            return digits;
        }
        catch (NullPointerException e)
        {
            // If the editor or its document is not available yet, fall back to the minimum digit
            // count.
            return LINENUMBER_MIN_DIGITS;
        }
    }

    protected int computeLineNumbersWidth()
    {
        // Digits stay 0 until line numbers are first turned on, which gives a width of 0.
        if (m_LineNumberDigits <= 0)
            return 0;

        // Measures m_LineNumberDigits nines in the editor font, e.g. "999" for 3 digits.
        char[] nines = new char[m_LineNumberDigits];
        for (int i=0; i<m_LineNumberDigits; i++)
            nines[i] = '9';

        FontMetrics fontMetrics = getEditorFontMetrics();
        return fontMetrics.charsWidth(nines, 0, nines.length);

    }

    /** Repaint the border. */
    public void repaintBorder()
    {
        try
        {
            m_ScrollPane.repaint(mLeftBorderContainer.getX(),
                                 mLeftBorderContainer.getY(),
                                 mLeftBorderContainer.getWidth(),
                                 mLeftBorderContainer.getHeight());
        }
        // catch a simple exception and just repaint the entire scrollpane
        catch( Exception e )
        {
            // Reached when the container does not exist yet, before createBorder or after cleanup.
            m_ScrollPane.repaint();
        }
    }

    /** Returns the current line, starting with 1, where the caret is sitting. */
    protected int getCaretLine()
    {
        // The editor reports zero-based lines; add 1 for display.
        return m_EditPane.getCaretLine() + 1;
    }

    /**
    @return the zero-based line number that is under the given mouse position.
    */
    protected int getLineForMousePos(Point pos)
    {
        double y = pos.getY();

        // Compute the margin area (line number offsets)
        Rectangle viewport = getViewportRect();

        // Mouse y is relative to the visible area; adding the view offset gives document
        // coordinates, e.g. y 20 scrolled by 300 becomes 320.
        y += viewport.y;

        Point newPos = new Point((int) pos.getX(), (int) y);

        int offset = getEditorPane().getUI().viewToModel(getEditorPane(), newPos);
        return getEditorPane().getCodeEditorDocument().getLineForOffset(offset);
    }

    protected Rectangle getViewportRect()
    {
        return getScrollPane().getViewport().getViewRect();
    }

    /**
    Called when the mouse is pressed.  Based on the location
    either go to the super's mouse listener or handle it as a line
    selection event.
    */
    public void mousePressed(MouseEvent evt)
    {
        // Only interested in the left button
        if ((evt.getModifiers() & MouseEvent.BUTTON1_MASK) == 0)
            return;

        // Only concerned if the click occurs on the border
        if (evt.getX() > getBorderWidth())
            return;
        
        // A press on a fold signature line inside the fold control, while it is shown, toggles the
        // fold; any other press starts a line selection that drags extend and release ends.
        ViewFoldInfo foldInfo = getEditorPane().getViewFoldInfo();
        int lineNum = getLineForMousePos(evt.getPoint());
        if (m_CodeFolding && foldInfo.isSignatureLine(lineNum) &&
            m_CodeFoldingBorder.checkSignatureBlock(evt.getPoint()))
        {
            m_CodeFoldingBorder.doCollapseExpand(lineNum);
        }
        else
        {
            // This flag alone lets mouseDragged and mouseReleased act.
            m_LineSelectionInProcess = true;
    
            lineNum = getLineForMousePos(evt.getPoint());
            m_EditPane.borderSelectLine(evt, lineNum);            
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }    

    public void mouseClicked(MouseEvent e)
    {
    }
    
    public void mouseReleased(MouseEvent e)
    {
        if (m_LineSelectionInProcess)
        {
            // Clear before delegating so later drags are ignored until the next press. The pane's
            // listeners take only events whose source is the pane.
            m_LineSelectionInProcess = false;
            m_EditPane.borderMouseReleased(SwingUtilities.convertMouseEvent(e.getComponent(), e, m_EditPane));
        }
    }


    /** Called when the mouse is dragged.  Based on the location, handle the
    request for line numbers. */
    public void mouseDragged(MouseEvent e)
    {
        if (! m_LineSelectionInProcess)
            return;

        // Compute the margin area (line number offsets)
        Rectangle viewport = getViewportRect();
        // Drags right of the border plus the visible editor width are ignored.
        int x = e.getX();
        int y = e.getY() + viewport.y;

        // Are we inside the border?
        if (x <= getBorderWidth())
        {
            // Inside the border x is forced to 0 so the editor extends by whole lines.
            MouseEvent translated = new MouseEvent(e.getComponent(),
                                                   e.getID(), e.getWhen(),
                                                   e.getModifiers(),
                                                   0,
                                                   y,
                                                   e.getClickCount(),
                                                   e.isPopupTrigger());

            int line = getLineForMousePos(e.getPoint());
            m_EditPane.extendLineSelection(translated, line);
        }
        // Are we in the editor window? If so, perform nice extend selection.
        else if (x <= getBorderWidth()+viewport.getWidth())
        {
            // Offset the current event so the editor pane doesn't get
            // tricked into thinking we are to the left of the border.
            // Really, this is only applicable for the x-axis. The pane is the source, as its
            // listeners require.

            int evtX = e.getX() - getBorderWidth();
            MouseEvent translated = new MouseEvent(m_EditPane,
                                                   e.getID(), e.getWhen(),
                                                   e.getModifiers(),
                                                   evtX,
                                                   y,
                                                   e.getClickCount(),
                                                   e.isPopupTrigger());
            m_EditPane.extendSelection(translated);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
    }


    /**
    Update the width of the line number border when the document grows and 
    the number of lines exceeds a threshold (and to ensure the border is
    large enough for the complete line count).
    */
    public void insertUpdate(DocumentEvent e)
    {
        // Insertions and removals can change the line count and so the digit count.
        if (m_LineNumbers)
            updateLineNumberBorder(m_LineNumbers);
    }

    public void removeUpdate(DocumentEvent e)
    {
        if (m_LineNumbers)
            updateLineNumberBorder(m_LineNumbers);
    }

    public void changedUpdate(DocumentEvent e)
    {
    }


    /**
    Each time the caret moves, update the line number border and
    repaint its changes.
    */
    public void caretUpdate(CaretEvent e)
    {
        // Re-paint the line numbers since the edit pane may be taller
        // or shorter after this command.
        updateLineNumberBorder(m_LineNumbers);

        // Paint after the possible rebuild so the caret line highlight follows the caret.
        if (m_LineNumberBorder != null)
            m_LineNumberBorder.paintChanges();
    }

}
