/*
 * Tests the CodeEditorTestContainer program: its window and menus, what IOM Connect and Submit put
 * in the log and listing viewers, the close prompt, and error passing in EditorSubmit. setUp
 * points user.home at a temporary folder. It then builds the frame on the EDT the way main does
 * and stores it in the container's static frame field. tearDown stops and destroys the container,
 * disposes whichever log and output frames exist and the static frame, and then restores
 * user.home. The close test calls main itself, which replaces that static field, and puts the
 * setUp frame back afterwards. Error passing is tested with stub IOM objects that always throw.
 */
package com.ralnoro.testcontainer;

import static com.ralnoro.editor.EditorTestSupport.answerMessage;
import static com.ralnoro.editor.EditorTestSupport.foreground;
import static com.ralnoro.editor.EditorTestSupport.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralnoro.editor.EditorSubmit;
import com.ralnoro.editor.SasColor;
import com.ralnoro.editor.language.ListElements;
import com.ralnoro.editor.language.LogElements;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The test container program: its window and menus (job 1) and IOM Connect/Submit (job 22). */
public class CodeEditorTestContainerTest
{
  /** A settings file of its own, so colors saved by other tests don't reach this one. */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  /**
   * Restored by tearDown, so later tests see the real home folder again.
   */
  private String savedHome;
  private CodeEditorTestContainer container;

  /** Builds the window the way main() does, without its System.exit on close. */
  @Before
  public void setUp() throws Exception
  {
    savedHome = System.getProperty("user.home");
    // Set before the container is built, so anything it reads from or saves under user.home goes
    // to the temporary folder.
    System.setProperty("user.home", home.getRoot().getPath());
    SwingUtilities.invokeAndWait(() -> {
      // frame is a static field of the container class, and tearDown disposes whatever it holds at
      // that time.
      CodeEditorTestContainer.frame = new JFrame("Code Editor Test Container");
      container = new CodeEditorTestContainer();
      container.init();
      // tearDown undoes these two calls in reverse order, with stop and then destroy.
      container.start();
      CodeEditorTestContainer.frame.getContentPane().add("Center", container);
      CodeEditorTestContainer.frame.setSize(300, 300);
      CodeEditorTestContainer.frame.setVisible(true);
    });
  }

