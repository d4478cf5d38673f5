/*
 * An applet that hosts one code editor with File, Edit, View and a connection menu, and can also
 * run standalone from main inside a frame. main creates the static frame first and then calls
 * init. init sets the look and feel, builds the editor with fresh defaults and that frame as
 * owner, and then runs addMenus. The menu items either call editor methods or wrap actions taken
 * from the editor pane's action map. Each time one of the first three menus opens, menuSelected
 * refreshes enabled states and check marks from the editor. connect lazily creates a workspace, a
 * submitter and two viewer frames, submit uses them, and destroy closes the workspace.
 */
package com.ralnoro.testcontainer;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.CodeLanguage;
import com.ralnoro.editor.EditorSubmit;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.StandInWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The code editor test container.
 */
public class CodeEditorTestContainer extends JApplet implements MenuListener
{

  /**
   * Created in init; every menu handler and menuSelected dereference it, so addMenus must run
   * after it exists.
   */
  protected CodeEditor m_Editor = null;

  /** The workspace */
  protected IWorkspace m_workspace = null;

  /**
   * Null until connect runs; it is bound to the editor's document at that moment.
   */
  protected EditorSubmit m_EditorSubmit = null;
  
  /**
   * Created in connect together with its viewer, and shown only after a submit succeeds.
   */
  protected JFrame m_LogFrame = null;
  protected LogListViewer m_Log = null;

  /**
   * Created in connect like the log frame; it holds the listing viewer.
   */
  protected JFrame m_OutputFrame = null;
  protected LogListViewer m_Output = null;
	
  /**
   * Created in init and shared by the editor and both viewers.
   */
  protected CodeEditorDefaults m_Defaults = null;

  /** Frames used by the test container */
  protected static JFrame frame;
  protected static JFrame htmlFrame;
  
  /** The menu items */
  protected JMenu file = null;
  protected JMenu edit = null;
  protected JMenu view = null;
  /**
   * Unlike the other three menus, it gets no menu listener, so its items are never refreshed.
   */
  protected JMenu iom = null;

  protected JMenuItem open = null;
  protected JMenuItem save = null;
  protected JMenuItem saveas = null;
  protected JMenuItem append = null;
  protected JMenuItem print = null;
  protected JMenuItem pageSetup = null;
  protected JMenuItem printFold = null;
  protected JMenuItem fileExit = null;
  protected JMenuItem dump = null;

