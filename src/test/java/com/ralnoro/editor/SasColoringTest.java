/*
 * Checks SAS syntax coloring in a CodeEditor and the token structures behind it. Most tests get
 * editors from newEditor, which reuses one lazily created frame, gives each editor file-less
 * settings and the SAS language, and shows the frame; tearDown disposes the windows after each
 * test. Colors are checked as element type codes read from the document's token info, either at a
 * found piece of text or at every offset, where typed-in text is compared with the same text set
 * whole into a second editor. One test drives TokenMap and GapList directly, and one adds a user
 * keyword through UserKeywordsDialog and removes it again.
 */
package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.type;
import static com.ralnoro.editor.EditorTestSupport.typeAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.editor.language.SasElements;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** SAS coloring as you type (job 3) and user keywords from the User Keywords dialog (job 20). */
public class SasColoringTest {

    /**
     * Holds one sample of each construct checked below: block and star comments, DATA and PROC
     * steps, a date literal, a number, both quote kinds, a format, a DATALINES block ending at its
     * lone ";" line, and macro statements.
     */
    static final String TEXT = "/* a comment */\n"
        + "data work.a;  * star comment;\n"
        + "  set sashelp.class;\n"
        + "  x = '01jan2000'd + 1.5;  name = \"Al\";  format x date9.;\n"
        + "datalines;\n"
        + "1 2 3\n"
        + ";\n"
        + "run;\n"
        + "%macro m(v); %let y = %str(a;b); %put &y; %mend;\n"
        + "proc print data=work.a; title 'T'; run;\n";

    private JFrame frame;

    @After
    public void tearDown() throws Exception {
        disposeWindows();
    }

    /**
     * Reuses the frame across calls, so a second editor in the same test lands in the same content
     * pane; settings without a file keep other tests' saved options out.
     */
    private CodeEditor newEditor() {
        if (frame == null) {
            frame = new JFrame();
            frame.setSize(600, 400);
        }
        CodeEditor ed = new CodeEditor(frame, new CodeEditorDefaults((String) null));
        ed.setLanguage(CodeLanguage.SAS);
        frame.getContentPane().add(ed);
        frame.setVisible(true);
        return ed;
    }

    private static CodeEditorDocument doc(CodeEditor ed) {
        return ed.getEditorPane().getCodeEditorDocument();
    }

    /**
     * Sets the fresh editor to the typed text so both documents hold the same characters, then
     * compares the element type at every offset; -99 marks a position with no token info, so two
     * missing infos match while one missing info fails.
     */
    private static void assertSameColoring(CodeEditor typed, CodeEditor fresh) {
        fresh.setText(typed.getText());
        String text = typed.getText();
        for (int i = 0; i < text.length(); i++) {
            TokenInfo a = doc(typed).getTokenInfo(i);
            TokenInfo b = doc(fresh).getTokenInfo(i);
            assertEquals("type at " + i + " in\n" + text, b == null ? -99 : b.getTokenType(),
                    a == null ? -99 : a.getTokenType());
        }
    }

    @Test(timeout = 30000)
    public void typedSasTextIsColoredByElementAndStaysColored() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditor ed = newEditor();
            CodeEditorPane pane = ed.getEditorPane();
            type(pane, TEXT);
            assertEquals(TEXT, ed.getText());
            assertTrue(doc(ed).IsDocumentColoringEnabled());

            assertEquals(SasElements.DISP_COMMENT, typeAt(ed, "/* a comment */", 3));
            assertEquals(SasElements.DISP_COMMENT, typeAt(ed, "* star comment;", 2));
            assertEquals(SasElements.DISP_SECTION, typeAt(ed, "data work"));
            assertEquals(SasElements.DISP_SECTION, typeAt(ed, "run;"));
            assertEquals(SasElements.DISP_SECTION, typeAt(ed, "proc"));
            assertEquals(SasElements.DISP_PROCNAME, typeAt(ed, "print"));
            assertEquals(SasElements.DISP_KEYWORD, typeAt(ed, "set"));
            assertEquals(SasElements.DISP_KEYWORD, typeAt(ed, "format"));
            assertEquals(SasElements.DISP_KEYWORD, typeAt(ed, "datalines"));
            assertEquals(SasElements.DISP_NORMAL, typeAt(ed, "x = "));
            assertEquals(SasElements.DISP_DATETIME, typeAt(ed, "'01jan2000'd", 5));
            assertEquals(SasElements.DISP_NUMERIC, typeAt(ed, "1.5"));
            assertEquals(SasElements.DISP_STRING, typeAt(ed, "\"Al\"", 1));
            assertEquals(SasElements.DISP_STRING, typeAt(ed, "'T'"));
            assertEquals(SasElements.DISP_FORMAT, typeAt(ed, "date9."));
            assertEquals(SasElements.DISP_DATALINES, typeAt(ed, "1 2 3", 2));
            assertEquals(SasElements.DISP_MACROSECTION, typeAt(ed, "%macro", 1));
            assertEquals(SasElements.DISP_MACROKEYWORD, typeAt(ed, "%let", 1));
            assertEquals(SasElements.DISP_MACROKEYWORD, typeAt(ed, "%str", 1));
            assertEquals(SasElements.DISP_MACROKEYWORD, typeAt(ed, "%put", 1));
            assertEquals(SasElements.DISP_MACROSECTION, typeAt(ed, "%mend", 1));

