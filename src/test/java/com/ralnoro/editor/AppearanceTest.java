package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.answerPrompt;
import static com.ralnoro.editor.EditorTestSupport.find;
import static com.ralnoro.editor.EditorTestSupport.items;
import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static com.ralnoro.editor.EditorTestSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.editor.language.HtmlElements;
import com.ralnoro.editor.language.ListElements;
import com.ralnoro.editor.language.LogElements;
import com.ralnoro.editor.language.SasElements;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 18, Appearance: schemes, element colours and styles, font, and the previews.
 */
public class AppearanceTest extends SettingsFileEditorTest
{
	@Before
	public void setUp() throws Exception
	{
		open( "appearance", 0, 0 );
	}

	/** Job 18: a scheme, an element's colour and style and the font reach the preview, the editor on OK, and the settings file. */
	@Test(timeout = 30000)
	public void schemeColourStyleAndFontAreAppliedAndSaved() throws Exception
	{
		onEdt( () -> {
			editor.setText( "/* note */\ndata a;\nrun;\n" );
			CodeEditorAppearanceDialog dlg = new CodeEditorAppearanceDialog( editor );
			CodeEditorAppearancePane pane = dlg.appPane;
			CodeEditorPane preview = pane.codeEditorPreview.m_EditPane;
			assertEquals( "/* Sample program */", preview.getText().substring( 0, 20 ) );

			// the Fusion scheme colours the preview's comment teal (Default has dark green)
			assertEquals( SasColor.darkGreen, fg( preview, 0 ) );
			pane.SchemeCombo.setSelectedItem( "Fusion" );
			assertEquals( SasColor.teal, fg( preview, 0 ) );

			// the Comment element: orange, bold
			pane.ElementList.setSelectedValue( "Comment", true );
			assertEquals( "Teal", ((Object[])pane.ForegroundCombo.getSelectedItem())[1] );
			selectColour( pane.ForegroundCombo, SasColor.orange );
			pane.FontStyleCombo.setSelectedIndex( 1 );
			assertEquals( SasColor.orange, fg( preview, 0 ) );
			assertTrue( StyleConstants.isBold( attrs( preview, 0 ) ) );
			assertEquals( "an edited scheme is no named scheme", -1, pane.SchemeCombo.getSelectedIndex() );

			// font size
			pane.FontSizeCombo.setSelectedItem( "14" );
			assertEquals( 14, preview.getFont().getSize() );

			dlg.OKButton.doClick();
			return null;
		} );

		// applied to the open editor
		onEdt( () -> {
			CodeEditorPane pane = editor.getEditorPane();
			assertEquals( SasElements.DISP_COMMENT, pane.getCodeEditorDocument().getTokenInfo( 0 ).getTokenType() );
			assertEquals( SasColor.orange, fg( pane, 0 ) );
			assertTrue( StyleConstants.isBold( attrs( pane, 0 ) ) );
			assertEquals( 14, pane.getFont().getSize() );

			// saved: an editor started later on the same settings file looks the same
			CodeEditor later = new CodeEditor( frame, new CodeEditorDefaults( settings ) );
			later.setText( "/* again */\n" );
			assertEquals( SasColor.orange, fg( later.getEditorPane(), 0 ) );
			assertEquals( 14, later.getEditorPane().getFont().getSize() );
			return null;
		} );
	}

	/** Job 18: Save As stores a user scheme under the typed name; it is listed again later and can be deleted; predefined ones cannot. */
	@Test(timeout = 30000)
	public void userSchemeSaveAsAndDelete() throws Exception
	{
		CodeEditorAppearancePane pane = onEdt( () -> {
			CodeEditorAppearancePane p = new CodeEditorAppearancePane( editor );
			assertFalse( "Default cannot be deleted", p.DeleteButton.isEnabled() );
			p.ElementList.setSelectedValue( "Comment", true );
			selectColour( p.ForegroundCombo, SasColor.orange );
			return p;
		} );

		SwingUtilities.invokeLater( () -> pane.SaveAsButton.doClick() );
		answerPrompt( "Color Scheme", "Mine" );

		onEdt( () -> {
			assertEquals( "Mine", pane.SchemeCombo.getSelectedItem() );
			assertTrue( pane.DeleteButton.isEnabled() );

			// listed by a pane opened later, with the saved colour
			CodeEditorAppearancePane later = new CodeEditorAppearancePane( new CodeEditorDefaults( settings ) );
			assertEquals( "[Default, Fusion, Retro, Swing, Mine]", items( later.SchemeCombo ).toString() );
			later.SchemeCombo.setSelectedItem( "Mine" );
			assertEquals( SasColor.orange, fg( later.codeEditorPreview.m_EditPane, 0 ) );

			pane.DeleteButton.doClick();
			assertEquals( "[Default, Fusion, Retro, Swing]", items( pane.SchemeCombo ).toString() );
			assertEquals( "Default", pane.SchemeCombo.getSelectedItem() );
			assertEquals( SasColor.darkGreen, fg( pane.codeEditorPreview.m_EditPane, 0 ) );
			assertEquals( 0, new CodeEditorDefaults( settings ).getPropertyInt( "UserDefinedScheme.NumberOfSasSchemes.txt", -1 ) );
			assertEquals( "the deleted scheme's font goes too", "",
					new CodeEditorDefaults( settings ).getPropertyString( "UserDefinedScheme.Sas.Mine.FontName.txt" ) );
			return null;
		} );
	}

