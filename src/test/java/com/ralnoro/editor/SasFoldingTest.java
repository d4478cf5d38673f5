package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.disposeWindows;
import static com.ralnoro.editor.EditorTestSupport.editorInFrame;
import static com.ralnoro.editor.EditorTestSupport.typeKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.After;
import org.junit.Test;

/** Code folding for SAS (job 6): fold blocks, the fold keys, section lines and brackets. */
public class SasFoldingTest {

    private CodeEditor ed;

    @After
    public void tearDown() throws Exception {
        disposeWindows();
    }

    private CodeEditorPane newEditor(String text) {
        ed = editorInFrame("", null, 600, 400);
        ed.setLanguage(CodeLanguage.SAS);
        ed.setText(text);
        return ed.getEditorPane();
    }

    /** "start-end/sig" of the fold block holding the line, or "-" for none. */
    private static String block(CodeEditorPane pane, int line) {
        CodeBlock cb = new CodeBlock();
        return pane.getViewFoldInfo().getBlockInfo(line, cb) ? cb.start() + "-" + cb.end() + "/" + cb.sigLine() : "-";
    }

    private static int lineStart(CodeEditorPane pane, int line) {
        return pane.getCodeEditorDocument().getStartOffsetForLine(line);
    }

    private static final int ALT = InputEvent.ALT_DOWN_MASK;
    private static final int CTRL_ALT = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;

    @Test(timeout = 30000)
    public void stepsAndMacroFoldAndTheFoldKeysCollapseAndExpand() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditorPane pane = newEditor(SasColoringTest.TEXT);
            ViewFoldInfo vfi = pane.getViewFoldInfo();
            assertTrue(pane.getCodeFolding());
            // lines: 0 comment, 1 data .. 7 run, 8 macro, 9 proc
            assertEquals("0-7/1", block(pane, 3));
            assertEquals("8-8/8", block(pane, 8));
            assertEquals("9-9/9", block(pane, 9));

            pane.setCaretPosition(lineStart(pane, 3) + 4);
            typeKey(pane, KeyEvent.VK_SUBTRACT, ALT);             // collapse block
            assertFalse(vfi.isTopLevelLine(3));
            assertTrue(vfi.isTopLevelLine(1));
            assertTrue(vfi.isTopLevelLine(8));
            assertEquals(1, pane.getCaretLine());                  // caret leaves the hidden line
            typeKey(pane, KeyEvent.VK_ADD, ALT);                  // expand block
            assertTrue(vfi.isTopLevelLine(3));
            typeKey(pane, KeyEvent.VK_MULTIPLY, ALT);             // toggle
            assertFalse(vfi.isTopLevelLine(3));
            typeKey(pane, KeyEvent.VK_MULTIPLY, ALT);
            assertTrue(vfi.isTopLevelLine(3));

