/*
 * Drives the CodeEditorTest frame on the Swing event thread. The first test clicks File > Open
 * Editor twice and checks that both editor windows hold the app's own m_defs object. It then opens
 * Options... from a later event, so the test thread can poll for the modal dialog, ticks Show line
 * numbers, and checks that the open editors and a newly built CodeEditorDefaults both see the
 * change. The second test fires WINDOW_CLOSING on each editor frame and expects all of its window
 * listeners to be removed. Each test disposes the frames it opened and the app in finally.
 */
package com.ralnoro.testcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.CodeEditorGeneralPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 2: the CodeEditorTest program (small frame whose File menu opens editors and the options pane for their shared settings). */
public class CodeEditorTestFrameTest
{
  @Test(timeout = 20000)
  public void openEditorSharesSettingsAndOptionsShowsGeneralPane() throws Exception
  {
    // The app is created inside an invokeAndWait lambda, which cannot assign a local, so it is
    // kept in an AtomicReference; the list is filled the same way.
    AtomicReference<CodeEditorTest> app = new AtomicReference<>();
    List<JFrame> editors = new ArrayList<>();
    try
    {
      SwingUtilities.invokeAndWait(() -> {
        app.set(new CodeEditorTest());
        JMenu file = app.get().getJMenuBar().getMenu(0);
        assertEquals("File", file.getText());
        assertEquals("Open Editor", file.getItem(0).getText());
        assertEquals("Options...", file.getItem(1).getText());

        for (int i = 0; i < 2; i++)
        {
          // openEditorAction.frame is read right after each click, so it names the frame just
          // opened; reading it after the loop would add the second frame twice.
          file.getItem(0).doClick();
          editors.add(app.get().openEditorAction.frame);
        }
        for (JFrame frame : editors)
        {
          assertTrue(frame.isShowing());
          assertEquals("Editor", frame.getTitle());
          CodeEditor editor = (CodeEditor) frame.getContentPane().getComponent(0);
          // assertSame rather than assertEquals: each editor must hold the very same defaults
          // object, so that one change reaches both.
          assertSame(app.get().m_defs, editor.getDefaults());
        }
      });

      // Options... opens a modal dialog; click it later and find the dialog
      SwingUtilities.invokeLater(() -> app.get().getJMenuBar().getMenu(0).getItem(1).doClick());
      // Polling from the test thread is needed because clicking the modal item holds the event
      // thread until the dialog closes, so an invokeAndWait here would wait until the timeout. The
      // owner check picks this app's dialog and not any other open window.
      JDialog dialog = null;
      while (dialog == null)
      {
        Thread.sleep(50);
        for (Window w : Window.getWindows())
          if (w instanceof JDialog && w.isShowing() && w.getOwner() == app.get()) dialog = (JDialog) w;
      }
      JDialog shown = dialog;
      SwingUtilities.invokeAndWait(() -> {
        assertTrue(shown.isModal());
        Component pane = shown.getContentPane().getComponent(0);
        assertTrue(pane instanceof CodeEditorGeneralPane);
        List<JCheckBox> found = new ArrayList<>();
        checkBoxes((Container) pane, found);
        List<String> boxes = new ArrayList<>();
        for (JCheckBox box : found) boxes.add(box.getText());
        assertTrue(boxes.toString(), boxes.containsAll(List.of("Show line numbers", "Auto indent",
            "Enable syntax coloring", "Read only", "Enable code folding")));
        // indexOf on the labels gives the right box because found and boxes were filled in the
        // same order.
        found.get(boxes.indexOf("Show line numbers")).doClick();
        shown.dispose(); // lets the action's show() return, apply the options and clean up the pane
      });
      // closing the dialog applies its options to the open editors and saves them
      SwingUtilities.invokeAndWait(() -> {
        for (JFrame frame : editors)
          assertTrue(((CodeEditor) frame.getContentPane().getComponent(0)).isLineNumbers());
        // A freshly built CodeEditorDefaults reading true shows the setting was stored, not just
        // held in m_defs; the next line turns it back off so later runs start as before.
        assertTrue(new CodeEditorDefaults().getShowLineNumbers());
        app.get().m_defs.setShowLineNumbers(false, true);
      });
    }
    finally
    {
      // Cleanup runs on the event thread even after a failed assertion; app is null if the
      // constructor threw.
      SwingUtilities.invokeAndWait(() -> {
        for (JFrame frame : editors) frame.dispose();
        if (app.get() != null) app.get().dispose();
      });
    }
  }

  /** Closing an editor window releases that window's editor, not the one opened last. */
  @Test(timeout = 20000)
  public void closingAnEditorWindowReleasesItsOwnEditor() throws Exception
  {
    AtomicReference<CodeEditorTest> app = new AtomicReference<>();
    List<JFrame> editors = new ArrayList<>();
    try
    {
      SwingUtilities.invokeAndWait(() -> {
        app.set(new CodeEditorTest());
        for (int i = 0; i < 2; i++)
        {
          app.get().getJMenuBar().getMenu(0).getItem(0).doClick();
          editors.add(app.get().openEditorAction.frame);
        }
        for (JFrame frame : editors)
        {
          CodeEditor editor = (CodeEditor) frame.getContentPane().getComponent(0);
          List<Object> before = Arrays.asList(frame.getWindowListeners());
          // Before closing, the frame must carry both its own editor pane and the app's
          // windowListener.
          assertTrue(before.contains(editor.getEditorPane()) && before.contains(app.get().windowListener));
          frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
          // No listeners left means this frame's own editor pane and the app listener were both
          // removed; had the last-opened editor been released instead, the first frame would keep
          // its listeners.
          assertEquals(0, frame.getWindowListeners().length);
        }
      });
    }
    finally
    {
      SwingUtilities.invokeAndWait(() -> {
        for (JFrame frame : editors) frame.dispose();
        if (app.get() != null) app.get().dispose();
      });
    }
  }

  /**
   * Walks the component tree depth first and appends every JCheckBox in tree order; it also
   * recurses into the check boxes themselves, since every JComponent is a Container.
   */
  private static void checkBoxes(Container c, List<JCheckBox> out)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JCheckBox) out.add((JCheckBox) child);
      if (child instanceof Container) checkBoxes((Container) child, out);
    }
  }
}
