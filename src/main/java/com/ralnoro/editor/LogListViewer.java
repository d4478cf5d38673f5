/*
 * A read-only code editor that shows log or listing lines. Both constructors hand off to
 * initialize, which swaps in a LogListDocument, loads any initial lines and moves the caret to the
 * end. Later lines are added through append, which inserts before the document's final implicit
 * character.
 */
package com.ralnoro.editor;

import java.awt.Frame;

import javax.swing.text.Document;

public class LogListViewer extends CodeEditor
{
  /**
   * initialize tests only for LOG, so any other kind value, LST included, selects the listing
   * language.
   */
  public static final int LOG = 1;
  public static final int LST = 2;

  public LogListViewer(Frame owner, int kind, LogListHolder listContents)
  {
    super(owner);
    initialize(kind, listContents);
  }
  public LogListViewer(Frame owner, int kind, LogListHolder listContents, CodeEditorDefaults defaults)
  {
    super(owner, defaults);
    initialize(kind, listContents);
  }
  private void initialize(int kind, LogListHolder listContents)
  {
    CodeLanguage codeLanguage = (kind == LOG) ? CodeLanguage.LOG : CodeLanguage.LIST;
    LogListDocument document = new LogListDocument(codeLanguage, m_Defaults);
    // The old document is fetched before setDocument replaces it so it can still be cleaned up
    // afterwards; a LogListPreview instance skips that cleanup.
    CodeEditorDocument oldDoc = getEditorPane().getCodeEditorDocument();
    getEditorPane().setDocument(document);
    if (!(this instanceof LogListPreview))
      oldDoc.cleanup();

    // A null holder leaves the new document empty.
    if (listContents != null)
      document.setContents(listContents.getLineArray(), listContents.getCarriageControl(), listContents.getLineTypes());
    getEditorPane().setReadOnly(true);
    getEditorPane().getBorderManager().insertUpdate(null);
    getEditorPane().moveCaretToEndOfDocument();
  }

  public void append(LogListHolder lineText)
  {
    LogListDocument document = (LogListDocument)getEditorPane().getDocument();
    int offset = document.getEndPosition().getOffset();
    // A Swing document's end position sits one past its length, so length 10 gives end 11 and the
    // insert lands at 10.
    offset = (offset > 0) ? offset  - 1 : offset;
    try
    {
      document.insertTextAttributeBased(offset, lineText.getLineArray(), lineText.getCarriageControl(), lineText.getLineTypes());
    }
    catch (Exception ex) {ex.printStackTrace();}
    getEditorPane().moveCaretToEndOfDocument();
  }

  /**
   * Empty override, so callers cannot switch the viewer to editable through this class.
   */
  public void setReadOnly(boolean tf) {}

  public void EnableLogListColoring(boolean tf)
  {
    Document doc = getEditorPane().getDocument();
    if (doc instanceof LogListDocument)
     ((LogListDocument)doc).EnableLogListColoring(tf);
  }

  public void setLogListLineNumbers(boolean showLineNumbers)
  {
    getEditorPane().setLogListLineNumbers(showLineNumbers);
  }
}
