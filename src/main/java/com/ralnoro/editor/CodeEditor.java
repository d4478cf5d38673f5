package com.ralnoro.editor;

import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.text.Collator;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

/**
 * This is the main class for the text editor.  An application should 
 * instantiate one CodeEditor.  This manages the CodeEditorPane, which is
 * the UI component for the text editor.  This class instantiates a 
 * CodeEditorPrintManager which is used to print the contents of the edit pane.
 * Because this represents the application interface, most methods have a
 * parameter which defines whether the call should be recorded as the
 * application default.
 *
 */

public class CodeEditor
	extends JScrollPane
{
	/**
	 * The constructors set only one of m_AppFrame and m_AppDialog; the other stays null. Code that
	 * needs the window checks the frame first, then the dialog.
	 */
	protected Frame                   m_AppFrame;
	protected Dialog                  m_AppDialog;
	protected CodeEditorPane          m_EditPane;
	protected CodeEditorDefaults      m_Defaults;
	protected CodeEditorPrintManager  m_PrintManager;
	/**
	 * Both flags start true and change only through enableClearAll() and enableHelp().
	 */
	protected boolean				  m_ClearAllEnabled = true;  //used when clearing the output
	protected boolean				  m_HelpEnabled = true;  //used when showing help

	// Collator to compare strings using the default locale
	protected Collator coll = Collator.getInstance(Locale.getDefault());

	/**
	 * Creates a new CodeEditor object.
	 *
	 * @param parent The top level application component holding the editor. 
	 */
	public CodeEditor(Frame parent) {
		// Uses fresh default settings rather than ones read from a file.
		this(parent, new CodeEditorDefaults());
	}

	/**
	 * Creates a new CodeEditor object.
	 *
	 * @param parent The top level dialog holding the editor.
	 */
	public CodeEditor(Dialog parent) {
		this(parent, new CodeEditorDefaults());
	}

	/**
	 * Creates a new CodeEditor object.
	 *
	 * @param parent   The top level application component holding the editor.
	 * @param defaults The value for the editor settings.
	 */
	public CodeEditor(Frame parent, CodeEditorDefaults defaults) {
		// The vertical scrollbar is always shown; the horizontal one appears only when a line is
		// wider than the view.
		super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_AppFrame = parent;
		// A null defaults argument is replaced, so m_Defaults is never null after construction. It
		// is assigned before the pane is built, so the pane is handed an editor whose
		// getDefaults() already returns it.
		if (defaults == null) defaults = new CodeEditorDefaults();
		setDefaults(defaults);
		m_EditPane = new CodeEditorPane(this);
		setViewportView(m_EditPane);
		m_PrintManager = new CodeEditorPrintManager(m_EditPane);
		// The pane listens to the parent window. cleanup() removes this listener; otherwise the
		// window would keep the pane reachable.
		if (m_AppFrame != null) m_AppFrame.addWindowListener(m_EditPane);
	}

	/**
	 * Creates a new CodeEditor object.
	 *
	 * @param parent   The top level application component holding the editor.
	 * @param defaults The value for the editor settings.
	 */
	public CodeEditor(Dialog parent, CodeEditorDefaults defaults) {
		super(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_AppDialog = parent;
		if (defaults == null) defaults = new CodeEditorDefaults();
		setDefaults(defaults);
		m_EditPane = new CodeEditorPane(this);
		setViewportView(m_EditPane);
		m_PrintManager = new CodeEditorPrintManager(m_EditPane);
		if (m_AppDialog != null) m_AppDialog.addWindowListener(m_EditPane);
	}

	/**
	 * Creates a new CodeEditor object.
	 *
	 * @param parent       The top level application component holding the editor.
	 * @param settingsFile The file name where default settings are saved.
	 */
	public CodeEditor(Frame parent, String settingsFile) {
		// Settings are loaded from the named file through CodeEditorDefaults.
		this(parent, new CodeEditorDefaults(settingsFile));
	}

	/**
	 * Creates a new CodeEditor object.
	 *
	 * @param parent       The Dialog associated with the parent component.
	 * @param settingsFile The file used to save default settings.
	 */
	public CodeEditor(Dialog parent, String settingsFile) {
		this(parent, new CodeEditorDefaults(settingsFile));
	}

	/**
	 * Cleans up the editor so it can be garbage collected.
	 */
	public void cleanup() {
		// If listening to the frame, remove this's listener
		if (m_AppFrame != null) {
			// Window listeners are detached before the pane is cleaned up, so no window event
			// reaches a pane that is being torn down.
			m_AppFrame.removeWindowListener(m_EditPane);
			m_AppFrame = null;
		}
		if (m_AppDialog != null) {
			m_AppDialog.removeWindowListener(m_EditPane);
			m_AppDialog = null;
		}
		// Frames given to listenToFrame are detached too.
		for (Frame f : Frame.getFrames()) f.removeWindowListener(m_EditPane);
		// The view is taken out of the viewport before the pane's own cleanup runs.
		setViewportView(null);
		if (m_EditPane != null) {
			m_EditPane.cleanup();
			m_EditPane = null;
		}
		// remove this (so it could be garbage collected).
		try {
			// A NullPointerException from setViewport(null) is ignored so the remaining cleanup
			// still runs.
			setViewport(null);
		} catch (java.lang.NullPointerException npe) {
			// ignored
		}
		if (m_PrintManager != null) {
			m_PrintManager.cleanup();
			m_PrintManager = null;
		}
		// From here on m_EditPane, m_PrintManager and m_Defaults are null, so nearly every public
		// method throws NullPointerException. cleanup() must be the last call made on this editor.
		m_Defaults = null;
	}

	/**
	 * Registers the edit pane as a window listener of the given frame; cleanup() removes it.
	 *
	 * @param frame The frame whose window events the editor should receive.
	 */
	public void listenToFrame(Frame frame) {
		// A null frame is ignored.
		if (frame != null) frame.addWindowListener(m_EditPane);
	}

	/**
	 * Sets the border color of the edit pane.
	 *
	 * @param color The desired border color.
	 */
	public void setBorderColor(Color color) {
		m_EditPane.setBorderColor(color);
	}

	/**
	 * Turn on or off document coloring (syntax highlighting).
	 *
	 * @param enabled    True enables document coloring, false disables it.
	 * @param forDefault True saves this setting to the application's default
	 *                   file.
	 */
	public void EnableDocumentColoring( boolean enabled, boolean forDefault ) {
		// The setting goes to the defaults object and takes effect in this pane at once.
		m_Defaults.setDocumentColoring(enabled, forDefault);
		m_EditPane.EnableDocumentColoring(enabled);
	}
    
    /**
     * Turn on or off checking if the editor has changed data that is 
     * about to go away.
     *
     * @param enabled True enables the prompt for unsaved data.
     */
    public void enablePromptForUnsavedData( boolean enabled ) {
        getEditorPane().enablePromptForUnsavedData( enabled );
    }

	/**
	 * Sets the editor to read-only.
	 *
	 * @param set        True makes the editor read-only, false marks it updatable.
	 * @param forDefault Not used.
	 */
	public void setReadOnly( boolean set, boolean forDefault ) {
		// Unlike the other setters with forDefault, this goes straight to the pane, and forDefault
		// is ignored.
		m_EditPane.setReadOnly(set);
	}

	/**
	 * Sets the editor to read-only (convenience method).
	 *
	 * @param set True makes the editor read-only, false marks it updatable.
	 */
	public void SetReadOnly(boolean set) {
		m_EditPane.setReadOnly(set);
	}

	/**
	 * Sets the language.
	 *
	 * @param language The language of the document.
	 */
	public void setLanguage(CodeLanguage language) {
		m_EditPane.setLanguage(language);
	}

	/**
	 * Gets the language.
	 *
	 * @return The current language.
	 */
	public CodeLanguage getLanguage() {
		return m_EditPane.getLanguage();
	}

	/**
	 * Gets the settings for the editor.
	 *
	 * @return The default values that govern the editor behavior.
	 */
	public CodeEditorDefaults getDefaults() {
		return m_Defaults;
	}

	/**
	 * Sets the value of the editor settings.
	 *
	 * @param defaults The editor settings.
	 */
	public void setDefaults(CodeEditorDefaults defaults) {
		m_Defaults = defaults;
	}

	// File I/O Methods 
	////////////////////

	/**
	 * Sets the contents of the edit pane directly
	 * in program code without being "typed".
	 *
	 * @param text Text to assign to the editor.
	 */
	public void setText(String text) {
		m_EditPane.setText(text);
	}

    /**
     * Sets the contents of the edit pane to the contents of the named file.
     *
     * @param filename Name of a file to copy to the editor.
     *
     * @return True if the file was opened.
     */
    public boolean openFile(String filename) throws IOException {
        // The catch only rethrows, so an IOException from the pane reaches the caller unchanged.
        try {
	        return m_EditPane.openFile(filename);
        } catch( IOException ioe ) {
            throw ioe;
        }
	}

	/**
	 * Appends the contents of specified file.
	 *
	 * @param filename The name of the file to be appended.
	 */
	public void appendFile(String filename) {
		m_EditPane.appendFile(filename);
	}

	/**
	 * Save the contents of the editor into a file.
	 *
	 * @param filename The file path to save to.
	 * @return True if the file was saved.
	 * @throws IOException If an I/O error occurs.
	 */
	public boolean saveFile(String filename) throws IOException {
		try {
			return m_EditPane.saveFile(filename);
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	/**
	 * Gets the contents of the edit pane as a String.
	 *
	 * @return The assembled text of the editor.
	 */
	public String getText() {
		return m_EditPane.getText();
	}

	/**
	 * Returns the content of a single line in the document.
	 *
	 * @param lnum The line number to retrieve.  Line numbers
	 *             begin with zero.
	 *
	 * @return The string of the requested line.
	 */
	public String getLine(int lnum) throws ParseException {
		CodeEditorDocument doc = m_EditPane.getCodeEditorDocument();
		// Valid line numbers are 0 to getLineCount()-1. Any other value throws ParseException with
		// lnum as the error offset.
		if (lnum < 0 || lnum >= doc.getLineCount())
			throw new ParseException("Line "+ lnum +" does not exist.", lnum);
		String line = doc.getLine(lnum);
		// Only one trailing \n is stripped: "abc\n" becomes "abc", while a last line without a
		// line end is returned as is.
		if (line.endsWith("\n")) {
			int trimLen = line.length() - 1;
			line = line.substring(0, trimLen);
		}
		return line;
	}

	/**
	 * Inserts sText in place of the line associated with lnum.
	 *
	 * @param lnum  The line number to replace.  Lines begin at 0.
	 * @param sText The new text of that line.
	 *
	 * @exception BadLocationException
	 */
	public void setLine(int lnum, String sText) throws BadLocationException {
		// Retrieve the document
		CodeEditorDocument doc = m_EditPane.getCodeEditorDocument();

		// validate lnum
		if (lnum < 0 || lnum >= getLineCount())
			throw new BadLocationException("Line "+ lnum +" does not exist.", lnum);

		// Locate the offset of this line
		int offset = doc.getStartOffsetForLine(lnum);

		// Locate the offset of the next line.  Returns
		//  -1 if this was the last line in the document
		int nextline = doc.getStartOffsetForLine(lnum + 1);
		// For the last line, the removal runs to the end of the document. The inserted text always
		// ends in \n, so "a\nb" with lnum 1 and text "x" becomes "a\nx\n" and gains a line end it
		// did not have.
		if (nextline == -1) nextline = doc.getLength();

		// Remove the contents of this line
		doc.remove(offset, nextline - offset);

		// Insert the text and an endline
		doc.insertString(offset, sText +"\n", SimpleAttributeSet.EMPTY);
	}

	/**
	 * Insert a new line in the document after the line number
	 * sent as a parameter.
	 *
	 * @param lnum  The line number above the new line.  Lines begin at 0.
	 * @param sText The content of the new line, will be appended with "\n".
	 *
	 * @exception BadLocationException
	 */
	public void insertAfterLine(int lnum, String sText) throws BadLocationException {
		// Retrieve the document
		CodeEditorDocument doc = m_EditPane.getCodeEditorDocument();

		// validate lnum
		if (lnum < 0 || lnum >= getLineCount())
			throw new BadLocationException("Line "+ lnum +" does not exist.", lnum);

		// Locate the next line offset.  Returns
		// -1 if this was the last line in the document
		int nextline = doc.getStartOffsetForLine(lnum + 1);

		// Insert the text
		// At the end of the document, start with an endline so the
		// text goes on a new line.
		if (nextline == -1)
			doc.insertString(doc.getLength(), "\n" + sText + "\n", SimpleAttributeSet.EMPTY);
		else
			doc.insertString(nextline, sText +"\n", SimpleAttributeSet.EMPTY);
	}

	/**
	 * Insert a new line in the document at the line number
	 * sent as a parameter, moving the line at lnum out by
	 * one position.  This method appends "\n" to the
	 * end of the string that is passed in.
	 * The line number must exist in the document
	 * prior to inserting.
	 *
	 * @param lnum  The line number to replace.  Lines begin at 0.
	 * @param sText The new text of that line.
	 *
	 * @exception BadLocationException
	 */
	public void insertLine(int lnum, String sText) throws BadLocationException {
		// Retrieve the document
		CodeEditorDocument doc = m_EditPane.getCodeEditorDocument();

		// validate lnum
		if (lnum < 0 || lnum >= getLineCount())
			throw new BadLocationException("Line "+ lnum +" + does not exist.", lnum);

		// Locate lnum
		int offset = doc.getStartOffsetForLine(lnum);

		// Insert the text and an endline
		doc.insertString(offset, sText +"\n", SimpleAttributeSet.EMPTY);
	}

	/**
	 * Appends a new line with the content of sText
	 * at the end of the document.  Inserts an extra lineEnd
	 * when necessary (i.e. if there is actual text in last line)
	 * but not otherwise (i.e. last line is blank).
	 *
	 * @param sText The text to append as a new line.
	 */
	public void appendLine(String sText) {
		// Retrieve the document
		CodeEditorDocument doc = m_EditPane.getCodeEditorDocument();

		// Need the line count to find the last line number
		// Note that line numbers start at zero, (0-#lines-1)
		int numLines = doc.getLineCount();
		// If getLineCount() returns 0, lastLine is -1 and getLine() throws. The catch below then
		// prints the trace and nothing is appended.
		int lastLine = numLines - 1;

		// Insert the text at the end of the document
		//  If the last line had a line end it will now appear
		//  before the text, otherwise, there will be no return
		//  and text will be appended to the last line.  So:
		try {
			String lastLineTxt = getLine(lastLine);
			// An empty last line gets the text directly. A non-empty one gets a \n first so the
			// text starts a new line; appending "x" after a last line "a" adds "\nx\n".
			if (lastLineTxt.compareTo("") == 0)
				doc.insertString(doc.getLength(), 
								sText + "\n",
								SimpleAttributeSet.EMPTY);
			else
				doc.insertString(doc.getLength(), 
								"\n" + sText + "\n",
								SimpleAttributeSet.EMPTY);
		} catch (Exception e) {
			// Any failure, including BadLocationException, is only printed; the caller is not told
			// that the line was not appended.
			e.printStackTrace();
		}
	}     

	/**
	 * Returns the number of lines in the document.
	 * @return The number of lines in the document.  Line numbers
	 *          range from 0 to (getLineCount()-1).
	 */
	public int getLineCount() {
		CodeEditorDocument doc = m_EditPane.getCodeEditorDocument();
		return doc.getLineCount();
	}

	/**
	 * Gets the currently selected text from the edit pane.
	 *
	 * @return The text currently highlighted in the editor or null if
	 *     no text is selected.
	 */
	public String getSelectedText() {
		return m_EditPane.getSelectedText();
	}

	/**
	 * Returns the document associated with the editor.
	 *
	 * @return The Document object containing the contents of the editor.
	 */
	public Document getDocument() {
		return m_EditPane.getDocument();
	}

	/**
	 * Sets the current filename.  Useful when using appendFile
	 * or setText more than once in the same view,
	 * or when setText is used to initially load the editor.
	 *
	 * @param filename A system appropriate file path.
	 */
	public void setFilename(String filename) {
		m_EditPane.setFilename(filename);
	}

	/**
	 * Returns the current filename.
	 *
	 * @return A system appropriate file path.
	 */
	public String getFilename() {
		return m_EditPane.getFilename();
	}

	/**
	 * Gets the application's top level frame if the application presents a frame.
	 *
	 * @return The Frame used by the application.
	 */
	public Frame getAppFrame() {
		return m_AppFrame;
	}

	/**
	 * Gets the application's top level dialog if the application presents a dialog.
	 *
	 * @return The Dialog used by the application.
	 */
	public Dialog getAppDialog() {
		return m_AppDialog;
	}

	/**
	 * Gets the text editor pane used by the CodeEditor object.
	 *
	 * @return The CodeEditorPane that handles user input.
	 */
	public CodeEditorPane getEditorPane() {
		return m_EditPane;
	}

	/**
	 * This method assigns the focus from the parent application to
	 *  the text editor.
	 */
	public void setFocus() {
		m_EditPane.requestFocus();
	}

	/**
	 * Creates the viewport used by this scroll pane.
	 * 
	 * @return the editor's viewport
	 */
	protected JViewport createViewport() {
		// JScrollPane's constructor calls this method, so it runs before the CodeEditor
		// constructor body and before this class's field initializers. It must not use any field
		// of this class, because all of them are still unset.
		return new EditorViewPort();
	}
		
	// Top-level dialogs
	////////////////////

	/**
	 * Open method that displays a dialog to get the file to open.
	 *
	 * @param parent The top level application frame.
	 *
	 * @return False if no file was opened.
	 */
	public boolean dlgOpen(JFrame parent) throws IOException {
        // The repaint and refocus below run only when the pane returns normally; an IOException
        // skips them.
        boolean result = false;
        try {
    		result = m_EditPane.dlgOpen(parent);
        } catch( IOException ioe ) {
            throw ioe;
        }
		// Force complete redraw of any area that was hidden by the dialog
		repaint();
		if (m_AppFrame != null) m_AppFrame.repaint();

		// Give focus back to editor window
		m_EditPane.requestFocus();
        return result;
	}

	/**
	 * Options dialog allows the user to change the default properties
	 * of the editor.
	 *
	 * @param showAppearancePane True shows the appearance tab of the options dialog.
	 * @param showAssignKeysBtn  True shows the assign-keys button of the options dialog.
	 */
	public void dlgOptions(boolean showAppearancePane, boolean showAssignKeysBtn) {
		// The frame wins when both are set, and with neither no dialog is shown.
		Frame   frame  = getAppFrame();
		Dialog  dialog = getAppDialog();
		if (frame != null) {
			CodeEditorOptionsDialog editorDlg = new CodeEditorOptionsDialog(frame,
																		  this,
																		  showAppearancePane,
																		  showAssignKeysBtn);
			editorDlg.show();
		} else if (dialog != null) {
			CodeEditorOptionsDialog editorDlg = new CodeEditorOptionsDialog(dialog,
																		  this,
																		  showAppearancePane,
																		  showAssignKeysBtn);
			editorDlg.show();
		}
	}

	/**
	 * This method launches the dialog for configuring the button-to-key mappings
	 *
	 */
	public void dlgKeys() {
		Frame   frame  = getAppFrame();
		// The keys dialog needs a frame. An editor hosted only in a Dialog returns without showing
		// anything.
		if (frame == null) {
			return;
		} else {
			CodeEditorKeysDialog editorDlg = new CodeEditorKeysDialog(this);
			editorDlg.show();
		}
	}

	/**
	 * Saves the contents of the editor back to the file that was 
	 * opened to fill the editor.
	 *
	 * @param parent The top level application frame.
	 * @return True if the file is saved, false if the save was
	 *         cancelled or an error occurred.
	 */
	public boolean save(JFrame parent) throws IOException {
		try {
			return m_EditPane.save(parent);
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	/**
	 * Saves the contents of the editor back to the file selected by 
	 * the user.  Provide a dialog for the user to select output file.
	 *
	 * @param parent The top level application frame.
	 * @return True if the file is saved, false if the save was
	 *         cancelled or an error occurred.
	 */
	public boolean dlgSaveAs(JFrame parent) throws IOException {
        // As in dlgOpen(), an IOException skips the repaint and refocus below.
        boolean isOK = false;

        try {
		    isOK = m_EditPane.dlgSaveAs(parent);
        } catch( IOException ioe ) {
            throw ioe;
        }
		// Force complete redraw of any area that was hidden by the dialog
		repaint();
		if (m_AppFrame != null)
			m_AppFrame.repaint();

		// Give focus back to editor window
		m_EditPane.requestFocus();
        return isOK;
	}

	/**
	 * Opens a file so that the contents can be appended to the
	 * editor operating space.
	 *
	 * @param parent The top level application frame.
	 */
	public void dlgAppend(JFrame parent) {
		m_EditPane.dlgAppend(parent);

		// Force complete redraw of any area that was hidden by the dialog
		repaint();
		if (m_AppFrame != null) m_AppFrame.repaint();

		// Give focus back to editor window
		m_EditPane.requestFocus();
	}

	/**
	 * Sets the display of line numbers in the editor.
     *
	 * @param show       The show flag.
	 * @param forDefault True saves this setting to the application's default file.
	 */
	public void setLineNumbers( boolean show, boolean forDefault ) {
		// The value goes to m_Defaults and to the pane, which isLineNumbers() reads; the same
		// applies to smart indent and tab size.
		m_Defaults.setShowLineNumbers(show, forDefault);
		m_EditPane.setLineNumbers(show);
	}

	/**
	 * Returns the line numbers flag.
	 *
	 * @return The show flag.
	 */
	public boolean isLineNumbers() {
		return m_EditPane.isLineNumbers();
	}

	/**
	 * Returns whether the editor is read-only.
	 *
	 * @return True if the editor is read-only.
	 */
	public boolean isReadOnly() {
		return m_EditPane.isReadOnly();
	}

	/**
	 * Returns the enableClearAll flag that determines
	 * whether the Editor or the AppPane should use "canClearAll"
	 * or not.
	 *
	 * @return True is the clearAll setting is enabled.
	 */
	public boolean isClearAllEnabled() {
		return m_ClearAllEnabled;
	}

	/**
	 * Sets the enableClearAll flag that determines
	 * whether the Editor or the AppPane should use "canClearAll"
	 * or not.
	 *
	 * @param enable     A flag indicating whether clearAll is enabled or not.
	 */
	public void enableClearAll(boolean enable) {
		m_ClearAllEnabled = enable;
	}

	/**
	 * Sets the smart indent on or off.
	 *
	 * @param smart      A flag indicating whether smart indent is enabled or not.
	 * @param forDefault True saves this setting to the application's default file.
	 */
	public void setSmartIndent(boolean smart, boolean forDefault) {
		m_Defaults.setSmartIndent(smart, forDefault);
		m_EditPane.setSmartIndent(smart);
	}

	/**
	 * Returns the smart indentation setting.
	 *
	 * @return True if smart indentation is enabled.
	 */
	public boolean isSmartIndent() {
		return m_EditPane.isSmartIndent();
	}

	/**
	 * Sets the tabSize for the edit pane.
	 *
	 * @param size       The number of characters for a tab space.
	 * @param forDefault True saves this setting to the application's default file.
	 */
	public void setTabSize(int size, boolean forDefault) {
		m_Defaults.setTabSize(size, forDefault);
		m_EditPane.setTabSize(size);
	}

	/**
	 * gets the tabSize used for this document
	 *
	 * @return tabSize The number of characters for a tab space.
	 */
	public int getTabSize() {
		return m_EditPane.getTabSize();
	}

	// Command States
	/////////////////
	/**
	 * Determines whether the editor has a file to save to.
	 *
	 * @return True if the editor has a filename in its document.
	 */
	public boolean canSave() {
		// True for any filename that the default-locale collator does not consider equal to the
		// empty string.
		return (coll.compare(m_EditPane.getCodeEditorDocument().getFilename(), "") != 0);
	}

	/**
	 * Determines whether the contents of the editor are colored.
	 *
	 * @return True if the editor has the coloring flag set for the document.
	 */
	public boolean isDocumentColoringEnabled() {
		return m_EditPane.getCodeEditorDocument().IsDocumentColoringEnabled();
	}

	/**
	 * Determines whether the editor contains a selection.
	 *
	 * @return True if the editor has a selection.
	 */
	public boolean canCopy() {
		return (m_EditPane.getSelectedText() != null);
	}

	/**
	 * Returns whether the editor contains a selection that could be cut.
	 *
	 * @return True if the editor has a selection.
	 */
	public boolean canCut() {
		return (m_EditPane.getSelectedText() != null);
	}

	/**
	 * Returns whether the editor is writable.
	 *
	 * @return True is the editor is writable.
	 */
	public boolean canPaste() {
		// Paste availability depends only on writability, not on clipboard contents.
		return !m_EditPane.isReadOnly();
	}

	/**
	 * Returns whether the editor can do a selectAll.
	 *
	 * @return True if there is anything in the document
	 *     to be selected.
	 */
	public boolean canSelectAll() {
		// getText() assembles the whole document just to test it for emptiness.
		return !(m_EditPane.getText().length() == 0);
	}

	/**
	 * Returns whether the editor can be cleared.
	 *
	 * @return True if the editor has contents, the clearAll setting is
	 *     enabled, and the document is either writable or is
	 *     LIST or LOG output.
	 */
	public boolean canClearAll() {
		// Starts true, and any failing condition below clears it.
		boolean result = true;		
		if (getText().length() == 0)
			result = false;
		if (!isClearAllEnabled())
			result = false;
        // Despite the indentation, result = false belongs to the inner if. A read-only editor
        // therefore stays clearable when its language is LIST or LOG.
        if( isReadOnly() )
            if( getLanguage() != CodeLanguage.LIST && getLanguage() != CodeLanguage.LOG )
        result = false;
		return result;
	}

	/**
	 * Returns whether the last change in the edit pane is undoable.
	 *
	 * @return True if there is a change to undo.
	 */
	public boolean canUndo() {
		return m_EditPane.canUndo();
	}

	/**
	 * Returns whether the editor has previously undone undo actions.
	 *
	 * @return True if there is an undone action that can be redone.
	 */
	public boolean canRedo() {
		return m_EditPane.canRedo();
	}

	// File actions
	///////////////
	/**
	 * Prepare for an exit of an edit pane.
	 *
	 * @return True if the editor contains saved contents (or the user wants
	 *     to leave without saving anyway).
	 */
	public boolean prepareToExit() {
        // An IOException while checking or saving the contents counts as a refusal to exit.
        try {
		    return getEditorPane().checkSaveContents();
        } catch( IOException ex ) {
            return false;
        }
	}
    
	/**
	 * Get the context sensitive popup menu.
	 *
	 * @return This editor's JPopupMenu.
	 */
	public JPopupMenu getPopupMenu() {
    	return m_EditPane.getPopupMenu();
    }

	// Help support

	/**
	 * Enables or disables help for this component.
	 *
	 * @param setOn whether to enable Help for this component or not.
	 */
	public void enableHelp(boolean setOn) {
		m_HelpEnabled = setOn;
	}

	/**
	 * gets the product name that supports help for this component.
	 *
	 * @return product name to use for this component.
	 */
	public String getHelpProduct() {
		return "texteditor";
	}

	/**
	 * gets the topic name that holds help for this component,
	 * depending on the language of the document.
	 *
	 * @return topic name to use for this component.
	 */
	public String getHelpTopic() {
		// LOG and LIST documents get their own help topics; every other language shares the editor
		// topic.
		if (getLanguage() == CodeLanguage.LOG) {
			return "logspace";
        } else if (getLanguage() == CodeLanguage.LIST) {
			return "outputspace";
        } else {
			return "editorspace";
        }
	}

	/**
	 * Show the SAS JavaHelp window.
     *
	 * @param targetID The help topic to display.
	 */
	public void showJavaHelp(String targetID) {
		// With help disabled, both showJavaHelp overloads return without showing anything.
		if (!m_HelpEnabled) return;

        // A new help object is created on every call.
        SASJavaHelp sjh = new SASJavaHelp("texteditor");
        sjh.showContext(targetID);		
	}

	/**
	 * Show the SAS JavaHelp window.
	 */
	public void showJavaHelp() {
		if (!m_HelpEnabled) return;
        showJavaHelp(getHelpTopic());
	}  
	/**
	 * Returns the action for the action payload key passed
	 *
	 * @param key The action map key.
	 * @return Action 
	 */
	public Action getAction(String key) {
		// Returns null when no action is bound to key.
		return m_EditPane.getActionMap().get(key);
	} 
	///////////////////////////////////////////////////////////////////////////
	// Printing Manager routines                                             //
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Invokes the PrintManager in this editor
	 *
	 */
	public void printDlg()
	{
		m_PrintManager.printDlg();
	}

	/**
	 * Allows the bypassing of the PrintDialog and just printing with
	 *  the current PageFormat
	 *
	 */
	public void print()
	{
		m_PrintManager.print();
	}

	/**
	 * Puts up a PageDialog to setup the page of the report
	 *
	 */
	public void pageSetupDlg()
	{
		m_PrintManager.pageSetupDlg();
	}

	/**
	 * This allows the pageSetup to be chnage without user interaction only
	 *  with code from the caller.
	 *
	 * @param pageFormat The page format to use.
	 */
	public void setPageFormat(PageFormat pageFormat)
	{
		m_PrintManager.setPageFormat(pageFormat);
	}

	/**
	 * Display the code folding- pretty-print feature in the Print Dialog
     * @param enable enable or disable the feature.
	 */
	public void printCodeFolding(boolean enable)
	{
        m_PrintManager.printCodeFolding(enable);
	}
}
