/*
 * Modal dialog that asks for a one-based line number and moves the editor pane's caret to the
 * start of that line. Construction loads strings from a resource object tied to this class,
 * registers the dialog as a global key event dispatcher and builds the layout. The OK button and
 * Enter in the text field both run OnGoToLine. Cancel, closing the window and Escape run OnClose,
 * which unregisters the dispatcher and disposes the dialog. Callers may call setText with a
 * zero-based line to prefill the field before showing the dialog.
 */
package com.ralnoro.editor;

import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JOptionPane;

public class GoToLineDialog
    extends javax.swing.JDialog
    implements java.awt.KeyEventDispatcher
{
    /**
     * Holds the typed line number; OnGoToLine parses its text, and onActivate selects all of it
     * whenever the dialog is activated.
     */
    protected javax.swing.JTextField LineField = new javax.swing.JTextField();
    protected javax.swing.JLabel GoToLineStatic = new javax.swing.JLabel();
    protected javax.swing.JButton OKButton = new javax.swing.JButton();
    protected javax.swing.JButton CancelButton = new javax.swing.JButton();
    /**
     * Target editor; its document supplies the line count and line start offsets, and its fold
     * info is expanded before the caret moves.
     */
    protected CodeEditorPane m_EditorPane;
    protected CodeEditorResource resource;
    GridBagLayout gridBagLayout = new GridBagLayout();

    public GoToLineDialog(CodeEditorPane editPane)
    {
        // The owner window comes from the editor pane's application frame; the other two
        // constructors take an explicit owner.
        super(editPane.getAppFrame());

        initialize(editPane);
    }

    public GoToLineDialog(Frame parent, CodeEditorPane editPane)
    {
        super(parent);

        initialize(editPane);
    }

    public GoToLineDialog(Dialog parent, CodeEditorPane editPane)
    {
        super(parent);

        initialize(editPane);
    }

    private void initialize(CodeEditorPane editPane)
    {
        resource =
            new com.ralnoro.editor.CodeEditorResource(com.ralnoro.editor.
            GoToLineDialog.class);

        m_EditorPane = editPane;
        // Registered before the components are built, so Escape handling works as soon as the
        // dialog shows; until OnClose removes it, this dispatcher sees key events from every
        // window of the application.
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().
            addKeyEventDispatcher(this);

        try {
            // A failure here is only printed, so the dialog is still constructed, possibly with
            // some components left unset.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization
     *
     * @exception Exception
     */
    private void jbInit()
        throws Exception
    {
        GoToLineStatic.setText(resource.getString(
            "GoToLineDialog.GetLineNumberLabel.txt"));
        OKButton.setText(resource.getString("Common.OK.txt"));
        CancelButton.setText(resource.getString("Common.Cancel.txt"));
        GoToLineStatic.setDisplayedMnemonic(resource.getChar(
            "GotToLineDialog.GoToLineMnemonic.txt"));
        // Ties the label's mnemonic to the field, so pressing the mnemonic key moves focus into
        // the line field.
        GoToLineStatic.setLabelFor(LineField);

        getContentPane().setLayout(gridBagLayout);
        setResizable(false);

        // The label sits at column 0 row 0 above the field at row 1, and the buttons stack in
        // column 2; the 200-pixel internal padding is what makes the label and field wide.
        getContentPane().add(LineField,
                             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                    new Insets(2, 10, 9, 9),
                                                    200, 0));

        getContentPane().add(OKButton,
                             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
                                                    new Insets(10, 10, 2, 10),
                                                    30, 0));

        getContentPane().add(CancelButton,
                             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                                                    new Insets(2, 10, 8, 10),
                                                    30, 0));

        getContentPane().add(GoToLineStatic,
                             new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                                                    GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                    new Insets(10, 10, 1, 31),
                                                    200, 0));

        setTitle(resource.getString("GoToLineDialog.Title.txt"));
        setModal(true);
        // Size is set before setLocationRelativeTo so that centering over the editor pane uses the
        // final dialog size.
        setSize(350, 100);
        setLocationRelativeTo(m_EditorPane);

        OKButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                OnGoToLine();
            }
        });
        CancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                OnClose();
            }
        });
        // Enter in the field fires this action, so typing a number and pressing Enter behaves like
        // pressing OK.
        LineField.addActionListener(new java.awt.event.ActionListener()
        {
            /**
             * Invoked when an action occurs.
             *
             * @param e
             */
            public void actionPerformed(ActionEvent e)
            {
                OnGoToLine();
            }
        });
        addWindowListener(new java.awt.event.WindowListener()
        {
            /**
             * Invoked when the Window is activated.
             *
             * @param e
             */
            public void windowActivated(WindowEvent e)
            {
                onActivate();
            }

            /**
             * Invoked when a window is no longer the active window.
             *
             * @param e
             */
            public void windowDeactivated(WindowEvent e)
            {
            }

            /**
             * Invoked when a window has been closed.
             *
             * @param e
             */
            public void windowClosed(WindowEvent e)
            {
            }

            /**
             * Invoked when the Window is in the process of being closed. The
             * close operation can be overridden at this point.
             */
            public void windowClosing(WindowEvent e)
            {
                OnClose();
            }

            /**
             * Invoked when a Window has been de-iconified.
             *
             * @param e
             */
            public void windowDeiconified(WindowEvent e)
            {
            }

            /**
             * Invoked when a Window has been iconified.
             *
             * @param e
             */
            public void windowIconified(WindowEvent e)
            {
            }

            /**
             * Invoked when a Window has been opened.
             *
             * @param e
             */
            public void windowOpened(WindowEvent e)
            {
            }
        });
    }

    /**
     * Only key releases are considered; every other event returns false so normal dispatch
     * continues. Because the dispatcher is global, isActive limits Escape handling to when this
     * dialog has focus, and returning true then consumes the release.
     */
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        boolean bEscPressed = false;
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                if (this.isActive()) // this dialog is in focus
                {
                    bEscPressed = true;
                }
            }
        } else {
            return false;
        }

        if (bEscPressed == true) {
            OnClose();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every closing path ends here; removing the dispatcher stops a disposed dialog from still
     * receiving the application's key events.
     */
    public void OnClose()
    {
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        this.dispose();
    }

    public void onActivate()
    {
        // Selecting the whole text lets the user replace the prefilled line number just by typing.
        LineField.selectAll();
    }

    /**
     * Converts the caller's zero-based line to the one-based number shown, so setText(9) puts "10"
     * in the field.
     */
    public void setText(int defaultLine)
    {
        LineField.setText(String.valueOf(defaultLine + 1));
    }

    public void OnGoToLine()
    {
        String text = LineField.getText();
        int nLineBase1 = 1; // base1 line as displayed in the ui

        int nTotalLines = 1;
        int nLineBase0 = nLineBase1 - 1; // base0 line as used by the doc

        try {
            // Parsing follows the default locale and reads only the leading number: in a US locale
            // "1,234" gives 1234, "12abc" gives 12, and "3.7" becomes 3 through intValue. Text
            // with no leading number throws and lands in the catch.
            NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
            nLineBase1 = nf.parse(text).intValue();
            nLineBase0 = nLineBase1 - 1;
        } catch (Exception exe) {
            // exception display
            String sErrorText = resource.getString(
                "GoToLineDialog.GetIntegerError.txt");
            String sOK = resource.getString("Common.OK.txt");

            Object[] options = {
                sOK
            };
            JOptionPane jOptPane = new JOptionPane();

            // The returned choice is not used; after the warning the field is reselected and the
            // dialog stays open for another try.
            int n = jOptPane.showOptionDialog(null, sErrorText, // Message
                                              resource.getString(
                "Common.CodeEditor.txt"), // Title
                                              JOptionPane.DEFAULT_OPTION,
                                              JOptionPane.WARNING_MESSAGE,
                                              null, options, options[0]);

            LineField.selectAll();
            return;
        }

        // successful integer input
        if ((nLineBase0 >= 0) &&
            (nLineBase0 <= m_EditorPane.getCodeEditorDocument().getLineCount())) {
            // Reached only when the zero-based line is from 0 through getLineCount() inclusive; a
            // negative offset from the document skips the caret move.
            int nOffset = m_EditorPane.getCodeEditorDocument().
                getStartOffsetForLine(nLineBase0);

            if (nOffset >= 0) {
                ViewFoldInfo vfi = m_EditorPane.getViewFoldInfo();
                // A line inside a collapsed fold is expanded first so the caret lands on a visible
                // line.
                if (!vfi.isTopLevelLine(nLineBase0)) {
                    vfi.expand(nLineBase0);
                }
                m_EditorPane.setCaretPosition(nOffset);
            }
        }

        // Runs whether or not the caret moved, so an out-of-range number closes the dialog without
        // any message.
        OnClose();
    }
}
