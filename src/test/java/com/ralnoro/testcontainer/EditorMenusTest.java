/*
 * Before each test, builds a CodeEditorTestContainer in the container's static frame, loads a
 * three-line text and waits until the editor pane owns keyboard focus, because the menu actions
 * work on the focused text component. Each test then drives View and Edit menu items through
 * choose, which opens the menu before clicking so item states are refreshed. The tests check
 * line-number toggling and its stored default, coloring off and on by token types, read-only
 * blocking of edits, and undo, redo, cut, copy, paste, select all and clear all against the text.
 * stop disposes the static frame after each test.
 */
package com.ralnoro.testcontainer;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.ralnoro.editor.CodeEditorDocument;
import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.editor.border.LineNumberPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 7, 8, 9, 10 and 11 as the test container's Edit and View menus run them. */
public class EditorMenusTest {

    /**
     * The coloring test expects "data" at offset 0 to get a different token type from "x" at
     * offset 10; the cut test removes the first five characters, "data ".
     */
    private static final String TEXT = "data a;\n  x = 1;\nrun;\n";

    private CodeEditorTestContainer container;
    private CodeEditorPane pane;

    @Before
    public void start() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The frame lives in the container's static field, and stop disposes it through that
            // same field.
            CodeEditorTestContainer.frame = new JFrame("EditorMenusTest");
            container = new CodeEditorTestContainer();
            container.init();
            container.start();
            CodeEditorTestContainer.frame.getContentPane().add("Center", container);
            CodeEditorTestContainer.frame.setSize(500, 400);
            CodeEditorTestContainer.frame.setVisible(true);
            container.m_Editor.setText(TEXT);
            pane = container.m_Editor.getEditorPane();
            pane.requestFocusInWindow();
        });
        // the editor's menu actions act on the focused text component
        for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != pane; i++) Thread.sleep(50);
        // Setup fails if the pane lacks focus after 100 polls of 50 ms, about five seconds.
        assertSame(pane, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> CodeEditorTestContainer.frame.dispose());
    }

    /** Opens the menu, so its items are refreshed, and chooses the item, which must be enabled. */
    private void choose(JMenu menu, JMenuItem item) {
        menu.setSelected(true);
        assertTrue(item.getText() + " enabled", item.isEnabled());
        item.doClick();
        // Deselecting leaves the menu closed, so the next setSelected(true) refreshes the items
        // again.
        menu.setSelected(false);
    }

    private boolean gutterShowsLineNumbers() {
        // Line numbers count as shown only when a LineNumberPane is a direct child of the row
        // header's view; a deeper one would not be found.
        for (Component c : ((java.awt.Container) container.m_Editor.getRowHeader().getView()).getComponents())
            if (c instanceof LineNumberPane) return true;
        return false;
    }

    @Test(timeout = 20000)
    public void viewLineNumbersShowsAndHidesTheGutterNumbers() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            boolean wasOn = container.m_Editor.isLineNumbers();
            // The item toggles, so when numbers are already on, one choose turns them off and the
            // test starts from a known state; the final step turns them back on.
            if (wasOn) choose(container.view, container.lineNumbers);  // start from off
            assertFalse(gutterShowsLineNumbers());

            choose(container.view, container.lineNumbers);
            assertTrue(container.m_Editor.isLineNumbers());
            assertTrue(gutterShowsLineNumbers());
            // The toggle also writes the stored defaults, not only the editor.
            assertTrue(container.m_Defaults.getShowLineNumbers());
            // Reopening the menu refreshes the check item, whose state must now follow the editor.
            container.view.setSelected(true);
            assertTrue(container.lineNumbers.getState());
            container.view.setSelected(false);

            choose(container.view, container.lineNumbers);
            assertFalse(container.m_Editor.isLineNumbers());
            assertFalse(gutterShowsLineNumbers());
            assertFalse(container.m_Defaults.getShowLineNumbers());
            if (wasOn) choose(container.view, container.lineNumbers);  // leave the saved setting as found
        });
    }

    @Test(timeout = 20000)
    public void editColorOffAndOnRecolorsTheText() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditorDocument doc = pane.getCodeEditorDocument();
            int keyword = TEXT.indexOf("data");
            // Coloring is switched on first if it was off, so colored holds a keyword token type.
            if (!container.m_Editor.isDocumentColoringEnabled()) choose(container.edit, container.coloron);
            short colored = doc.getTokenInfo(keyword).getTokenType();
            // With coloring on, the keyword and the plain "x" must differ, or the equality check
            // after Color Off would prove nothing.
            assertNotEquals(doc.getTokenInfo(TEXT.indexOf("x")).getTokenType(), colored);

            choose(container.edit, container.coloroff);
            assertFalse(container.m_Editor.isDocumentColoringEnabled());
            // uncolored: the keyword looks like any other text
            assertEquals(doc.getTokenInfo(TEXT.indexOf("x")).getTokenType(), doc.getTokenInfo(keyword).getTokenType());
            container.edit.setSelected(true);
            assertFalse(container.coloroff.isEnabled());
            assertTrue(container.coloron.isEnabled());
            container.edit.setSelected(false);

            choose(container.edit, container.coloron);
            assertTrue(container.m_Editor.isDocumentColoringEnabled());
            // Turning coloring back on must give the keyword exactly the token type it had before.
            assertEquals(colored, doc.getTokenInfo(keyword).getTokenType());
        });
    }

    @Test(timeout = 20000)
    public void editReadOnlyStopsAndAllowsEditing() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Read Only toggles, so the second choose below switches it back off.
            choose(container.edit, container.readOnlyMenuItem);
            assertTrue(container.m_Editor.isReadOnly());
            pane.setCaretPosition(0);
            // Typed keys reach the document through replaceSelection, so calling it directly
            // checks that typing is blocked; the text must stay TEXT.
            pane.replaceSelection("x");   // typing
            assertEquals(TEXT, container.m_Editor.getText());
            container.edit.setSelected(true);
            assertTrue(container.readOnlyMenuItem.isSelected());
            assertFalse(container.paste.isEnabled());
            assertFalse(container.clearall.isEnabled());
            container.edit.setSelected(false);

            choose(container.edit, container.readOnlyMenuItem);
            assertFalse(container.m_Editor.isReadOnly());
            // The caret is still at 0, so the x lands in front of the text.
            pane.replaceSelection("x");
            assertEquals("x" + TEXT, container.m_Editor.getText());
        });
    }

    @Test(timeout = 20000)
    public void editMenuUndoesCutsCopiesPastesSelectsAndClears() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            pane.setCaretPosition(0);
            container.edit.setSelected(true);
            // Right after setText with nothing selected, Undo, Cut and Copy must all be disabled.
            assertFalse(container.undo.isEnabled());
            assertFalse(container.cut.isEnabled());
            assertFalse(container.copy.isEnabled());
            container.edit.setSelected(false);

            choose(container.edit, container.selectall);
            assertEquals(TEXT, pane.getSelectedText());
            // Copy puts the whole text on the clipboard; the later Paste relies on it, so Clear
            // All, Undo and Redo must leave the clipboard alone.
            choose(container.edit, container.copy);
            choose(container.edit, container.clearall);
            assertEquals("", container.m_Editor.getText());
            container.edit.setSelected(true);
            // Once the text is empty, Clear All and Select All are disabled.
            assertFalse(container.clearall.isEnabled());
            assertFalse(container.selectall.isEnabled());
            container.edit.setSelected(false);

            // Undo brings back the cleared text and Redo clears it again, one step each.
            choose(container.edit, container.undo);
            assertEquals(TEXT, container.m_Editor.getText());
            choose(container.edit, container.redo);
            assertEquals("", container.m_Editor.getText());
            choose(container.edit, container.paste);
            assertEquals(TEXT, container.m_Editor.getText());

            // Selects offsets 0 to 4, "data "; Cut removes them and puts them on the clipboard, so
            // pasting at the end gives TEXT.substring(5) + "data ".
            pane.select(0, 5);
            choose(container.edit, container.cut);
            assertEquals(TEXT.substring(5), container.m_Editor.getText());
            pane.setCaretPosition(pane.getDocument().getLength());
            choose(container.edit, container.paste);
            assertEquals(TEXT.substring(5) + "data ", container.m_Editor.getText());
        });
    }
}
