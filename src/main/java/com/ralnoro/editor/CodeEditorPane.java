/*
 * Swing editor component for a CodeEditorDocument, with line-number and folding border, context
 * menu, key bindings, file dialogs and selection helpers around the document. The scroll-pane
 * constructor is the full path: it builds a BorderManager, then InitializeDefaults takes the
 * preference object from the enclosing CodeEditor and applies font, keymap, folding, line numbers,
 * coloring and border in turn. Most editing, search, case, indent and file operations check
 * isReadOnly or the folding flag, then hand the work to the document returned by
 * getCodeEditorDocument. Fold state is read through the CodeEditorView found under the root view,
 * and border clicks select whole lines, widening to a collapsed block where needed. Preference
 * changes come back through preferenceChangeUpdate, and cleanup releases the border, keymap,
 * caret, view, document and menu in a fixed order.
 */
package com.ralnoro.editor;

import com.ralnoro.editor.border.BorderManager;
import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Utilities;
import javax.swing.text.View;

public class CodeEditorPane extends JEditorPane implements PopupMenuListener, PreferenceChangeListener, WindowListener
{
   /**
    * Each item wraps the action the pane's action map holds under the given name, so it runs the
    * same action as the keystroke bound to that name in defaultBindings. Field initializers run
    * after super() and before the constructor body, so CreatePopupMenu can later replace their
    * texts with resource strings.
    */
   JMenuItem cut      = new JMenuItem(getActionMap().get("cut-to-clipboard"));
   JMenuItem copy     = new JMenuItem(getActionMap().get("copy-to-clipboard"));
   JMenuItem paste    = new JMenuItem(getActionMap().get("paste-from-clipboard"));
   JMenuItem selectall= new JMenuItem(getActionMap().get("select-all"));
   JMenuItem clearall = new JMenuItem(getActionMap().get("clear-all"));
   JMenuItem coloron  = new JMenuItem(getActionMap().get("enable-coloring"));
   JMenuItem coloroff = new JMenuItem(getActionMap().get("disable-coloring"));
   JMenuItem undo     = new JMenuItem(getActionMap().get("undo"));
   JMenuItem redo     = new JMenuItem(getActionMap().get("redo"));
   JMenuItem find     = new JMenuItem(getActionMap().get("find-dialog"));
   JMenuItem gotoline = new JMenuItem(getActionMap().get("goto-line"));

   /**
    * Refers to the same menu as popup once CreatePopupMenu has run; removePopupMenu empties it and
    * sets this field back to null, while popup itself is cleared only by cleanup.
    */
   JPopupMenu m_popupMenu;

