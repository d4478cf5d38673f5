/*
 * Sets the language of an editor holding sample text and checks the element type at chosen words
 * through typeAt, then types new text to check that colouring follows the edit. Each test runs
 * entirely inside one invokeAndWait, so the editor is built, edited and checked on the EDT, and
 * tearDown disposes every window afterwards. Code folding is expected to be off in HTML and Java,
 * and on again after switching back to SAS.
 */
package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static com.ralnoro.editor.EditorTestSupport.type;
import static com.ralnoro.editor.EditorTestSupport.typeAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.editor.language.HtmlElements;
import com.ralnoro.editor.language.JavaElements;
import com.ralnoro.editor.language.SasElements;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** HTML coloring (job 4), Java coloring (job 5) and switching language as the View menu items do. */
public class HtmlJavaColoringTest {

    /**
     * Assigned by newEditor and read by the assertions inside the same EDT block.
     */
    private CodeEditor ed;

    @After
    public void tearDown() throws Exception {
        disposeWindows();
    }

    /**
     * Must run on the EDT, as editorInFrame requires; null settings keep settings in memory only,
     * and the frame is shown at 600 by 400.
     */
    private void newEditor(String text) {
        ed = editorInFrame("", null, 600, 400);
        ed.setText(text);
    }

    @Test(timeout = 30000)
    public void htmlIsColoredAfterSwitchingToHtmlAndWhileTyping() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newEditor("<!-- note -->\n<body bgcolor=\"red\" width=5>\n<p>Hi</p>\n<!DOCTYPE x>\n</body>\n");
            ed.setLanguage(CodeLanguage.HTML);
            assertEquals(CodeLanguage.HTML, ed.getLanguage());
            assertFalse(ed.getEditorPane().getCodeFolding());
            // typeAt returns -99 when no token is found at the offset, so a missing token fails
            // the equality instead of throwing.
            assertEquals(HtmlElements.HTML_COMMENT, typeAt(ed, "note"));
            assertEquals(HtmlElements.HTML_TAG_BOUNDARY, typeAt(ed, "<body"));
            assertEquals(HtmlElements.HTML_TAG_NAME, typeAt(ed, "body"));
            assertEquals(HtmlElements.HTML_PARAMETER_NAME, typeAt(ed, "bgcolor"));
            // A shift of 1 moves past the opening quote onto the r, checking a position inside the
            // string.
            assertEquals(HtmlElements.HTML_STRING_LITERAL, typeAt(ed, "\"red\"", 1));
            // The first "5>" is the value of the width parameter.
            assertEquals(HtmlElements.HTML_PARAMETER_VALUE, typeAt(ed, "5>"));
            assertEquals(HtmlElements.HTML_MISCELLANEOUS, typeAt(ed, "Hi"));
            assertEquals(HtmlElements.HTML_META_TAG, typeAt(ed, "DOCTYPE"));

            ed.getEditorPane().setCaretPosition(ed.getText().indexOf("Hi"));
            // type sends KEY_TYPED events, so the tag is inserted the way the keyboard would
            // insert it, before "Hi".
            type(ed.getEditorPane(), "<i>");
            // No "i>" occurs before the inserted tag, so this checks the i of the new "<i>".
            assertEquals(HtmlElements.HTML_TAG_NAME, typeAt(ed, "i>"));
            assertEquals(HtmlElements.HTML_MISCELLANEOUS, typeAt(ed, "Hi"));
            ed.getEditorPane().setCaretPosition(ed.getText().indexOf("<p>"));
            type(ed.getEditorPane(), "<!-- ");
            // The unclosed comment opener is typed before "<p>"; the shift of 1 checks the p that
            // follows it.
            assertEquals(HtmlElements.HTML_COMMENT, typeAt(ed, "<p>", 1));
        });
    }

    @Test(timeout = 30000)
    public void javaIsColoredAfterSwitchingToJavaAndBackToSas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newEditor("/** doc */\npublic class T {\n  // line\n  /* star */\n  String s = \"str\";\n  int x = 42;\n}\n");
            ed.setLanguage(CodeLanguage.JAVA);
            assertEquals(CodeLanguage.JAVA, ed.getLanguage());
            assertFalse(ed.getEditorPane().getCodeFolding());
            assertEquals(JavaElements.JAVA_DOC_COMMENT, typeAt(ed, "doc"));
            assertEquals(JavaElements.JAVA_RESERVED_WORD, typeAt(ed, "public"));
            assertEquals(JavaElements.JAVA_RESERVED_WORD, typeAt(ed, "class"));
            assertEquals(JavaElements.JAVA_LINE_COMMENT, typeAt(ed, "line"));
            assertEquals(JavaElements.JAVA_STAR_COMMENT, typeAt(ed, "star"));
            assertEquals(JavaElements.JAVA_STRING_LITERAL, typeAt(ed, "\"str\"", 1));
            assertEquals(JavaElements.JAVA_REGULAR_CODE, typeAt(ed, "x = 42"));

            ed.getEditorPane().setCaretPosition(ed.getText().indexOf("x = 42"));
            // Inserting "static " before x gives "int static x = 42;", with no earlier "static"
            // for typeAt to find.
            type(ed.getEditorPane(), "static ");
            assertEquals(JavaElements.JAVA_RESERVED_WORD, typeAt(ed, "static"));
            ed.getEditorPane().setCaretPosition(ed.getText().indexOf("int "));
            // The first "int " is the one on the line just edited, so "// " turns the rest of that
            // line, including "static", into a line comment.
            type(ed.getEditorPane(), "// ");
            assertEquals(JavaElements.JAVA_LINE_COMMENT, typeAt(ed, "static"));

            // Switching back to SAS recolours the same text with SAS element types and turns code
            // folding back on.
            ed.setLanguage(CodeLanguage.SAS);
            assertTrue(ed.getEditorPane().getCodeFolding());
            assertEquals(SasElements.DISP_STRING, typeAt(ed, "\"str\"", 1));
            assertEquals(SasElements.DISP_NUMERIC, typeAt(ed, "42"));
        });
    }
}
