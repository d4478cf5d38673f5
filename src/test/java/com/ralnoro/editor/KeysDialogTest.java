package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.items;
import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static com.ralnoro.editor.EditorTestSupport.showing;
import static com.ralnoro.editor.EditorTestSupport.typeKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 19, Keys dialog and Assign Keys dialog: view, assign, remove and reset key bindings, saved.
 */
public class KeysDialogTest extends SettingsFileEditorTest
{
	@Before
	public void setUp() throws Exception
	{
		open( "keys", 400, 400 );
	}

	/** Job 19: the keys table shows a binding; Assign Keys adds and removes keys; Reset All restores; all saved. */
	@Test(timeout = 30000)
	public void assignRemoveAndResetKeys() throws Exception
	{
		SwingUtilities.invokeLater( () -> editor.dlgKeys() ); // Edit > Assign Keys...
		CodeEditorKeysDialog dlg = showing( CodeEditorKeysDialog.class );
		CodeEditorKeysPane keys = dlg.KeysPanel;
		assertEquals( "Ctrl+D", onEdt( () -> row( keys, "Delete Line" ) ) );

		// the Assign button opens Assign Keys: Delete Line gets Ctrl+K instead of Ctrl+D
		SwingUtilities.invokeLater( () -> keys.AssignButton.doClick() );
		AssignEditorKeysDialog assign = showing( AssignEditorKeysDialog.class );
		onEdt( () -> {
			AssignEditorKeysPane a = assign.assignPane;
			a.CommandsList.setSelectedValue( "Delete Line", true );
			assertEquals( "[Ctrl+D]", items( a.KeysList ).toString() );
			typeKey( a.ShortcutTextField, KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK );
			assertEquals( "Ctrl+K", a.ShortcutTextField.getText() );
			a.AssignButton.doClick();
			assertEquals( "[Ctrl+D, Ctrl+K]", items( a.KeysList ).toString() );
			a.KeysList.setSelectedValue( "Ctrl+D", false );
			a.RemoveButton.doClick();
			assertEquals( "[Ctrl+K]", items( a.KeysList ).toString() );
			assign.OKButton.doClick();
			return null;
		} );
		assertEquals( "Ctrl+K", onEdt( () -> row( keys, "Delete Line" ) ) );
		onEdt( () -> {
			keys.CloseButton.doClick();
			return null;
		} );

		onEdt( () -> {
			editor.setText( "one\ntwo\nthree\n" );
			editor.getEditorPane().setCaretPosition( 0 );
			typeKey( editor.getEditorPane(), KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK );
			assertEquals( "Ctrl+D no longer deletes", "one\ntwo\nthree\n", editor.getText() );
			typeKey( editor.getEditorPane(), KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK );
			assertEquals( "two\nthree\n", editor.getText() );
			assertEquals( "commands the table does not list keep their keys", "help", action( editor, KeyEvent.VK_F1, 0 ) );
			assertEquals( "block-indent", action( editor, KeyEvent.VK_TAB, 0 ) );

			// saved: an editor started later on the same settings file has Ctrl+K, not Ctrl+D
			CodeEditor later = new CodeEditor( frame, new CodeEditorDefaults( settings ) );
			frame.getContentPane().add( later, BorderLayout.SOUTH );
			frame.validate();
			later.setText( "one\ntwo\n" );
			later.getEditorPane().setCaretPosition( 0 );
			typeKey( later.getEditorPane(), KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK );
			typeKey( later.getEditorPane(), KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK );
			assertEquals( "two\n", later.getText() );
			assertEquals( "help", action( later, KeyEvent.VK_F1, 0 ) );
			assertEquals( "block-unindent", action( later, KeyEvent.VK_TAB, InputEvent.SHIFT_MASK ) );
			return null;
		} );

		// Reset All in the keys dialog
		SwingUtilities.invokeLater( () -> editor.dlgKeys() );
		CodeEditorKeysPane keys2 = showing( CodeEditorKeysDialog.class ).KeysPanel;
		onEdt( () -> {
			keys2.ResetButton.doClick();
			assertEquals( "Ctrl+D", row( keys2, "Delete Line" ) );
			keys2.CloseButton.doClick();

			typeKey( editor.getEditorPane(), KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK );
			assertEquals( "two\nthree\n", editor.getText() );
			typeKey( editor.getEditorPane(), KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK );
			assertEquals( "three\n", editor.getText() );
			CodeEditorDefaults saved = new CodeEditorDefaults( settings );
			assertEquals( "Ctrl+D", saved.getPropertyString( "CodeEditorKeyManager.delete-line.0.txt" ) );
			assertEquals( "", saved.getPropertyString( "CodeEditorKeyManager.delete-line.1.txt" ) );
			return null;
		} );
	}

	/** A key bound to the back quote reads back as the same key. */
	@Test(timeout = 30000)
	public void backQuoteKeyReadsBack()
	{
		KeyStroke k = KeyStroke.getKeyStroke( KeyEvent.VK_BACK_QUOTE, InputEvent.CTRL_MASK );
		assertEquals( k, CodeEditorKeyManager.StringToKeystroke( CodeEditorKeyManager.KeystrokeToString( k ) ) );
	}

	/** The keys table opens with the saved category and show-all option; Assign Keys closed by its title bar is disposed. */
	@Test(timeout = 30000)
	public void keysDialogsFollowTheirOptionsAndTitleBar() throws Exception
	{
		CodeEditorKeysPane keys = onEdt( () -> {
			editor.getDefaults().setPropertyBoolean( "CodeEditorKeyManager.ShowAllCommands.txt", true );
			editor.getDefaults().setPropertyInt( "CodeEditorKeyManager.LastUsedCategory.txt", 1 );
			CodeEditorKeysPane k = new CodeEditorKeysDialog( editor ).KeysPanel;
			int rows = k.dtm.getRowCount();
			k.populateTable();
			assertEquals( k.dtm.getRowCount(), rows );
			return k;
		} );

		SwingUtilities.invokeLater( () -> keys.AssignButton.doClick() );
		AssignEditorKeysDialog assign = showing( AssignEditorKeysDialog.class );
		onEdt( () -> {
			assign.dispatchEvent( new WindowEvent( assign, WindowEvent.WINDOW_CLOSING ) );
			assertFalse( assign.isDisplayable() );
			return null;
		} );
	}

	// ---- helpers ----

	/** The name of the action an editor's keymap runs for a key. */
	private static Object action( CodeEditor e, int key, int modifiers )
	{
		javax.swing.Action a = e.getEditorPane().getKeymap().getAction( javax.swing.KeyStroke.getKeyStroke( key, modifiers ) );
		return a == null ? null : a.getValue( javax.swing.Action.NAME );
	}

	/** The keys shown in the table row of a command. */
	private static String row( CodeEditorKeysPane keys, String command )
	{
		for ( int r = 0; r < keys.dtm.getRowCount(); r++ )
			if ( command.equals( keys.dtm.getValueAt( r, 0 ) ) )
				return (String)keys.dtm.getValueAt( r, 1 );
		throw new AssertionError( "no row " + command );
	}
}
