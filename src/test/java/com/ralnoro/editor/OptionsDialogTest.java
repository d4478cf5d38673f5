package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 17, Editor Options dialog, General pane: the options are saved to the settings file and
 * applied to the editors sharing it.
 */
public class OptionsDialogTest extends SettingsFileEditorTest
{
	@Before
	public void setUp() throws Exception
	{
		open( "options", 0, 0 );
		onEdt( () -> {
			editor.setText( "data a;\n  x = 1;\nrun;\n" );
			return null;
		} );
	}

	/** Job 17: OK applies every General option to the open editors and saves them. */
	@Test(timeout = 30000)
	public void okAppliesTheGeneralOptionsAndSavesThem() throws Exception
	{
		onEdt( () -> {
			CodeEditor second = new CodeEditor( frame, editor.getDefaults() ); // a second window, same settings
			assertFalse( editor.isLineNumbers() );
			assertTrue( editor.getEditorPane().getCodeFolding() );

			CodeEditorOptionsDialog dlg = new CodeEditorOptionsDialog( frame, editor, true, true );
			CodeEditorGeneralPane g = dlg.genPane;
			assertEquals( "SAS", g.FileTypeCombo.getSelectedItem() );
			g.ShowLineNumbersCheckbox.doClick();
			g.AutoIndentationCheckbox.doClick();
			g.DocumentColoringCheckbox.doClick();
			g.ReadOnlyCheckbox.doClick();
			typeTabSize( g, "5" );
			g.SectionLinesCheckbox.doClick();
			g.CodeFoldingCheckbox.doClick();
			assertFalse( "section options follow folding", g.SectionBracketsCheckbox.isEnabled() );
			dlg.OKButton.doClick();

			for ( CodeEditor e : new CodeEditor[] { editor, second } )
			{
				assertTrue( e.isLineNumbers() );
				assertTrue( e.isSmartIndent() );
				assertEquals( 5, e.getTabSize() );
				assertFalse( e.isDocumentColoringEnabled() );
				assertFalse( e.getEditorPane().getCodeFolding() );
				assertFalse( e.getEditorPane().getShowSectionLines() );
			}
			assertTrue( "read only is for the editor whose dialog it is", editor.isReadOnly() );
			assertFalse( second.isReadOnly() );

			// saved: an editor started later on the same file gets the same options
			CodeEditorDefaults saved = new CodeEditorDefaults( settings );
			assertTrue( saved.getShowLineNumbers() );
			assertTrue( saved.getSmartIndent() );
			assertEquals( 5, saved.getTabSize() );
			assertFalse( saved.getDocumentColoring() );
			assertFalse( saved.getCodeFoldingEnabled() );
			assertFalse( saved.getShowSectionLines() );
			assertTrue( saved.getShowSectionBrackets() );
			CodeEditor later = new CodeEditor( frame, saved );
			assertTrue( later.isLineNumbers() );
			assertEquals( 5, later.getTabSize() );
			assertFalse( later.isDocumentColoringEnabled() );
			return null;
		} );
	}

	/**
	 * Job 17 rules: the file type sets the editor's language and only SAS can fold; the tab size
	 * is kept within 0..15; Cancel applies and saves nothing.
	 */
	@Test(timeout = 30000)
	public void fileTypeTabSizeLimitAndCancel() throws Exception
	{
		onEdt( () -> {
			CodeEditorOptionsDialog dlg = new CodeEditorOptionsDialog( frame, editor, true, true );
			CodeEditorGeneralPane g = dlg.genPane;
			g.ShowLineNumbersCheckbox.doClick();
			typeTabSize( g, "7" );
			dlg.CancelButton.doClick();
			assertFalse( editor.isLineNumbers() );
			assertEquals( 3, editor.getTabSize() );
			assertFalse( new CodeEditorDefaults( settings ).getShowLineNumbers() );

			dlg = new CodeEditorOptionsDialog( frame, editor, true, true );
			g = dlg.genPane;
			g.FileTypeCombo.setSelectedItem( "HTML" );
			assertFalse( "only SAS folds", g.CodeFoldingCheckbox.isEnabled() );
			typeTabSize( g, "20" );
			assertEquals( "15", g.TabSizeSpinButton.getDataEntryField().getText() );
			dlg.OKButton.doClick();

			assertSame( CodeLanguage.HTML, editor.getLanguage() );
			assertFalse( editor.getEditorPane().getCodeFolding() );
			assertEquals( 15, editor.getTabSize() );
			assertEquals( 15, new CodeEditorDefaults( settings ).getTabSize() );
			return null;
		} );
	}

	/** Job 17 API: setters with forDefault false change this editor at once and leave the file as it was. */
	@Test(timeout = 30000)
	public void settersNotForDefaultChangeTheEditorWithoutSaving() throws Exception
	{
		onEdt( () -> {
			editor.setLineNumbers( true, false );
			editor.EnableDocumentColoring( false, false );
			editor.setSmartIndent( true, false );
			editor.setTabSize( 8, false );
			assertTrue( editor.isLineNumbers() );
			assertFalse( editor.isDocumentColoringEnabled() );
			assertTrue( editor.isSmartIndent() );
			assertEquals( 8, editor.getTabSize() );
			CodeEditorDefaults saved = new CodeEditorDefaults( settings );
			assertFalse( saved.getShowLineNumbers() );
			assertEquals( 3, saved.getTabSize() );
			return null;
		} );
	}

	/** Customized file types with a language that has no item select the editor's language. */
	@Test(timeout = 30000)
	public void customizedFileTypesSelectTheEditorsLanguage() throws Exception
	{
		onEdt( () -> {
			CodeEditorGeneralPane g = new CodeEditorOptionsDialog( frame, editor, true, true ).genPane;
			g.customizeFileTypes( new CodeLanguage[] { CodeLanguage.TEXT, CodeLanguage.HTML, CodeLanguage.SAS } );
			assertEquals( "SAS", g.FileTypeCombo.getSelectedItem() );
			return null;
		} );
	}

	/** A held tab size arrow steps on the event thread, and its repeat thread ends with the window. */
	@Test(timeout = 30000)
	public void heldArrowStepsOnTheEventThreadAndStopsWithTheWindow() throws Exception
	{
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		CSpinButton spin = onEdt( () -> {
			CSpinButton s = new CSpinButton( 0, 15, 3, 1, 10 );
			new JDialog( frame ).add( s );
			SwingUtilities.getWindowAncestor( s ).pack();
			s.m_inc.addActionListener( e -> onEventThread.add( SwingUtilities.isEventDispatchThread() ) );
			s.m_inc.mousePressed( new MouseEvent( s.m_inc, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false ) );
			return s;
		} );
		Thread.sleep( 300 );
		Thread repeat = onEdt( () -> {
			spin.m_inc.mouseReleased( new MouseEvent( spin.m_inc, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false ) );
			Thread t = spin.m_inc.m_thrd;
			SwingUtilities.getWindowAncestor( spin ).dispose();
			return t;
		} );
		assertFalse( onEventThread.isEmpty() );
		assertFalse( onEventThread.contains( false ) );
		repeat.join( 2000 );
		assertFalse( repeat.isAlive() );
	}

	/** Types into the tab size field and leaves it, which is when the field takes the value. */
	private static void typeTabSize( CodeEditorGeneralPane g, String text )
	{
		javax.swing.JTextField field = g.TabSizeSpinButton.getDataEntryField();
		field.setText( text );
		for ( java.awt.event.FocusListener l : field.getFocusListeners() )
			l.focusLost( new FocusEvent( field, FocusEvent.FOCUS_LOST ) );
	}
}