    /**
     * Default key bindings of the editor.
     */
    private static final JTextComponent.KeyBinding[] defaultBindings = 
    {
         new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),  "undo")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK),  "redo")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK),  "find-dialog")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK),  "goto-line")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.CTRL_MASK), "match-braces")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.CTRL_MASK), "match-braces")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.CTRL_MASK), "match-braces")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_MASK), "match-braces")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, InputEvent.ALT_MASK), "match-do-end")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, InputEvent.ALT_MASK), "match-do-end")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.ALT_MASK), "match-do-end")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.ALT_MASK), "match-do-end")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK), "delete-line")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK), "delete-to-end")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_MASK), "delete-to-beginning")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "copy-to-clipboard")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "cut-to-clipboard")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "paste-from-clipboard")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "select-all")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "block-indent")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), "block-unindent")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK), "block-comment")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SLASH, InputEvent.CTRL_MASK|InputEvent.SHIFT_MASK), "block-uncomment")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.CTRL_MASK), "find-next")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK), "find-previous")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK), "toggle read-only")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK), "make lower-case")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.SHIFT_MASK|InputEvent.CTRL_MASK), "make upper-case")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.ALT_MASK), "collapse-block")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.ALT_MASK), "expand-block")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, InputEvent.ALT_MASK), "toggle-collapse-expand")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, InputEvent.CTRL_MASK|InputEvent.ALT_MASK), "collapse-all")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK|InputEvent.ALT_MASK), "expand-all")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK), "goto-next-word")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK|InputEvent.SHIFT_MASK), "select-next-word")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK), "goto-previous-word")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK|InputEvent.SHIFT_MASK), "select-previous-word")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK), "print")
        ,new JTextComponent.KeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help")
    };

    /**
     * When true, checkSaveContents returns true at once and skips the save prompt.
     * enablePromptForUnsavedData stores the inverse of its argument here.
     */
    private boolean m_bDoNotCheckSavedContents = false;
    /**
     * Stays false while super() runs, so any setDocument call made during JEditorPane construction
     * goes straight to the superclass without the type check and without setLanguage, which would
     * need defaults.
     */
    private boolean m_bConstructionComplete = false;

    /**
     * Built by CreatePopupMenu; processMouseEvent shows it only while it is non-null, and cleanup
     * sets it to null.
     */
    protected JPopupMenu popup;
    /**
     * The enclosing container; InitializeDefaults, popupMenuWillBecomeVisible and windowClosing
     * cast it to CodeEditor. It stays null for panes built with the no-argument or document
     * constructor.
     */
    private JScrollPane m_ScrollPane;
    /**
     * Created only by the scroll-pane constructor; repaintBorder and cleanup check it for null
     * before use.
     */
    private BorderManager m_BorderManager;

    // when using mouse drag to select lines so we know the initial starting
    // point, we don't want it to bounce around..
    //
    private int m_LineSelectionInitialStartOffset;
    /**
     * Together with the start offset, holds the line range set by borderSelectLine;
     * extendLineSelection pivots the selection around this range while the mouse is dragged.
     */
    private int m_LineSelectionInitialEndOffset;

    // Source of resource strings.

    /** Resources associated with this component. */
    protected CodeEditorResource resource = new CodeEditorResource(CodeEditorPane.class);

    // Source of default preference values.

    /** The object responsible for managing the current preferences. */
    protected CodeEditorDefaults defaults;

    /**
     * Replaced with a new instance by each setupKeymap call; cleanup clears its m_Editor
     * back-reference before dropping it.
     */
    public  CodeEditorKeyManager keyManager;

    /**
     * The folding state actually in force, which can be false while the preference is true because
     * setCodeFolding turns folding off for any language other than SAS.
     */
    protected boolean m_CodeFolding;

    /**
     * Sets up caret, colors and context menu, then marks construction complete; setDocument
     * behaves differently before and after that point.
     */
    public CodeEditorPane() {
        super();
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Goes through the setCaret override, which also applies the look-and-feel caret blink
        // rate.
        setCaret(new CodeEditorCaret());
        setCaretColor(Color.black);
        setSelectionColor(new Color(0, 0, 128));
        CreatePopupMenu();

        // Set last, so every setDocument call made while the superclass constructor ran has
        // bypassed the document type check.
        m_bConstructionComplete = true;
    }

    /**
     * The pane must exist before the BorderManager, and the BorderManager must exist before
     * InitializeDefaults, which calls setCodeFolding, setLineNumbers and createBorder on it. sp
     * must be a CodeEditor, since InitializeDefaults casts it.
     */
    public CodeEditorPane(JScrollPane sp) {
        this();
        m_ScrollPane = sp;
        m_BorderManager = new BorderManager(this, m_ScrollPane);
        InitializeDefaults();
    }

    /**
     * The document is stored as during construction: with defaults still null, setDocument's
     * setLanguage cannot run.
     */
    public CodeEditorPane(CodeEditorDocument document) {
        // this() runs first, so caret and popup exist, while m_ScrollPane, m_BorderManager and
        // defaults stay null for a pane built this way.
        this();
        super.setDocument(document);
    }

    protected void InitializeDefaults()
    {
       // Throws ClassCastException when the scroll pane is not a CodeEditor.
       defaults = ((CodeEditor) m_ScrollPane).getDefaults();

       CodeEditorDocument doc = getCodeEditorDocument();
       // The document gets the same preference object before the pane reads fonts and flags from
       // it.
       doc.setupDefaults(defaults);
       // Registers this pane so preferenceChangeUpdate runs on later preference changes; cleanup
       // removes the registration.
       defaults.addPreferenceChangeListener(this);

       // for now just set the background
       //
       Color c = SystemColor.window;
       this.setBackground(c);

       // Fonts are stored per language ID; a null result means no font is stored for this
       // language, so the scheme manager's predefined font is used instead.
       Font f = defaults.getFont(getCodeEditorDocument().getLanguage().getID());
       if (f==null)
       {
          f = CodeEditorSchemeManager.PREDEFINED_FONT;
       }
       this.setFont( f );

       setupKeymap();
       // setCodeFolding may still force folding off when the document's language is not SAS.
       setCodeFolding(defaults.getCodeFoldingEnabled());
       this.setLineNumbers( defaults.getShowLineNumbers() );

       EnableDocumentColoring( defaults.getDocumentColoring() );

       // The border is built last so that it reflects the line-number and folding settings applied
       // just above.
       m_BorderManager.createBorder();
    }

    /**
     * Returns the owning frame only when the scroll pane is a CodeEditor; otherwise null, which
     * dlgFind and dlgGoToLine use to fall back to getAppDialog.
     */
    public Frame getAppFrame() {
        if (m_ScrollPane == null) {
            return null;
        } else if (m_ScrollPane instanceof CodeEditor) {
            return ((CodeEditor) m_ScrollPane).getAppFrame();
        }

        return null;
    }

    public java.awt.Dialog getAppDialog() {
        if (m_ScrollPane == null) {
            return null;
        } else if (m_ScrollPane instanceof CodeEditor) {
            return ((CodeEditor) m_ScrollPane).getAppDialog();
        }

        return null;
    }

    public BorderManager getBorderManager() {
        return m_BorderManager;
    }

    public boolean getCodeFolding() {
        return m_CodeFolding;
    }

    /**
     * Read from the preference object on every call rather than cached, so a pane without defaults
     * cannot answer this.
     */
    public boolean getShowSectionLines() {
        return defaults.getShowSectionLines();
    }

    public boolean getShowSectionBrackets() {
        return defaults.getShowSectionBrackets();
    }

    /**
     * Folding is allowed only for SAS documents; for example a Java document with the preference
     * on ends with m_CodeFolding false. The result is pushed to the view's fold info and then to
     * the border manager so both agree.
     */
    public void setCodeFolding( boolean codeFolding )
    {
        if (getLanguage() != CodeLanguage.SAS) {
            codeFolding = false;
        }

        m_CodeFolding = codeFolding;
        getViewFoldInfo().setFoldingStatus( m_CodeFolding );
        m_BorderManager.setCodeFolding( m_CodeFolding );
    }

    public void setBorderColor( Color c )
    {
        m_BorderManager.setBackgroundColor(c);
    }

    /**
     * Fetch the CodeEditorDocument associated with
     * this object. @see CodeEditorDocument
     */
    public CodeEditorDocument getCodeEditorDocument() {
        // The setDocument override rejects any other document type once construction is complete,
        // which is what this cast relies on.
        return (CodeEditorDocument) getDocument();
    }

    /**
     * Return the scrollpane managing this object.
     */
    public JScrollPane getScrollPane() {
        return m_ScrollPane;
    }

    /**
     * Return the list of key bindings emulated by this application.
     */
    public JTextComponent.KeyBinding[] getKeyBindings() {
        // Returns the shared static array itself, so writing into it changes the bindings of every
        // pane.
        return defaultBindings;
    }

    public CodeEditorKeyManager
       getKeyManager()
    {
       return keyManager;
    }

    public void
       setKeyManager( CodeEditorKeyManager ckm )
    {
       keyManager = ckm;
    }

    public void
       setReadOnly (boolean b)
    {
       // Read-only is kept only as the inverse of the editable flag; the setEditable override also
       // sets the text cursor.
       setEditable( !b );
    }

    public boolean
       isReadOnly()
    {
       return !isEditable();
    }

    public void setLineNumbers( boolean b )
    {
       m_BorderManager.setLineNumbers(b);
    }

    public void setLogListLineNumbers( boolean b )
    {
       m_BorderManager.setLogListLineNumbers(b);
       // Unlike setLineNumbers, this repaints the pane right after the border manager is updated.
       repaint();
    }

    public boolean isLineNumbers()
    {
       return m_BorderManager.isLineNumbers();
    }

    /**
     * Labels come from the resource bundle; of the eleven items only undo, redo, cut, copy, paste,
     * select all and clear all are placed in the menu, in two separator-split groups.
     */
    protected void CreatePopupMenu()
    {
       popup = new JPopupMenu(resource.getString("CodeEditorPane.PopupMenuTitle.txt"));

       cut.setText(resource.getString("CodeEditorPane.MenuItemCut.txt"));
       copy.setText(resource.getString("CodeEditorPane.MenuItemCopy.txt"));
       paste.setText(resource.getString("CodeEditorPane.MenuItemPaste.txt"));
       selectall.setText(resource.getString("CodeEditorPane.MenuItemSelectAll.txt"));
       clearall.setText(resource.getString("CodeEditorPane.MenuItemClearAll.txt"));
       coloron.setText(resource.getString("CodeEditorPane.MenuItemColorOn.txt"));
       coloroff.setText(resource.getString("CodeEditorPane.MenuItemColorOff.txt"));
       undo.setText(resource.getString("CodeEditorPane.MenuItemUndo.txt"));
       redo.setText(resource.getString("CodeEditorPane.MenuItemRedo.txt"));

       // where the menu items are laid out
       popup.add(undo);
       popup.add(redo);
       popup.addSeparator();
       popup.add(cut);
       popup.add(copy);
       popup.add(paste);
       popup.addSeparator();
       popup.add(selectall);
       popup.add(clearall);

       // The menu is added as a child of the pane, which the removeAll call in cleanup takes away
       // again.
       add(popup);

       // Enables mouse events so processMouseEvent is called even when no mouse listener is
       // registered, which is how the popup trigger is seen.
       this.enableEvents (AWTEvent.MOUSE_EVENT_MASK);
       // Lets popupMenuWillBecomeVisible refresh the item states each time the menu opens.
       popup.addPopupMenuListener(this);

       m_popupMenu = popup;
    }

    /**
     * Safe to call twice: the null check makes a second call return at once.
     */
    protected void removePopupMenu()
    {
       if (m_popupMenu == null) {
           return;
       }

       m_popupMenu.removeAll();
       m_popupMenu.removePopupMenuListener(this);
       m_popupMenu = null;
    }

    public JPopupMenu getPopupMenu() 
    {
        return m_popupMenu;
    }

    /**
     * Update the UI, keeping the current text of the document.
     */
    public void updateUI()
    {
       // During construction no document exists yet, so only the superclass update runs. Otherwise
       // the text is kept across the UI change and put back through setText, which also clears the
       // undo stack, so an update of the UI drops undo history.
       if ( getCodeEditorDocument() != null )
       {
          String backup = getText();
          super.updateUI();
          setText(backup);
       }
       else
       {
          super.updateUI();
       }
    }

    /**
     * Set the current Document.
     */
    public void setDocument (Document doc)
    {
       // Before construction completes the document passes straight through. Afterwards any
       // non-CodeEditorDocument causes IllegalArgumentException, and setLanguage then needs
       // defaults, which only InitializeDefaults assigns.
       if (!m_bConstructionComplete)
       {
          super.setDocument( doc );
       }
       else
       {
          if ( !(doc instanceof CodeEditorDocument) )
          {
             String  msg= resource.getString("CodeEditorPane.NoCodeEditorDocumentExceptionMessage.txt");
             throw new IllegalArgumentException (msg);
          }

          super.setDocument (doc);
          setLanguage( ((CodeEditorDocument)doc).getLanguage() );
       }
    }

    /**
     * Create an editor kit for this object to 
     * use by default. 
     *
     * @see CodeEditorKit
     */
    protected EditorKit createDefaultEditorKit()
    {
       // The kit's actions are what resetKeymap binds the default keystrokes to.
       return new CodeEditorKit();
    }

    /**
     * The popup is shown later on the event thread, so the normal mouse handling in
     * super.processMouseEvent, such as caret moves, runs before the menu appears. isPopupTrigger
     * is platform-dependent, which is why borderMouseReleased also routes its events through here.
     */
    public void processMouseEvent( MouseEvent ev )
    {
       if (ev.isPopupTrigger () && popup != null)
       {
          SwingUtilities.invokeLater(new PopupLauncher(ev, this));
       }
       super.processMouseEvent (ev);
    }

    /**
     * Carries the triggering event and pane to the event queue; the menu shown is the outer popup
     * field as it stands when run executes.
     */
    public class PopupLauncher implements Runnable
    {
       private MouseEvent mEvent = null;
       private CodeEditorPane mPane = null;
       public PopupLauncher(MouseEvent arg, CodeEditorPane pane)
       {
          mEvent = arg;
          mPane = pane;
       }

       public void run()
       {
          // Coordinates are those of the mouse event, relative to the pane.
          popup.show(mPane, mEvent.getX(), mEvent.getY() );
       }
    }

    /**
     * @see Scrollable#getScrollableUnitIncrement
     */
    public int getScrollableUnitIncrement (Rectangle rect, int orientation, int direction)
    {
       // One scroll unit is the width of the digit 0 horizontally and the font's line height
       // vertically, for example 8 and 16 pixels for a font of those metrics.
       int            hUnit = 0;
       FontMetrics    fm    = getFontMetrics (getFont());

       if (orientation == SwingConstants.HORIZONTAL)
       {
          hUnit = fm.charWidth ('0');
       }
       else
       {
          hUnit = fm.getHeight();
       }
       return hUnit;
    }

    /**
     * @see Scrollable#getScrollableBlockIncrement
     */
    public int getScrollableBlockIncrement (Rectangle rect, int orientation, int direction)
    {
       // A block is the count of whole units that fit in the visible rectangle less one, so one
       // row or column stays in view. Vertical example: height 250, line height 16 gives 250/16 =
       // 15, then 14 lines, then 224 pixels. Horizontal: width 400, char width 8 gives 50, then
       // 49, then 392.
       int fm_Dx     = 0;
       int fm_Dy     = 0;
       int fm_dy     = 0;
       int fm        = 0;
       int vUnit     = 0;
       int hUnit     = 0;
       FontMetrics    afm = getFontMetrics (getFont());

       if (orientation == SwingConstants.HORIZONTAL)
       {
          hUnit      = afm.charWidth('0');
          fm_Dx      = rect.width;
          fm         = fm_Dx / hUnit;
          fm_dy      = fm - 1;
          fm         = hUnit * fm_dy;
       }
       else
       {
          vUnit     = afm.getHeight();

          fm_dy     = rect.height;
          fm        = fm_dy / vUnit;
          fm_Dy     = fm - 1;
          fm        = vUnit * fm_Dy;
       }

       return fm;
    }

    /**
     * @see PopupMenuListener#popupMenuWillBecomeVisible
     */
    public void popupMenuWillBecomeVisible (PopupMenuEvent e)
    {
       // Cut needs a selection and an editable pane, copy only a selection, paste only an editable
       // pane, and select all needs non-empty text.
       cut.setEnabled     ( getSelectedText()!= null && !isReadOnly() );
       copy.setEnabled    ( getSelectedText()!= null );
       paste.setEnabled   ( !isReadOnly() );
       selectall.setEnabled( getText().length() != 0 );

       // Whether clear-all is offered is decided by the enclosing CodeEditor, so this menu needs a
       // CodeEditor scroll pane.
       boolean bCanClearAll = ((CodeEditor)m_ScrollPane).canClearAll();
       clearall.setEnabled( bCanClearAll );

       // Both states come from the document's undo manager at the moment the menu opens.
       undo.setEnabled    ( canUndo() );
       redo.setEnabled    ( canRedo() );
    }

    /**
     * Nothing is refreshed when the menu closes; the states are set only before it becomes
     * visible.
     */
    public void popupMenuCanceled (PopupMenuEvent e) {}
    public void popupMenuWillBecomeInvisible (PopupMenuEvent e) {}

    /**
     * Each call replaces the key manager. All default bindings are loaded when no stored
     * keystrokes are found; otherwise only those of the commands the key table does not list.
     */
    protected void setupKeymap()
    {
       keyManager = new CodeEditorKeyManager(this);
       // The return value tells whether stored keystrokes were found.
       boolean bFound = keyManager.LoadKeystrokes();
       if(!bFound)
       {
          // No stored keystrokes: every binding in defaultBindings is installed.
          resetKeymap();
       }
       else
       {
          // InitializeData runs before loadUnlistedDefaults, so stored keystrokes are in place
          // before defaults fill the remaining commands.
          keyManager.InitializeData();
          keyManager.loadUnlistedDefaults();
       }
    }

    /**
     * Builds a named keymap whose parent is the standard default keymap, so keys not in
     * defaultBindings still fall back to the standard bindings. loadKeymap resolves each binding's
     * action name against the kit's actions, and the result becomes this pane's keymap. cleanup
     * removes the same name from the shared keymap table.
     */
    protected void resetKeymap()
    {
       EditorKit kit = getEditorKit();
       Keymap k1 = JTextComponent.addKeymap("Testing123", JTextComponent.getKeymap("default"));
       loadKeymap(k1, defaultBindings, kit.getActions());
       setKeymap(k1);
    }

    public KeyBinding [] getDefaultBindings()
    {
       return defaultBindings;
    }

    public void EnableDocumentColoring(boolean bState)
    {
       CodeEditorDocument ced = getCodeEditorDocument();
       // Coloring is a document setting, so every pane showing the same document sees the change.
       ced.EnableDocumentColoring(bState);
    }

    /**
     * The end position's offset is one past the last character, and the caret goes to the start of
     * the paragraph holding it, that is the start of the last line. For "ab\ncd" the length is 5,
     * the end offset 6, and the caret lands at 3.
     */
    public void moveCaretToEndOfDocument()
    {
       CodeEditorDocument ced = getCodeEditorDocument();
       Position p = ced.getEndPosition();
       int lastPos = ced.getParagraphElement(p.getOffset()).getStartOffset();
       setCaretPosition(lastPos);
    }

    /**
     * Set the given string as the content of the document
     */
    public void setText(String s)
    {
       // Content is replaced by a remove followed by an insert, and the undo stack is cleared
       // afterwards, so the replacement itself cannot be undone. A failure is printed and not
       // rethrown, so callers get no signal.
       CodeEditorDocument ced = getCodeEditorDocument();
       int len = ced.getLength();
       try {
           ced.remove(0, len);
           ced.insertString(0, s, SimpleAttributeSet.EMPTY);
           ced.clearUndoStack();
       } catch (Exception ex) {
           ex.printStackTrace();
       }
    }

    /**
     * Return the entire string from this buffer
     */
    public String getText()
    {
       // Returns null when reading the document throws; the failure is only printed.
       String s = null;
       CodeEditorDocument ced = getCodeEditorDocument();
       int len = ced.getLength();

       try
       {
          s = ced.getText(0, len);
       }
       catch (Exception ex)
       {
          ex.printStackTrace();
       }

       return s;
    }

    /**
     * Fill the given segment with the entire text of this buffer
     */
    public void getText(Segment s)
    {

       // Fills the caller's segment with the whole document text; a failure is printed and the
       // segment is left as the document call left it.
       CodeEditorDocument ced = getCodeEditorDocument();
       int len = ced.getLength();
       try
       {
          ced.getText(0, len, s);
       }
       catch (Exception ex)
       {
          ex.printStackTrace();
       }
    }

    public int getLineCount()
    {
       return getCodeEditorDocument().getLineCount();
    }

    public int getCaretLine()
    {
       int offset = getCaretPosition();
       // The line is the document's line number for the caret offset.
       return getCodeEditorDocument().getCurrentLineNumber(offset);
    }

    public void repaintBorder()
    {
       // The null check matters because panes built without a scroll pane have no border manager.
       if (m_BorderManager != null) {
           m_BorderManager.repaintBorder();
       }
    }

    /**
     * Selects the whole clicked line, or with Shift held extends from the line holding the mark.
     * When the line is a collapsed fold's signature line, the selection spans the block's start
     * and end lines. The offsets recorded here are the anchor extendLineSelection uses while
     * dragging.
     */
    public void borderSelectLine(MouseEvent mev, int linenum)
    {
       LineOffsets lo = new LineOffsets();
       CodeEditorDocument ced = getCodeEditorDocument();
       // A line the document cannot resolve ends the method with no change to the selection.
       if (!ced.getLineOffsets(linenum, lo)) {
           return;
       }

       final int startline = linenum;
       int endline = linenum;
       LineOffsets loS = null,
                   loE = null;
       boolean bS = false,
               bE = false;

       // check to see if the current line is a collapsed line
       ViewFoldInfo vfi = getViewFoldInfo();
       // Only a line that both starts a fold and is currently collapsed is treated as a block.
       boolean bCollapsedLine = vfi.isSignatureLine(linenum) && vfi.isLineCollapsed(linenum);

       // if it is a collapsed code block, then before entering the signature line,
       // all the previous lines would have been viewable...
       // but now, to select the line, the block is hidden, so we need to re-define
       // where the start and end lines are, and then treat it as a normal select or
       // shift-select
       //
       if(bCollapsedLine)
       {
          CodeBlock cb = new CodeBlock();
          // When the block info cannot be read, bS and bE stay false and the line is handled as a
          // plain line.
          if (vfi.getBlockInfo(linenum, cb))
          {
             int startBlockLine = cb.m_Start;
             loS = new LineOffsets();
             bS = ced.getLineOffsets( startBlockLine, loS );
             // A block start or end line without offsets aborts the whole selection.
             if (!bS) {
                 return;
             }

             int endBlockLine   = cb.m_End;
             loE = new LineOffsets();
             bE = ced.getLineOffsets( endBlockLine, loE );
             if (!bE) {
                 return;
             }
          }
       }

       Caret caret = getCaret();

       // With Shift the anchor is the full line holding the mark. Example: mark on a line spanning
       // 100..120, click on a line starting at 40; since 40 < 100 the dot is set at 120 and moved
       // to 40, selecting 40..120 with the caret at the top.
       if(mev.isShiftDown())
       {
          LineOffsets loMark = new LineOffsets();
          ced.getLineOffsetsForOffset(getCaret().getMark(), loMark );

          // The anchor is recorded as the mark's line, so a following drag pivots around that line
          // rather than the clicked one.
          m_LineSelectionInitialStartOffset = loMark.start;
          m_LineSelectionInitialEndOffset   = loMark.end;

          if(lo.start < loMark.start)
          {
             caret.setDot( loMark.end );
             if(bCollapsedLine && bS ) {
                caret.moveDot( loS.start );
             }
             else
             {
                caret.moveDot( lo.start );
             }
          }
          else
          {
             // Clicked line at or below the anchor: the selection runs from the anchor line's
             // start down to the clicked line's end, or to the block's end for a collapsed fold.
             caret.setDot( loMark.start );
             if(bCollapsedLine && bE) {
                caret.moveDot( loE.end );
             }
             else {
               caret.moveDot( lo.end );
             }
          }
       }
       else
       {
          // Plain click: setDot places the mark at the line or block start and moveDot moves the
          // caret to its end, so the caret finishes after the selected lines.
          if(bCollapsedLine && bS) {
             m_LineSelectionInitialStartOffset = loS.start;
             caret.setDot( loS.start );
          }
          else
          {
             m_LineSelectionInitialStartOffset = lo.start;
             caret.setDot( lo.start );
          }

          if(bCollapsedLine && bE) {
             // Both stored offsets cover the whole block for a collapsed fold, so dragging keeps
             // the hidden lines inside the selection.
             m_LineSelectionInitialEndOffset = loE.end;
             caret.moveDot( loE.end );
          }
          else
          {
             m_LineSelectionInitialEndOffset = lo.end;
             caret.moveDot( lo.end );
          }
       }
    }

    // Extends a line selection started from the border to the given line.

    public void extendLineSelection( MouseEvent mev, int linenum )
    {
       CodeEditorDocument ced = getCodeEditorDocument();
       Caret caret = getCaret();

       LineOffsets lo = new LineOffsets();
       // A line the document cannot resolve leaves the current selection as it is.
       if (!ced.getLineOffsets(linenum, lo)) {
           return;
       }

       int startline = linenum;
       int endline = linenum;
       LineOffsets loS = null,
                   loE = null;
       boolean bS = false,
               bE = false;

       // check to see if the current line is a collapsed line
       ViewFoldInfo vfi = getViewFoldInfo();
       // Same collapsed-fold test as in borderSelectLine, so a drag onto a folded block covers all
       // of its lines.
       boolean bCollapsedLine = vfi.isSignatureLine(linenum) && vfi.isLineCollapsed(linenum);

       // if it is a collapsed code block, then before entering the signature line,
       // all the previous lines would have been viewable...
       // but now, to select the line, the block is hidden, so we need to re-define
       // where the start and end lines are, and then treat it as a normal select or
       // shift-select
       //
       if(bCollapsedLine)
       {
          CodeBlock cb = new CodeBlock();
          if (vfi.getBlockInfo(linenum, cb))
          {
             int startBlockLine = cb.m_Start;
             loS = new LineOffsets();
             bS = ced.getLineOffsets( startBlockLine, loS );
             if (!bS) {
                 return;
             }

             int endBlockLine   = cb.m_End;
             loE = new LineOffsets();
             bE = ced.getLineOffsets( endBlockLine, loE );
             if (!bE) {
                 return;
             }
          }
       }

       // A target line ending at or before the anchor start extends upward: mark at the anchor
       // end, caret at the target start. Example: anchor 100..120 and target 40..60 give mark 120
       // and caret 40; target the anchor line itself gives 60 > 100 false, so mark 100 and caret
       // 120.
       if(lo.end <= m_LineSelectionInitialStartOffset)
       {
          // setDot also resets the mark, so it is called only when the mark is not already at the
          // anchor; moveDot alone then keeps the existing mark.
          if(caret.getMark() != m_LineSelectionInitialEndOffset) {
             caret.setDot( m_LineSelectionInitialEndOffset );
          }

          if(bCollapsedLine && bS ) {
             caret.moveDot( loS.start );
          }
          else {
             caret.moveDot( lo.start );
          }
       }
       else
       {
          // Downward case: mark at the anchor start, caret at the target line's end or the block's
          // end.
          if(caret.getMark() != m_LineSelectionInitialStartOffset) {
             caret.setDot( m_LineSelectionInitialStartOffset );
          }

          if(bCollapsedLine && bE  ) {
             caret.moveDot( loE.end );
          }
          else {
             caret.moveDot( lo.end );
          }
       }
    }

    public void extendSelection (MouseEvent mev)
    {
       // Hands a mouse drag from outside the text area to the pane's normal motion handling, as if
       // it had happened on the pane.
       processMouseMotionEvent(mev);
    }

    public void borderMouseReleased(MouseEvent mev)
    {
        // Routed through processMouseEvent so the popup trigger check also applies to releases
        // coming from the border.
        processMouseEvent(mev);
    }

    /**
     * Set the number of characters to expand tabs to.
     *
     * @param tabSize The number of characters to use for tabs.
     */
    public void setTabSize(int tabSize) 
    {
        CodeEditorDocument ced = getCodeEditorDocument();
        // Tab size is a document setting shared by every pane on the same document.
        ced.setTabSize(tabSize);
    }

    /**
     * Get the current tab size
     */
    public int getTabSize()
    {
        CodeEditorDocument ced = getCodeEditorDocument();
        return ced.getTabSize();
    }

    public void setSmartIndent( boolean si )
    {
       CodeEditorDocument ced = getCodeEditorDocument();
       // Smart indent is stored on the document; processKeyPressed reads it on each Enter.
       ced.setSmartIndent(si);
    }

    public boolean isSmartIndent()
    {
       CodeEditorDocument ced = getCodeEditorDocument();
       return ced.isSmartIndent();
    }

    /**
     * True only when there is a non-empty selection, the caret sits at its end, and that end is
     * exactly the start of a line. Example: a selection 10..30 made downward with a line starting
     * at 30 gives true; the same range selected upward has the caret at 10 and gives false.
     */
    public boolean checkLineSelect()
    {
       if(getSelectedText()==null)
       {
          return false;
       }

       if(getSelectedText().compareTo("")==0)
       {
          return false;
       }

       int start = getSelectionStart();
       int end   = getSelectionEnd();

       // the caret is not at the end of the selection
       if(getCaretPosition() != end)
       {
          return false;
       }

       int line = getCodeEditorDocument().getLineForOffset(end);

       int lineOffset = getCodeEditorDocument().getStartOffsetForLine(line);
       // An end inside a line means the selection does not finish on a line boundary.
       if(end == lineOffset)
       {
          return true;
       }

       return false;
    }

    public boolean openFile(String filename) throws java.io.IOException
    {
       CodeEditorDocument ced = getCodeEditorDocument();

       try {
           // Cancel in the save prompt leaves the document as it is.
           if (!checkSaveContents()) {
               return false;
           }
       } catch (java.io.IOException ioe) {
           throw ioe;
       }

       // The save prompt runs before the existence check, so a user may save and then learn the
       // new file is missing.
       File f = new File(filename);
       if (!f.exists())
       {
          // Thrown before the document is cleared, so a missing file leaves the current content in
          // place.
          throw new FileNotFoundException(resource.getString("CodeEditorPane.FileDoesNotExistWarning.txt"));
       }

       // clear the area, as well as the undo stack
       ced.doClearAll();
       // Log list viewers keep their language; other editors derive it from the new file's
       // extension before the file is read.
       if (!(getScrollPane() instanceof LogListViewer)) {
           checkLangExt(filename);
       }
       boolean b = ced.openFile(filename);

       // put the caret at the very beginning of the file, there
       // will be no selected text
       getCaret().setDot(0);

       return b;
    }

    /**
     * Appends a file to the current document; only a missing file is handled here, with a warning
     * that has a single OK button, and the method then carries on.
     */
    public void appendFile(String filename)
    {
       CodeEditorDocument ced = getCodeEditorDocument();

       try
       {
          ced.appendFile( filename );
       }
       catch (FileNotFoundException fnfe)
       {
          String format   = resource.getMessageString("CodeEditorDefaults.FileNotFound.fmt.txt", filename);
          String okString = resource.getString("Common.OK.txt");
          String title    = resource.getString("Common.CodeEditor.txt");

          Object[] objs   = { okString };
          // A null parent puts the dialog on a default frame; the chosen button is not used.
          int n = JOptionPane.showOptionDialog(null, format, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, objs, objs[0]);

       }

       // The language is re-derived from the document's stored filename, since the appended file's
       // name does not change it.
       checkLangExt(null);
    }

    /**
     * Returns true when the caller may go on and false when the user cancelled. It returns true
     * without asking when prompts are disabled, the document is unmodified, or the pane is
     * read-only.
     */
    public boolean checkSaveContents() throws java.io.IOException
    {
       if (m_bDoNotCheckSavedContents) {
           return true;
       }

       CodeEditorDocument ced = getCodeEditorDocument();
       if (!ced.isDocumentModified()) {
           return true;
       }

       if(isReadOnly()) {
           return true;
       }

       String filename = ced.getFilename();
       if (filename == null || filename.compareTo("") == 0) {
          // An unnamed document is shown in the prompt under the default name from the resources.
          filename = resource.getString("CodeEditorPane.DefaultFilename.txt");
       }

       String format = resource.getMessageString("CodeEditorPane.SaveContents.fmt.txt", filename);

       String title = resource.getString("Common.CodeEditor.txt");

       int n = JOptionPane.showConfirmDialog( m_ScrollPane, format, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

       if( n == JOptionPane.YES_OPTION)
       {
         try
         {
             // Yes returns the save result, which can come from the Save As dialog when the plain
             // save fails. A null app frame is passed through, and dlgSaveAs then creates its own
             // parent frame.
             return save( (JFrame)getAppFrame() );
         }
         catch (java.io.IOException ioe)
         {
             throw ioe;
         }
       }

       // Any answer other than Yes or Cancel, including closing the dialog, returns true and lets
       // the caller discard the changes.
       if( n == JOptionPane.CANCEL_OPTION )
       {
          return false;
       }

       return true;
    }

    /**
     * Store the contents of the editor into the given file.
     * @param filename              name of the file to save the current file buffer to
     * @return boolean              false if failed to save.. true if successful
     * @throws java.io.IOException  in case of file access trouble
     */
    public boolean saveFile(String filename) throws java.io.IOException
    {
       CodeEditorDocument ced = getCodeEditorDocument();

       boolean saved = false;
       try { 
           // The filename is stored only when the document reports success; a false result keeps
           // the old name.
           saved = ced.saveFile(filename);
           if(saved) {
              ced.setFilename(filename);
           }
       } catch (java.io.IOException ioe) { 
           throw ioe; 
       }

       // Runs after both outcomes and reads the document's stored filename, so after a failed save
       // the language follows the old name.
       checkLangExt(null);

       return saved;
    }

    /**
     * Picks the language from the extension of the given name, or of the document's filename when
     * null; names whose extension matches none of the listed ones leave the language unchanged.
     */
    public void checkLangExt(String filename)
    {
      String fn = filename;
      if (fn == null) {
          fn = getCodeEditorDocument().getFilename();
      }
      // a document without a file name has no extension to check
      if (fn == null) {
          return;
      }

      Collator collator = Collator.getInstance(Locale.getDefault());
      // The extension is everything after the last dot; with no dot lastIndexOf gives -1, so the
      // whole name is compared.
      String ext = fn.substring(fn.lastIndexOf(".")+1);
      // Secondary strength ignores case differences, so "Prog.SAS" matches "sas" and selects SAS.
      collator.setStrength(Collator.SECONDARY);

      if (collator.compare(ext, "sas") == 0) {
          setLanguage(CodeLanguage.SAS);
      }
      if (collator.compare(ext, "html") == 0  || collator.compare(ext, "htm") == 0 || collator.compare(ext, "xml") == 0) {
          setLanguage(CodeLanguage.HTML);
      }
      if (collator.compare(ext, "java") == 0) {
          setLanguage(CodeLanguage.JAVA);
      }

    }

    public static void centerWindow( Window w )   {

      // Places the window's corner at one quarter of the screen size minus one quarter of the
      // window size. Example: screen 1920x1080 and window 400x300 give x = 480 - 100 = 380 and y =
      // 270 - 75 = 195.
      Dimension d  = w.getSize();
      Dimension d2 = w.getToolkit().getScreenSize();

      int newX = (d2.width / 4) - (d.width/4);
      int newY = (d2.height / 4) - (d.height/4);

      w.setLocation(newX, newY);

    }

    public boolean dlgOpen( JFrame parent ) throws IOException
    {
       // Without a parent a new, never shown frame serves as the dialog's owner.
       if(parent==null) {
           parent = new JFrame();
       }

       java.awt.FileDialog fd = new java.awt.FileDialog(parent, resource.getString("CodeEditorPane.DialogOpenFile.txt"), java.awt.FileDialog.LOAD);

       String filename = getCodeEditorDocument().getFilename();

       // The start directory is the current filename cut at its last backslash; when there is no
       // backslash past the first character, the filename is passed unchanged.
       if(filename != null && filename.lastIndexOf('\\')>0) {
          filename = filename.substring( 0, filename.lastIndexOf('\\') );
       }

       fd.setDirectory( filename );

       centerWindow(fd);
       // The file dialog is modal, so this blocks until it closes; a null file name afterwards
       // means the user cancelled.
       fd.show();
       if (fd.getFile() == null) {
           return false;
       }
       try
       {
           // The chosen path goes through openFile, so the save prompt and the language check
           // still apply.
           return openFile(fd.getDirectory()+fd.getFile());
       }
       catch (java.io.IOException ioe)
       {
           throw ioe;
       }
    }

    public boolean save( JFrame parent ) throws IOException
    {
       try
       {
          // Saves under the current filename and falls back to the Save As dialog when that save
          // returns false.
          boolean b = saveFile( getCodeEditorDocument().getFilename() );
          if (!b) {
             return dlgSaveAs (parent);
          }
          return true;
       }
       catch (java.io.IOException ioe)
       {
          throw ioe;
       }
    }

    public boolean dlgSaveAs( JFrame parent ) throws IOException
    {
       if(parent==null) {
          parent = new JFrame();
       }

       java.awt.FileDialog fd = new java.awt.FileDialog(parent, resource.getString("CodeEditorPane.DialogSaveFile.txt"), java.awt.FileDialog.SAVE);
       // The current filename is offered as the default file name.
       fd.setFile(getCodeEditorDocument().getFilename());

       centerWindow(fd);
       fd.show();

       if (fd.getFile() == null) {
          return false;
       }
       try
       {
          boolean saved = saveFile(fd.getDirectory()+fd.getFile());

          if(saved)
          {
             // Stores the name again and re-derives the language from it, though saveFile has
             // already stored it on success.
             getCodeEditorDocument().setFilename(fd.getDirectory()+fd.getFile());
             checkLangExt(null);
             return true;
          }
          else
          {
             return false;
          }
       }
       catch (java.io.IOException ioe)
       {
          throw ioe;
       }
    }

    /**
     * Same directory logic as dlgOpen; a cancelled dialog returns without appending.
     */
    public void dlgAppend(javax.swing.JFrame parent)
    {
        if (parent == null) {
            parent = new JFrame();
        }

        java.awt.FileDialog fd = new java.awt.FileDialog(parent, resource.getString("CodeEditorPane.DialogAppendFile.txt"), java.awt.FileDialog.LOAD);

        String filename = getCodeEditorDocument().getFilename();
        if (filename != null && filename.lastIndexOf('\\')>0) {
            filename = filename.substring( 0, filename.lastIndexOf('\\') );
        }
        fd.setDirectory( filename );

        centerWindow(fd);
        fd.show();

        if (fd.getFile() == null) {
            return;
        }

        appendFile(fd.getDirectory()+fd.getFile());
    }

    public void dlgFind()
    {
       FindDialog fd;

       // The find dialog is owned by the app frame when there is one, else by the app dialog; with
       // neither, nothing is shown.
       if(getAppFrame() != null) {
          fd = new FindDialog(getAppFrame(), this);
       }
       else
       {
          if(getAppDialog() != null) {
             fd = new FindDialog(getAppDialog(), this);
          }
          else {
            return;
          }
       }

       // Selected text seeds the search only when it lies on a single line.
       if(getSelectedText()!=null && getSelectedText().indexOf('\n')<0)
       {
          fd.setText(getSelectedText());
       }

       // A null reference centers the dialog on the screen.
       fd.setLocationRelativeTo(null);
       fd.show();
       repaint();
    }

    public void dlgGoToLine()
    {
       GoToLineDialog fd;

       if(getAppFrame() != null) {
          fd = new GoToLineDialog(getAppFrame(), this);
       }
       else
       {
          if(getAppDialog() != null) 
          {
             fd = new GoToLineDialog(getAppDialog(), this);
          }
          else {
            return;
          }
       }

       // The dialog is prefilled with the line holding the caret.
       int line = getCodeEditorDocument().getLineNumberFromOffset(this.getCaretPosition());
       fd.setText(line);
       fd.setLocationRelativeTo(null);
       fd.show();
       repaint();
    }

    /**
     * Looks at the character at the caret, then at the one before it, and jumps to the matching
     * delimiter when the document finds one. Example: in "f(x) y" with the caret at 4, the space
     * there is not matchable, so ')' at 3 is used.
     */
    public void MatchBraces()
    {
       int start = getCaretPosition();
       int offset= start;
       char c    = getCodeEditorDocument().getCharAt(start);

       if (!getCodeEditorDocument().isMatchableChar(c)) {
           // At offset 0 there is no previous character to try, so the method gives up.
           if (start == 0) {
               return;
           }
           offset = start-1;
               c = getCodeEditorDocument().getCharAt(offset);
       }

       if (!getCodeEditorDocument().isMatchableChar(c)) { // still not a delimiter
           return;
       }

       int eP = getCodeEditorDocument().findMatchingChar(c, offset);

       // A negative result means no match, and the caret stays put.
       if(eP>=0) {
          setCaretPosition( eP );
       }
    }

    public void MatchDoEnd()
    {
       int start = getCaretPosition();

       // A negative result means no matching keyword was found, and the caret stays where it was.
       int eP = getCodeEditorDocument().MatchDoEnd( getCaretPosition() );
       if(eP>=0) {
          setCaretPosition( eP );
       }
    }


    public AttributeMap getElementAttributeMap()
    {
        // The attribute map comes from the current language parser, so it changes with
        // setLanguage.
        return getCodeEditorDocument().getLanguageParser().getElementAttributeMap();
    }

    public void setEditable(boolean b)
    {
       super.setEditable(b);
       // Turning read-only on sets the text cursor and repaints; making the pane editable again
       // changes neither.
       if (!b)
       {
          setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
          repaint();
       }
    }

    /**
     * Changes the document language, then picks the font stored for that language with the
     * predefined fallback, and re-applies folding because only SAS may fold. defaults must be set
     * before this is called.
     */
    public void setLanguage(CodeLanguage language)
    {
       Font f;

       getCodeEditorDocument().setLanguage(language);
       f = defaults.getFont(language.getID());
       if (f==null)
       {
          f = CodeEditorSchemeManager.PREDEFINED_FONT;
       }
       setFont(f);
       setCodeFolding(defaults.getCodeFoldingEnabled());
    }

    public CodeLanguage getLanguage()
    {
       return getCodeEditorDocument().getLanguage();
    }

    public String getFilename()
    {
       return getCodeEditorDocument().getFilename();
    }

    public void setFilename( String filename )
    {
       getCodeEditorDocument().setFilename(filename);
    }

    public void setCaret(Caret c)
    {
       super.setCaret(c);
       // The blink rate comes from the look-and-feel when it is an Integer; cleanup bypasses this
       // override by calling super.setCaret(null) directly.
       Object obj = UIManager.get("EditorPane.caretBlinkRate");
       if (obj != null && (obj instanceof Integer))
            c.setBlinkRate(((Integer)obj).intValue());
    }


   /**
    * The three delete methods return silently on a read-only pane and otherwise pass the offset to
    * the document's line operations.
    */
   public void deleteLine( int offset )
   {
      if(isReadOnly()) {
          return;
      }
      CodeEditorDocument ced = getCodeEditorDocument();

      ced.deleteLine( offset );
   }

   public void deleteEndLine( int offset )
   {
      if(isReadOnly()) {
          return;
      }
      CodeEditorDocument ced = getCodeEditorDocument();

      ced.deleteEndLine( offset );
   }

   public void deleteBegLine( int offset )
   {
      if(isReadOnly()) {
          return;
      }
      CodeEditorDocument ced = getCodeEditorDocument();

      ced.deleteBegLine( offset );
   }

   public boolean canUndo()
   {
       // Undo and redo state belong to the document's undo manager, shared by every pane on that
       // document.
       return getCodeEditorDocument().getUndoManager().canUndo();
   }

   public boolean canRedo()
   {
       return getCodeEditorDocument().getUndoManager().canRedo();
   }

   // Override the processKeyEvent so that we get first crack
   // at processing key events
   public void processKeyEvent(KeyEvent e)
   {
       int id = e.getID();
       // Only KEY_PRESSED takes a separate path; released, typed and any other events go straight
       // to the default handling.
       switch (id) {
           case KeyEvent.KEY_PRESSED:
                processKeyPressed(e);
              break;
           case KeyEvent.KEY_RELEASED:
                super.processKeyEvent(e);
              break;
           case KeyEvent.KEY_TYPED :
                super.processKeyEvent(e);
              break;
           default:
                super.processKeyEvent(e);
              break;
       }

    }

   public void processKeyPressed(KeyEvent e)
   {
       char ch = e.getKeyChar();
       // Enter on an editable pane with smart indent on and no selection is consumed here: the
       // document indents at the caret and the event does not reach the keymap's own Enter
       // handling.
       if (!isReadOnly() && getCodeEditorDocument().isSmartIndent() && (ch == KeyEvent.VK_ENTER) && getSelectedText() == null)
        {
            getCodeEditorDocument().doSmartIndent( getCaretPosition() );
            return;
        }
        super.processKeyEvent(e);
   }

   /**
    * dir true unindents and false indents. With no selection a tab is inserted at the caret for
    * either direction.
    */
   public void doBlockIndent(boolean dir)
   {
       if(isReadOnly()) { 
           return;
       }

       if(getSelectedText() == null)
       { // Add a literal tab at current caret position
           try
           {
               getCodeEditorDocument().insertString(getCaretPosition(), "\t", SimpleAttributeSet.EMPTY);
           }
           catch (Exception ex) { ex.printStackTrace(); }
       
           return;
       }

       int start = getSelectionStart();
       int end = getSelectionEnd();
       int spot_start = 0;
       int spot_end   = 0;
       int lineStart = getCodeEditorDocument().getCurrentLineStartOffset(start);

       if(dir) {
         // end-1 is passed so that a selection ending at the start of a line leaves that line out;
         // for 10..40 with a line starting at 40, the last offset used is 39. The returned value
         // becomes the new selection end.
         end = getCodeEditorDocument().doBlockUnIndent(start, end-1);
       }
       else {
         end = getCodeEditorDocument().doBlockIndent(start, end-1);
       }
          

       // The selection is widened to start at the beginning of its first line and end where the
       // document's edit ended.
       setSelectionStart(lineStart);
       setSelectionEnd(end);
   }

   /**
    * dir true uncomments and false comments, with the same end-1 rule and line-start widening as
    * doBlockIndent.
    */
   public void doBlockComment(boolean dir)
   {
       if(isReadOnly()) {
          return;
       }

       // Coloring is switched off during the edit and switched on again afterwards.
       getCodeEditorDocument().EnableDocumentColoring(false);

       int start = getSelectionStart();
       int end = getSelectionEnd();
       int spot_start = 0;
       int spot_end   = 0;
       int lineStart = getCodeEditorDocument().getCurrentLineStartOffset(start);

       if(dir) {
         end = getCodeEditorDocument().doBlockUncomment(start, end-1);
       }
       else {
         end = getCodeEditorDocument().doBlockComment(start, end-1);
       }

       getCodeEditorDocument().EnableDocumentColoring(true);

       setSelectionStart(lineStart);
       setSelectionEnd(end);
   }

   public boolean doRepeatFind(boolean dir)
   {
      // The last search string is kept on the document; without one nothing has been searched yet
      // and false is returned.
      String str = getCodeEditorDocument().OldTextToFind;
      if(str == null)
      {
         return false;
      }
 
      int newstart = getCodeEditorDocument().repeatFind(getCaretPosition(), dir);
      CodeEditorDocument doc = getCodeEditorDocument();

      // The document reports that a full pass found nothing more; the message is shown and true is
      // returned without changing the selection.
      if (newstart == CodeEditorDocument.DONE_SEARCHING) { // entire document searched, nothing found
         String format = resource.getMessageString("CodeEditorPane.FinishedSearching.fmt.txt", str);
         String title = resource.getString("Common.CodeEditor.txt");

         Object[] objs   = { resource.getString("Common.OK.txt") };

         JOptionPane opt = new JOptionPane();
         int n = opt.showOptionDialog(null, format, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, objs, objs[0]);
         return true; // no point preselecting
      }  

      if(newstart >= 0) {              
         ViewFoldInfo vfi = getViewFoldInfo();
         int line = doc.getLineForOffset(newstart);
        
         // A match on a line that is not top-level is expanded into view before it is selected.
         if(!vfi.isTopLevelLine( line ))
         {
            vfi.expand( line );
         }

         setSelectionStart(newstart);
         // The selection covers exactly the search string's length from the match start.
         setSelectionEnd(newstart+doc.OldTextToFind.length());
      } else {
        
         String format = resource.getMessageString("CodeEditorPane.CouldNotFind.fmt.txt", str);
         
         String title = resource.getString("Common.CodeEditor.txt");

         Object[] objs   = { resource.getString("Common.OK.txt") };

         JOptionPane opt = new JOptionPane();
         int n = opt.showOptionDialog(null, format, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, objs, objs[0]);
      }
      // true means a search ran, whether or not it found anything.
      return true;
   }

   /**
    * Moves word by word and skips any stop whose line is not top-level, so the caret does not land
    * on a hidden line. With selection true moveCaretPosition extends the selection; otherwise the
    * caret jumps. A BadLocationException, for example past the document end, beeps and leaves the
    * caret.
    */
   public void goToWord(boolean forward, boolean selection)
   {
      int newPos;
      int pos = getCaretPosition();
      int line = -1;
      try {
            while (true) {
              if (forward) {
                newPos = Utilities.getNextWord(this, pos);
              } else {
                newPos = Utilities.getPreviousWord(this, pos);
              }
              line = getCodeEditorDocument().getLineForOffset(newPos);
              if (getViewFoldInfo().isTopLevelLine(line)) {
                 break;
              }
              pos = newPos;
           }

           if(selection)
           {
              moveCaretPosition( newPos );
           }
           else
           {
              setCaretPosition( newPos );
           }
      } catch (BadLocationException ble) {
          getToolkit().beep();
      }
   }

   // upper = true
   // lower = false
   public void doChangeCase(boolean upper)
   {
       if(isReadOnly()) {
          return;
       }

       int start = getSelectionStart();
       int end = getSelectionEnd();

       // The selected text is replaced by a remove and an insert of its case-converted form in the
       // default locale, then the original offsets are selected again.
       int len = end - start;
       try {
         String s = getText(start, len);
         getCodeEditorDocument().remove(start, len);

         String out;
         if(upper) {
            out = s.toUpperCase(Locale.getDefault());
         }
         else {
            out = s.toLowerCase(Locale.getDefault());
         }
         getCodeEditorDocument().insertString(start, out, SimpleAttributeSet.EMPTY);
         setSelectionStart(start);
         setSelectionEnd(end);
       }
       catch(Exception e) { e.printStackTrace(); }
   }

   public void collapseCurrentBlock() {
      if(!getCodeFolding()) {
          return;
      }

      // Acts on the line holding the selection end, which is the caret line when nothing is
      // selected.
      int end = getSelectionEnd();
      CodeEditorDocument doc = getCodeEditorDocument();
      int line = doc.getLineForOffset(end);

      getViewFoldInfo().collapse( line );
   }

   public void expandCurrentBlock()
   {
      if(!getCodeFolding()) {
          return;
      }

      int end = getSelectionEnd();
      CodeEditorDocument doc = getCodeEditorDocument();
      int line = doc.getLineForOffset(end);

      getViewFoldInfo().expand( line );
   }


   /**
    * Does nothing while folding is off, which is the case for every language other than SAS.
    */
   public void collapseAll() {
      if(!getCodeFolding()) {
          return;
      }

      getViewFoldInfo().collapseAll( );
   }

   public void expandAll()
   {
      if(!getCodeFolding()) {
          return;
      }

      getViewFoldInfo().expandAll( );
   }

   public void toggleExpandCurrentBlock()
   {
      if(!getCodeFolding()){ 
          return;
      }

      ViewFoldInfo vfi = getViewFoldInfo();

      int end = getSelectionEnd();
      CodeEditorDocument doc = getCodeEditorDocument();
      int line = doc.getLineForOffset(end);

      // Only block lines toggle: a collapsed one is expanded and an expanded one collapsed; other
      // lines are ignored.
      if ( vfi.isBlockLine(line) )
      {
         if ( vfi.isLineCollapsed(line) )
         {
             vfi.expand( line );
         }
         else
         {
            vfi.collapse( line );
         }
      }
   }

    public ViewFoldInfo getViewFoldInfo()
    {
       // Returns null when the root's first child view is not a CodeEditorView.
       CodeEditorView view = getView();
       return (view != null) ?
          view.getViewFoldInfo() : null;
    }

    public CodeEditorView getView() {
        CodeEditorView view = null;

        // the CodeEditorView is expected at index 0 below the root view

        View rootView = getUI().getRootView(this).getView(0);
        if (rootView instanceof CodeEditorView) {
            view = (CodeEditorView)rootView;
        }

        return view;
    }

    /**
     * Re-applies line numbers, folding and coloring from the preferences; the border is rebuilt
     * only while line numbers are on. Fonts are not changed here but by setLanguage and
     * attributeChangeUpdate.
     */
    public void preferenceChangeUpdate() {
        setLineNumbers(defaults.getShowLineNumbers());
        setCodeFolding(defaults.getCodeFoldingEnabled());
        EnableDocumentColoring(defaults.getDocumentColoring());

        if (isLineNumbers()) {
            m_BorderManager.createBorder();
        }
    }

    public void attributeChangeUpdate(CodeEditorAppearancePane pane) {
        // Takes the font of the current language from the appearance pane's attribute map.
        setFont(pane.getAttributeMap(getLanguage().getID()).getFontAttributes());
    }

    public void cleanup()
    {
       // Cleared first, so windowClosing does nothing for a pane that has been cleaned up.
       m_ScrollPane = null;

       if (m_BorderManager != null) {
           m_BorderManager.cleanup();
           m_BorderManager = null;
       }

       // Removes the named keymap from the keymap table shared across JTextComponent instances.
       JTextComponent.removeKeymap("Testing123");
       if(keyManager != null) {
          // Breaks the key manager's back-reference to this pane before the field is dropped.
          keyManager.m_Editor = null;
          keyManager = null;
       }

       // this must remove the caret BEFORE the document is cleaned up
       super.setCaret(null);
       
       // View and then document are released, with the caret already detached as the comment above
       // requires.
       getView().cleanup();
       getCodeEditorDocument().cleanup();

       removePopupMenu();

       if(defaults != null) {
          defaults.removePreferenceChangeListener(this);
          defaults = null;
       }
       // Each item was built from an action, which JMenuItem registers as its action listener;
       // that same action object is removed here.
       cut.removeActionListener(      getActionMap().get("cut-to-clipboard"));
       copy.removeActionListener(     getActionMap().get("copy-to-clipboard"));
       paste.removeActionListener(    getActionMap().get("paste-from-clipboard"));
       selectall.removeActionListener(getActionMap().get("select-all"));
       clearall.removeActionListener( getActionMap().get("clear-all"));
       coloron.removeActionListener(  getActionMap().get("enable-coloring"));
       coloroff.removeActionListener( getActionMap().get("disable-coloring"));
       undo.removeActionListener(     getActionMap().get("undo"));
       redo.removeActionListener(     getActionMap().get("redo"));
       find.removeActionListener(     getActionMap().get("find-dialog"));
       gotoline.removeActionListener( getActionMap().get("goto-line"));
       cut = null;
       copy = null;
       paste = null;
       selectall = null;
       clearall = null;
       coloron = null;
       coloroff = null;
       undo = null;
       redo = null;
       find = null;
       gotoline = null;
       popup = null;
       resource = null;
       this.setFocusTraversalPolicy(null);
       this.setAutoscrolls(false);

       // Removes the child components, including the popup added in CreatePopupMenu.
       this.removeAll();
    }

    /**
     * The pane acts only on windowClosing; the other window events are ignored.
     */
    public void windowActivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }

    public void windowClosing(WindowEvent e) {
       // Forwards the closing window to the CodeEditor while this pane is still attached to one.
       if (m_ScrollPane != null) {
           ((CodeEditor)m_ScrollPane).prepareToExit();
       }
    }

    /**
     * Enables or disables the prompt to save modified contents.
     */
    public void enablePromptForUnsavedData(boolean b)
    {
       // Stored inverted: passing false sets the flag that makes checkSaveContents return true
       // without a prompt.
       m_bDoNotCheckSavedContents = !b;
    }

}
