/*
 * Checks that F1 in the editor and in both viewer kinds, and each dialog's Help button, show a
 * help dialog whose text names the help set and the topic. Each test triggers help on the EDT
 * through onEdt, then closeHelp finds the showing dialog titled "Help", optionally checks its
 * owner, reads its text and disposes it. The tests use the frame and editor inherited from the
 * superclass, prepared by setUp before each test.
 */
package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.find;
import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static com.ralnoro.editor.EditorTestSupport.typeKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 21, Help: F1 and the dialogs' Help buttons open the help window on their topic.
 */
public class HelpTest extends SettingsFileEditorTest
{
	@Before
	public void setUp() throws Exception
	{
		open( "help", 0, 0 );
	}

	/** Job 21: F1 opens the editor's help topic; in a log or listing viewer, the log or output topic. */
	@Test(timeout = 30000)
	public void f1OpensTheTopicOfTheWindow() throws Exception
	{
		// The editor and both viewers are built on the EDT in one array, and topics below is
		// indexed in the same order.
		CodeEditor[] windows = onEdt( () -> new CodeEditor[] {
				editor,
				new LogListViewer( frame, LogListViewer.LOG, null, editor.getDefaults() ),
				new LogListViewer( frame, LogListViewer.LST, null, editor.getDefaults() ) } );
		String[] topics = { "editorspace", "logspace", "outputspace" };
		for ( int i = 0; i < windows.length; i++ )
		{
			// The element is copied to a local because the loop index i is not effectively final
			// and so cannot be captured by the lambda.
			CodeEditor e = windows[i];
			onEdt( () -> {
				// Clearing the content pane leaves only the window under test in the frame; the
				// frame is then sized, shown and validated before F1 is typed.
				frame.getContentPane().removeAll();
				frame.getContentPane().add( e );
				frame.setSize( 300, 300 );
				frame.setVisible( true );
				frame.validate();
				typeKey( e.getEditorPane(), KeyEvent.VK_F1, 0 );
				return null;
			} );
			// Passing null skips the owner check, so only the shown text is checked for F1.
			assertEquals( "Help set: texteditor\nTopic: " + topics[i], closeHelp( null ) );
		}
	}

	/** Job 21: each dialog's Help button opens its own topic, owned by the dialog. */
	@Test(timeout = 30000)
	public void dialogHelpButtonsOpenTheirTopics() throws Exception
	{
		CodeEditorOptionsDialog options = onEdt( () -> new CodeEditorOptionsDialog( frame, editor, true, true ) );
		click( options.HelpButton );
		assertEquals( "Help set: texteditor\nTopic: editoroptions", closeHelp( options ) );
		onEdt( () -> {
			// Selecting the second tab makes the same Help button open "appearance" instead of
			// "editoroptions", so the topic follows the selected tab.
			options.jtp.setSelectedIndex( 1 );
			return null;
		} );
		click( options.HelpButton );
		assertEquals( "Help set: texteditor\nTopic: appearance", closeHelp( options ) );

		CodeEditorAppearanceDialog appearance = onEdt( () -> new CodeEditorAppearanceDialog( editor ) );
		click( appearance.HelpButton );
		assertEquals( "Help set: texteditor\nTopic: appearance", closeHelp( appearance ) );

		CodeEditorKeysDialog keys = onEdt( () -> new CodeEditorKeysDialog( editor ) );
		// This dialog's Help button sits on its KeysPanel rather than on the dialog itself.
		click( keys.KeysPanel.HelpButton );
		assertEquals( "Help set: texteditor\nTopic: editorkeys", closeHelp( keys ) );

		// The assign dialog is owned by the keys dialog, but closeHelp expects the help window to
		// be owned by the assign dialog.
		AssignEditorKeysDialog assign = onEdt( () -> new AssignEditorKeysDialog( keys, editor.getEditorPane() ) );
		click( assign.HelpButton );
		assertEquals( "Help set: texteditor\nTopic: assignkeys", closeHelp( assign ) );

		UserKeywordsDialog keywords = onEdt( () -> new UserKeywordsDialog( options, editor.getDefaults() ) );
		click( keywords.HelpButton );
		assertEquals( "Help set: texteditor\nTopic: userkeywords", closeHelp( keywords ) );
	}

	// ---- helpers ----

	private static void click( JButton b ) throws Exception
	{
		onEdt( () -> {
			b.doClick();
			return null;
		} );
	}

	/** Closes the showing help window, checks its owner, and returns the text it shows. */
	private static String closeHelp( Window owner ) throws Exception
	{
		// If several Help dialogs are showing, the last one in getWindows order is taken;
		// disposing it keeps it from being found by the next call.
		return onEdt( () -> {
			JDialog help = null;
			for ( Window w : Window.getWindows() )
				if ( w instanceof JDialog && w.isShowing() && "Help".equals( ((JDialog)w).getTitle() ) )
					help = (JDialog)w;
			assertNotNull( "help window", help );
			if ( owner != null )
				assertSame( owner, help.getOwner() );
			// find returns the first JTextArea in the dialog; if there is none, getText throws a
			// NullPointerException here.
			String text = find( help, JTextArea.class, null ).getText();
			help.dispose();
			return text;
		} );
	}
}