            // Typing anywhere (a quote, an unclosed or a closing comment, a statement end) keeps
            // the coloring on and gives the same element types as coloring the whole text afresh.
            CodeEditor fresh = newEditor();
            // Each pair is the text the caret is placed before and what is typed there; for
            // example, the first pair types a quote just before sashelp.
            String[][] edits = { { "sashelp", "'" }, { "1.5", "/*" }, { "name", "*/" }, { "proc", "\"" },
                    { "title", ";" }, { " a comment", "x" }, { "2 3", "'" }, { "%let", "/*" } };
            for (String[] edit : edits) {
                // Resets the text each round so every edit starts from TEXT and the edits do not
                // pile up.
                ed.setText(TEXT);
                pane.setCaretPosition(TEXT.indexOf(edit[0]));
                type(pane, edit[1]);
                assertTrue("coloring on after typing " + edit[1], doc(ed).IsDocumentColoringEnabled());
                assertSameColoring(ed, fresh);
            }
        });
    }

    /**
     * A quote opens no string to the end of the text inside a star comment or a macro quoting
     * function, nor on the DATALINES line: the data block ends at its ";" line and the rest is
     * colored as usual.
     */
    @Test(timeout = 30000)
    public void quotesThatOpenNoStringToTheEnd() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditor ed = newEditor();
            ed.setText("* it's a note;\ndata a; run;\n%let q = %str(it's);\nproc print; run;\n");
            assertEquals(SasElements.DISP_COMMENT, typeAt(ed, "s a note"));
            assertEquals(SasElements.DISP_SECTION, typeAt(ed, "data"));
            // The apostrophe inside %str( ) stays macro text, and proc after it still reads as a
            // section, so no string ran on.
            assertEquals(SasElements.DISP_MACROTEXT, typeAt(ed, "s);"));
            assertEquals(SasElements.DISP_SECTION, typeAt(ed, "proc"));

            ed.setText("data a; input x; datalines;\"\n1\n;\nrun;\n");
            assertEquals(SasElements.DISP_DATALINES, typeAt(ed, "1\n"));
            assertEquals(SasElements.DISP_SECTION, typeAt(ed, "run"));
        });
    }

    /** A line without token info gets it built when create is true, and stays without it otherwise. */
    @Test(timeout = 30000)
    public void lineTokenInfoIsBuiltOnlyWhenAskedFor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditorDocument d = doc(newEditor());
            d.setLanguage(CodeLanguage.SAS);
            // Coloring is off before the insert, so the lines have no token info until it is asked
            // for with create true.
            d.EnableDocumentColoring(false);
            try {
                d.insertString(0, "x = 1;\ny = 2;\n", null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            assertNull(d.getLineTokenInfo(0, false));
            assertNull(d.getLineTokenInfoForLine(1, false));
            assertFalse(d.lineTokenInfoExists(7));
            assertNotNull(d.getLineTokenInfo(0, true));
            assertNotNull(d.getLineTokenInfoForLine(1, true));
        });
    }

    /**
     * A new token starting inside an old one of another type leaves the old one's front in place,
     * and a rejected negative insert leaves the token list unchanged.
     */
    @Test
    public void tokenMapPatchAndGapListKeepTheirEntries() {
        TokenMap map = new TokenMap(null);
        map.append(new TokenInfo(0, 10, (short) 1, null), false);
        map.append(new TokenInfo(10, 20, (short) 2, null), false);
        TokenMap patch = new TokenMap(null);
        patch.append(new TokenInfo(5, 10, (short) 3, null), false);
        // Worked case: ranges 0-10 of type 1 and 10-20 of type 2, patched with 5-10 of type 3,
        // give three ranges (0-5 type 1, 5-10 type 3, 10-20 type 2), so offset 2 ends at 5 and
        // offset 5 has type 3.
        map.patchRanges(patch);
        assertEquals(3, map.getRangeCount());
        assertEquals(1, map.getTokenInfo(2).getTokenType());
        assertEquals(5, map.getTokenInfo(2).getEndOffset());
        assertEquals(3, map.getTokenInfo(5).getTokenType());

        GapList list = new GapList();
        list.add("a");
        list.add("b");
        try {
            // Adding at -1 must throw, and the catch then checks that the list still holds a and b
            // in order.
            list.add(-1, "x");
            fail("negative index taken");
        } catch (IndexOutOfBoundsException e) {
            assertEquals(Arrays.asList("a", "b"), list);
        }
    }

    @Test(timeout = 30000)
    public void userKeywordSavedByTheDialogIsColoredAsUserKeyword() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditor ed = newEditor();
            ed.setText("data a;\n  zzkwd x;\n  y = zzkwd;\nrun;\n");
            // Before the dialog the word has no keyword coloring, which gives the later check its
            // meaning.
            assertEquals(SasElements.DISP_UNDEFINED, typeAt(ed, "zzkwd"));
            try {
                // Add, as onAdd does after its prompt, then OK.
                UserKeywordsDialog dlg = new UserKeywordsDialog(frame, doc(ed));
                dlg.dlm.addElement("zzkwd");
                dlg.OKButton.doClick();
                String text = ed.getText();
                assertEquals(SasElements.DISP_USERKEYWORD, typeAt(ed, "zzkwd"));
                // Checks the last use too, so the keyword is colored at each place it appears, not
                // only at the first match.
                assertEquals(SasElements.DISP_USERKEYWORD, doc(ed).getTokenInfo(text.lastIndexOf("zzkwd")).getTokenType());
            } finally {
                // Delete it again: the user keyword list is shared by all editors.
                UserKeywordsDialog dlg = new UserKeywordsDialog(frame, doc(ed));
                // Clearing the dialog's model and pressing OK applies an empty list, which removes
                // zzkwd again even if an assertion above failed.
                dlg.dlm.clear();
                dlg.OKButton.doClick();
            }
            // After the cleanup the word is undefined again, so OK also re-colors the open
            // document when a keyword is removed.
            assertEquals(SasElements.DISP_UNDEFINED, typeAt(ed, "zzkwd"));
        });
    }
}