  @After
  public void tearDown() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      container.stop();
      container.destroy();
      // These frames are null unless a test created them, as the submit test does.
      if (container.m_LogFrame != null) container.m_LogFrame.dispose();
      if (container.m_OutputFrame != null) container.m_OutputFrame.dispose();
      CodeEditorTestContainer.frame.dispose();
    });
    System.setProperty("user.home", savedHome);
  }

  /** Job 1: the main window has the File, Edit, View and IOM menus, and typed text reaches the editor. */
  @Test(timeout = 20000)
  public void mainWindowHasMenusAndEditorTakesTypedText() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      JMenuBar bar = container.getJMenuBar();
      List<String> menus = new ArrayList<>();
      for (int i = 0; i < bar.getMenuCount(); i++) menus.add(bar.getMenu(i).getText());
      assertEquals(Arrays.asList("File", "Edit", "View", "IOM"), menus);
      // JMenu.getItem returns null for a separator, which is why the expected list holds a null
      // before "Exit".
      assertEquals(Arrays.asList("Open...", "Save", "Save As...", "Append...", "Print", "Print Folding",
          "Page Setup", null, "Exit", "Dump Debug Info"), items(bar.getMenu(0)));
      assertEquals(Arrays.asList("Connect...", "Submit"), items(bar.getMenu(3)));
      // every item does something (an item built from a missing editor action has no listener)
      for (int m = 0; m < bar.getMenuCount(); m++)
        for (int i = 0; i < bar.getMenu(m).getItemCount(); i++)
          if (bar.getMenu(m).getItem(i) != null)
            assertTrue(bar.getMenu(m).getItem(i).getText(), bar.getMenu(m).getItem(i).getActionListeners().length > 0);

      // The typed text goes through the key events of type, not setText, so the editor's own key
      // handling builds "data a;\nrun;".
      type(container.m_Editor.getEditorPane(), "data a;\nrun;");
      assertEquals("data a;\nrun;", container.m_Editor.getText());
    });
  }

  /** Job 22: a server error on submit or on fetching the log or the listing reaches the caller. */
  @Test(timeout = 20000)
  public void submitPassesServerErrorsOn() throws Exception
  {
    // Every method throws a new GenericError, so any EditorSubmit call that reaches the language
    // service fails.
    ILanguageService failing = new ILanguageService()
    {
      public void Submit(String code) throws GenericError { throw new GenericError(); }
      public void FlushLogLines(int n, CarriageControlSeqHolder c, LineTypeSeqHolder t, StringSeqHolder l)
          throws GenericError { throw new GenericError(); }
      public void FlushListLines(int n, CarriageControlSeqHolder c, LineTypeSeqHolder t, StringSeqHolder l)
          throws GenericError { throw new GenericError(); }
    };
    IWorkspace workspace = new IWorkspace()
    {
      public ILanguageService LanguageService() { return failing; }
      public void Close() {}
    };
    // Each of the five calls must let the GenericError through rather than catch it.
    EditorSubmit submit = new EditorSubmit(workspace, new javax.swing.text.PlainDocument());
    assertThrows(GenericError.class, submit::Submit);
    assertThrows(GenericError.class, submit::GetLogText);
    assertThrows(GenericError.class, submit::GetListText);
    assertThrows(GenericError.class, submit::GetLog);
    assertThrows(GenericError.class, submit::GetList);
  }

  /** Job 22: IOM > Connect..., IOM > Submit: log and listing come back colored by line type; resubmits append. */
  @Test(timeout = 20000)
  public void submitShowsColoredLogAndListing() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      type(container.m_Editor.getEditorPane(), "data a;\nrun;");
      // connect comes first; then each showlog click submits the editor text and fills the log and
      // output viewers.
      container.connect.doClick();
      container.showlog.doClick();

      assertTrue(container.m_LogFrame.isVisible() && container.m_OutputFrame.isVisible());
      // Each log line is its display type and its text; source lines are numbered from 1, and the
      // note counts the submitted lines.
      assertEquals(Arrays.asList(
          LogElements.DISP_LLSOURCE + " 1    data a;",
          LogElements.DISP_LLSOURCE + " 2    run;",
          LogElements.DISP_LLNOTE + " NOTE: 2 lines submitted."), lines(container.m_Log));
      // The foreground color is looked up by line type: blue for a note, black for source.
      assertEquals(SasColor.blue, foreground(container.m_Log, LogElements.DISP_LLNOTE));
      assertEquals(SasColor.black, foreground(container.m_Log, LogElements.DISP_LLSOURCE));
      assertEquals(Arrays.asList(
          ListElements.DISP_LLTITLE + " Submission 1",
          ListElements.DISP_LLDATA + " data a;",
          ListElements.DISP_LLDATA + " run;"), lines(container.m_Output));

      // a second Submit appends to both viewers; then an empty editor adds only the note to the log
      container.showlog.doClick();
      // The listing title counts submissions, so the second submit appends "Submission 2" with the
      // same two lines.
      assertEquals(Arrays.asList(
          ListElements.DISP_LLTITLE + " Submission 1",
          ListElements.DISP_LLDATA + " data a;",
          ListElements.DISP_LLDATA + " run;",
          ListElements.DISP_LLTITLE + " Submission 2",
          ListElements.DISP_LLDATA + " data a;",
          ListElements.DISP_LLDATA + " run;"), lines(container.m_Output));
      container.m_Editor.setText("");
      container.showlog.doClick();
      // The log keeps numbering across submits, going on at 3 and 4, and the empty editor adds
      // only a note of 0 lines.
      assertEquals(Arrays.asList(
          LogElements.DISP_LLSOURCE + " 1    data a;",
          LogElements.DISP_LLSOURCE + " 2    run;",
          LogElements.DISP_LLNOTE + " NOTE: 2 lines submitted.",
          LogElements.DISP_LLSOURCE + " 3    data a;",
          LogElements.DISP_LLSOURCE + " 4    run;",
          LogElements.DISP_LLNOTE + " NOTE: 2 lines submitted.",
          LogElements.DISP_LLNOTE + " NOTE: 0 lines submitted."), lines(container.m_Log));
    });
  }

  /** Job 1: closing the window that main() opens asks about unsaved text; Cancel keeps it open. */
  @Test(timeout = 20000)
  public void closingMainWindowWithUnsavedTextAsksFirst() throws Exception
  {
    // main replaces the static frame, so the setUp frame is kept here and put back in the finally
    // block.
    JFrame own = CodeEditorTestContainer.frame;
    SwingUtilities.invokeAndWait(() -> CodeEditorTestContainer.main(new String[0]));
    JFrame shown = CodeEditorTestContainer.frame;
    // main adds the container as the content pane's first component, which gives the test its
    // editor.
    CodeEditorTestContainer started = (CodeEditorTestContainer) shown.getContentPane().getComponent(0);
    try
    {
      SwingUtilities.invokeAndWait(() -> type(started.m_Editor.getEditorPane(), "data a;"));
      // The responder is armed before the close event, because that event raises the modal prompt
      // while invokeAndWait is still waiting; the future then yields the prompt's message.
      CompletableFuture<Object> prompt = answerMessage(UIManager.getString("OptionPane.cancelButtonText"));
      SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
      // The prompt mentions "has changed", and after Cancel the window still shows.
      assertTrue(String.valueOf(prompt.get(10, TimeUnit.SECONDS)).contains("has changed"));
      SwingUtilities.invokeAndWait(() -> assertTrue(shown.isShowing()));
    }
    finally
    {
      SwingUtilities.invokeAndWait(() -> {
        started.stop();
        started.destroy();
        shown.dispose();
      });
      // Restoring the setUp frame lets tearDown dispose the frame it built, since main's frame is
      // disposed above.
      CodeEditorTestContainer.frame = own;
    }
  }

  /**
   * Separators appear as null, so the result matches expected lists with a null entry in their
   * place.
   */
  private static List<String> items(JMenu menu)
  {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < menu.getItemCount(); i++)
      texts.add(menu.getItem(i) == null ? null : menu.getItem(i).getText());
    return texts;
  }

  /** Sends the keys a user would type: characters as KEY_TYPED, '\n' as the Enter key. */
  static void type(JComponent c, String text)
  {
    // Every event gets the same timestamp.
    long now = System.currentTimeMillis();
    for (char ch : text.toCharArray())
    {
      if (ch == '\n')
      {
        // Enter is sent as a press and a release, because Swing text components bind the newline
        // action to the Enter key press; a KEY_TYPED '\n' is a control character that the default
        // typed-key action ignores.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_ENTER, '\n'));
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_ENTER, '\n'));
      }
      else
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
    }
  }
}
