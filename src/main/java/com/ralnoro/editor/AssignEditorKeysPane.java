/*
 * Lets the user browse editor commands by category, see each command's current keystrokes and
 * description, capture a new keystroke by pressing it in a text field, and assign, remove or reset
 * keystrokes through a CodeEditorKeyManager. Construction initializes the manager's working data,
 * fills the category combo from it and loads the commands. loadCommands rebuilds the command list
 * and ends in ListChanged, which refills the keys list and description for the selected command.
 * Each edit goes to the manager and is followed by ListChanged. onApply and onCancel let the
 * owning dialog commit or throw away the manager's working data.
 */
package com.ralnoro.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AssignEditorKeysPane extends JPanel
{
    ////////////////////////////////////////////////////////////////////////////
    //
    // Data members
    //
    ////////////////////////////////////////////////////////////////////////////
    DefaultListModel dlm = new DefaultListModel();

    CodeEditorResource     resource = new CodeEditorResource(AssignEditorKeysPane.class);
    CodeEditorKeyManager   keyManager;
    /**
     * Last non-modifier keystroke captured by grabKeyStroke; onAssign uses it only while the
     * shortcut field shows text.
     */
    KeyStroke currentKeystroke;

    JLabel      CategoryLabel         = new JLabel();
    JLabel      CommandsLabel         = new JLabel();
    JLabel      DescriptionLabel      = new JLabel();
    JLabel      CurrentKeysLabel      = new JLabel();
    JLabel      NewKeyLabel           = new JLabel();
    JScrollPane CommandsScroll;
    JScrollPane KeysScroll;
    JComboBox   CategoryCombo         = new JComboBox();
    JList       CommandsList          = new JList();
    JList       KeysList              = new JList();
    JTextField  ShortcutTextField     = new JTextField();
    /**
     * The read-only description area is skipped by focus traversal, so Tab moves between the
     * editable controls only.
     */
    JTextArea   DescriptionText       = new JTextArea()
    {
        public boolean isFocusTraversable()
        {
            return false;
        }
    };
    JButton RemoveButton = new JButton();
    JButton ResetButton  = new JButton();
    JButton AssignButton = new JButton();


    GridBagLayout gridBagLayout1      = new GridBagLayout();

    ////////////////////////////////////////////////////////////////////////////
    //
    // Constructors/Finalizers
    //
    ////////////////////////////////////////////////////////////////////////////
    public AssignEditorKeysPane(CodeEditorPane primaryEditor, CodeEditorKeyManager keyMgr)
    {
        this(keyMgr);
    }
    public AssignEditorKeysPane(CodeEditorKeyManager keyMgr)
    {
        keyManager = keyMgr;
        // Must run before jbInit, which reads categories, command names and keystrokes from the
        // manager.
        keyManager.InitializeData();

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    //
    // Event handling/Control initialization
    //
    ////////////////////////////////////////////////////////////////////////////
    private void jbInit() throws Exception
    {
        CommandsScroll = new JScrollPane(CommandsList);
        KeysScroll = new JScrollPane(KeysList);

        // The combo must be filled before loadCommands, which reads its selected category. No
        // listeners exist yet, because they are added at the end of jbInit, so filling it triggers
        // nothing.
        keyManager.PopulateCategoryComboBox(CategoryCombo);
        loadCommands();

        CategoryLabel        .setText   (resource.getString("AssignEditorKeysPane.CategoryLabel.txt"));
        CommandsLabel        .setText   (resource.getString("AssignEditorKeysPane.CommandsLabel.txt"));
        DescriptionLabel     .setText   (resource.getString("AssignEditorKeysPane.DescriptionLabel.txt"));
        CurrentKeysLabel     .setText   (resource.getString("AssignEditorKeysPane.CurrentKeysLabel.txt"));
        NewKeyLabel          .setText   (resource.getString("AssignEditorKeysPane.NewKeyLabel.txt"));
        RemoveButton         .setText   (resource.getString("Common.Remove.txt"));
        ResetButton          .setText   (resource.getString("Common.Reset.txt" ));
        AssignButton         .setText   (resource.getString("Common.Assign.txt"));

        DescriptionText.setBorder(BorderFactory.createEtchedBorder());
        DescriptionText.setBackground(Color.lightGray);
        DescriptionText.setEditable(false);
        DescriptionText.setLineWrap(true);
        DescriptionText.setWrapStyleWord(true);

        CategoryLabel.setDisplayedMnemonic(resource.getChar("AssignEditorKeysPane.CategoryMnemonic.txt"));
        CommandsLabel.setDisplayedMnemonic(resource.getChar("AssignEditorKeysPane.CommandsMnemonic.txt"));
        CurrentKeysLabel.setDisplayedMnemonic(resource.getChar("AssignEditorKeysPane.CurrentKeysMnemonic.txt"));
        NewKeyLabel.setDisplayedMnemonic(resource.getChar("AssignEditorKeysPane.NewKeyMnemonic.txt"));
        RemoveButton.setMnemonic(resource.getChar("AssignEditorKeysPane.RemoveMnemonic.txt"));
        ResetButton.setMnemonic(resource.getChar("AssignEditorKeysPane.ResetMnemonic.txt"));
        AssignButton.setMnemonic(resource.getChar("AssignEditorKeysPane.AssignMnemonic.txt"));

        CategoryLabel.setLabelFor (CategoryCombo);
        CommandsLabel.setLabelFor (CommandsList);
        CurrentKeysLabel.setLabelFor(KeysList);
        NewKeyLabel.setLabelFor(ShortcutTextField);


        // sz is reused below as a rigid area beside the description, so the description row leaves
        // the same 150-pixel gap as the button column above it.
        Dimension sz = new Dimension(150,25);
        setStaticComponentSize(RemoveButton, sz);
        setStaticComponentSize(ResetButton, sz);
        setStaticComponentSize(AssignButton, sz);

        Dimension sz2 = new Dimension(178,160);
        setStaticComponentSize(CommandsScroll, sz2);

        // The combo takes the 178-pixel width of the commands list, so the two line up in the left
        // column.
        Dimension sz3 = new Dimension((int)sz2.getWidth(),20);
        CategoryCombo.setMinimumSize(sz3);
        CategoryCombo.setPreferredSize(sz3);
        CategoryCombo.setMaximumSize(new Dimension((int)sz2.getWidth(),60));

        Dimension sz4 = new Dimension((int)sz2.getWidth(),20);
        setStaticComponentSize(CommandsLabel, sz4);

        Dimension sz5 = new Dimension(200,20);
        NewKeyLabel.setMinimumSize(sz5);
        NewKeyLabel.setPreferredSize(sz5);
        NewKeyLabel.setMaximumSize(new Dimension(10000,20));
        ShortcutTextField.setMinimumSize(sz5);
        ShortcutTextField.setPreferredSize(sz5);
        ShortcutTextField.setMaximumSize(new Dimension(10000,20));

        // The very large maximum lets BoxLayout give the keys list all the height left in
        // keysInBox after the new-key label and field.
        KeysList.setMaximumSize(new Dimension(10000,10000));
        KeysList.setBorder(BorderFactory.createEtchedBorder());

        Box row1 = Box.createHorizontalBox();
        row1.add(CategoryLabel);
        row1.add(Box.createHorizontalGlue());

        Box row2 = Box.createHorizontalBox();
        row2.add(CategoryCombo);
        row2.add(Box.createHorizontalGlue());

        Box row3 = Box.createHorizontalBox();
        row3.add(CommandsLabel);
        row3.add(Box.createHorizontalStrut(5));
        row3.add(CurrentKeysLabel);
        row3.add(Box.createHorizontalGlue());

        Box newKeysLabelBox = Box.createHorizontalBox();
        newKeysLabelBox.add(NewKeyLabel);
        newKeysLabelBox.add(Box.createHorizontalGlue());

        Box keysInBox = Box.createVerticalBox();
        keysInBox.add(KeysList);
        keysInBox.add(Box.createVerticalStrut(5));
        keysInBox.add(newKeysLabelBox);
        keysInBox.add(ShortcutTextField);

        Box buttonBox = Box.createVerticalBox();
        buttonBox.add(RemoveButton);
        buttonBox.add(Box.createVerticalStrut(7));
        buttonBox.add(ResetButton);
        buttonBox.add(Box.createVerticalGlue());
        buttonBox.add(AssignButton);

        Box keyAssignBox = Box.createHorizontalBox();
        keyAssignBox.add(CommandsScroll);
        keyAssignBox.add(Box.createHorizontalStrut(7));
        keyAssignBox.add(keysInBox);
        keyAssignBox.add(Box.createHorizontalStrut(7));
        keyAssignBox.add(buttonBox);

        Box DescriptBox = Box.createHorizontalBox();
        DescriptBox.add(DescriptionLabel);
        DescriptBox.add(Box.createHorizontalGlue());

        Box DTBox = Box.createHorizontalBox();
        DTBox.add(DescriptionText);
        DTBox.add(Box.createHorizontalStrut(7));
        DTBox.add(Box.createRigidArea(sz));

        Box mainBox = Box.createVerticalBox();
        mainBox.add(row1);
        mainBox.add(row2);
        mainBox.add(Box.createVerticalStrut(3));
        mainBox.add(row3);
        mainBox.add(keyAssignBox);
        mainBox.add(Box.createVerticalStrut(3));
        mainBox.add(DescriptBox);
        mainBox.add(DTBox);

        this.setLayout(gridBagLayout1);
        // mainBox fills the whole panel, inset by 10 pixels on each side.
        this.add(mainBox,              new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10,10,10,10),0,0));

        CategoryCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                loadCommands();
            }
        });
        CommandsList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                ListChanged();
            }
        });
        // keyTyped empties the field, and keyReleased then writes the captured stroke's name. The
        // field therefore shows the stroke's name rather than a typed character.
        ShortcutTextField.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }
            public void keyReleased(KeyEvent e)
            {
                grabKeyStroke(e);
            }
            public void keyTyped(KeyEvent e)
            {
                ShortcutTextField.setText("");
            }
        });
        AssignButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onAssign();
            }
        });
        RemoveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onRemove();
            }
        });
        ResetButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onReset();
            }
        });
    }
    ////////////////////////////////////////////////////////////////////////////
    //
    // Public members
    //
    ////////////////////////////////////////////////////////////////////////////
    private void setStaticComponentSize(JComponent component, Dimension sz)
    {
        component.setMinimumSize(sz);
        component.setPreferredSize(sz);
        component.setMaximumSize(sz);
    }
    public void loadCommands()
    {
        Collator stringCompare = Collator.getInstance(Locale.getDefault());

        int c;
        String name;
        CommandsList.removeAll();
        // Items are cleared through dlm. removeAll on the JList removes child components, not list
        // entries.
        dlm.clear();

        String category = (String)CategoryCombo.getSelectedItem();
        // the first category entry lists every command
        boolean b = (stringCompare.compare(category, resource.getString("CodeEditorKeyManager.CategoryComboItem.0.txt")) == 0);
        int size = keyManager.getSize();
        // Commands are added in the manager's index order, so the list is not sorted. A command is
        // kept when its group matches the category, or when the first category is selected.
        for (c = 0; c < size; c++)
        {
            if( (b) || stringCompare.compare( category, keyManager.getGroup(c) ) == 0 )
            {
                name = keyManager.getName(c);
                dlm.addElement(name);
            }
        }
        CommandsList.setModel(dlm);
        // On an empty category no row can be selected, and ListChanged then works with a null
        // command name.
        CommandsList.setSelectedIndex(0);
        // Called directly because the selection listener is not registered yet during
        // construction, so the first command's keys and description still get shown.
        ListChanged();
    }
    public void ListChanged()
    {
        String description;
        String[] keyStrokeStrs;
        // Null when the command list has no selection.
        String name = (String)CommandsList.getSelectedValue();
            keyStrokeStrs = keyManager.getKeystrokeStringList(name);
            DefaultListModel k_dlm = new DefaultListModel();

            // When the manager returns null, the keys list and description keep whatever they
            // showed for the previous command.
            if( keyStrokeStrs == null )
                return;

            for (int i = 0; i < keyStrokeStrs.length; i++)
            {
                k_dlm.addElement(keyStrokeStrs[i]);
            }
            // A fresh model is built on each call and replaces the previous one.
            KeysList.setModel(k_dlm);
            description = keyManager.getDescription( name );
            DescriptionText.setText( description );
            // Preselects the first keystroke, so Remove has a target without an extra click.
            KeysList.setSelectedIndex(0);
    }
    public void grabKeyStroke(KeyEvent e)
    {
        // Releases of Alt, Control and Shift are ignored. After Ctrl+K, for example, releasing K
        // captures the combined stroke, and the later Ctrl release leaves it shown.
        if (e.getKeyCode() != KeyEvent.VK_ALT && e.getKeyCode() != KeyEvent.VK_CONTROL && e.getKeyCode() != KeyEvent.VK_SHIFT)
        {
            String key;
            // The stroke carries the event's key code and modifiers and is a key-release stroke,
            // because it comes from a KEY_RELEASED event.
            currentKeystroke = KeyStroke.getKeyStrokeForEvent(e);
            key = CodeEditorKeyManager.KeystrokeToString(currentKeystroke);
            ShortcutTextField.setText(key);
        }
    }

    public void onAssign()
    {
        String commandName = (String)CommandsList.getSelectedValue();
        if( commandName == null )
            return;
        // An empty field means no stroke was captured since the last assign, even though
        // currentKeystroke may still hold an older one.
        if( ShortcutTextField.getText().compareTo( "" ) == 0 )
            return;

        keyManager.AssignKeystrokeForName( commandName, currentKeystroke );
        ListChanged();
        // Clearing the field makes a second Assign click return early, rather than assign the same
        // stroke again.
        ShortcutTextField.setText("");
    }
    public void onApply()
    {
        // Commits the manager's working keystroke data; the dialog calls this on OK.
        keyManager.ApplyKeystrokes();
    }
    public void onCancel()
    {
        // TODO: this totally resets the keywords (even if you
        // had previously closed down a dialog success fully
        // instead just call Destroy
        keyManager.DestroyData();
        // Destroying first drops pending edits, and re-initializing reloads the manager's data.
        keyManager.InitializeData();
    }
    public void onRemove()
    {
        String commandName = (String)CommandsList.getSelectedValue();
        // The index is the selected row in the keys list, whose rows follow the order of
        // getKeystrokeStringList; with no row selected it is -1.
        keyManager.RemoveKeystroke( commandName, KeysList.getSelectedIndex() );
        ListChanged();
    }

    public void onReset()
    {
        String commandName = (String)CommandsList.getSelectedValue();
        // Hands the reset for the selected command to the manager, then refreshes the keys and
        // description.
        keyManager.ResetAction( commandName );
        ListChanged();
    }
}
