/*
 * Builds the panel that lists editor commands with their assigned keys, filtered by category and
 * by whether commands without keys are shown. The command data lives in the key manager taken from
 * an editor pane: each constructor calls InitializeData before jbInit. populateTable rebuilds the
 * table model from getSize, getGroup and getTableEntry whenever the category, the checkbox, an
 * assignment or a reset changes it. Selecting a row shows that command's description. onClose
 * calls DestroyData, stores the checkbox state and category index in the defaults and saves them
 * before disposing the parent dialog.
 */
package com.ralnoro.editor;

import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class CodeEditorKeysPane
	extends JPanel
{
   	CodeEditorResource resource = new CodeEditorResource(CodeEditorKeysPane.class);
	CodeEditorDefaults defaults;

	Collator coll = Collator.getInstance(Locale.getDefault());
	CodeEditorKeyManager keyManager;
	CodeEditorPane m_EditorPane;
	/**
	 * Set only by the defaults constructor, which creates its own editor; cleanup() releases only
	 * that editor, never one whose pane was passed in.
	 */
	private CodeEditor m_Editor = null;
	JDialog dlgParent = null;
	DefaultTableModel dtm = null;
    JTable table = null;

	JLabel CategoryLabel = new JLabel();
	JComboBox CategoryCombo = new JComboBox();
	JLabel CommandsLabel = new JLabel();
	JScrollPane TableScrollPane = null;
	JCheckBox ShowAllCheckbox = new JCheckBox();
	JLabel DescriptionLabel = new JLabel();
	/**
	 * Reports itself as not focus traversable so Tab skips the read-only description area.
	 */
	JTextArea DescriptionText = new JTextArea()
	{
		public boolean isFocusTraversable()
		{
			return false;
		}
	};
	JButton CloseButton = new JButton();
	JButton AssignButton = new JButton();
	JButton ResetButton = new JButton();
	JButton HelpButton = new JButton();
	BoxLayout boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);

	public CodeEditorKeysPane(JDialog inParent, CodeEditorPane inEditorPane)
	{
		super();
		dlgParent = inParent;
		m_EditorPane = inEditorPane;
		keyManager = m_EditorPane.getKeyManager();
		defaults = keyManager.defaults;
		// Loads the command data before jbInit, because filling the combo and the table reads from
		// the key manager.
		keyManager.InitializeData();
		try
		{
			jbInit();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public CodeEditorKeysPane(JDialog inParent, CodeEditorDefaults inDefaults)
	{
		super();
		// With no editor at hand, a CodeEditor is created against the parent dialog just to obtain
		// a pane and its key manager.
		m_Editor = new CodeEditor(inParent,inDefaults);
		dlgParent = inParent;
		m_EditorPane = m_Editor.getEditorPane();
		keyManager = m_EditorPane.getKeyManager();
		// This constructor uses the passed-in defaults, while the other takes the key manager's
		// own.
		defaults = inDefaults;
		keyManager.InitializeData();
		try
		{
			jbInit();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


    /**
     * The order matters here. initializeTable must run before populateTable and the layout,
     * because it creates table and TableScrollPane. The saved options are applied before any
     * listener is attached, so setting the combo index does not trigger an extra populateTable.
     */
    private void jbInit()
    	throws Exception
	{
		//fill combo box
		keyManager.PopulateCategoryComboBox(CategoryCombo);

        //create table of command names and key associations
        initializeTable();
        //text
        CategoryLabel.setText(resource.getString("CodeEditorKeyManager.CategoryLabel.txt"));
        CommandsLabel.setText(resource.getString("CodeEditorKeyManager.CommandsLabel.txt"));
        ShowAllCheckbox.setText(resource.getString("CodeEditorKeyManager.ShowAllCommandsLabel.txt"));
        DescriptionLabel.setText(resource.getString("CodeEditorKeyManager.DescriptionLabel.txt"));
        CloseButton.setText(resource.getString("Common.Close.txt"));
        AssignButton.setText(resource.getString("CodeEditorKeyManager.AssignKeysButtonLabel.txt"));
        ResetButton.setText(resource.getString("CodeEditorKeyManager.ResetAllButtonLabel.txt"));
        HelpButton.setText(resource.getString("Common.Help.txt"));

        //options
        ShowAllCheckbox.setSelected(defaults.getPropertyBoolean("CodeEditorKeyManager.ShowAllCommands.txt", false));
        // A stored index outside the combo's items makes setSelectedIndex throw. The constructor
        // then only prints the exception, and the rest of the panel is left unbuilt.
        CategoryCombo.setSelectedIndex(defaults.getPropertyInt("CodeEditorKeyManager.LastUsedCategory.txt", 0));
        // Filled after the saved options are restored, so the first list follows them.
        populateTable();

        //colors
        TableScrollPane.getViewport().setBackground(Color.white);
        DescriptionText.setBorder(BorderFactory.createEtchedBorder());
        DescriptionText.setBackground(UIManager.getColor("control"));
        DescriptionText.setEditable(false);
        DescriptionText.setLineWrap(true);
        DescriptionText.setWrapStyleWord(true);

        //mnemonics
        CategoryLabel.setDisplayedMnemonic( resource.getChar("CodeEditorKeysPane.CategoryMnemonic.txt"));
        CommandsLabel.setDisplayedMnemonic(resource.getChar("CodeEditorKeysPane.CommandsMnemonic.txt") );
        ShowAllCheckbox.setMnemonic( resource.getChar("CodeEditorKeysPane.ShowAllMnemonic.txt"));
        AssignButton.setMnemonic(resource.getChar("CodeEditorKeysPane.AssignMnemonic.txt"));
        ResetButton.setMnemonic(resource.getChar("CodeEditorKeysPane.ResetMnemonic.txt"));
        CloseButton.setMnemonic(resource.getChar("CodeEditorKeysPane.CloseMnemonic.txt"));
        HelpButton.setMnemonic(resource.getChar("CodeEditorKeysPane.HelpMnemonic.txt"));

        //set labels of components
        CategoryLabel.setLabelFor(CategoryCombo);
        CommandsLabel.setLabelFor(table);


        //sizes
        Dimension ButtonSize= new Dimension(180, 25);
        ResetButton.setMinimumSize(ButtonSize);
        ResetButton.setPreferredSize(ButtonSize);
        ResetButton.setMaximumSize(ButtonSize);
        AssignButton.setMinimumSize(ButtonSize);
        AssignButton.setPreferredSize(ButtonSize);
        AssignButton.setMaximumSize(ButtonSize);
        CloseButton.setMinimumSize(ButtonSize);
        CloseButton.setPreferredSize(ButtonSize);
        CloseButton.setMaximumSize(ButtonSize);
        HelpButton.setMinimumSize(ButtonSize);
        HelpButton.setPreferredSize(ButtonSize);
        HelpButton.setMaximumSize(ButtonSize);
        Dimension DescriptionSize= new Dimension(200, 60);
        DescriptionText.setMinimumSize(DescriptionSize);
        DescriptionText.setPreferredSize(DescriptionSize);

        //do layout
        Box hbox1 = Box.createHorizontalBox();
        hbox1.add(Box.createHorizontalStrut(7),null);
        hbox1.add(CategoryLabel,null);
        hbox1.add(Box.createHorizontalGlue(),null);
        hbox1.add(Box.createHorizontalStrut(7),null);

		Box hbox2 = Box.createHorizontalBox();
		hbox2.add(Box.createHorizontalStrut(7),null);
        hbox2.add(CategoryCombo,null);
		hbox2.add(Box.createHorizontalStrut(7),null);
        hbox2.add(CloseButton,null);
		hbox2.add(Box.createHorizontalStrut(7),null);

        Box hbox3 = Box.createHorizontalBox();
        hbox3.add(Box.createHorizontalStrut(7),null);
        hbox3.add(CommandsLabel,null);
        hbox3.add(Box.createHorizontalGlue(),null);

        Box hbox4 = Box.createHorizontalBox();
        hbox4.add(ShowAllCheckbox,null);
        hbox4.add(Box.createHorizontalGlue(),null);

        Box hbox5 = Box.createHorizontalBox();
        hbox5.add(DescriptionLabel,null);
        hbox5.add(Box.createHorizontalGlue(),null);

		Box vbox1 = Box.createVerticalBox();
        vbox1.add(TableScrollPane,null);
        vbox1.add(Box.createVerticalStrut(5), null);
        vbox1.add(hbox4,null);
        vbox1.add(Box.createVerticalStrut(5), null);
        vbox1.add(hbox5, null);
        vbox1.add(DescriptionText,null);

		Box vbox2 = Box.createVerticalBox();
		vbox2.add(AssignButton,null);
		vbox2.add(Box.createVerticalStrut(5),null);
		vbox2.add(ResetButton,null);
		vbox2.add(Box.createVerticalStrut(5),null);
		vbox2.add(HelpButton,null);
		vbox2.add(Box.createVerticalGlue(),null);

		Box hbox6 = Box.createHorizontalBox();
        hbox6.add(Box.createHorizontalStrut(7),null);
		hbox6.add(vbox1,null);
        hbox6.add(Box.createHorizontalStrut(5),null);
		hbox6.add(vbox2,null);
        hbox6.add(Box.createHorizontalStrut(7),null);

		this.setLayout(boxLayout);
        this.add(Box.createVerticalStrut(7),null);
        this.add(hbox1,null);
        this.add(hbox2,null);
        this.add(Box.createVerticalStrut(5),null);
        this.add(hbox3,null);
        this.add(hbox6,null);
        this.add(Box.createVerticalStrut(7),null);

        CloseButton.addActionListener
        (
        	new ActionListener()
        	{
        			public void actionPerformed(ActionEvent ae)
        			{
        				onClose();
        			}
        	}
        );

        AssignButton.addActionListener
        (
        	new ActionListener()
        	{
        		public void actionPerformed(ActionEvent ae)
        		{
        			onAssign();
        		}
        	}
        );

        ResetButton.addActionListener
        (
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					onReset();
				}
			}
		);

		HelpButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					onHelp();
				}
			}
		);

        CategoryCombo.addActionListener
        (
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					populateTable();
				}
			}
		);

        ShowAllCheckbox.addActionListener
        (
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					populateTable();
				}
			}
		);

		//keyboard selection
		table.addKeyListener
		(
			new KeyListener()
			{
				public void keyReleased(KeyEvent e)
				{
				}

				public void keyTyped(KeyEvent e)
				{
				}

				public void keyPressed(KeyEvent e)
				{
					if ( e.getKeyCode() == KeyEvent.VK_TAB)
					{
						// Tab leaves the table for the checkbox, and Shift+Tab goes back to the
						// combo, instead of moving between cells.
						if ( e.isShiftDown() )
							CategoryCombo.requestFocus();
						else
							ShowAllCheckbox.requestFocus();
						e.setKeyCode(KeyEvent.VK_LEFT); //suppress the table's own cell navigation
					}
					if ( e.getKeyCode() == KeyEvent.VK_RIGHT ) //suppress the table's own cell navigation
						e.setKeyCode(KeyEvent.VK_LEFT);
				}
			}

		);
	}


	public void initializeTable()
	{
		// A fresh model with the name column first and the keys column second. populateTable reads
		// row[1] as the keys string, and onTableClick reads column 0 as the command name.
		dtm = new DefaultTableModel();
		dtm.addColumn(resource.getString("CodeEditorKeysPane.NameColumn.Title.txt"));
		dtm.addColumn(resource.getString("CodeEditorKeysPane.KeysColumn.Title.txt"));
		table = new JTable(dtm);
        // This fires on every selection change, including while populateTable removes rows, which
        // is why onTableClick must cope with no selection.
        table.getSelectionModel().addListSelectionListener
        (
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					onTableClick();
				}
			}
        );
        TableScrollPane = new JScrollPane(table);
	}

	public void populateTable()
	{
		//clean it out
		int rows = dtm.getRowCount();
		while ( rows > 0 )
		{
			dtm.removeRow(rows-1);
			rows--;
		}

        String currentGroup = (String)CategoryCombo.getSelectedItem();
		// The combo's first item stands for all categories. If the selected text equals that
		// resource string under the locale collator, every group passes the filter below.
		boolean showall = (coll.compare(currentGroup, resource.getString("CodeEditorKeyManager.CategoryComboItem.0.txt") ) == 0)  ? true : false;
		int size = keyManager.getSize();
		for ( int i = 0; i < size; i++ )
		{
			// Groups are matched with the collator rather than equals, so the match follows the
			// default locale's comparison rules.
			if ( showall || coll.compare(currentGroup, keyManager.getGroup(i)) == 0 )
			{
				Object[] row = keyManager.getTableEntry(i);
				//if not showing all, don't show those w/ no keys assigned
				if ( coll.compare((String)row[1],"") != 0 || ShowAllCheckbox.isSelected() )
					dtm.addRow(row);
			}
		}

		// The colours are reapplied on every refresh: the body uses the look-and-feel control
		// colour, while the selected row is white with black text.
		table.setSelectionBackground(Color.white);
		table.setSelectionForeground(Color.black);
		table.setBackground( UIManager.getColor("control") );
		table.setForeground(Color.black);
		// Selecting row 0 fires the selection listener, so the description follows the first
		// listed command. With no rows, the description is left as cleared during the row removal.
		if ( dtm.getRowCount() > 0 )
			table.setRowSelectionInterval(0,0);
	}

	/**
	 * DestroyData runs before the options are saved. The saved category index is the one jbInit
	 * restores the next time the pane is built.
	 */
	public void onClose() //save properties
	{
		keyManager.DestroyData();
		defaults.setPropertyBoolean("CodeEditorKeyManager.ShowAllCommands.txt", ShowAllCheckbox.isSelected() );
		defaults.setPropertyInt("CodeEditorKeyManager.LastUsedCategory.txt", CategoryCombo.getSelectedIndex() );

		defaults.saveProperties();
		// The parent may be null, in which case only the data and options are handled here.
		if (dlgParent != null)
			dlgParent.dispose();
	}

	/**
	 * Called from the dialog's dispose. It releases the editor this pane created, if any, and then
	 * empties the panel.
	 */
	public void cleanup()
	{
		if (m_Editor != null)
		{
			m_Editor.cleanup();
			m_Editor = null;
		}
		this.removeAll();
	}

	/**
	 * The assign dialog opens on the same category index by setting its combo directly. The table
	 * is rebuilt after show() returns, so any new keys appear here.
	 */
	public void onAssign()
	{
		AssignEditorKeysDialog dialog = new AssignEditorKeysDialog(dlgParent, m_EditorPane);
		dialog.setLocationRelativeTo(null);
		dialog.assignPane.CategoryCombo.setSelectedIndex( CategoryCombo.getSelectedIndex() );
		dialog.show();
		populateTable();
	}

	/**
	 * Restores every assignment through the key manager, then rebuilds the list so it shows the
	 * reset keys.
	 */
	public void onReset()
	{
		keyManager.ResetAll();
		populateTable();
	}

	/**
	 * Opens the "editorkeys" topic of the "texteditor" help set, tied to the parent dialog.
	 */
	public void onHelp()
	{
		SASJavaHelp help = new SASJavaHelp( "texteditor" );
		help.setActivationWindow(dlgParent);
		help.showContext("editorkeys");
	}

	/**
	 * With no row selected, for example while populateTable empties the model, getSelectedRow
	 * returns -1. getValueAt(-1, 0) then throws ArrayIndexOutOfBoundsException, which the catch
	 * turns into an empty description.
	 */
	public void onTableClick()
	{
		try
		{
			String CommandName = (String)dtm.getValueAt( table.getSelectedRow(), 0);
			String Description = keyManager.getDescription(CommandName);
			DescriptionText.setText(Description);
		}
		catch ( ArrayIndexOutOfBoundsException e )
 		{
 			DescriptionText.setText("");
 		}
	}
}
