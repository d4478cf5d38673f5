/*
 * Drives LogListViewer the way an embedding program would. It builds a log viewer from text lines
 * with line-type codes, appends more lines, switches coloring off and on, and builds a listing
 * viewer, checking each line's element type and foreground color. Everything runs inside one
 * invokeAndWait on the event thread, and the frame is disposed in finally whether or not an
 * assertion fails.
 */
package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.foreground;
import static com.ralnoro.editor.EditorTestSupport.lines;
import static org.junit.Assert.assertEquals;

import com.ralnoro.editor.language.ListElements;
import com.ralnoro.editor.language.LogElements;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 25: the LogListViewer API as an embedding program uses it. */
public class LogListViewerTest
{
  // LineType codes as LogListHolder(String[], Integer[]) takes them
  private static final int NORMAL = 0, SOURCE = 2, TITLE = 3, FOOTNOTE = 5, ERROR = 6, NOTE = 8;

  @Test(timeout = 20000)
  public void showsAppendsAndColorsLogAndListing() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JFrame frame = new JFrame("Log");
      // settings without a file, so colors saved by other tests don't reach this one
      CodeEditorDefaults settings = new CodeEditorDefaults((String) null);
      try
      {
        // Codes 2 and 8 make the first line a source line and the second a note.
        LogListViewer log = new LogListViewer(frame, LogListViewer.LOG,
            new LogListHolder(new String[] {"1    data a;", "NOTE: ok."}, new Integer[] {SOURCE, NOTE}),
            settings);
        frame.getContentPane().add(log);
        log.append(new LogListHolder(new String[] {"ERROR: bad."}, new Integer[] {ERROR}));
        // Each line reads back as its element type, a space and its text, and the appended error
        // line follows the two lines the viewer was built with.
        assertEquals(Arrays.asList(
            LogElements.DISP_LLSOURCE + " 1    data a;",
            LogElements.DISP_LLNOTE + " NOTE: ok.",
            LogElements.DISP_LLERROR + " ERROR: bad."), lines(log));
        assertEquals(SasColor.blue, foreground(log, LogElements.DISP_LLNOTE));
        assertEquals(SasColor.red, foreground(log, LogElements.DISP_LLERROR));

        // With coloring off every element is drawn black, and switching it back on restores blue
        // notes and red errors without adding or losing lines.
        log.EnableLogListColoring(false);
        assertEquals(SasColor.black, foreground(log, LogElements.DISP_LLNOTE));
        assertEquals(SasColor.black, foreground(log, LogElements.DISP_LLERROR));
        log.EnableLogListColoring(true);
        assertEquals(SasColor.blue, foreground(log, LogElements.DISP_LLNOTE));
        assertEquals(SasColor.red, foreground(log, LogElements.DISP_LLERROR));
        assertEquals(3, lines(log).size());

        // skip-two-lines puts two blank lines before its line; the next line keeps its colour
        log.append(new LogListHolder(new StringSeqHolder(new String[] {"NOTE: two.", "ERROR: x."}),
            new CarriageControlSeqHolder(new CarriageControl[] {
                CarriageControl.CarriageControlSkipTwoLines, CarriageControl.CarriageControlNormal}),
            new LineTypeSeqHolder(new LineType[] {LineType.LineTypeNote, LineType.LineTypeError})));
        assertEquals(Arrays.asList(LogElements.DISP_LLNOTE + " ", LogElements.DISP_LLNOTE + " ", LogElements.DISP_LLNOTE + " NOTE: two.", LogElements.DISP_LLERROR + " ERROR: x."),
            lines(log).subList(3, 7));

        // In listing mode the codes 3, 0 and 5 map to title, data and footnote listing elements
        // rather than log ones.
        LogListViewer list = new LogListViewer(frame, LogListViewer.LST,
            new LogListHolder(new String[] {"Title", "x=1", "footnote"}, new Integer[] {TITLE, NORMAL, FOOTNOTE}), settings);
        assertEquals(Arrays.asList(
            ListElements.DISP_LLTITLE + " Title",
            ListElements.DISP_LLDATA + " x=1",
            ListElements.DISP_LLFOOTNOTE + " footnote"), lines(list));
        assertEquals(SasColor.teal, foreground(list, ListElements.DISP_LLFOOTNOTE));
      }
      finally
      {
        frame.dispose();
      }
    });
  }
}
