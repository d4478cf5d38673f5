package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.answerMessage;
import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static com.ralnoro.editor.EditorTestSupport.press;
import static com.ralnoro.editor.EditorTestSupport.showing;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Jobs 12 and 13: the Find/Replace dialog and the Go To Line dialog, opened by their keys. */
public class FindAndGoToLineTest {

    private static final String TEXT =
            "data one;\n  x = Data;\n  datax = 1;\nrun;\ndata two;\nrun;\n";

    private CodeEditor editor;
    private CodeEditorPane pane;

    private void open(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor = editorInFrame("FindAndGoToLineTest", null, 500, 300);
            editor.setText(text);
            pane = editor.getEditorPane();
        });
    }

    @After
    public void close() throws Exception {
        disposeWindows();
    }

    /** Presses a key whose action opens a modal dialog, and returns that dialog once it shows. */
    private <T extends Window> T pressAndWaitFor(int keyCode, int modifiers, Class<T> type) throws Exception {
        SwingUtilities.invokeLater(() -> press(pane, keyCode, modifiers));
        return showing(type);
    }

    @Test(timeout = 30000)
    public void findDialogFindsAndReplacesWithItsOptions() throws Exception {
        open(TEXT);
        SwingUtilities.invokeAndWait(() -> { pane.setCaretPosition(0); pane.moveCaretPosition(4); });
        FindDialog dlg = pressAndWaitFor(KeyEvent.VK_F, InputEvent.CTRL_MASK, FindDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // Ctrl+F seeds the find text from the one-line selection
            assertEquals("data", dlg.FindTextCombo.getEditor().getItem());

            // Find Next (down, any case) goes on from the caret: "Data", then "datax"
            dlg.FindNextButton.doClick();
            assertEquals(TEXT.indexOf("Data"), pane.getSelectionStart());
            assertEquals("Data", pane.getSelectedText());
            dlg.FindNextButton.doClick();
            assertEquals(TEXT.indexOf("datax"), pane.getSelectionStart());

            // Match case + whole word skips "Data" and "datax"; searching up comes back to the first "data"
            dlg.MatchCaseCheckbox.setSelected(true);
            dlg.MatchWholeWordCheckbox.setSelected(true);
            dlg.FindNextButton.doClick();
            assertEquals(TEXT.indexOf("data two"), pane.getSelectionStart());
            dlg.SearchUpRadio.setSelected(true);
            dlg.FindNextButton.doClick();
            assertEquals(0, pane.getSelectionStart());
            assertEquals("data", pane.getSelectedText());

            // Replace Next replaces the next whole-word, same-case match and selects the new text
            dlg.SearchDownRadio.setSelected(true);
            dlg.ReplaceTextCombo.getEditor().setItem("proc");
            dlg.ReplaceNextButton.doClick();
            assertEquals("data one;\n  x = Data;\n  datax = 1;\nrun;\nproc two;\nrun;\n", editor.getText());
            assertEquals("proc", pane.getSelectedText());

            // Replace All: every "run" becomes "quit"; one Undo takes the whole replacement back
            dlg.FindTextCombo.getEditor().setItem("run");
            dlg.ReplaceTextCombo.getEditor().setItem("quit");
            dlg.ReplaceAllButton.doClick();
            assertEquals("data one;\n  x = Data;\n  datax = 1;\nquit;\nproc two;\nquit;\n", editor.getText());
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);
            assertEquals("data one;\n  x = Data;\n  datax = 1;\nrun;\nproc two;\nrun;\n", editor.getText());

            // Replace All does not match again inside its own replacement
            dlg.MatchWholeWordCheckbox.setSelected(false);
            dlg.ReplaceTextCombo.getEditor().setItem("rerun");
            dlg.ReplaceAllButton.doClick();
            assertEquals("data one;\n  x = Data;\n  datax = 1;\nrerun;\nproc two;\nrerun;\n", editor.getText());
            press(pane, KeyEvent.VK_Z, InputEvent.CTRL_MASK);

            // Replace in Selection changes matches inside the selection only (any case, not whole word)
            dlg.MatchCaseCheckbox.setSelected(false);
            dlg.MatchWholeWordCheckbox.setSelected(false);
            dlg.FindTextCombo.getEditor().setItem("data");
            dlg.ReplaceTextCombo.getEditor().setItem("set");
            pane.setCaretPosition(10);
            pane.moveCaretPosition(TEXT.indexOf("run"));
            dlg.ReplaceInSelectionButton.doClick();
            assertEquals("data one;\n  x = set;\n  setx = 1;\nrun;\nproc two;\nrun;\n", editor.getText());
            assertEquals("  x = set;\n  setx = 1;\n", pane.getSelectedText());

            dlg.CloseButton.doClick();
            assertFalse(dlg.isDisplayable());
        });
    }

    @Test(timeout = 30000)
    public void findNextKeysRepeatTheLastSearchAndReportTheEnd() throws Exception {
        open(TEXT);
        // with nothing searched yet, the find-next key opens the Find dialog
        FindDialog dlg = pressAndWaitFor(KeyEvent.VK_F3, InputEvent.CTRL_MASK, FindDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dlg.FindTextCombo.getEditor().setItem("run");
            dlg.FindNextButton.doClick();
            assertEquals(TEXT.indexOf("run"), pane.getSelectionStart());
            dlg.CloseButton.doClick();

            // Ctrl+F3 finds the next "run", Ctrl+Shift+F3 goes back to the previous one
            press(pane, KeyEvent.VK_F3, InputEvent.CTRL_MASK);
            assertEquals(TEXT.lastIndexOf("run"), pane.getSelectionStart());
            press(pane, KeyEvent.VK_F3, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
            assertEquals(TEXT.indexOf("run"), pane.getSelectionStart());
        });

        // going on down: second "run", wrap to the first, then the search reports it has been round
        CompletableFuture<Object> message = answerMessage("OK");
        SwingUtilities.invokeAndWait(() -> {
            press(pane, KeyEvent.VK_F3, InputEvent.CTRL_MASK);
            press(pane, KeyEvent.VK_F3, InputEvent.CTRL_MASK);
            assertEquals(TEXT.indexOf("run"), pane.getSelectionStart());
            press(pane, KeyEvent.VK_F3, InputEvent.CTRL_MASK);
        });
        assertEquals("Finished searching the document for \"run\".", message.get(10, TimeUnit.SECONDS));
    }

    @Test(timeout = 30000)
    public void goToLineDialogMovesTheCaretToTheLine() throws Exception {
        open(TEXT);
        SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(TEXT.indexOf("x =")));
        GoToLineDialog dlg = pressAndWaitFor(KeyEvent.VK_G, InputEvent.CTRL_MASK, GoToLineDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // opens showing the caret's line, 1-based
            assertEquals("2", dlg.LineField.getText());
            dlg.LineField.setText("5");
            dlg.OKButton.doClick();
            assertEquals(TEXT.indexOf("data two"), pane.getCaretPosition());
            assertFalse(dlg.isDisplayable());
        });

        // a line past the end closes the dialog and leaves the caret; text that is no number is refused
        GoToLineDialog dlg2 = pressAndWaitFor(KeyEvent.VK_G, InputEvent.CTRL_MASK, GoToLineDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dlg2.LineField.setText("99");
            dlg2.OKButton.doClick();
            assertEquals(TEXT.indexOf("data two"), pane.getCaretPosition());
            assertFalse(dlg2.isDisplayable());
        });
        GoToLineDialog dlg3 = pressAndWaitFor(KeyEvent.VK_G, InputEvent.CTRL_MASK, GoToLineDialog.class);
        CompletableFuture<Object> message = answerMessage("OK");
        SwingUtilities.invokeAndWait(() -> {
            dlg3.LineField.setText("abc");
            dlg3.OKButton.doClick();
            assertTrue(dlg3.isShowing());
            dlg3.CancelButton.doClick();
            assertFalse(dlg3.isDisplayable());
            assertEquals(TEXT.indexOf("data two"), pane.getCaretPosition());
        });
        assertEquals("Please enter a whole number.", message.get(10, TimeUnit.SECONDS));
    }
}
