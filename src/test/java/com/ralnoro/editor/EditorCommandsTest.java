/*
 * Drives a CodeEditor in a frame through its undo and redo keys, its right-click popup menu and
 * its public methods, checking the text and which commands are enabled after each step. Most tests
 * first call open, which builds the editor on the event dispatch thread and stores it and its pane
 * in fields; the helpers type, rightClick and choose then work on those fields. Most checks run
 * inside invokeAndWait so that Swing state is read on the event thread. The popup test instead
 * waits from the test thread for focus and for the menu to appear. close calls disposeWindows
 * after each test.
 */
package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static com.ralnoro.editor.EditorTestSupport.press;
import static org.junit.Assert.*;

import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Jobs 10, 11 (popup menu) and 24: undo/redo keys, the editor's popup menu, the CodeEditor API. */
public class EditorCommandsTest {

    /**
     * Set by open on the event thread and read by the tests and helpers afterwards; a test that
     * never calls open leaves both null.
     */
    private CodeEditor editor;
    private CodeEditorPane pane;

    /**
     * Builds a 500 by 300 editor and loads the text; invokeAndWait returns only after the fields
     * are set, so the calling test sees them when it continues.
     */
    private void open(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor = editorInFrame("EditorCommandsTest", null, 500, 300);
            editor.setText(text);
            pane = editor.getEditorPane();
        });
    }

    @After
    public void close() throws Exception {
        disposeWindows();
    }

    /** Types like the keyboard does: one character at a time into the selection. */
    private void type(String s) {
        // Each character is a separate replaceSelection call, so the undo history sees
        // single-character edits instead of one insert of the whole string; the undo steps counted
        // below depend on that.
        for (char c : s.toCharArray()) pane.replaceSelection(String.valueOf(c));
    }

    @Test(timeout = 20000)
    public void undoAndRedoKeysWorkWordByWord() throws Exception {
        open("data a;\n");
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(editor.canUndo());
            // Offset 8 is just after "data a;\n", the end of the text.
            pane.setCaretPosition(8);
            type("x = 12;");
            assertTrue(editor.canUndo());

            // One Ctrl+Z removes only "12;" and leaves "x = ", so the seven typed characters were
            // grouped into several undo steps, neither one per character nor one in all.
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            assertEquals("data a;\nx = ", editor.getText());
            assertTrue(editor.canRedo());
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            // Two more steps remove the rest, so "x = 12;" was three undo steps, after which the
            // history is empty.
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            assertEquals("data a;\n", editor.getText());
            assertFalse(editor.canUndo());

            // Three Ctrl+Y presses replay the same three steps and leave nothing to redo.
            press(pane, KeyEvent.VK_Y, InputEvent.CTRL_MASK);
            press(pane, KeyEvent.VK_Y, InputEvent.CTRL_MASK);
            press(pane, KeyEvent.VK_Y, InputEvent.CTRL_MASK);
            assertEquals("data a;\nx = 12;", editor.getText());
            assertFalse(editor.canRedo());

            // edits made after an undo are recorded again
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            // After the undo the text is "x = "; typing "3;" makes a new step, and undoing it
            // removes only "3;".
            type("3;");
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            assertEquals("data a;\nx = ", editor.getText());

            // a read-only editor keeps its text on undo
            editor.setReadOnly(true, false);
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            assertEquals("data a;\nx = ", editor.getText());
        });
    }

    @Test(timeout = 20000)
    public void popupMenuCutsCopiesPastesSelectsAndClears() throws Exception {
        open("data a;\nrun;\n");
        // the popup's items act on the focused text component, as after a right click
        SwingUtilities.invokeAndWait(() -> pane.requestFocusInWindow());
        // Polls up to 100 times at 50 ms, about five seconds, because focus is granted
        // asynchronously; the assertion after the loop fails the test if focus never arrives.
        for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != pane; i++) Thread.sleep(50);
        assertSame(pane, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());

        // The editor was just opened with no selection and no edits, the state the assertions
        // below expect.
        rightClick();
        SwingUtilities.invokeAndWait(() -> {
            // no selection and nothing to undo: Cut, Copy and Undo are off
            assertFalse(pane.cut.isEnabled());
            assertFalse(pane.copy.isEnabled());
            assertFalse(pane.undo.isEnabled());
            assertTrue(pane.paste.isEnabled());
            // Hides the menu so that the next choose opens it afresh.
            pane.getPopupMenu().setVisible(false);
        });
        choose(pane.selectall);
        assertEquals("data a;\nrun;\n", onEdt(() -> pane.getSelectedText()));
        // Copy puts the whole text on the clipboard before Clear All empties the editor; the Paste
        // further down restores the text from that clipboard content.
        choose(pane.copy);
        choose(pane.clearall);
        assertEquals("", onEdt(() -> editor.getText()));
        // Undo and Redo from the menu reverse and then repeat the Clear All as a single step.
        choose(pane.undo);
        assertEquals("data a;\nrun;\n", onEdt(() -> editor.getText()));
        choose(pane.redo);
        assertEquals("", onEdt(() -> editor.getText()));
        choose(pane.paste);
        assertEquals("data a;\nrun;\n", onEdt(() -> editor.getText()));

        SwingUtilities.invokeAndWait(() -> pane.select(0, 5));
        // Cut takes offsets 0 to 5, "data ", and it replaces the clipboard content, so the paste
        // at the end appends "data " and not the whole copied program.
        choose(pane.cut);
        assertEquals("a;\nrun;\n", onEdt(() -> editor.getText()));
        SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(editor.getText().length()));
        choose(pane.paste);
        assertEquals("a;\nrun;\ndata ", onEdt(() -> editor.getText()));

        // read-only: a selection may be copied but not cut, and nothing may be pasted or cleared
        SwingUtilities.invokeAndWait(() -> { editor.setReadOnly(true, false); pane.selectAll(); });
        // The text is now read-only with everything selected, so Copy has a selection to act on
        // while the editing items stay off.
        rightClick();
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(pane.cut.isEnabled());
            assertTrue(pane.copy.isEnabled());
            assertFalse(pane.paste.isEnabled());
            assertFalse(pane.clearall.isEnabled());
            pane.getPopupMenu().setVisible(false);
        });
    }

    /** A right button press; the pane shows its popup menu on the popup trigger. */
    private void rightClick() throws Exception {
        // The boolean true argument sets the popup trigger flag on this press at point 20,10. The
        // loop then polls for about five seconds for the menu to show.
        SwingUtilities.invokeAndWait(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 20, 10, 1, true, MouseEvent.BUTTON3)));
        for (int i = 0; i < 100 && !pane.getPopupMenu().isVisible(); i++) Thread.sleep(50);
        assertTrue("popup menu shown", pane.getPopupMenu().isVisible());
    }

    /** Opens the popup menu and chooses the item, which must be enabled. */
    private void choose(JMenuItem item) throws Exception {
        rightClick();
        SwingUtilities.invokeAndWait(() -> {
            // doClick on a disabled item fires no action, so checking enabled first makes the
            // failure name the item instead of surfacing later as a text mismatch.
            assertTrue(item.getText() + " enabled", item.isEnabled());
            item.doClick();
            pane.getPopupMenu().setVisible(false);
        });
    }

    @Test(timeout = 20000)
    public void apiReadsAndWritesLines() throws Exception {
        open("");
        SwingUtilities.invokeAndWait(() -> {
            try {
                editor.setText("data a;\nrun;");
                assertEquals(2, editor.getLineCount());
                assertEquals("data a;", editor.getLine(0));
                assertEquals("run;", editor.getLine(1));
                try { editor.getLine(2); fail("line 2 does not exist"); } catch (ParseException expected) { }

                editor.setLine(0, "data b;");
                editor.insertLine(1, "  x = 1;");
                editor.insertAfterLine(1, "  y = 2;");
                editor.insertAfterLine(3, "quit;");   // after the last line
                assertEquals("data b;\n  x = 1;\n  y = 2;\nrun;\nquit;\n", editor.getText());
                editor.appendLine("proc print;");
                assertEquals("data b;\n  x = 1;\n  y = 2;\nrun;\nquit;\nproc print;\n", editor.getText());
                // Six lines each end with \n, giving a count of 7: the count includes the empty
                // line after the final \n, just as "data a;\nrun;" counted 2.
                assertEquals(7, editor.getLineCount());

                pane.select(0, 4);
                assertEquals("data", editor.getSelectedText());

                editor.setFilename("prog.sas");
                assertEquals("prog.sas", editor.getFilename());
                editor.setLanguage(CodeLanguage.JAVA);
                assertSame(CodeLanguage.JAVA, editor.getLanguage());
                // Setting the language on the editor also reaches its document, which reports the
                // same CodeLanguage instance.
                assertSame(CodeLanguage.JAVA, ((CodeEditorDocument) editor.getDocument()).getLanguage());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test(timeout = 20000)
    public void paneBuiltOnADocumentUsesIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditorDocument doc = new CodeEditorDocument();
            // The pane keeps the document it is given instead of creating its own.
            assertSame(doc, new CodeEditorPane(doc).getDocument());
        });
    }

    /** A frame given to listenToFrame no longer reaches the pane after cleanup. */
    @Test(timeout = 20000)
    public void cleanupDetachesAFrameGivenToListenToFrame() throws Exception {
        open("");
        SwingUtilities.invokeAndWait(() -> {
            JFrame other = new JFrame("other");
            editor.listenToFrame(other);
            // listenToFrame registers the pane itself as a window listener of the given frame, and
            // that is what the membership check looks for.
            assertTrue(Arrays.asList(other.getWindowListeners()).contains(pane));
            editor.cleanup();
            assertFalse(Arrays.asList(other.getWindowListeners()).contains(pane));
            other.dispose();
        });
    }

    @Test(timeout = 20000)
    public void canQueriesFollowSelectionTextFileAndReadOnly() throws Exception {
        open("");
        SwingUtilities.invokeAndWait(() -> {
            // empty, untitled editor
            assertFalse(editor.canSave());
            assertFalse(editor.canSelectAll());
            assertFalse(editor.canClearAll());
            assertFalse(editor.canCopy());
            assertTrue(editor.canPaste());

            editor.setText("data a;\nrun;\n");
            editor.setFilename("a.sas");
            assertTrue(editor.canSave());
            assertTrue(editor.canSelectAll());
            assertTrue(editor.canClearAll());
            pane.select(0, 4);
            // A selection in a writable editor enables both copy and cut.
            assertTrue(editor.canCopy());
            assertTrue(editor.canCut());

            // enableClearAll switches Clear All off even though there is text. It is switched back
            // on so that the read-only check below depends on read-only alone.
            editor.enableClearAll(false);
            assertFalse(editor.canClearAll());
            editor.enableClearAll(true);

            // read-only: no paste, no clear all - except for log and listing text
            editor.setReadOnly(true, false);
            assertTrue(editor.isReadOnly());
            assertFalse(editor.canPaste());
            assertFalse(editor.canClearAll());
        });
    }
}
