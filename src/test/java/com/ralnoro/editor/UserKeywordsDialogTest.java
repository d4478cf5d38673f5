package com.ralnoro.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 20, User Keywords dialog (opened from Editor Options): add, rename and delete keywords,
 * kept in the settings file.
 */
public class UserKeywordsDialogTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String settings;
	private JFrame frame;
	private CodeEditor editor;

	@Before
	public void setUp() throws Exception
	{
		settings = new File( tmp.getRoot(), "CodeEditorDefs.txt" ).getPath();
		onEdt( () -> {
			frame = new JFrame( "keywords" );
			editor = new CodeEditor( frame, new CodeEditorDefaults( settings ) );
			frame.getContentPane().add( editor );
			return null;
		} );
	}

	@After
	public void tearDown() throws Exception
	{
		onEdt( () -> {
			for ( Window w : Window.getWindows() )
				if ( w.isDisplayable() )
					w.dispose();
			return null;
		} );
	}

	/** Job 20: add, rename and delete keywords; OK saves the list, which the dialog shows next time. */
	@Test(timeout = 30000)
	public void addRenameDeleteAndSave() throws Exception
	{
		UserKeywordsDialog dlg = open();

		add( dlg, "mykw" );
		add( dlg, "alpha" );
		assertEquals( "[alpha, mykw]", list( dlg ) );

		onEdt( () -> {
			dlg.keywordsList.setSelectedValue( "mykw", false );
			return null;
		} );
		SwingUtilities.invokeLater( () -> dlg.RenameButton.doClick() );
		AppearanceTest.answerPrompt( "Rename Keyword", "zeta" );
		assertEquals( "[alpha, zeta]", list( dlg ) );

		onEdt( () -> {
			dlg.keywordsList.setSelectedValue( "alpha", false );
			dlg.DeleteButton.doClick();
			dlg.OKButton.doClick();
			return null;
		} );

		CodeEditorDefaults saved = new CodeEditorDefaults( settings );
		assertEquals( 1, saved.getPropertyInt( "SasKeywordManager.numberOfUserDefinedKeywords.txt", 0 ) );
		assertEquals( "zeta", saved.getPropertyString( "SasKeywordManager.UserDefinedKeyword.0.txt" ) );
		assertEquals( "[zeta]", list( open() ) );
	}

	/** Job 20 rules: a keyword with a space or one already listed is refused with a warning; Cancel saves nothing. */
	@Test(timeout = 30000)
	public void spacesAndDuplicatesAreRefusedAndCancelKeepsTheOldList() throws Exception
	{
		UserKeywordsDialog dlg = open();
		add( dlg, "mykw" );

		SwingUtilities.invokeLater( () -> dlg.AddButton.doClick() );
		AppearanceTest.answerPrompt( "Add Keyword", "two words" );
		assertTrue( closeWarning( "Add Keyword" ).contains( "spaces" ) );
		AppearanceTest.answerPrompt( "Add Keyword", "mykw" );
		assertTrue( closeWarning( "Add Keyword" ).contains( "already exists" ) );
		AppearanceTest.answerPrompt( "Add Keyword", "other" );
		assertEquals( "[mykw, other]", list( dlg ) );

		onEdt( () -> {
			dlg.CancelButton.doClick();
			return null;
		} );
		assertEquals( 0, new CodeEditorDefaults( settings ).getPropertyInt( "SasKeywordManager.numberOfUserDefinedKeywords.txt", 0 ) );
		assertEquals( "[]", list( open() ) );
	}

	// ---- helpers ----

	/** Edit > Editor Options..., User Keywords... button. */
	private UserKeywordsDialog open() throws Exception
	{
		CodeEditorOptionsDialog options = onEdt( () -> new CodeEditorOptionsDialog( frame, editor, true, true ) );
		SwingUtilities.invokeLater( () -> options.genPane.UserKeywordsButton.doClick() );
		return KeysDialogTest.showing( UserKeywordsDialog.class );
	}

	private static void add( UserKeywordsDialog dlg, String keyword ) throws Exception
	{
		SwingUtilities.invokeLater( () -> dlg.AddButton.doClick() );
		AppearanceTest.answerPrompt( "Add Keyword", keyword );
	}

	private static String list( UserKeywordsDialog dlg ) throws Exception
	{
		return onEdt( () -> AppearanceTest.items( dlg.keywordsList ).toString() );
	}

	/** Presses OK on the showing warning with the given title and returns its message. */
	private static String closeWarning( String title ) throws Exception
	{
		for ( int i = 0; i < 200; i++ )
		{
			String msg = onEdt( () -> {
				for ( Window w : Window.getWindows() )
					if ( w instanceof JDialog && w.isShowing() && title.equals( ((JDialog)w).getTitle() )
							&& AppearanceTest.find( (JDialog)w, javax.swing.JTextField.class, null ) == null )
					{
						JOptionPane op = AppearanceTest.find( (JDialog)w, JOptionPane.class, null );
						String m = String.valueOf( op.getMessage() );
						AppearanceTest.find( op, JButton.class, null ).doClick();
						return m;
					}
				return null;
			} );
			if ( msg != null )
				return msg;
			Thread.sleep( 50 );
		}
		throw new AssertionError( "no warning " + title );
	}

	private static <T> T onEdt( Callable<T> c ) throws Exception
	{
		return AppearanceTest.onEdt( c );
	}
}