	/** Closing the replace question of an existing name asks for a name again and adds no second entry. */
	@Test(timeout = 30000)
	public void closingTheReplaceQuestionAddsNoDuplicate() throws Exception
	{
		CodeEditorAppearancePane pane = onEdt( () -> new CodeEditorAppearancePane( editor ) );
		SwingUtilities.invokeLater( () -> pane.SaveAsButton.doClick() );
		answerPrompt( "Color Scheme", "Mine" );
		SwingUtilities.invokeLater( () -> pane.SaveAsButton.doClick() );
		answerPrompt( "Color Scheme", "Mine" );
		JDialog question = showing( JDialog.class );
		onEdt( () -> {
			question.dispatchEvent( new WindowEvent( question, WindowEvent.WINDOW_CLOSING ) );
			return null;
		} );
		answerPrompt( "Color Scheme", "" );
		onEdt( () -> {
			assertEquals( "[Default, Fusion, Retro, Swing, Mine]", items( pane.SchemeCombo ).toString() );
			assertEquals( 1, new CodeEditorDefaults( settings ).getPropertyInt( "UserDefinedScheme.NumberOfSasSchemes.txt", -1 ) );
			return null;
		} );
	}

	/** A limit set after the prompt is made still trims the typed text. */
	@Test(timeout = 30000)
	public void promptKeepsToACharacterLimit() throws Exception
	{
		CompletableFuture<String> answer = new CompletableFuture<>();
		SwingUtilities.invokeLater( () -> {
			UserInputDialog d = new UserInputDialog( null, "Limit", "Name:" );
			try
			{
				Thread.sleep( 100 ); // the caller sets the limit a moment later
			}
			catch ( InterruptedException e )
			{
			}
			d.setMaxCharacters( 3 );
			answer.complete( d.prompt() );
		} );
		UserInputDialog d = showing( UserInputDialog.class );
		onEdt( () -> {
			find( d, JTextField.class, null ).setText( "abcdef" );
			return null;
		} );
		Thread.sleep( 300 );
		onEdt( () -> {
			find( d, AbstractButton.class, "OK" ).doClick();
			return null;
		} );
		assertEquals( "abc", answer.get() );
	}

	/** With no element selected, the font and the element combos still act. */
	@Test(timeout = 30000)
	public void editsWorkWithNoElementSelected() throws Exception
	{
		onEdt( () -> {
			CodeEditorAppearancePane pane = new CodeEditorAppearancePane( editor );
			pane.ElementList.clearSelection();
			pane.FontSizeCombo.setSelectedItem( "14" );
			assertEquals( 14, pane.codeEditorPreview.m_EditPane.getFont().getSize() );
			return null;
		} );
	}

	/** File types customized on a built pane, also with a language that has no item. */
	@Test(timeout = 30000)
	public void customizedFileTypesOnABuiltPane() throws Exception
	{
		onEdt( () -> {
			CodeEditorAppearancePane pane = new CodeEditorAppearancePane( editor );
			pane.customizeFileTypes( new CodeLanguage[] { CodeLanguage.HTML, CodeLanguage.SAS } );
			assertEquals( "[HTML, SAS]", items( pane.FileTypeCombo ).toString() );
			assertEquals( "SAS", pane.FileTypeCombo.getSelectedItem() );
			pane.customizeFileTypes( new CodeLanguage[] { CodeLanguage.TEXT, CodeLanguage.JAVA, CodeLanguage.SAS } );
			assertEquals( "SAS", pane.FileTypeCombo.getSelectedItem() );
			return null;
		} );
	}

