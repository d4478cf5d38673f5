/*
 * Hosts the key-assignment pane in a fixed-size modal dialog that closes on a released Escape key.
 * Each constructor builds a CodeEditorKeysPane, either from an existing editor's pane or from a
 * defaults object, and then initialize() sets up the window and registers the dialog as an
 * application-wide key event dispatcher. dispose() unregisters the dispatcher and cleans up the
 * pane, so the dialog stays registered until dispose runs.
 */
package com.ralnoro.editor;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

public class CodeEditorKeysDialog
	extends JDialog
	implements KeyEventDispatcher
{
	CodeEditorResource resource = new CodeEditorResource(CodeEditorKeysDialog.class);
	CodeEditorKeysPane KeysPanel;
	CodeEditor m_Editor;

	public CodeEditorKeysDialog(CodeEditor inEditor)
	{
		super(inEditor.getAppFrame());
		m_Editor = inEditor;
		KeysPanel = new CodeEditorKeysPane(this,m_Editor.getEditorPane());
		initialize();
	}

	public CodeEditorKeysDialog(Frame inFrame, CodeEditorDefaults inDefaults)
	{
		super(inFrame);
		m_Editor = null;
		KeysPanel = new CodeEditorKeysPane(this,inDefaults);
		initialize();
	}

	public CodeEditorKeysDialog(Dialog inDialog, CodeEditorDefaults inDefaults)
	{
		super(inDialog);
		m_Editor = null;
		KeysPanel = new CodeEditorKeysPane(this,inDefaults);
		initialize();
	}

	public void initialize()
	{
			this.setTitle( resource.getString("CodeEditorKeysDialog.Title.txt") );
			this.setContentPane( KeysPanel );
	        this.setSize( 532,380 );
			this.setModal( true );
			this.setResizable( false );

			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		}

	/**
	 * While registered, this sees key events for every window. It acts only on a released Escape,
	 * and only while this dialog is the active window, so Escape in other windows passes through
	 * untouched.
	 */
	public boolean dispatchKeyEvent(KeyEvent e)
	{
	    if (e.getID() != KeyEvent.KEY_RELEASED)
	        return false;

		// detect ESCAPE
	    if ( e.getKeyCode() == KeyEvent.VK_ESCAPE && isActive() )
	    {
	        dispose();
	        return true;
	    } else
	    	return false;
    }

	/**
	 * The dispatcher is removed first so no Escape handling runs during teardown. The null check
	 * on KeysPanel keeps a second dispose from cleaning the pane twice.
	 */
	public void dispose()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        m_Editor = null;
        if (KeysPanel != null)
		{
			KeysPanel.cleanup();
			KeysPanel = null;
		}
        super.dispose();
	}
}
