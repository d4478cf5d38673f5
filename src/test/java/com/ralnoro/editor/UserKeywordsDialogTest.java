/*
 * Drives the User Keywords dialog, opened from the Editor Options dialog, and checks both the list
 * it shows and the keys it writes to the settings file that the base class puts in a temporary
 * folder. Clicks that raise a modal prompt are queued with invokeLater so this thread stays free
 * to answer the prompt or close the warning. Clicks that raise none run inside onEdt, which waits
 * for them. Each test ends by opening the dialog again, to see whether the saved list comes back.
 */
package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.answerPrompt;
import static com.ralnoro.editor.EditorTestSupport.closeMessage;
import static com.ralnoro.editor.EditorTestSupport.items;
import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static com.ralnoro.editor.EditorTestSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 20, User Keywords dialog (opened from Editor Options): add, rename and delete keywords,
 * kept in the settings file.
 */
public class UserKeywordsDialogTest extends SettingsFileEditorTest
{
	@Before
	public void setUp() throws Exception
	{
		// A width of 0 leaves the frame hidden; the frame is still needed as the owner of the
		// options dialog.
		open( "keywords", 0, 0 );
	}

	/** Job 20: add, rename and delete keywords; OK saves the list, which the dialog shows next time. */
	@Test(timeout = 30000)
	public void addRenameDeleteAndSave() throws Exception
	{
		UserKeywordsDialog dlg = open();

		add( dlg, "mykw" );
		add( dlg, "alpha" );
		// "alpha" was added after "mykw" but is listed first, so the list is kept sorted rather
		// than in the order keywords were added.
		assertEquals( "[alpha, mykw]", list( dlg ) );

		onEdt( () -> {
			dlg.keywordsList.setSelectedValue( "mykw", false );
			return null;
		} );
		// The click is queued rather than waited on, because it opens the "Rename Keyword" prompt
		// that the next line answers from this thread.
		SwingUtilities.invokeLater( () -> dlg.RenameButton.doClick() );
		answerPrompt( "Rename Keyword", "zeta" );
		assertEquals( "[alpha, zeta]", list( dlg ) );

		onEdt( () -> {
			dlg.keywordsList.setSelectedValue( "alpha", false );
			// After the delete only "zeta" is left, so OK has exactly one keyword to save.
			dlg.DeleteButton.doClick();
			dlg.OKButton.doClick();
			return null;
		} );

		// A fresh CodeEditorDefaults on the same path shows what OK wrote: a count key, then one
		// key per index, here index 0 only.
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
		answerPrompt( "Add Keyword", "two words" );
		// Each refused answer shows a warning titled "Add Keyword", and the prompt then comes back
		// without another click, so three answers follow one queued click.
		assertTrue( closeMessage( "Add Keyword", null ).contains( "spaces" ) );
		answerPrompt( "Add Keyword", "mykw" );
		assertTrue( closeMessage( "Add Keyword", null ).contains( "already exists" ) );
		answerPrompt( "Add Keyword", "other" );
		assertEquals( "[mykw, other]", list( dlg ) );

		onEdt( () -> {
			dlg.CancelButton.doClick();
			return null;
		} );
		// Cancel leaves the count at the default 0, although "mykw" and "other" were listed in the
		// dialog.
		assertEquals( 0, new CodeEditorDefaults( settings ).getPropertyInt( "SasKeywordManager.numberOfUserDefinedKeywords.txt", 0 ) );
		assertEquals( "[]", list( open() ) );
	}

	// ---- helpers ----

	/** Edit > Editor Options..., User Keywords... button. */
	private UserKeywordsDialog open() throws Exception
	{
		// The options dialog is built on the EDT, and its button click is queued so that showing
		// can wait here for the keywords dialog to appear.
		CodeEditorOptionsDialog options = onEdt( () -> new CodeEditorOptionsDialog( frame, editor, true, true ) );
		SwingUtilities.invokeLater( () -> options.genPane.UserKeywordsButton.doClick() );
		return showing( UserKeywordsDialog.class );
	}

	/**
	 * Adds one keyword with a queued Add click and an answer to its prompt; a keyword the dialog
	 * refuses would leave a warning open.
	 */
	private static void add( UserKeywordsDialog dlg, String keyword ) throws Exception
	{
		SwingUtilities.invokeLater( () -> dlg.AddButton.doClick() );
		answerPrompt( "Add Keyword", keyword );
	}

	/**
	 * Reads the list model on the EDT and renders it as a bracketed, comma-separated string for
	 * comparison.
	 */
	private static String list( UserKeywordsDialog dlg ) throws Exception
	{
		return onEdt( () -> items( dlg.keywordsList ).toString() );
	}
}
