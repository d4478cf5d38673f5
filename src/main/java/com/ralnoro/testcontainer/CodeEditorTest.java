/*
 * A small Swing harness that opens code editor windows and an options dialog, all sharing one set
 * of editor defaults. The main frame's File menu holds two actions. One builds a new editor frame
 * on each click. The other edits the shared defaults in a modal pane. Every editor frame gets the
 * same window listener, which on closing passes the frame back to the open-editor action so it can
 * release that frame's editor and drop the listener. The open action keeps references only to the
 * most recently opened frame and editor.
 */
package com.ralnoro.testcontainer;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.CodeEditorGeneralPane;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CodeEditorTest extends JFrame
{
  JMenuBar menubar;
	OpenEditorAction openEditorAction = null;
  OptionsAction    optionsAction    = null;
  WindowListener   windowListener   = null;
	/**
	 * The same defaults instance is handed to every editor created below and to the options pane.
	 */
	CodeEditorDefaults m_defs  = new CodeEditorDefaults();
	public CodeEditorTest() throws HeadlessException
	{
		super("Code Editor Test");
    menubar = new JMenuBar();
    JMenu menu = new JMenu("File");
    menubar.add(menu);
    openEditorAction = new OpenEditorAction(this);
    menu.add(new JMenuItem(openEditorAction));
    // The first argument supplies the shared defaults. The second owns the options dialog; here
    // both are this frame.
    optionsAction = new OptionsAction(this, this);
    JMenuItem actionItem = new JMenuItem(optionsAction);
    menu.add(optionsAction);
    
    // Attached only to editor frames as they open, never to this frame. Closing an editor window
    // releases the editor of that window.
    windowListener = 
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          System.out.println("Window " + e.getWindow().getName() + " closng");
          // Only JFrame windows are cleaned up, and the cast below relies on this check.
          if(e.getWindow() instanceof JFrame)
          {
            // Get the frame going away.
            JFrame frame = (JFrame)e.getWindow();
            // If it's the editor, then cleanup the editor.
            System.out.println("Frame " + frame.getTitle() + " closing");
            // Runs before the editor frame's DISPOSE_ON_CLOSE takes effect, because JFrame
            // notifies listeners before applying its default close operation.
            openEditorAction.cleanup(frame);
          }
        }
      };
    // Closing the main frame ends the JVM even if editor frames are still open.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setJMenuBar(menubar);
    setSize(500,100);
		setVisible(true);
	}
	public static void main( String[] args )
	{
    CodeEditorTest frame = new CodeEditorTest();
    try
    {
      // The look and feel is switched after the frame is already visible, so updateComponentTreeUI
      // must restyle the existing components. Any failure is ignored and the default look and feel
      // stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      SwingUtilities.updateComponentTreeUI(frame);
    }
    catch(UnsupportedLookAndFeelException e) {}
    catch(ClassNotFoundException e) {}
    catch(InstantiationException e) {}
    catch(IllegalAccessException e) {}
	}
  
  static class OptionsAction extends AbstractAction
  {
    JFrame frame;
    private final CodeEditorTest test;
    public OptionsAction(CodeEditorTest test, JFrame owningFrame)
    {
      super("Options...");
      this.test = test;
      frame = owningFrame;
    }
    public void actionPerformed(ActionEvent e)
    {
      // A new dialog and pane are built on each invocation and torn down after the dialog closes.
      JDialog dialog = new JDialog(frame);
      CodeEditorGeneralPane panel = new CodeEditorGeneralPane(dialog, test.m_defs, true, true);
      dialog.getContentPane().add(panel);
      dialog.setSize(400,400);
      dialog.setModal(true);
      // show() blocks while the modal dialog is open, so the values are applied and the pane
      // cleaned up only after the user dismisses it.
      dialog.show();
      // The values are applied however the dialog was dismissed, since nothing distinguishes OK
      // from close here.
      panel.OnApply();
      dialog.getContentPane().removeAll();
      panel.cleanup();
      dialog.dispose();
      dialog = null;
      panel  = null;
    }
  }
  
  static class OpenEditorAction extends AbstractAction
  {
    /**
     * Holds only the latest editor; earlier ones stay reachable through their frames' content
     * panes.
     */
    CodeEditor codeEditor;
    JFrame frame;
    private final CodeEditorTest test;
    
    public OpenEditorAction(CodeEditorTest test)
    {
      super("Open Editor");
      this.test = test;
      codeEditor = null;
      frame = null;
    }
    public void actionPerformed(ActionEvent e)
    {
      // Each click makes a new frame and overwrites the references to the previous one.
      frame = new JFrame("Editor");
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.setSize(200,200);

      codeEditor = new CodeEditor(frame, test.m_defs);

      frame.getContentPane().add(codeEditor);
      System.out.println("Adding listener for window : " + frame.getTitle() + " to window: " + test.getTitle());
      frame.addWindowListener(test.windowListener);
      frame.show();
    }
    /**
     * Releases the editor shown in the given editor frame; forgets it when it is the latest one.
     */
    public void cleanup(JFrame closing)
    {
      closing.removeWindowListener(test.windowListener);
      ((CodeEditor)closing.getContentPane().getComponent(0)).cleanup();
      // Only closing the latest frame clears the fields. Closing an earlier frame leaves the
      // references to the latest one in place.
      if (closing == frame)
      {
        codeEditor = null;
        frame = null;
      }
      System.out.println("Editor closing, editor == " + codeEditor);
    }
  }
}
