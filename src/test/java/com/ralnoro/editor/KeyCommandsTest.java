package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static com.ralnoro.editor.EditorTestSupport.press;
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Job 14: the editor's key commands, run as their key bindings run them. */
public class KeyCommandsTest {

    private static final int CTRL = InputEvent.CTRL_MASK, SHIFT = InputEvent.SHIFT_MASK, ALT = InputEvent.ALT_MASK;

    private CodeEditor editor;
    private CodeEditorPane pane;

    /** A SAS editor in a shown frame, with settings kept in memory only. */
    private void open(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor = editorInFrame("KeyCommandsTest", null, 500, 300);
            editor.setText(text);
            pane = editor.getEditorPane();
        });
    }

    @After
    public void close() throws Exception {
        disposeWindows();
    }

    private void select(int start, int end) {
        pane.setCaretPosition(start);
        pane.moveCaretPosition(end);
    }

    @Test(timeout = 20000)
    public void lineCaseCommentAndIndentKeysEditTheText() throws Exception {
        open("data a;\n  x = 1;\n  y = 2;\nrun;\n");
        SwingUtilities.invokeAndWait(() -> {
            // Ctrl+D deletes the caret's whole line
            pane.setCaretPosition(12);
            press(pane, KeyEvent.VK_D, CTRL);
            assertEquals("data a;\n  y = 2;\nrun;\n", editor.getText());

            // Ctrl+Delete deletes to the end of the line, Ctrl+Backspace to its start
            pane.setCaretPosition(4);
            press(pane, KeyEvent.VK_DELETE, CTRL);
            assertEquals("data\n  y = 2;\nrun;\n", editor.getText());
            pane.setCaretPosition(7);
            press(pane, KeyEvent.VK_BACK_SPACE, CTRL);
            assertEquals("data\ny = 2;\nrun;\n", editor.getText());

            // Ctrl+Shift+U / Ctrl+Shift+L change the case of the selection and keep it selected
            select(0, 4);
            press(pane, KeyEvent.VK_U, CTRL | SHIFT);
            assertEquals("DATA\ny = 2;\nrun;\n", editor.getText());
            assertEquals("DATA", pane.getSelectedText());
            press(pane, KeyEvent.VK_L, CTRL | SHIFT);
            assertEquals("data\ny = 2;\nrun;\n", editor.getText());

            // Ctrl+/ comments each selected line, Ctrl+Shift+/ uncomments them
            select(0, 8);
            press(pane, KeyEvent.VK_SLASH, CTRL);
            assertEquals("/*data*/\n/*y = 2;*/\nrun;\n", editor.getText());
            assertEquals("/*data*/\n/*y = 2;*/\n", pane.getSelectedText());
            press(pane, KeyEvent.VK_SLASH, CTRL | SHIFT);
            assertEquals("data\ny = 2;\nrun;\n", editor.getText());

            // Tab indents each selected line, Shift+Tab unindents them; Tab without a selection inserts a tab
            select(0, 8);
            press(pane, KeyEvent.VK_TAB, 0);
            assertEquals("\tdata\n\ty = 2;\nrun;\n", editor.getText());
            assertEquals("\tdata\n\ty = 2;\n", pane.getSelectedText());
            press(pane, KeyEvent.VK_TAB, SHIFT);
            assertEquals("data\ny = 2;\nrun;\n", editor.getText());
            pane.setCaretPosition(5);
            press(pane, KeyEvent.VK_TAB, 0);
            assertEquals("data\n\ty = 2;\nrun;\n", editor.getText());
        });
    }

    @Test(timeout = 20000)
    public void bracketDoEndAndWordKeysMoveTheCaret() throws Exception {
        String text = "data a;\n  do i = 1 to 3;\n    x = (i + (1));\n  end;\nrun;\n";
        open(text);
        SwingUtilities.invokeAndWait(() -> {
            int open = text.indexOf('('), close = text.lastIndexOf(')');
            // Ctrl+] at an opening bracket goes to its partner, skipping the nested pair, and back
            pane.setCaretPosition(open);
            press(pane, KeyEvent.VK_CLOSE_BRACKET, CTRL);
            assertEquals(close, pane.getCaretPosition());
            press(pane, KeyEvent.VK_OPEN_BRACKET, CTRL);
            assertEquals(open, pane.getCaretPosition());

            // Alt+] on DO goes to its END and back
            int doAt = text.indexOf("do"), endAt = text.indexOf("end");
            pane.setCaretPosition(doAt + 1);
            press(pane, KeyEvent.VK_CLOSE_BRACKET, ALT);
            assertEquals(endAt, pane.getCaretPosition());
            press(pane, KeyEvent.VK_OPEN_BRACKET, ALT);
            assertEquals(doAt, pane.getCaretPosition());

            // Ctrl+Right / Ctrl+Left move by words; with Shift they select
            pane.setCaretPosition(0);
            press(pane, KeyEvent.VK_RIGHT, CTRL);
            assertEquals(5, pane.getCaretPosition());
            press(pane, KeyEvent.VK_RIGHT, CTRL | SHIFT);
            assertEquals("a", pane.getSelectedText());
            press(pane, KeyEvent.VK_LEFT, CTRL);
            assertEquals(5, pane.getCaretPosition());
            press(pane, KeyEvent.VK_LEFT, CTRL | SHIFT);
            assertEquals("data ", pane.getSelectedText());
        });
    }

    @Test(timeout = 20000)
    public void matchKeysSkipCommentsIgnoreCaseAndBlockCommentTheLastLine() throws Exception {
        String text = "x = ((/* ) */ b) c);\ny = (c (b /* ( */ ));\n";
        open(text);
        SwingUtilities.invokeAndWait(() -> {
            // a bracket inside a comment is skipped without skipping the nested pair before or after it
            pane.setCaretPosition(4);
            press(pane, KeyEvent.VK_CLOSE_BRACKET, CTRL);
            assertEquals(text.indexOf(';') - 1, pane.getCaretPosition());
            pane.setCaretPosition(text.lastIndexOf(')'));
            press(pane, KeyEvent.VK_OPEN_BRACKET, CTRL);
            assertEquals(text.indexOf("(c"), pane.getCaretPosition());

            // DO and END match in upper case
            String upper = "DATA A;\nDO I = 1 TO 3;\n  DO;\n  END;\nEND;\nRUN;\n";
            editor.setText(upper);
            pane.setCaretPosition(upper.indexOf("DO") + 1);
            press(pane, KeyEvent.VK_CLOSE_BRACKET, ALT);
            assertEquals(upper.lastIndexOf("END"), pane.getCaretPosition());
            press(pane, KeyEvent.VK_OPEN_BRACKET, ALT);
            assertEquals(upper.indexOf("DO"), pane.getCaretPosition());

            // Ctrl+/ closes the comment on a last line without a line end, and Ctrl+Shift+/ opens it again
            editor.setText("data a;\nrun;");
            select(0, 12);
            press(pane, KeyEvent.VK_SLASH, CTRL);
            assertEquals("/*data a;*/\n/*run;*/", editor.getText());
            select(0, 20);
            press(pane, KeyEvent.VK_SLASH, CTRL | SHIFT);
            assertEquals("data a;\nrun;", editor.getText());
        });
    }

    @Test(timeout = 20000)
    public void enterIndentAndBlockKeysFollowTabSizeAndLanguage() throws Exception {
        open("data a;\n\t  x = 1;\nrun;");
        SwingUtilities.invokeAndWait(() -> {
            editor.setSmartIndent(true, true);
            editor.setTabSize(4, true);
            assertTrue(editor.isSmartIndent());
            assertEquals(4, editor.getTabSize());

            // Enter at the end of "\t  x = 1;" (indent 4 + 2) starts the new line with a tab and two spaces
            pane.setCaretPosition(17);
            pane.processKeyEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            assertEquals("data a;\n\t  x = 1;\n\t  \nrun;", editor.getText());

            // Ctrl+D on a last line without a line end deletes its text
            pane.setCaretPosition(22);
            press(pane, KeyEvent.VK_D, CTRL);
            assertEquals("data a;\n\t  x = 1;\n\t  \n", editor.getText());

            // Shift+Tab removes up to tab-size spaces, then a tab right behind fewer spaces
            editor.setText("    \tx\n  \ty\n");
            select(0, 12);
            press(pane, KeyEvent.VK_TAB, SHIFT);
            assertEquals("\tx\ny\n", editor.getText());

            // in HTML, block comments use HTML markers
            editor.setLanguage(CodeLanguage.HTML);
            editor.setText("<p>\n");
            select(0, 4);
            press(pane, KeyEvent.VK_SLASH, CTRL);
            assertEquals("<!--<p>-->\n", editor.getText());
            select(0, 11);
            press(pane, KeyEvent.VK_SLASH, CTRL | SHIFT);
            assertEquals("<p>\n", editor.getText());
        });
    }
}
