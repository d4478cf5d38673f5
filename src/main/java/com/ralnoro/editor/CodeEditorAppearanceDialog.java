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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * A dialog for user manipulation of code editor appearance settings.
 *
 */

public class CodeEditorAppearanceDialog extends JDialog implements KeyEventDispatcher {

	JButton                   OKButton         = new JButton();
	JButton                   CancelButton     = new JButton();
	JButton                   HelpButton       = new JButton();
	CodeEditorAppearancePane appPane;
	CodeEditorResource 			resource        = new CodeEditorResource(CodeEditorAppearanceDialog.class);
	GridBagLayout             gridBagLayout1  = new GridBagLayout();
	/**
	 * Creates a new CodeEditorAppearanceDialog object.
	 *
	 * @param editor The editor whose appearance is edited.
	 */
	public CodeEditorAppearanceDialog(CodeEditor editor) {
		appPane = new CodeEditorAppearancePane(editor);
		// Build errors are only printed, so the dialog can come back partly built.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new CodeEditorAppearanceDialog object.
	 *
	 * @param defaults The editor settings to edit.
	 */
	public CodeEditorAppearanceDialog(CodeEditorDefaults defaults) {
		appPane = new CodeEditorAppearancePane(defaults);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog's components and layout.
	 *
	 * @exception Exception 
	 */
	private void jbInit() throws Exception {

		// The dispatcher sees key events for the whole application, not just this dialog.
		// dispose() must remove it, or the focus manager keeps this dialog reachable.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher( this );

		this.getContentPane().setLayout(gridBagLayout1);
		OKButton.setText(resource.getString("Common.OK.txt"));
		CancelButton.setText(resource.getString("Common.Cancel.txt"));
		HelpButton.setText(resource.getString("Common.Help.txt"));
		// All three buttons share one fixed size so the row stays uniform whatever the label
		// lengths.
		Dimension buttonSize = new Dimension(100, 25);
		OKButton.setMinimumSize(buttonSize);
		OKButton.setPreferredSize(buttonSize);
		OKButton.setMaximumSize(buttonSize);
		CancelButton.setMinimumSize(buttonSize);
		CancelButton.setPreferredSize(buttonSize);
		CancelButton.setMaximumSize(buttonSize);
		HelpButton.setMinimumSize(buttonSize);
		HelpButton.setPreferredSize(buttonSize);
		HelpButton.setMaximumSize(buttonSize);
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(OKButton);
		buttonBox.add(Box.createHorizontalStrut(7));
		buttonBox.add(CancelButton);
		buttonBox.add(Box.createHorizontalStrut(7));
		buttonBox.add(HelpButton);
		this.getContentPane().add(appPane,
												 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
															, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		this.getContentPane().add(buttonBox,
												 new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
															, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
		this.setTitle(resource.getString("CodeEditorAppearanceDialog.Title.txt"));
		this.setResizable(false);
		// Being modal, the dialog blocks the caller of show() until it closes.
		this.setModal(true);
		this.setSize(550, 470);
		// The title-bar close disposes too, as Cancel does, so the key dispatcher is removed.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		OKButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});
		HelpButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onHelp();
			}
		});
		CancelButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
	}

	/**
	 * Applies the changes and closes the dialog.
	 */
	protected void onOK() {

		// Save the current values in the appearance pane
		appPane.onApplyChanges();
		// And then close the dialog
		dispose();
	}

	/**
	 * Closes the dialog without applying changes.
	 */
	protected void onCancel() {

		// Close the dialog
		dispose();
	}

	/**
	 * Shows the help for this dialog.
	 */
	protected void onHelp() {
        SASJavaHelp sjh = new SASJavaHelp("texteditor");
        sjh.setActivationWindow(this);
        sjh.showContext("appearance");
	}
    /**
     * Free up any resource after use.
     */
    public void dispose() {
		// The dispatcher is removed first so Escape cannot reach onCancel() while the dialog is
		// being taken apart. After dispose() the pane is null, so setInitialLanguage() and
		// customizeFileTypes() must be called before it.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher( this );
		if (appPane!=null) {
			appPane.cleanup();
			appPane.removeAll();
			appPane = null;
		}
		this.getContentPane().removeAll();
		this.getContentPane().setLayout(null);
		this.getRootPane().removeAll();
		rootPane = null;
		removeListeners(OKButton);
		OKButton = null;
		
		removeListeners(CancelButton);
		CancelButton = null;
		removeListeners(HelpButton);
		HelpButton = null;
		super.dispose();
    }
	private void removeListeners(JButton btn)
	{
		if (btn==null) return;
		// Every ActionListener is removed, including those added in jbInit(), so the buttons no
		// longer reference this dialog.
		ActionListener[] als = btn.getListeners(ActionListener.class);
		for(int i = 0; i<als.length; i++) {
			btn.removeActionListener(als[i]);
		}

	}
	/**
	 * Selects the initial entry of the file type list.
	 *
	 * @param fileType The index of the file type.
	 */
	public void setInitialLanguage( int fileType ){
		// fileType is an index into the combo list. JComboBox rejects indexes below -1 or past the
		// end.
		appPane.FileTypeCombo.setSelectedIndex( fileType );
    }
    
	/**
	 * Sets the languages offered as file types.
	 *
	 * @param languages The languages to offer.
	 */
	public void customizeFileTypes( CodeLanguage languages[] ){
        appPane.customizeFileTypes( languages );
    }
	
	/**
	 * key dispatch event needed to handle the escape key:
	 * closes the dialog when Escape is released.
	 */    

	public boolean dispatchKeyEvent(KeyEvent e) {

		// Only key releases are handled; pressed and typed events always pass through.
		if (e.getID() != KeyEvent.KEY_RELEASED) {
			return false;
		}
		// The isActive() test keeps an Escape in another window from closing this dialog.
		// Returning true consumes the event.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && this.isActive()) {
			onCancel();
			return true;
		}

		return false;

	}

}