            pane.setCaretPosition(lineStart(pane, 9));
            typeKey(pane, KeyEvent.VK_SUBTRACT, CTRL_ALT);        // collapse all
            assertFalse(vfi.isTopLevelLine(0));
            assertFalse(vfi.isTopLevelLine(7));
            assertTrue(vfi.isTopLevelLine(1));
            assertTrue(vfi.isTopLevelLine(8));
            assertTrue(vfi.isTopLevelLine(9));
            assertEquals(9, pane.getCaretLine());                  // a visible caret line stays
            typeKey(pane, KeyEvent.VK_ADD, CTRL_ALT);             // expand all
            for (int i = 0; i < pane.getLineCount(); i++)
                assertTrue("line " + i, vfi.isTopLevelLine(i));
            assertEquals(0, vfi.getTopLevelLines(3, 0).length);
        });
    }

    /** After a fold the caret moves only off a line the fold hid, to that block's signature line. */
    @Test(timeout = 30000)
    public void caretMovesOnlyWhenItsOwnLineIsHidden() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditorPane pane = newEditor("data a;\n  x = 1;\nrun;\nproc print data=a;\nrun;\n");
            assertEquals("0-2/0", block(pane, 1));
            assertEquals("3-4/3", block(pane, 4));

            pane.setCaretPosition(lineStart(pane, 3));
            typeKey(pane, KeyEvent.VK_SUBTRACT, CTRL_ALT);
            assertEquals(3, pane.getCaretLine());

            typeKey(pane, KeyEvent.VK_ADD, CTRL_ALT);
            pane.setCaretPosition(lineStart(pane, 1) + 3);
            typeKey(pane, KeyEvent.VK_SUBTRACT, ALT);
            assertFalse(pane.getViewFoldInfo().isTopLevelLine(1));
            assertEquals(0, pane.getCaretLine());
        });
    }

    /** A position on a folded-away line maps below the previous visible line, not to the top. */
    @Test(timeout = 30000)
    public void hiddenLineMapsBelowThePreviousVisibleLine() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditorPane pane = newEditor("data a;\n  x = 1;\nrun;\nproc print data=a;\nrun;\n");
            pane.setCaretPosition(lineStart(pane, 4));
            typeKey(pane, KeyEvent.VK_SUBTRACT, CTRL_ALT);        // collapse all: lines 1, 2 and 4 hidden
            try {
                Rectangle row0 = pane.modelToView(lineStart(pane, 0));
                Rectangle hidden = pane.modelToView(lineStart(pane, 1) + 2);
                assertEquals(0, hidden.height);
                assertEquals(row0.y + row0.height, hidden.y);
                assertEquals(pane.modelToView(lineStart(pane, 3)).y, hidden.y);
            } catch (BadLocationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A left press on a signature line in the gutter toggles its fold only while the fold control is shown. */
    @Test(timeout = 30000)
    public void gutterPressTogglesAFoldOnlyWithTheFoldControlShown() throws Exception {
        SwingUtilities.invokeAndWait(() -> newEditor("data a;\n  x = 1;\nrun;\nproc print data=a;\nrun;\n"));
        // the gutter: decoration 0-9, fold control 10-24, margin
        SwingUtilities.invokeAndWait(() -> pressGutter(15, 8));
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(ed.getEditorPane().getViewFoldInfo().isLineCollapsed(0));
            ed.getEditorPane().expandAll();
            ed.getEditorPane().getBorderManager().setCodeFolding(false);
        });
        // without the fold control (gutter now 18 wide) the press selects the line
        SwingUtilities.invokeAndWait(() -> pressGutter(8, 8));
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(ed.getEditorPane().getViewFoldInfo().isLineCollapsed(0));
            assertEquals("data a;\n", ed.getSelectedText());
        });
    }

    /** A line selection begun in the gutter extends into the text by a drag and ends on release. */
    @Test(timeout = 30000)
    public void gutterDragIntoTheTextExtendsTheSelection() throws Exception {
        SwingUtilities.invokeAndWait(() -> newEditor("data a;\n  x = 1;\nrun;\n"));
        SwingUtilities.invokeAndWait(() -> {
            pressGutter(5, 8);                                     // the decoration pane, line 0
            int x = ed.getEditorPane().getBorderManager().getBorderWidth() + 200, y = 8 + ed.getEditorPane().getFontMetrics(ed.getEditorPane().getFont()).getHeight();
            mouse(MouseEvent.MOUSE_DRAGGED, x, y);                // far right on line 1
            mouse(MouseEvent.MOUSE_RELEASED, x, y);
            assertEquals("data a;\n  x = 1;", ed.getSelectedText());
        });
    }

    private void pressGutter(int x, int y) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
    }

    private void mouse(int id, int x, int y) {
        ed.dispatchEvent(new MouseEvent(ed, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Switching the language away and back (View > language items) brings the fold blocks back. */
    @Test(timeout = 30000)
    public void foldBlocksComeBackAfterSwitchingToHtmlAndBackToSas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CodeEditorPane pane = newEditor(SasColoringTest.TEXT);
            ed.setLanguage(CodeLanguage.HTML);
            assertFalse(pane.getCodeFolding());
            ed.setLanguage(CodeLanguage.SAS);
            assertTrue(pane.getCodeFolding());
            assertEquals("9-9/9", block(pane, 9));
            assertEquals("0-7/1", block(pane, 3));
        });
    }

    private static int grayPixels(Component c) {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setClip(0, 0, c.getWidth(), c.getHeight());
        c.paint(g);
        g.dispose();
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (img.getRGB(x, y) == Color.gray.getRGB())
                    n++;
        return n;
    }

    @Test(timeout = 30000)
    public void sectionLinesAndBracketsFollowTheOptions() throws Exception {
        int[] on = new int[2];
        SwingUtilities.invokeAndWait(() -> newEditor("data a;\n  x = 1;\nrun;\nproc print data=a;\nrun;\n"));
        // The gutter panes take their height from resize events, so each step runs in its own
        // EDT turn.
        SwingUtilities.invokeAndWait(() -> {
            on[0] = grayPixels(ed.getEditorPane());
            on[1] = grayPixels(ed.getRowHeader().getView());
            assertTrue("section lines drawn", on[0] > 0);
            ed.getDefaults().setShowSectionLines(false, true);
            ed.getDefaults().setShowSectionBrackets(false, true);
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("no section lines", 0, grayPixels(ed.getEditorPane()));
            int gutterOff = grayPixels(ed.getRowHeader().getView());
            assertTrue("fold boxes stay", gutterOff > 0);
            assertTrue("brackets gone", gutterOff < on[1]);
        });
    }
}
