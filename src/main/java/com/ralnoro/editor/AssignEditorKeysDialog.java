/*
 * Shows a modal, fixed-size dialog with one AssignEditorKeysPane tab, built over the editor's key
 * manager, and OK, Cancel and Help buttons. OK has the pane apply its pending keystroke
 * assignments and then closes. Cancel, Escape and the title-bar close all go through onClose. The
 * constructor registers the dialog with the global KeyboardFocusManager so it can see Escape
 * releases, and dispose unregisters it and drops its pane and editor references.
 */
package com.ralnoro.editor;

import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

/**
 * As a KeyEventDispatcher it sees key events from the focus manager before they are delivered to
 * the focused component.
 */
public class AssignEditorKeysDialog extends JDialog implements KeyEventDispatcher
{
    ////////////////////////////////////////////////////////////////////////////
    //
    // Data members
    //
    ////////////////////////////////////////////////////////////////////////////
    JTabbedPane jtp = new JTabbedPane();
    /**
     * Built in jbInit and set to null by dispose, which is why dispose tests it before use.
     */
    AssignEditorKeysPane assignPane;
    CodeEditorPane m_Editor;
    CodeEditorResource    resource;
    JButton OKButton       = new JButton();
    JButton CancelButton   = new JButton();
    JButton HelpButton     = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    ////////////////////////////////////////////////////////////////////////////
    //
    // Constructors/Finalizers
    //
    ////////////////////////////////////////////////////////////////////////////
    public AssignEditorKeysDialog(JDialog parent, CodeEditorPane editor)
    {
        super(parent);
        m_Editor = editor;
        resource = new CodeEditorResource(AssignEditorKeysDialog.class);
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The dispatcher is registered with the application-wide focus manager, not with this
        // window, so only dispose's removeKeyEventDispatcher stops the calls to dispatchKeyEvent.
        kfm.addKeyEventDispatcher(this);

        try
        {
            // A failure while building the controls is printed and swallowed, so construction
            // still completes with whatever jbInit managed to add.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    //
    // Event handling/Control initialization
    //
    ////////////////////////////////////////////////////////////////////////////
    private void jbInit() throws Exception {
        getContentPane().setLayout(gridBagLayout1);
        OKButton.setText(resource.getString("Common.OK.txt"));
        CancelButton.setText(resource.getString("Common.Cancel.txt"));
        HelpButton.setText (resource.getString("Common.Help.txt"));
        // m_Editor must be non-null here; the pane works on the editor's own key manager, and
        // constructing the pane re-initializes that manager's data.
        assignPane = new AssignEditorKeysPane(m_Editor.getKeyManager());
        jtp.add(resource.getString("AssignEditorKeysPane.Title.txt"), assignPane);

		// One size used as minimum, preferred and maximum keeps all three buttons exactly 100 by
		// 25 inside the BoxLayout row.
		Dimension sz = new Dimension(100,25);
        OKButton.setMinimumSize(sz);
        OKButton.setPreferredSize(sz);
        OKButton.setMaximumSize(sz);
        CancelButton.setMinimumSize(sz);
        CancelButton.setPreferredSize(sz);
        CancelButton.setMaximumSize(sz);
        HelpButton.setMinimumSize(sz);
        HelpButton.setPreferredSize(sz);
        HelpButton.setMaximumSize(sz);


        Box mainButtonBox = Box.createHorizontalBox();
        mainButtonBox.add(OKButton);
        mainButtonBox.add(Box.createHorizontalStrut(5));
        mainButtonBox.add(CancelButton);
        mainButtonBox.add(Box.createHorizontalStrut(5));
        mainButtonBox.add(HelpButton);


        getContentPane().add(jtp,    new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 505, 365));
        getContentPane().add(mainButtonBox, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        setModal(true);
        setResizable(false);
        // Resizing is turned off, so this 600 by 445 size is the final one.
        setSize(600, 445);
        setTitle(resource.getString("AssignEditorKeysDialog.Title.txt"));

        OKButton.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                 onOK();
             }
        });
        HelpButton.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                 onHelp();
             }
        });
        CancelButton.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent e)
             {
                 onClose();
             }
        });
        // The title-bar close cancels like the Cancel button, so it also ends in dispose.
        addWindowListener(new WindowAdapter()
        {
             public void windowClosing(WindowEvent e)
             {
                 onClose();
             }
        });
    }
    ////////////////////////////////////////////////////////////////////////////
    //
    // Public members
    //
    ////////////////////////////////////////////////////////////////////////////
    protected void onOK()
    {
        // Applying must come before dispose, because dispose sets assignPane to null.
        assignPane.onApply();
        dispose();
    }
    protected void onClose()
    {
        // Cancel, Escape and the title-bar close all take this path, so pending assignments are
        // discarded before closing.
        assignPane.onCancel();
        dispose();
    }
    protected void onHelp()
    {
        SASJavaHelp help = new SASJavaHelp("texteditor");
        help.setActivationWindow(this);
        help.showContext("assignkeys");
    }
    public void dispose()
    {
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.removeKeyEventDispatcher(this);
        // A second call to dispose finds assignPane already null and skips this block.
        if (assignPane != null)
        {
            assignPane.removeAll();
            assignPane = null;
        }
        m_Editor = null;
        super.dispose();
    }

    public boolean dispatchKeyEvent(KeyEvent e)
    {
        // Only key releases are acted on, so the Escape press has already reached the focused
        // component; returning false lets normal dispatch go on.
        if (e.getID() != KeyEvent.KEY_RELEASED)
            return false;

        if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            // The dispatcher receives keys from every window, so Escape closes this dialog only
            // while it is the active window.
            if (isActive())
            {
                onClose();
            // Returning true consumes the release, so no other component receives it.
            return true;
            }
        }
        return false;
    }
}