  protected JMenuItem cut = null;
  protected JMenuItem copy = null;
  protected JMenuItem paste = null;
  protected JMenuItem selectall = null;
  protected JMenuItem clearall = null;
  protected JMenuItem coloron = null;
  protected JMenuItem coloroff = null;
  protected JMenuItem undo = null;
  protected JMenuItem redo = null;
  protected JMenuItem find = null;
  protected JMenuItem gotoline = null;
  protected JMenuItem options = null;
  protected JMenuItem keys = null;
  /**
   * These three items are kept mutually exclusive by their own listeners and again by
   * menuSelected.
   */
  protected JCheckBoxMenuItem langSas = null;
  protected JCheckBoxMenuItem langHtml = null;
  protected JCheckBoxMenuItem langJava = null;
  protected JCheckBoxMenuItem lineNumbers = null;
  protected JCheckBoxMenuItem readOnlyMenuItem = null;
  protected JMenuItem connect = null;
  protected JMenuItem showlog = null;
  /**
   * Main for setting up test container
   * @param args  The command line
   */
  public static void main(String[] args)
  {
    boolean plainJVM = true;

    if(plainJVM == true)
    {
      // Must be assigned before init, because init passes it to the editor and the menu handlers
      // use it as dialog owner and title target.
      frame = new JFrame("Code Editor Test Container");

      final CodeEditorTestContainer container = new CodeEditorTestContainer();
      container.init();
      container.start();

      // Closing asks the editor once, here, as File > Exit does; the window stays open on a refusal.
      frame.removeWindowListener(container.m_Editor.getEditorPane());
      // With DO_NOTHING_ON_CLOSE, the handler below alone decides whether closing ends the
      // program.
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(
        new WindowAdapter()
        {
          // Shuts down the way an applet host would: stop, then destroy to close any workspace,
          // then exit, once m_Editor.prepareToExit() agrees.
          public void windowClosing(WindowEvent e)
          {
            if(!container.m_Editor.prepareToExit())
              return;
            container.stop();
            container.destroy();
            System.exit(0);
          }
        }
      );

      // The "Center" string is the BorderLayout constraint for the content pane.
      frame.getContentPane().add("Center",container);
      frame.setSize(300,300);
      frame.show();
    }
    else
    {
        CodeEditorTest codeEditorTest = new CodeEditorTest();
        try
        {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          SwingUtilities.updateComponentTreeUI(codeEditorTest);
        }
        catch(UnsupportedLookAndFeelException e) {}
        catch(ClassNotFoundException e) {}
        catch(InstantiationException e) {}
        catch(IllegalAccessException e) {}
    }
  }
  /**
   * <code>init</code> is called when the applet is started.  This
   * creates the code editor and its menus.
   */
  public void init()
  {
    try
    {
      // Any look-and-feel failure is ignored and the default stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      SwingUtilities.updateComponentTreeUI(this);
    }
    catch(UnsupportedLookAndFeelException e) {}
    catch(ClassNotFoundException e) {}
    catch(InstantiationException e) {}
    catch(IllegalAccessException e) {}

    // Create the code editor
    m_Defaults = new CodeEditorDefaults();
    m_Editor = new CodeEditor(frame,m_Defaults);

    // Add to the content pane
    getContentPane().add(m_Editor);

    // Now create the menu
    addMenus();
  }
  /**
   * <code>destroy</code> closes the workspace, if it exists.
   */
  public void destroy()
  {
    // Close the workspace, dropping connection to server.
    if(null != m_workspace)
    {
      try
      {
        // Close errors are swallowed, so the close path still reaches System.exit.
        m_workspace.Close();
      }
      catch(GenericError ge) {}
    }
  }
  /**
   * <code>addMenus</code> sets up the menu including the menu items
   * and event handlers.
   */
  protected void addMenus()
  {
    // Get the editor's actions
		ActionMap actionMap = m_Editor.getEditorPane().getActionMap();
    // Create the menus
    file = new JMenu("File");
    file.setMnemonic('F');
    // Registered so that menuSelected refreshes item states each time this menu opens.
    file.addMenuListener(this);

    edit = new JMenu("Edit");
    edit.setMnemonic('E');
    edit.addMenuListener(this);

    view = new JMenu("View");
    view.setMnemonic('V');
    view.addMenuListener(this);

    iom = new JMenu("IOM");
    iom.setMnemonic('I');
    // Create the menu items under "FILE"
    open = new JMenuItem("Open...",KeyEvent.VK_O);
    open.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            m_Editor.dlgOpen(frame);
            // The title is updated only if the editor call returns without throwing.
            UpdateFilename();
          }
          catch (Exception ex)
          {
            // Open failures are only printed, whereas the save handlers also show the message to
            // the user.
            System.out.println("Exception thrown in CodeEditor.dlgOpen");
          }
        }
      }
    );
    // Ctrl+O opens the open dialog.
    open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK));

    save = new JMenuItem("Save",KeyEvent.VK_S);
    save.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            m_Editor.save(frame);
            UpdateFilename();
          }
          catch (Exception ex)
          {
            System.out.println("Exception thrown in CodeEditor.save");
            JOptionPane.showMessageDialog(frame, ex.getMessage());
          }
        }
      }
    );

    saveas = new JMenuItem("Save As...",KeyEvent.VK_A);
    saveas.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            m_Editor.dlgSaveAs(frame);
            UpdateFilename();
          }
          catch (Exception ex)
          {
            System.out.println("Exception thrown in CodeEditor.dlgSaveAs");
            JOptionPane.showMessageDialog(frame, ex.getMessage());
          }
        }
      }
    );
    // Ctrl+S is bound to Save As; Save has no accelerator.
    saveas.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK));

    append = new JMenuItem("Append...",KeyEvent.VK_E);
    append.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Not wrapped in try and not followed by UpdateFilename, so the title is left as it was.
          m_Editor.dlgAppend(frame);
        }
      }
    );
    
    print = new JMenuItem("Print", KeyEvent.VK_P);
    print.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          printDlg();
        }
      }
    );
    
    printFold = new JMenuItem("Print Folding", KeyEvent.VK_F);
    printFold.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          printFold();
        }
      }
    );
                                
    pageSetup = new JMenuItem("Page Setup", KeyEvent.VK_U);
    pageSetup.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          pageSetupDlg();
        }
      }
    );
    
    fileExit = new JMenuItem("Exit",KeyEvent.VK_X);
    fileExit.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // A false result cancels the exit. This path calls System.exit directly, without the
          // stop and destroy calls that the window close path makes.
          if(m_Editor.prepareToExit())
          {
            System.exit(0);
          }
        }
      }
    );
    dump = new JMenuItem(actionMap.get("dump-debug-info"));
    dump.setText("Dump Debug Info");
    dump.setMnemonic(KeyEvent.VK_D);
    
    cut = new JMenuItem(actionMap.get("cut-to-clipboard"));
    cut.setText("Cut");
    cut.setMnemonic(KeyEvent.VK_T);

    copy = new JMenuItem(actionMap.get("copy-to-clipboard"));
    copy.setText("Copy");
    copy.setMnemonic(KeyEvent.VK_C);

    paste = new JMenuItem(actionMap.get("paste-from-clipboard"));
    paste.setText("Paste");
    paste.setMnemonic(KeyEvent.VK_P);

    selectall = new JMenuItem(actionMap.get("select-all"));
    selectall.setText("Select All");
    selectall.setMnemonic(KeyEvent.VK_S);

    clearall = new JMenuItem(actionMap.get("clear-all"));
    clearall.setText("Clear All");
    clearall.setMnemonic(KeyEvent.VK_R);

    coloron = new JMenuItem(actionMap.get("enable-coloring"));
    coloron.setText("Color On");
    coloron.setMnemonic(KeyEvent.VK_N);

    coloroff = new JMenuItem(actionMap.get("disable-coloring"));
    coloroff.setText("Color Off");
    coloroff.setMnemonic(KeyEvent.VK_L);

    undo = new JMenuItem(actionMap.get("undo"));
    undo.setText("Undo");
    undo.setMnemonic(KeyEvent.VK_U);

    redo = new JMenuItem(actionMap.get("redo"));
    redo.setText("Redo");
    redo.setMnemonic(KeyEvent.VK_D);

    find = new JMenuItem(actionMap.get("find-dialog"));
    find.setText("Find...");
    find.setMnemonic(KeyEvent.VK_F);

    // Swing flips the check mark before the listener runs. toggleReadOnly decides from the
    // editor's own state, and menuSelected resyncs the mark on the next open.
    readOnlyMenuItem = new JCheckBoxMenuItem("Read Only", false);
		readOnlyMenuItem.setMnemonic(KeyEvent.VK_O);
		readOnlyMenuItem.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					toggleReadOnly();
				}
			}
		);

    gotoline = new JMenuItem(actionMap.get("goto-line"));
    gotoline.setText("Go To Line...");
    gotoline.setMnemonic(KeyEvent.VK_G);

    options = new JMenuItem("Editor Options...");
    options.setMnemonic(KeyEvent.VK_P);
    options.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          displayOptionsDialog();
        }
      }
    );
    keys = new JMenuItem("Assign Keys...");
    keys.setMnemonic(KeyEvent.VK_K);
    keys.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          displayKeysDialog();
        }
      }
    );

    // Works like the read-only item: the listener flips the editor, and menuSelected restores the
    // check mark from it.
    lineNumbers = new JCheckBoxMenuItem("Line Numbers", false); 
		lineNumbers.setMnemonic(KeyEvent.VK_L);
		lineNumbers.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					toggleLineNumbers();
				}
			}
		);

		langSas = new JCheckBoxMenuItem("SAS Language");
		langSas.setMnemonic(KeyEvent.VK_S);
		// The initial check mark mirrors the editor's language at menu construction.
		langSas.setState(CodeLanguage.SAS == m_Editor.getLanguage());
		langSas.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					// After setting the language, the listener sets all three marks by hand,
					// because these check items are not in a button group.
					m_Editor.setLanguage(CodeLanguage.SAS);
					langSas.setState(true);
					langHtml.setState(false);
					langJava.setState(false);
				}
			}
		);

		langHtml = new JCheckBoxMenuItem("Html Language");
		langHtml.setMnemonic(KeyEvent.VK_H);
		langHtml.setState(CodeLanguage.HTML == m_Editor.getLanguage());
		langHtml.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					m_Editor.setLanguage(CodeLanguage.HTML);
					langSas.setState(false);
					langHtml.setState(true);
					langJava.setState(false);
				}
			}
		);

		langJava = new JCheckBoxMenuItem("Java Language");
		langJava.setMnemonic(KeyEvent.VK_J);
		langJava.setState(CodeLanguage.JAVA == m_Editor.getLanguage());
		langJava.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					m_Editor.setLanguage(CodeLanguage.JAVA);
					langSas.setState(false);
					langHtml.setState(false);
					langJava.setState(true);
				}
			}
		);

    connect = new JMenuItem("Connect...",KeyEvent.VK_C);
    connect.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          connect();
        }
      }
    );  

    // connect() opens a workspace on the stand-in server; submit() sends the editor text to it.
    showlog = new JMenuItem("Submit",KeyEvent.VK_S);
    showlog.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          submit();
        }
      }
    );  

    // The bar is attached to the applet's own root pane, so it appears inside the frame's content
    // area rather than on the frame.
    JMenuBar menuBar = new JMenuBar();

    this.setJMenuBar(menuBar);

    file.add(open);
    file.add(save);
    file.add(saveas);
    file.add(append);
    file.add(print);
    file.add(printFold);
    file.add(pageSetup);
    file.addSeparator();
    file.add(fileExit);
    file.add(dump);

    edit.add(undo);
    edit.add(redo);
    edit.addSeparator();
    edit.add(cut);
    edit.add(copy);
    edit.add(paste);
    edit.addSeparator();
    edit.add(selectall);
    edit.add(clearall);
    edit.addSeparator();
    edit.add(find);
    edit.addSeparator();
    edit.add(coloron);
    edit.add(coloroff);
    edit.addSeparator();
    edit.add(readOnlyMenuItem);
    edit.add(gotoline);
    edit.addSeparator();
    edit.add(options);
    edit.add(keys);

    view.add(lineNumbers);
    view.addSeparator();
    view.add(langSas);
    view.add(langHtml);
    view.add(langJava);
    view.addSeparator();

    iom.add(connect);
    iom.add(showlog);

    menuBar.add(file);
    menuBar.add(edit);
    menuBar.add(view);
    menuBar.add(iom);
  }
  /**
   * Gets a workspace, the submitter for the editor's document, and the log and output viewers.
   */
  protected void connect()
  {
    // Makes connect idempotent: a second call reuses the workspace, submitter and viewer frames.
    if(null != m_workspace)
      return;
    m_workspace = new StandInWorkspace();
    // The submitter captures the document current at connect time.
    m_EditorSubmit = new EditorSubmit(m_workspace, m_Editor.getEditorPane().getDocument());

    m_LogFrame = new JFrame("Log");
    m_Log = new LogListViewer(m_LogFrame, LogListViewer.LOG, null, m_Defaults);
    m_LogFrame.getContentPane().add("Center", m_Log);
    // The frames are sized but not shown; submit shows them.
    m_LogFrame.setSize(500,300);

    m_OutputFrame = new JFrame("Output");
    m_Output = new LogListViewer(m_OutputFrame, LogListViewer.LST, null, m_Defaults);
    m_OutputFrame.getContentPane().add("Center", m_Output);
    m_OutputFrame.setSize(500,300);
  }
  /**
   * Submits the editor text, connecting first if needed, and shows the log and the listing. A
   * failed submit or fetch is shown in a message instead.
   */
  protected void submit()
  {
    // Calling connect first guarantees that the submitter and both viewers are non-null below.
    connect();
    try
    {
      // Submit, log fetch and listing fetch run in that order. If GetList throws, the log text has
      // already been appended, but neither frame is shown.
      m_EditorSubmit.Submit();
      m_Log.append(m_EditorSubmit.GetLog());
      m_Output.append(m_EditorSubmit.GetList());
    }
    catch(GenericError | javax.swing.text.BadLocationException e)
    {
      JOptionPane.showMessageDialog(this, "Submit failed: " + e, "Submit", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Reached only on success; calling setVisible on an already visible frame keeps it visible.
    m_LogFrame.setVisible(true);
    m_OutputFrame.setVisible(true);
  }
  /**
   * toggleLineNumbers handles the toggling of line numbers
   */
  public void toggleLineNumbers()
  {
    // Toggle line numbers
    if(m_Editor.isLineNumbers())
    {
        m_Editor.setLineNumbers(false,true);
    }
    else
    {
        m_Editor.setLineNumbers(true,true);
    }
  }
	/**
	 * toggleReadOnly handles the toggling of read only
	 */
	public void toggleReadOnly() 
	{
		// As with line numbers, the editor's own flag decides the new value.
		if(m_Editor.isReadOnly())
		{
			m_Editor.SetReadOnly(false);
		}
		else
		{
			m_Editor.SetReadOnly(true);
		}
	}

/** Listener support */
  public void menuCanceled(MenuEvent e) {}
  /**
   * Repaints the editor pane whenever one of the three listened menus closes.
   */
  public void menuDeselected(MenuEvent e) 
  {
    m_Editor.getEditorPane().repaint();
  }
  /**
   * Runs each time a listened menu opens, so every item reflects the editor's current state before
   * it is shown.
   */
  public void menuSelected(MenuEvent e)
  {
    save.setEnabled(m_Editor.canSave());
    // Exactly one of the color items is enabled at a time, depending on whether coloring is on.
    coloron.setEnabled(!m_Editor.isDocumentColoringEnabled());
    coloroff.setEnabled(m_Editor.isDocumentColoringEnabled());
    cut.setEnabled(m_Editor.canCut());
    copy.setEnabled(m_Editor.canCopy());
    paste.setEnabled(m_Editor.canPaste());
    selectall.setEnabled(m_Editor.canSelectAll());
    clearall.setEnabled(m_Editor.canClearAll());
		// The check items are reset from the editor here, which corrects any mark Swing flipped on
		// click.
		lineNumbers.setState(m_Editor.isLineNumbers());
    undo.setEnabled(m_Editor.canUndo());
    redo.setEnabled(m_Editor.canRedo());
		readOnlyMenuItem.setSelected(m_Editor.isReadOnly());
		// Exactly one language item is checked, matching the editor's current language.
		langSas.setSelected(m_Editor.getLanguage() == CodeLanguage.SAS);
		langHtml.setSelected(m_Editor.getLanguage() == CodeLanguage.HTML);
		langJava.setSelected(m_Editor.getLanguage() == CodeLanguage.JAVA);
  }
/**
 * Displays a dialog for selecting editor options.
 */
  public void displayOptionsDialog()
  {
    m_Editor.dlgOptions(true,true);
  }
/**
 * Displays a dialog for selecting key mappings.
 */
  public void displayKeysDialog()
  {
    m_Editor.dlgKeys();
  }
/**
 * Displays the filename in the title bar.
 */
  public void UpdateFilename()
  {
    // The filename is read from the editor pane's document.
    String filename = m_Editor.getEditorPane().getCodeEditorDocument().getFilename();
    // A null or empty filename leaves the frame title unchanged; for example, an empty string
    // keeps "Code Editor Test Container".
    if((null != filename)&&(filename.length()>0)) frame.setTitle(filename);
  }
/**
 * Displays the print dialog
 */
  public void printDlg()
  {
    m_Editor.printDlg();
  }
/**
 * Prints the code editor with code folding indicated
 */
  public void printFold()
  {
    m_Editor.printCodeFolding(true);
  }
  
/**
 * Displays the page setup dialog
 */
  public void pageSetupDlg()
  {
    m_Editor.pageSetupDlg();
  }
}
