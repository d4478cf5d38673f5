package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.editor.language.HtmlElements;
import com.ralnoro.editor.language.JavaElements;
import com.ralnoro.editor.language.SasElements;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** HTML coloring (job 4), Java coloring (job 5) and switching language as the View menu items do. */
public class HtmlJavaColoringTest {

    private CodeEditor ed;

    @After
    public void tearDown() throws Exception {
        disposeWindows();
    }

    private void newEditor(String text) {
        ed = editorInFrame("", null, 600, 400);
        ed.setText(text);
    }

    private short typeAt(String word, int shift) {
        TokenInfo ti = ed.getEditorPane().getCodeEditorDocument().getTokenInfo(ed.getText().indexOf(word) + shift);
        return ti == null ? -99 : ti.getTokenType();
    }

    private void type(int offset, String text) {
        CodeEditorPane pane = ed.getEditorPane();
        pane.setCaretPosition(offset);
        for (char c : text.toCharArray())
            pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, c));
    }

    @Test(timeout = 30000)
    public void htmlIsColoredAfterSwitchingToHtmlAndWhileTyping() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newEditor("<!-- note -->\n<body bgcolor=\"red\" width=5>\n<p>Hi</p>\n<!DOCTYPE x>\n</body>\n");
            ed.setLanguage(CodeLanguage.HTML);
            assertEquals(CodeLanguage.HTML, ed.getLanguage());
            assertFalse(ed.getEditorPane().getCodeFolding());
            assertEquals(HtmlElements.HTML_COMMENT, typeAt("note", 0));
            assertEquals(HtmlElements.HTML_TAG_BOUNDARY, typeAt("<body", 0));
            assertEquals(HtmlElements.HTML_TAG_NAME, typeAt("body", 0));
            assertEquals(HtmlElements.HTML_PARAMETER_NAME, typeAt("bgcolor", 0));
            assertEquals(HtmlElements.HTML_STRING_LITERAL, typeAt("\"red\"", 1));
            assertEquals(HtmlElements.HTML_PARAMETER_VALUE, typeAt("5>", 0));
            assertEquals(HtmlElements.HTML_MISCELLANEOUS, typeAt("Hi", 0));
            assertEquals(HtmlElements.HTML_META_TAG, typeAt("DOCTYPE", 0));

            type(ed.getText().indexOf("Hi"), "<i>");
            assertEquals(HtmlElements.HTML_TAG_NAME, typeAt("i>", 0));
            assertEquals(HtmlElements.HTML_MISCELLANEOUS, typeAt("Hi", 0));
            type(ed.getText().indexOf("<p>"), "<!-- ");
            assertEquals(HtmlElements.HTML_COMMENT, typeAt("<p>", 1));
        });
    }

    @Test(timeout = 30000)
    public void javaIsColoredAfterSwitchingToJavaAndBackToSas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newEditor("/** doc */\npublic class T {\n  // line\n  /* star */\n  String s = \"str\";\n  int x = 42;\n}\n");
            ed.setLanguage(CodeLanguage.JAVA);
            assertEquals(CodeLanguage.JAVA, ed.getLanguage());
            assertFalse(ed.getEditorPane().getCodeFolding());
            assertEquals(JavaElements.JAVA_DOC_COMMENT, typeAt("doc", 0));
            assertEquals(JavaElements.JAVA_RESERVED_WORD, typeAt("public", 0));
            assertEquals(JavaElements.JAVA_RESERVED_WORD, typeAt("class", 0));
            assertEquals(JavaElements.JAVA_LINE_COMMENT, typeAt("line", 0));
            assertEquals(JavaElements.JAVA_STAR_COMMENT, typeAt("star", 0));
            assertEquals(JavaElements.JAVA_STRING_LITERAL, typeAt("\"str\"", 1));
            assertEquals(JavaElements.JAVA_REGULAR_CODE, typeAt("x = 42", 0));

            type(ed.getText().indexOf("x = 42"), "static ");
            assertEquals(JavaElements.JAVA_RESERVED_WORD, typeAt("static", 0));
            type(ed.getText().indexOf("int "), "// ");
            assertEquals(JavaElements.JAVA_LINE_COMMENT, typeAt("static", 0));

            ed.setLanguage(CodeLanguage.SAS);
            assertTrue(ed.getEditorPane().getCodeFolding());
            assertEquals(SasElements.DISP_STRING, typeAt("\"str\"", 1));
            assertEquals(SasElements.DISP_NUMERIC, typeAt("42", 0));
        });
    }
}
