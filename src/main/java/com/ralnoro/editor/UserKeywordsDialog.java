/*
 * Lets the user edit the list of user-defined keywords kept in CodeEditorDefaults as a count
 * property plus one indexed property per keyword. The dialog loads them into dlm and sorts them by
 * the default locale's collation rules. Add and Rename take a name through getKeywordFromUser,
 * which rejects names with spaces and names already in the list, then re-sort and select the new
 * entry. Only onOK writes dlm back and saves it; Cancel and Escape just dispose. jbInit registers
 * the dialog as a key dispatcher, and the dispose override removes it on every close path.
 */
package com.ralnoro.editor;

import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class UserKeywordsDialog
	extends JDialog
	implements KeyEventDispatcher
{
	CodeEditorResource resource;
	CodeEditorDefaults defaults;
	/**
	 * Working copy of the keywords; the defaults do not change until onOK.
	 */
	DefaultListModel dlm = new DefaultListModel();
	SASJavaHelp jHelp = new SASJavaHelp();

	JScrollPane keywordsPane = new JScrollPane();
	JList keywordsList = new JList();
	JButton OKButton = new JButton();
	JButton CancelButton = new JButton();
	JButton AddButton = new JButton();
	JButton RenameButton = new JButton();
	JButton DeleteButton = new JButton();
	JButton HelpButton = new JButton();

	/**
	 * The constructors that take a document just use its defaults.
	 */
	public UserKeywordsDialog(Dialog parent, CodeEditorDocument document)
	{
		this(parent, document.getDefaults());
	}

	public UserKeywordsDialog(Dialog parent, CodeEditorDefaults defaults)
	{
		super(parent);
		resource = new CodeEditorResource(UserKeywordsDialog.class);
		this.defaults = defaults;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public UserKeywordsDialog(Frame parent, CodeEditorDocument document)
	{
		this(parent, document.getDefaults());
	}

	public UserKeywordsDialog(Frame parent, CodeEditorDefaults defaults)
	{
		super(parent);
		resource = new CodeEditorResource(UserKeywordsDialog.class);
		this.defaults = defaults;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// Removed again in dispose(), which both onOK and onCancel reach.
		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		mgr.addKeyEventDispatcher(this);

		this.getContentPane().setLayout(new GridBagLayout());

		// Replaces the pane made by the field initializer with one that scrolls keywordsList.
		keywordsPane = new JScrollPane(keywordsList);
		PopulateKeywordList();

		OKButton.setText(resource.getString("Common.OK.txt"));
		CancelButton.setText(resource.getString("Common.Cancel.txt"));
		AddButton.setText(resource.getString("Common.Add.txt"));
		RenameButton.setText(resource.getString("Common.Rename.txt"));
		DeleteButton.setText(resource.getString("Common.Delete.txt"));
		HelpButton.setText(resource.getString("Common.Help.txt"));

		AddButton.setMnemonic(resource.getChar("UserKeywordsDialog.AddMnemonic.txt"));
		RenameButton.setMnemonic(resource.getChar("UserKeywordsDialog.RenameMnemonic.txt"));
		DeleteButton.setMnemonic(resource.getChar("UserKeywordsDialog.DeleteMnemonic.txt"));
		HelpButton.setMnemonic(resource.getChar("UserKeywordsDialog.HelpMnemonic.txt"));

		OKButton.setDefaultCapable(true);
		// Pressing Enter in the dialog triggers OK.
		this.getRootPane().setDefaultButton(OKButton);

		// Setting minimum, preferred and maximum to the same size stops the boxes from stretching
		// or shrinking the buttons.
		Dimension smallButton = new Dimension(120, 25);
		setStaticComponentSize(OKButton, smallButton);
		setStaticComponentSize(CancelButton, smallButton);
		setStaticComponentSize(AddButton, smallButton);
		setStaticComponentSize(RenameButton, smallButton);
		setStaticComponentSize(DeleteButton, smallButton);
		setStaticComponentSize(HelpButton, smallButton);

		Box buttonBox = Box.createVerticalBox();
		buttonBox.add(OKButton);
		buttonBox.add(Box.createVerticalStrut(5));
		buttonBox.add(CancelButton);
		// The larger gap sets OK and Cancel apart from the editing buttons; the glue keeps all of
		// them at the top.
		buttonBox.add(Box.createVerticalStrut(15));
		buttonBox.add(AddButton);
		buttonBox.add(Box.createVerticalStrut(5));
		buttonBox.add(RenameButton);
		buttonBox.add(Box.createVerticalStrut(5));
		buttonBox.add(DeleteButton);
		buttonBox.add(Box.createVerticalStrut(5));
		buttonBox.add(HelpButton);
		buttonBox.add(Box.createVerticalGlue());

		Box mainBox = Box.createHorizontalBox();
		mainBox.add(keywordsPane);
		mainBox.add(Box.createHorizontalStrut(5));
		mainBox.add(buttonBox);

		getContentPane().add(mainBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 7, 7, 7), 0, 0));
		setSize(260, 230);
		setTitle(resource.getString("UserKeywordsDialog.Title.txt"));
		setModal(true);
		setResizable(false);

		OKButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onOK();
				}
			});

		CancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onCancel();
				}
			});

		AddButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onAdd();
				}
			});

		RenameButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onRename();
				}
			});

		DeleteButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onDelete();
				}
			});

		HelpButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					onHelp();
				}
			});
	}

	private void setStaticComponentSize(JComponent component, Dimension size)
	{
		component.setMinimumSize(size);
		component.setPreferredSize(size);
		component.setMaximumSize(size);
	}

	protected void PopulateKeywordList()
	{
		keywordsList.removeAll();
		dlm.clear();

		// A missing count reads as 0 and gives an empty list; a count of 3 reads keyword entries
		// 0, 1 and 2.
		int numKeywords = defaults.getPropertyInt("SasKeywordManager.numberOfUserDefinedKeywords.txt", 0);
		for (int i = 0; i < numKeywords; i++)
		{
			dlm.addElement(defaults.getPropertyString("SasKeywordManager.UserDefinedKeyword." + i + ".txt"));
		}

		keywordsList.setModel(dlm);
		keywordsList.setBorder(null);

		sortKeywords();
	}

	protected void onOK()
	{
		// Remove and then add each of the user's keywords to the defaults.
		int numKeywords = defaults.getPropertyInt("SasKeywordManager.numberOfUserDefinedKeywords.txt", 0);

		// All entries up to the old count are removed first, so shrinking from 5 keywords to 3
		// leaves no stale entries 3 and 4 behind. Then entries 0 to n-1 are written in the sorted
		// order of dlm.
		for (int i = 0; i < numKeywords; i++)
		{
			defaults.removePropertyString("SasKeywordManager.UserDefinedKeyword." + i + ".txt");
		}

		defaults.setPropertyInt("SasKeywordManager.numberOfUserDefinedKeywords.txt", dlm.getSize());

		for (int i = 0; i < dlm.getSize(); i++)
		{
			defaults.setPropertyString("SasKeywordManager.UserDefinedKeyword." + i + ".txt", (String)dlm.get(i));
		}

		// Only this path saves, so Cancel or Escape throws away all edits.
		defaults.saveProperties();
		dispose();
	}

	protected void onCancel()
	{
		dispose();
	}

	/**
	 * Every close goes through here, so the global dispatcher is always unregistered once the
	 * dialog is disposed.
	 */
	public void dispose()
	{
		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		mgr.removeKeyEventDispatcher(this);
		getContentPane().removeAll();
		super.dispose();
	}

	protected void onAdd()
	{
		String keyword;
		String message = resource.getString("UserKeywordsDialog.EnterUserDefinedKeyword.txt");
		String titleBar = resource.getString("UserKeywordsDialog.AddOptionPaneTitle.txt");

		keyword = getKeywordFromUser(message, titleBar, "");
		if (keyword == null)
		{
			return;
		}

		// Inserting at 0 is only a placeholder, since sortKeywords moves the keyword to its sorted
		// place and NameToIndex then finds it for selection.
		dlm.insertElementAt(keyword, 0);
		sortKeywords();

		int newIndex = NameToIndex(keyword);
		if (newIndex >= 0)
		{
			keywordsList.setSelectedIndex(newIndex);
		}
	}

	protected void onRename()
	{
		String keyword;
		int newIndex;
		String message = resource.getString("UserKeywordsDialog.EnterUserDefinedKeyword.txt");
		String titleBar = resource.getString("UserKeywordsDialog.RenameOptionPaneTitle.txt");
		int index = keywordsList.getSelectedIndex();

		if (index < 0)
		{
			return;
		}

		// The prompt starts empty, and the duplicate check still sees the selected name, so
		// renaming to a name the collator treats as equal to it is rejected.
		keyword = getKeywordFromUser(message, titleBar, "");

		if (keyword == null)
		{
			return;
		}

		// The old entry is removed before the new one is inserted, so the list keeps the same
		// size.
		dlm.removeElementAt(index);
		dlm.insertElementAt(keyword, 0);
		sortKeywords();

		newIndex = NameToIndex(keyword);
		if (newIndex >= 0)
		{
			keywordsList.setSelectedIndex(newIndex);
		}
	}

	protected void onDelete()
	{
		int newIndex;
		int index = keywordsList.getSelectedIndex();

		if (index < 0)
		{
			return;
		}

		// The next item slides into the removed slot and gets selected. When the last item is
		// removed, the one before it is selected instead: with 3 items, deleting index 2 selects
		// 1.
		newIndex = index;
		if (index == dlm.getSize() - 1)
		{
			newIndex--;
		}

		dlm.removeElementAt(index);
		keywordsList.setSelectedIndex(newIndex);
	}

	protected void onHelp()
	{
		SASJavaHelp jHelp = new SASJavaHelp("texteditor");
		jHelp.setActivationWindow(this);
		jHelp.showContext("userkeywords");
	}

	public boolean dispatchKeyEvent(KeyEvent e)
	{
		if (e.getID() != KeyEvent.KEY_RELEASED)
		{
			return false;
		}

		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && isActive())
		{
			onCancel();

			return true;
		}

		return false;
	}

	protected void sortKeywords()
	{
		// Collation keys compare by the locale's rules, and getSourceString gives back the
		// original strings for the model.
		Collator	myCollator = Collator.getInstance(Locale.getDefault());
		CollationKey[] keys = new CollationKey[dlm.getSize()];

		for (int i = 0; i < dlm.getSize(); ++i)
		{
			keys[i] = myCollator.getCollationKey((String)dlm.elementAt(i));
		}

		sort(keys);
		dlm.clear();

		for (int i = 0; i < keys.length; ++i)
		{
			dlm.addElement(keys[i].getSourceString());
		}
	}

	/**
	 * Bubble sort: passes repeat until one makes no swap. For c, a, b the first pass gives a, b, c
	 * and the second finds nothing to swap. Empty and one-item arrays finish after one pass.
	 */
	protected void sort(CollationKey a[])
	{
		CollationKey t = null;

		boolean notDone;

		do
		{
			notDone = false;

			for (int i = 0; i < a.length - 1; i++)
			{
				if (a[i].compareTo(a[i + 1]) > 0)
				{
					t = a[i + 1];
					a[i + 1] = a[i];
					a[i] = t;
					notDone = true;
				}
			}
		}
		while (notDone);
	}

	/**
	 * Returns null when the user cancels or enters an empty string. After a warning for a space or
	 * a duplicate, it asks again by calling itself and returns that answer, so the loop body runs
	 * at most once.
	 */
	protected String getKeywordFromUser(String promptMesage, String promptTitle, String preSelected)
	{
		boolean bValidated = false;
		String keyword;

		keyword = (String)JOptionPane.showInputDialog(null, promptMesage, promptTitle, JOptionPane.QUESTION_MESSAGE, null, null, preSelected);

		while (keyword != null && !(bValidated))
		{
			if (keyword.length() == 0)
			{
				return null;
			}

			if (keyword.indexOf(' ') >= 0)
			{
				JOptionPane.showMessageDialog(null, resource.getString("UserKeywordsDialog.NoSpacesAllowed.txt"), promptTitle, JOptionPane.WARNING_MESSAGE);
				return getKeywordFromUser(promptMesage, promptTitle, preSelected);
			}

			if (keywordExists(keyword))
			{
				JOptionPane.showMessageDialog(null, resource.getString("UserKeywordsDialog.KeywordAlreadyExists.txt"), promptTitle, JOptionPane.WARNING_MESSAGE);
				return getKeywordFromUser(promptMesage, promptTitle, preSelected);
			}

			bValidated = true;
		}

		return keyword;
	}

	/**
	 * Equality is decided by the collator, not String.equals, the same test NameToIndex uses.
	 */
	protected boolean keywordExists(String keyword)
	{
		Collator	myCollator = Collator.getInstance(Locale.getDefault());

		for (int i = 0; i < dlm.getSize(); ++i)
		{
			if (myCollator.compare(keyword, dlm.get(i)) == 0)
			{
				return true;
			}
		}

		return false;
	}

	// Returns the index for keyword.
	protected int NameToIndex(String keyword)
	{
		Collator	myCollator = Collator.getInstance(Locale.getDefault());

		for (int i = 0; i < dlm.getSize(); ++i)
		{
			if (myCollator.compare(keyword, dlm.get(i)) == 0)
			{
				return i;
			}
		}

		return -1;
	}
}
