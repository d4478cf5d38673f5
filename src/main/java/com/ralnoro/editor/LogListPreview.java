/*
 * Preview of LOG or LIST text shown alongside an appearance pane. It removes line numbers, the
 * border and the popup menu from the inherited viewer. When the user clicks or moves the caret
 * with the arrow keys onto a non-whitespace character, it reports that character's token type to
 * the appearance pane. setMap pushes a font and attribute map into the document's language parser
 * and repaints, and append adds more lines at the end.
 */
package com.ralnoro.editor;

import com.ralnoro.editor.language.ILanguageParser;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.StringCharacterIterator;

import javax.swing.JViewport;

public class LogListPreview
    extends LogListViewer
    implements MouseListener, KeyListener
{
    public CodeEditorAppearancePane m_AppPane;
    public CodeEditorPane m_EditPane;

    public LogListPreview(int kind, LogListHolder log_list_holder,
                          CodeEditorAppearancePane appPane)
    {
        super(null, kind, log_list_holder);
        m_AppPane = appPane;
        // Cached from the pane the superclass built; the listeners added below are removed again
        // in cleanup.
        m_EditPane = getEditorPane();

        m_EditPane.setLineNumbers(false);
        m_EditPane.setBorder(null);
        getPopupMenu().setEnabled(false);

        m_EditPane.addMouseListener(this);
        m_EditPane.addKeyListener(this);
    }

    public void cleanup()
    {
        // Listeners are detached and references cleared before the superclass cleanup, so the pane
        // no longer calls back into this preview.
        m_EditPane.removeMouseListener(this);
        m_EditPane.removeKeyListener(this);
        m_EditPane = null;
        m_AppPane = null;
        super.cleanup();
    }

    /**
     * createViewport creeates the viewport used internally to pane the
     *  editor.
     *
     * @return JViewport
     */
    protected JViewport createViewport()
    {
        return new EditorViewPort();
    }

    public void setMap(AttributeMap _map)
    {
        // apply the map's font and hand the map to the language parser.
        Font fMap = _map.getFontAttributes();
        m_EditPane.setFont(fMap);
        // The cast requires the pane's document to be a LogListDocument; any other document type
        // throws ClassCastException.
        ILanguageParser loglistParser = ((LogListDocument) m_EditPane.
            getDocument()).getLanguageParser();

        loglistParser.setElementAttributeMap(_map);
        m_EditPane.repaint();
    }

    /**
     * append adds the LogListHolder's text lines to the editor pane.
     *
     * @param log_list_holder LogListHolder
     */
    public void append(LogListHolder log_list_holder)
    {
        LogListDocument doc = (LogListDocument) getEditorPane().getDocument();
        // Inserts one position before the document's end position, clamped at zero; an end offset
        // of 101 gives an insert at 100.
        int nEndPos = doc.getEndPosition().getOffset();
        if (nEndPos > 0) {
            nEndPos--;
        }

        try {
            doc.insertTextAttributeBased(nEndPos,
                log_list_holder.getLineArray(),
                log_list_holder.getCarriageControl(), log_list_holder.
                getLineTypes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getEditorPane().moveCaretToEndOfDocument();
    }

    public void mouseClicked(MouseEvent e)
    {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == MouseEvent.MOUSE_PRESSED ||
            e.getID() == MouseEvent.MOUSE_RELEASED) {
            // The modifiers must equal BUTTON1_MASK exactly, so a left click with Shift or Ctrl
            // held does not update the appearance pane.
            if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
                SetSelectedItem();
            }
        }
    } // mouseClicked

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        if ( (e.getKeyCode() == KeyEvent.VK_LEFT) ||
            (e.getKeyCode() == KeyEvent.VK_RIGHT) ||
            (e.getKeyCode() == KeyEvent.VK_UP) ||
            (e.getKeyCode() == KeyEvent.VK_DOWN)) {
            // Only the four arrow keys report a new element, and only after the inherited key
            // processing has handled the release.
            super.processKeyEvent(e);
            SetSelectedItem();
        }
    }

    private void SetSelectedItem()
    {
        char c = ' ';
        int offset = m_EditPane.getCaretPosition();

        try {
            // Reads the single character at the caret; if that read fails, c keeps its initial
            // space and the whitespace test below returns early.
            c = (new StringCharacterIterator(m_EditPane.getText(offset, 1)).
                 setIndex(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Character.isWhitespace(c)) {
            return;
        }

        // get elem tag
        short tag = m_EditPane.getCodeEditorDocument().getTokenInfo(offset).
            getTokenType();
        // The token type at the caret offset tells the appearance pane which element was picked.
        m_AppPane.setClickedElement(tag);
    }
}
