/*
 * Supplies a Swing editor kit that decides which document class an editor gets, builds and caches
 * its views, and publishes named editor commands. Every command here is a stateless TextAction
 * that finds its target pane from the event with getTextComponent, casts it to CodeEditorPane and
 * forwards to a method on the pane, its document or its enclosing CodeEditor. The static action
 * table is shared by all kit instances. getActions merges that table into the DefaultEditorKit
 * list so keymaps and menus can look the commands up by name. DocumentLanguage must be set before
 * createDefaultDocument runs to choose the log/list document.
 */
package com.ralnoro.editor;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class CodeEditorKit
                extends DefaultEditorKit
                implements ViewFactory {

  /**
   * Each constant becomes the Action.NAME of one action below, so keymaps and menus find the
   * action by this exact string; renaming one breaks any binding that uses the old text, including
   * the few names that contain spaces.
   */
  public final static String	          clearAllAction    = "clear-all";
  public final static String	          colorOnAction     = "enable-coloring";
  public final static String	          colorOffAction    = "disable-coloring";
  public final static String	          undoAction        = "undo";
  public final static String	          redoAction        = "redo";
  public final static String	          dlgFindAction     = "find-dialog";
  public final static String              gotoLineAction    = "goto-line";
  public final static String              dumpAction        = "dump-debug-info";
  public final static String              matchAction       = "match-braces";
  public final static String              matchDoEndAction  = "match-do-end";
  public final static String              delLineAction     = "delete-line";
  public final static String              delEndLineAction  = "delete-to-end";
  public final static String              delBegLineAction  = "delete-to-beginning";
  public final static String              blockIndentAction = "block-indent";
  public final static String            blockUnIndentAction = "block-unindent";
  public final static String             blockCommentAction = "block-comment";
  public final static String           blockUnCommentAction = "block-uncomment";
  public final static String               findNextAction   = "find-next";
  public final static String           findPreviousAction   = "find-previous";
  public final static String           toggleReadOnlyAction = "toggle read-only";
  public final static String               lowerCaseAction  = "make lower-case";
  public final static String               upperCaseAction  = "make upper-case";
  public final static String           collapseBlockAction  = "collapse-block";
  public final static String             expandBlockAction  = "expand-block";
  public final static String     toggleExpandBlockAction  = "toggle-collapse-expand";
  public final static String           collapseAllAction  = "collapse-all";
  public final static String             expandAllAction  = "expand-all";
  public final static String           goToNextWordAction = "goto-next-word";
  public final static String       goToPreviousWordAction = "goto-previous-word";
  public final static String         selectNextWordAction = "select-next-word";
  public final static String     selectPreviousWordAction = "select-previous-word";
  public final static String               printAction      = "print";
  public final static String               helpAction       = "help";
  public final static String            nullAction          = "null-action";

    /**
     * The array is static, so one instance of each action serves every editor; this only works
     * because the actions keep no per-editor state and resolve the editor from each ActionEvent.
     * An action listed here but not named in a constant above could still be bound, yet it would
     * not be reachable by a stable name.
     */
    private static final Action[] defaultActions = {
        new ClearAllAction(),
        new EnableColoringAction(colorOnAction,true),
        new EnableColoringAction(colorOffAction, false),
        new UndoAction(),
        new RedoAction(),
        new DlgFindAction(),
        new GoToLineAction(),
        new DumpAction(),
        new MatchAction(),
        new MatchDoEndAction(),
        new DelLineAction(),
        new DelEndLineAction(),
        new DelBegLineAction(),
        new BlockIndentAction(),
        new BlockUnIndentAction(),
        new BlockCommentAction(),
        new BlockUnCommentAction(),
        new FindNextAction(),
        new FindPreviousAction(),
        new ToggleReadOnlyAction(),
        new LowerCaseAction(),
        new UpperCaseAction(),
        new CollapseBlockAction(),
        new ExpandBlockAction(),
        new ToggleExpandBlockAction(),
        new CollapseAllAction(),
        new ExpandAllAction(),
        new GoToNextWordAction(),
        new GoToPreviousWordAction(),
        new SelectNextWordAction(),
        new SelectPreviousWordAction(),
        new PrintAction(),
        new HelpAction(),
        new NullAction()
    };

  /**
   * Caches one CodeEditorView per Element, so create hands back the same view when Swing asks
   * again for an element it has already seen.
   */
  Hashtable viewHash = new Hashtable();
  /**
   * Read only by createDefaultDocument. It must be assigned before the document is created, and it
   * is public so the owner can choose LOG or LIST first; the default null falls through to the
   * general code document.
   */
  public CodeLanguage DocumentLanguage = null;

  public CodeEditorKit() {
    super();
  }

  /**
   * Returns a fresh kit rather than a field copy, so the clone starts with DocumentLanguage null
   * and an empty view cache.
   */
  public Object clone() {
    return new CodeEditorKit();
  }

  /**
   * With null or any language other than LOG and LIST, for example a source language, the result
   * is a CodeEditorDocument. Only LOG and LIST produce a LogListDocument, which receives the
   * language so it can tell the two apart.
   */
  public Document createDefaultDocument() {
    if( DocumentLanguage != CodeLanguage.LOG && DocumentLanguage != CodeLanguage.LIST )  {
      return new CodeEditorDocument();
    }
    else {
      return new LogListDocument( DocumentLanguage );
    }
  }

  /**
   * The kit acts as its own factory, so the views of every text component using this kit are
   * created through create below.
   */
  public ViewFactory getViewFactory() {
    return this;
  }

  /**
   * Every element of the document, whatever its kind, gets a CodeEditorView. The cast assumes only
   * such views are ever stored in viewHash, which holds here because create is the only writer.
   */
  public View create(Element elem) {
    CodeEditorView view = (CodeEditorView)viewHash.get(elem);  // check hashTable
    // On a cache miss the new view is stored before it is returned, so a later call for the same
    // element reuses it.
    if( view == null) {
      view = new CodeEditorView( elem );
      viewHash.put( elem, view); // save view in hashTable
    }
    return view;
  }

/* Now add our actions to the default ones.
     */
     public Action[] getActions() {
         // augmentList gives the second list precedence, so any action in defaultActions whose
         // name matches an inherited DefaultEditorKit action replaces it in the returned array.
         Action[] myActions = super.getActions();
         return TextAction.augmentList(myActions, defaultActions);
     }


   /**
    * Does nothing when fired; a key or menu item bound to its name can therefore be made inert
    * without removing the binding.
    */
   public static class NullAction extends TextAction {

    public NullAction() {
      super(nullAction);
    }

    public void actionPerformed(ActionEvent e) {
    }

  }

  public static class HelpAction extends TextAction {

    public HelpAction() {
      super(helpAction);
    }

    /**
     * getTextComponent returns the event source if it is a text component and otherwise the
     * focused one. The cast needs a CodeEditorPane, and any other JTextComponent makes it throw
     * ClassCastException; a null result simply skips the action.
     */
    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Help is shown by the surrounding CodeEditor, so the pane's scroll-pane owner must be a
        // CodeEditor for this cast to succeed.
        CodeEditor ed = (CodeEditor)editor.getScrollPane();
        ed.showJavaHelp();
      }
    }

  }

  public static class PrintAction extends TextAction {

    public PrintAction() {
      super(printAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Printing is also delegated to the owning CodeEditor rather than the pane itself.
        CodeEditor ed = (CodeEditor)editor.getScrollPane();
        ed.printDlg();
      }
    }

  }

  public static class SelectPreviousWordAction extends TextAction {

    public SelectPreviousWordAction() {
      super(selectPreviousWordAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // In the four word actions the first goToWord argument chooses the direction, true for
        // next and false for previous, and the second chooses whether the selection is extended
        // (true) or the caret just moves (false); here it is previous with selection.
        editor.goToWord( false, true );
      }
    }

  }

  public static class SelectNextWordAction extends TextAction {

    public SelectNextWordAction() {
      super(selectNextWordAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Next word, extending the selection.
        editor.goToWord( true, true );
      }
    }

  }

  public static class GoToPreviousWordAction extends TextAction {

    public GoToPreviousWordAction() {
      super(goToPreviousWordAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Previous word, caret move only.
        editor.goToWord( false, false );
      }
    }

  }

  public static class GoToNextWordAction extends TextAction {

    public GoToNextWordAction() {
      super(goToNextWordAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Next word, caret move only.
        editor.goToWord( true, false );
      }
    }

  }

  public static class ExpandAllAction extends TextAction {

    public ExpandAllAction() {
      super(expandAllAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Folding state lives in the pane; this and the next four actions only pick which of its
        // fold methods to run.
        editor.expandAll();
      }
    }

  }

  public static class CollapseAllAction extends TextAction {

    public CollapseAllAction() {
      super(collapseAllAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.collapseAll();
      }
    }

  }

  public static class ToggleExpandBlockAction extends TextAction {

    public ToggleExpandBlockAction() {
      super(toggleExpandBlockAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // A single key can alternate between collapse and expand because the pane decides from the
        // current block's state.
        editor.toggleExpandCurrentBlock();
      }
    }

  }

  public static class ExpandBlockAction extends TextAction {

    public ExpandBlockAction() {
      super(expandBlockAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.expandCurrentBlock();
      }
    }

  }

  public static class CollapseBlockAction extends TextAction {

    public CollapseBlockAction() {
      super(collapseBlockAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.collapseCurrentBlock();
      }
    }

  }

  public static class UpperCaseAction extends TextAction {

    public UpperCaseAction() {
      super(upperCaseAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // true selects upper case; LowerCaseAction passes false to the same method.
        editor.doChangeCase( true );
      }
    }

  }

  public static class LowerCaseAction extends TextAction {

    public LowerCaseAction() {
      super(lowerCaseAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.doChangeCase( false );
      }
    }

  }

  public static class ToggleReadOnlyAction extends TextAction {

    public ToggleReadOnlyAction() {
      super(toggleReadOnlyAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Flips the flag in place, so firing the action twice returns the pane to its previous
        // state.
        editor.setReadOnly( !editor.isReadOnly() );
      }
    }

  }

  public static class FindPreviousAction extends TextAction {

    public FindPreviousAction() {
      super(findPreviousAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // doRepeatFind(true) searches backwards. When it returns false the find dialog opens, so
        // the user can enter a search term even if no search has run yet.
        if( !editor.doRepeatFind( true ) ) {
          editor.dlgFind();
        }
      }
    }

  }

  public static class FindNextAction extends TextAction {

    public FindNextAction() {
      super(findNextAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Same fallback as FindPreviousAction, but searching forwards with false.
        if( !editor.doRepeatFind( false ) ) {
          editor.dlgFind();
        }
      }
    }

  }

  public static class BlockUnCommentAction extends TextAction {

    public BlockUnCommentAction() {
      super(blockUnCommentAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // One doBlockComment method serves both actions: true removes comments from the block and
        // false adds them, as BlockCommentAction does.
        editor.doBlockComment( true );
      }
    }

  }

  public static class BlockCommentAction extends TextAction {

    public BlockCommentAction() {
      super(blockCommentAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.doBlockComment( false );
      }
    }

  }

  public static class BlockUnIndentAction extends TextAction {

    public BlockUnIndentAction() {
      super(blockUnIndentAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // As with commenting, true unindents and false indents via the same pane method.
        editor.doBlockIndent( true );
      }
    }

  }

  public static class BlockIndentAction extends TextAction {

    public BlockIndentAction() {
      super(blockIndentAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.doBlockIndent( false );
      }
    }

  }

  public static class DelBegLineAction extends TextAction {

    public DelBegLineAction() {
      super(delBegLineAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // The three delete actions all measure from the current caret offset; this one removes
        // text back to the line start, the next to the line end, and DelLineAction the whole line.
        editor.deleteBegLine( editor.getCaretPosition() );
      }
    }

  }

  public static class DelEndLineAction extends TextAction {

    public DelEndLineAction() {
      super(delEndLineAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.deleteEndLine( editor.getCaretPosition() );
      }
    }

  }

  public static class DelLineAction extends TextAction {

    public DelLineAction() {
      super(delLineAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.deleteLine( editor.getCaretPosition() );
      }
    }

  }

  public static class MatchDoEndAction extends TextAction {

    public MatchDoEndAction() {
      super(matchDoEndAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Both matching actions leave the caret and highlight handling to the pane; this one pairs
        // do/end keywords and MatchAction pairs braces.
        editor.MatchDoEnd();
      }
    }

  }

  public static class MatchAction extends TextAction {

    public MatchAction() {
      super(matchAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.MatchBraces();
      }
    }

  }

  public static class GoToLineAction extends TextAction {

    public GoToLineAction() {
      super(gotoLineAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Opens the pane's go-to-line dialog; the line choice and caret move happen there.
        editor.dlgGoToLine();
      }
    }

  }

  public static class DlgFindAction extends TextAction {

    public DlgFindAction() {
      super(dlgFindAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.dlgFind();
      }
    }

  }

  public static class DumpAction extends TextAction {

    public DumpAction() {
      super(dumpAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Gets the document through getDocument and casts it, so this debug dump works only while
        // the pane holds a CodeEditorDocument or a subclass of it.
        CodeEditorDocument doc = (CodeEditorDocument)editor.getDocument();
        doc.DumpElementHierarchy();
      }
    }

  }

  public static class RedoAction extends TextAction {

    public RedoAction() {
      super(redoAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Undo and redo are ignored while the pane is read-only, so toggling read-only also
        // freezes the undo history. The history belongs to the document's own undo manager, not to
        // the pane.
        if( !editor.isReadOnly() ) {
          CodeEditorDocument doc = editor.getCodeEditorDocument();
          doc.getUndoManager().doRedo();
        }
      }
    }

  }

  public static class UndoAction extends TextAction {

    public UndoAction() {
      super(undoAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        // Same read-only guard as RedoAction, calling doUndo instead of doRedo.
        if( !editor.isReadOnly() ) {
          CodeEditorDocument doc = editor.getCodeEditorDocument();
          doc.getUndoManager().doUndo();
        }
      }
    }

  }

  /**
   * One class backs both coloring commands; defaultActions builds it twice, with colorOnAction and
   * true and with colorOffAction and false.
   */
  public static class EnableColoringAction extends TextAction {

    /**
     * Set once in the constructor; it fixes whether this instance turns coloring on or off, so the
     * action never toggles.
     */
    private boolean m_bEnabled;

    public EnableColoringAction(String name, boolean bEnabled) {
      super(name);
      m_bEnabled = bEnabled;
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      if( editor != null ) {
        editor.EnableDocumentColoring( m_bEnabled );
      }
    }

  }

  public static class ClearAllAction extends TextAction {

    public ClearAllAction() {
      super(clearAllAction);
    }

    public void actionPerformed(ActionEvent e) {
      CodeEditorPane editor = (CodeEditorPane)getTextComponent(e);
      // Unlike undo and redo, no read-only check is made before the document is told to clear all
      // content.
      if( editor != null ) {
        CodeEditorDocument doc = editor.getCodeEditorDocument();
        doc.doClearAll();
      }
    }

  }

}