	/** Job 18: each file type shows its own sample in a preview of that language, coloured by its scheme (also listing to log). */
	@Test(timeout = 30000)
	public void previewFollowsTheFileType() throws Exception
	{
		onEdt( () -> {
			CodeEditorAppearancePane pane = new CodeEditorAppearancePane( editor );

			pane.FileTypeCombo.setSelectedItem( "HTML" );
			CodeEditorPane html = pane.codeEditorPreview.m_EditPane;
			assertSame( pane.codeEditorPreview, pane.previewComp );
			assertSame( CodeLanguage.HTML, html.getLanguage() );
			int comment = html.getText().indexOf( "<!--" );
			assertEquals( HtmlElements.HTML_COMMENT, html.getCodeEditorDocument().getTokenInfo( comment ).getTokenType() );
			assertEquals( SasColor.green, fg( html, comment ) );
			assertTrue( items( pane.ElementList ).contains( "Tag name" ) );

			pane.FileTypeCombo.setSelectedItem( "Java" );
			assertSame( CodeLanguage.JAVA, pane.codeEditorPreview.m_EditPane.getLanguage() );
			assertEquals( "a new settings file starts every type on Default", "Default", pane.SchemeCombo.getSelectedItem() );
			assertTrue( pane.codeEditorPreview.m_EditPane.getText().startsWith( "/**" ) );

			pane.FileTypeCombo.setSelectedItem( "Listing" );
			assertSame( pane.logListPreview, pane.previewComp );
			CodeEditorPane lst = pane.logListPreview.getEditorPane();
			assertSame( CodeLanguage.LIST, lst.getLanguage() );
			int data = lst.getText().indexOf( "  1    East" );
			assertEquals( ListElements.DISP_LLDATA, lst.getCodeEditorDocument().getTokenInfo( data ).getTokenType() );
			assertEquals( SasColor.black, fg( lst, data ) );

			// from the listing to the log: the preview shows the log sample in the log colours
			pane.FileTypeCombo.setSelectedItem( "Log" );
			CodeEditorPane log = pane.logListPreview.getEditorPane();
			int error = log.getText().indexOf( "ERROR:" );
			assertEquals( LogElements.DISP_LLERROR, type( log, error ) );
			assertEquals( Color.red, fg( log, error ) );

			pane.FileTypeCombo.setSelectedItem( "SAS" );
			assertSame( CodeLanguage.SAS, pane.codeEditorPreview.m_EditPane.getLanguage() );
			assertEquals( SasColor.darkGreen, fg( pane.codeEditorPreview.m_EditPane, 0 ) );
			return null;
		} );
	}

	/**
	 * The log file type gets a preview built for the log (LogListViewer.LOG, not the
	 * language id), its lines carry the log element types in the log colours, and a colour change
	 * reaches the preview's attribute map.
	 */
	@Test(timeout = 30000)
	public void logPreviewIsALogDocumentInTheLogColours() throws Exception
	{
		onEdt( () -> {
			CodeEditorAppearancePane pane = new CodeEditorAppearancePane( editor );
			pane.FileTypeCombo.setSelectedItem( "Log" );

			assertSame( pane.logListPreview, pane.previewComp );
			CodeEditorPane log = pane.logListPreview.getEditorPane();
			assertTrue( log.getDocument() instanceof LogListDocument );
			assertSame( CodeLanguage.LOG, log.getLanguage() );

			String text = log.getText();
			int error = text.indexOf( "ERROR:" );
			int warning = text.indexOf( "WARNING:" );
			int note = text.indexOf( "NOTE:" );
			int source = text.indexOf( "1    data" );
			assertEquals( LogElements.DISP_LLERROR, type( log, error ) );
			assertEquals( LogElements.DISP_LLWARN, type( log, warning ) );
			assertEquals( LogElements.DISP_LLNOTE, type( log, note ) );
			assertEquals( LogElements.DISP_LLSOURCE, type( log, source ) );
			assertEquals( Color.red, fg( log, error ) );
			assertEquals( SasColor.darkGreen, fg( log, warning ) );
			assertEquals( Color.blue, fg( log, note ) );

			pane.ElementList.setSelectedValue( "Error", true );
			selectColour( pane.ForegroundCombo, SasColor.purple );
			assertEquals( SasColor.purple, fg( log, error ) );
			assertEquals( SasColor.purple,
					StyleConstants.getForeground( pane.getAttributeMap( CodeLanguage.LANGID_LOG ).getElementAttributes( LogElements.DISP_LLERROR ) ) );
			return null;
		} );
	}

	// ---- helpers ----

	static short type( CodeEditorPane p, int offset )
	{
		return p.getCodeEditorDocument().getTokenInfo( offset ).getTokenType();
	}

	/** The attributes the view paints the token at offset with. */
	static AttributeSet attrs( CodeEditorPane p, int offset )
	{
		return p.getElementAttributeMap().getElementAttributes( type( p, offset ) );
	}

	static Color fg( CodeEditorPane p, int offset )
	{
		return StyleConstants.getForeground( attrs( p, offset ) );
	}

	static void selectColour( JComboBox combo, Color c )
	{
		for ( int i = 0; i < combo.getItemCount(); i++ )
			if ( ((Object[])combo.getItemAt( i ))[0] == c )
			{
				combo.setSelectedIndex( i );
				return;
			}
		throw new AssertionError( "no colour " + c );
	}
}
