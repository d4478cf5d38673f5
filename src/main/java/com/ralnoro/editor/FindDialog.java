package com.ralnoro.editor;

import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.Collator;
import java.text.StringCharacterIterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Modal find and replace dialog for a CodeEditorPane. Searching and replacing are done by the
 * pane's CodeEditorDocument; the dialog holds the history combos and the option controls.
 */
public class FindDialog extends JDialog implements KeyEventDispatcher
{
    JLabel FindLabel = new JLabel();

    JLabel ReplaceLabel = new JLabel();

    JComboBox FindTextCombo = new JComboBox();

    JComboBox ReplaceTextCombo = new JComboBox();

    JButton FindNextButton = new JButton();

    JButton ReplaceNextButton = new JButton();

    JButton ReplaceAllButton = new JButton();

    JButton ReplaceInSelectionButton = new JButton();

    JButton CloseButton = new JButton();

    JCheckBox MatchCaseCheckbox = new JCheckBox();

    JCheckBox MatchWholeWordCheckbox = new JCheckBox();

    ButtonGroup SearchGroup = new ButtonGroup();

    JRadioButton SearchUpRadio = new JRadioButton();

    JRadioButton SearchDownRadio = new JRadioButton();

    JLabel RadioBorder = new JLabel();

    JLabel RadioBorderCap = new JLabel();

    JLabel SearchZoneLabel = new JLabel();

    JComboBox SearchZoneCombo = new JComboBox();

    private CodeEditorPane m_EditorPane;

    private String m_InitialString;

    /**
     * Starts true so the first activation selects the find text.
     */
    private boolean m_bWasClosed = true;

    protected CodeEditorResource resource;

    /**
     * Default-locale collator used for equality tests on search strings and history entries.
     */
    protected Collator coll = Collator.getInstance(Locale.getDefault());

    /**
     * Upper limit on entries kept in the find and replace history combos.
     */
    private final static int MAX_COMBOBOX_LIST_SIZE = 10;

    /*-*****************************************************************************-*
     * FindDialog - Constructor
     *-*****************************************************************************-*/
    public FindDialog(CodeEditorPane ed)
    {
        // Owned by the editor's application frame and centered over the editor pane.
        super(ed.getAppFrame());
        initialize(ed);
    }

    /*-*****************************************************************************-*
     * FindDialog - Constructor
     *-*****************************************************************************-*/
    public FindDialog(Frame frame, CodeEditorPane ed)
    {
        super(frame);
        initialize(ed);
    }

    /*-*****************************************************************************-*
     * FindDialog - Constructor
     *-*****************************************************************************-*/
    public FindDialog(Dialog dialog, CodeEditorPane ed)
    {
        super(dialog);
        initialize(ed);
    }

    /*-*****************************************************************************-*
     * initialize - initialize FindDialog
     *-*****************************************************************************-*/
    public void initialize(CodeEditorPane ed)
    {
        // save edit pane
        m_EditorPane = ed;

        // The dispatcher is registered with the application-wide focus manager, so it sees key
        // events for every window. For that reason dispatchKeyEvent checks isActive, and OnClose
        // must remove it.
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addKeyEventDispatcher(this);

        // Resources are looked up relative to the FindDialog class.
        resource = new CodeEditorResource(FindDialog.class);

        // Any exception while building the dialog is printed and swallowed. Construction still
        // completes, possibly with a partly built dialog.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*-*****************************************************************************-*
     * jbInit - dialog constructor
     *-*****************************************************************************-*/
    private void jbInit() throws Exception
    {
        // init static labels
        FindLabel.setText(resource.getString("FindDialog.FindTextLabel.txt"));
        ReplaceLabel.setText(resource.getString("FindDialog.ReplaceWithLabel.txt"));
        FindNextButton.setText(resource.getString("FindDialog.FindNextLabel.txt"));
        ReplaceNextButton.setText(resource.getString("FindDialog.ReplaceNextLabel.txt"));
        ReplaceAllButton.setText(resource.getString("FindDialog.ReplaceAllLabel.txt"));
        ReplaceInSelectionButton.setText(resource.getString("FindDialog.ReplaceInSelectionLabel.txt"));
        CloseButton.setText(resource.getString("Common.Close.txt"));
        RadioBorderCap.setText(resource.getString("FindDialog.DirectionBoxLabel.txt"));
        SearchUpRadio.setText(resource.getString("FindDialog.SearchUpLabel.txt"));
        SearchDownRadio.setText(resource.getString("FindDialog.SearchDownLabel.txt"));
        MatchCaseCheckbox.setText(resource.getString("FindDialog.MatchCaseLabel.txt"));
        MatchWholeWordCheckbox.setText(resource.getString("FindDialog.MatchWholeWordLabel.txt"));
        SearchZoneLabel.setText(resource.getString("FindDialog.CodeCommentLabel.txt"));

        // init control state
        SearchGroup.add(SearchDownRadio);
        SearchGroup.add(SearchUpRadio);
        // Down is the default direction.
        SearchDownRadio.setSelected(true);
        SearchUpRadio.setSelected(false);

        // enable combos for edit
        FindTextCombo.setEditable(true);
        ReplaceTextCombo.setEditable(true);

        // fix up radio button group border
        RadioBorder.setBorder(BorderFactory.createEtchedBorder());
        // Opaque so the caption's background covers the etched line of RadioBorder where the two
        // overlap.
        RadioBorderCap.setOpaque(true);

        // create common dimensions
        Dimension labelSize = new Dimension(100, 20);
        Dimension buttonSize = new Dimension(180, 25);
        Dimension radioSize = new Dimension(120, 20);
        Dimension comboSize = new Dimension(400, 20);

        // set default sizes
        setStaticControlSize(FindLabel, labelSize);
        setStaticControlSize(ReplaceLabel, labelSize);
        setStaticControlSize(SearchZoneLabel, labelSize);

        setStaticControlSize(FindNextButton, buttonSize);
        setStaticControlSize(ReplaceNextButton, buttonSize);
        setStaticControlSize(ReplaceAllButton, buttonSize);
        setStaticControlSize(ReplaceInSelectionButton, buttonSize);
        setStaticControlSize(CloseButton, buttonSize);

        setStaticControlSize(SearchUpRadio, radioSize);
        setStaticControlSize(SearchDownRadio, radioSize);

        FindTextCombo.setMaximumSize(comboSize);
        ReplaceTextCombo.setMaximumSize(comboSize);
        SearchZoneCombo.setMaximumSize(comboSize);

        // ////////////////////////////////////////////////////////////
        // Row 1 - 'Find' Label, 'Find' combo box

        Box b01_01 = Box.createHorizontalBox();
        b01_01.add(FindLabel);
        b01_01.add(FindTextCombo);

        // ////////////////////////////////////////////////////////////
        // Row 2 - 'Replace' Label, 'Replace' combo box

        Box b02_01 = Box.createHorizontalBox();
        b02_01.add(ReplaceLabel);
        b02_01.add(ReplaceTextCombo);

        // ////////////////////////////////////////////////////////////
        // Row 3 - Column 1 - 'match case', 'match whole word' checkboxes

        Box b03_01_01 = Box.createVerticalBox();
        b03_01_01.add(Box.createVerticalStrut(20));
        b03_01_01.add(MatchCaseCheckbox);
        b03_01_01.add(MatchWholeWordCheckbox);
        b03_01_01.add(Box.createVerticalGlue());

        // ////////////////////////////////////////////////////////////
        // Row 3 - Column 2 - Box & 'Up', 'Down' buttons

        // Iteration 2 - add buttons into vertical box

        Box b03_02_01 = Box.createVerticalBox();
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(SearchUpRadio);
        panel.add(SearchDownRadio);

        b03_02_01.add(panel);

        // Iteration 1 - add grid bag to panel

        JPanel panel1 = new JPanel(new GridBagLayout());

        // All three components share grid cell 0,0 and overlap. Swing paints lower-index children
        // on top, so the caption added first is drawn over the etched frame added next. Its opaque
        // background hides the frame line behind the text, which gives a titled box. Keep this add
        // order.
        panel1.add(RadioBorderCap, new GridBagConstraints(0, // relative x pos
                0, // relative y pos
                1, // relative x factor
                1, // relative y factor
                1.0, // x wt
                1.0, // y wt
                GridBagConstraints.NORTHWEST, // anchor pos
                GridBagConstraints.NONE, // fill set
                new Insets(0, 40, 0, 0), // inset {top, left, bottom, right}
                0, // x pad
                0)); // y pad

        // The 140 by 60 internal padding sets the size of the etched frame around the radio
        // buttons; the empty label has no content size of its own.
        panel1.add(RadioBorder, new GridBagConstraints(0, // relative x pos
                0, // relative y pos
                1, // relative x factor
                1, // relative y factor
                1.0, // x wt
                1.0, // y wt
                GridBagConstraints.NORTHWEST, // anchor pos
                GridBagConstraints.NONE, // fill set
                new Insets(8, 30, 5, 0), // inset {top, left, bottom, right}
                140, // x pad
                60)); // y pad

        // Insets of 20 and 38 place the radio buttons inside the frame drawn by RadioBorder, below
        // and to the right of its caption.
        panel1.add(b03_02_01, new GridBagConstraints(0, // relative x pos
                0, // relative y pos
                1, // relative x factor
                1, // relative y factor
                1.0, // x wt
                1.0, // y wt
                GridBagConstraints.NORTHWEST, // anchor pos
                GridBagConstraints.NONE, // fill set
                new Insets(20, 38, 0, 0), // inset {top, left, bottom, right}
                0, // x pad
                0)); // y pad

        panel1.setMaximumSize(new Dimension(400, 80));

        // Iteration 0 - add panel to box

        Box b03_02 = Box.createVerticalBox();
        b03_02.add(Box.createVerticalStrut(10));
        b03_02.add(panel1);

        // ////////////////////////////////////////////////////////////
        // Row 3 - Handle column alignment & height

        Box b03 = Box.createHorizontalBox();
        b03.add(b03_01_01);
        b03.add(Box.createHorizontalGlue());
        b03.add(b03_02);

        // ////////////////////////////////////////////////////////////
        // Row 4 - 'Search Zone' Label, Combo Box

        Box b04_01 = Box.createHorizontalBox();
        b04_01.add(SearchZoneLabel);
        b04_01.add(SearchZoneCombo);

        // ////////////////////////////////////////////////////////////
        // Lay out rows vertically - left column

        Box b01 = Box.createVerticalBox();
        b01.add(Box.createVerticalStrut(7));
        b01.add(b01_01);
        b01.add(Box.createVerticalStrut(5));
        b01.add(b02_01);
        b01.add(b03);
        b01.add(b04_01);
        b01.add(Box.createVerticalStrut(7));
        b01.setMaximumSize(new Dimension(500, 500));

        // ////////////////////////////////////////////////////////////
        // Lay out buttons vertically - right column

        Box b02 = Box.createVerticalBox();
        b02.add(Box.createVerticalStrut(7));
        b02.add(FindNextButton);
        b02.add(Box.createVerticalStrut(5));
        b02.add(ReplaceNextButton);
        b02.add(Box.createVerticalStrut(5));
        b02.add(ReplaceAllButton);
        b02.add(Box.createVerticalStrut(5));
        b02.add(ReplaceInSelectionButton);
        b02.add(Box.createVerticalStrut(5));
        b02.add(CloseButton);
        b02.add(Box.createVerticalGlue());

        // The left column takes all extra width with weight 1.0. The button column at x 1 has
        // weight 0 and keeps its width.
        getContentPane().setLayout(new GridBagLayout());

        // add content panels to dialog

        getContentPane().add(b01, new GridBagConstraints(0, // relative x pos
                0, // relative y pos
                1, // relative x factor
                1, // relative y factor
                1.0, // x wt
                1.0, // y wt
                GridBagConstraints.WEST, // anchor pos
                GridBagConstraints.BOTH, // fill set
                new Insets(7, 7, 7, 3), // inset {top, left, bottom, right}
                0, // x pad
                0)); // y pad

        getContentPane().add(b02, new GridBagConstraints(1, // relative x pos
                0, // relative y pos
                1, // relative x factor
                1, // relative y factor
                0.0, // x wt
                0.0, // y wt
                GridBagConstraints.EAST, // anchor pos
                GridBagConstraints.BOTH, // fill set
                new Insets(7, 4, 7, 7), // inset {top, left, bottom, right}
                0, // x pad
                0)); // y pad

        // disable 'search zone' related controls

        if (!m_EditorPane.getCodeEditorDocument().IsDocumentColoringEnabled())
        {
            // Without document coloring the code and comment zones are disabled. The combo still
            // holds its first item, code and comments.
            SearchZoneLabel.setEnabled(false);
            SearchZoneCombo.setEnabled(false);
        }

        // set control mnemonics

        MatchCaseCheckbox.setMnemonic(resource.getChar("FindDialog.MatchCaseMnemonic.txt"));
        MatchWholeWordCheckbox.setMnemonic(resource.getChar("FindDialog.MatchWholeWordMnemonic.txt"));
        SearchDownRadio.setMnemonic(resource.getChar("FindDialog.SearchDownMnemonic.txt"));
        SearchUpRadio.setMnemonic(resource.getChar("FindDialog.SearchUpMnemonic.txt"));
        FindNextButton.setMnemonic(resource.getChar("FindDialog.FindNextMnemonic.txt"));
        ReplaceNextButton.setMnemonic(resource.getChar("FindDialog.ReplaceNextMnemonic.txt"));
        ReplaceInSelectionButton.setMnemonic(resource.getChar("FindDialog.ReplaceInSelectionMnemonic.txt"));
        ReplaceAllButton.setMnemonic(resource.getChar("FindDialog.ReplaceAllMnemonic.txt"));
        CloseButton.setMnemonic(resource.getChar("FindDialog.CloseMnemonic.txt"));

        FindLabel.setDisplayedMnemonic(resource.getChar("FindDialog.FindMnemonic.txt"));
        ReplaceLabel.setDisplayedMnemonic(resource.getChar("FindDialog.ReplaceMnemonic.txt"));
        SearchZoneLabel.setDisplayedMnemonic(resource.getChar("FindDialog.SearchZoneMnemonic.txt"));

        // set label <-> control linkage

        Component[] components = FindTextCombo.getComponents();

        // last component is probably the JComboTextField
        if (components.length > 0)
        {
            // The label's mnemonic then focuses the combo's text field. A combo with no children
            // gets no link.
            FindLabel.setLabelFor(components[components.length - 1]);
        }

        components = ReplaceTextCombo.getComponents();

        // last component is probably the JComboTextField
        if (components.length > 0)
        {
            ReplaceLabel.setLabelFor(components[components.length - 1]);
        }

        // The search zone label links to the combo itself, which is not editable.
        SearchZoneLabel.setLabelFor(SearchZoneCombo);

        // set dialog properties

        setSize(650, 240);
        setTitle(resource.getString("FindDialog.Title.txt"));
        setLocationRelativeTo(m_EditorPane);
        // Modal, so input to the owner is blocked while the dialog is shown.
        setModal(true);
        setResizable(false);

        // populate combo boxes for search zone (the other combos are user defined)

        SearchZoneCombo.addItem(resource.getString("FindDialog.CodeAndCommentsItem.txt"));
        SearchZoneCombo.addItem(resource.getString("FindDialog.CodeOnlyItem.txt"));
        SearchZoneCombo.addItem(resource.getString("FindDialog.CommentsOnlyItem.txt"));

        // add event listeners

        // listeners on the combo editors so the ENTER key in an edit box
        // triggers the action

        FindTextCombo.getEditor().addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OnFindNext(e);
            }
        });
        ReplaceTextCombo.getEditor().addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OnReplaceNext(e);
            }
        });

        CloseButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OnClose();
            }
        });
        FindNextButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OnFindNext(e);
            }
        });
        ReplaceNextButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OnReplaceNext(e);
            }
        });
        ReplaceAllButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OnReplaceAll(e);
            }
        });
        ReplaceInSelectionButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OnReplaceInSelection(e);
            }
        });

        // add window listener

        addWindowListener(new WindowListener()
        {
            public void windowActivated(WindowEvent e)
            {
                onActivate();
            }

            public void windowClosed(WindowEvent e)
            {
            }

            public void windowClosing(WindowEvent e)
            {
                OnClose();
            }

            public void windowDeactivated(WindowEvent e)
            {
            }

            public void windowDeiconified(WindowEvent e)
            {
            }

            public void windowIconified(WindowEvent e)
            {
            }

            public void windowOpened(WindowEvent e)
            {
            }
        });

        // set control state when edit pane is read only

        if (m_EditorPane.isReadOnly())
        {
            // A read-only editor gets no replace controls; only finding and closing stay active.
            ReplaceAllButton.setEnabled(false);
            ReplaceInSelectionButton.setEnabled(false);
            ReplaceNextButton.setEnabled(false);
            ReplaceLabel.setEnabled(false);
            ReplaceTextCombo.setEnabled(false);
        }
    }

    private void setStaticControlSize(JComponent component, Dimension size)
    {
        // Minimum, preferred and maximum are set equal, so the box layouts neither stretch nor
        // shrink the control.
        component.setMinimumSize(size);
        component.setPreferredSize(size);
        component.setMaximumSize(size);
    }

    /*-*****************************************************************************-*
     * dispatchKeyEvent - KeyEventDispatcher implementation for handling ESCAPE and up
     * and down arrow keys
     *-*****************************************************************************-*/
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only key releases are acted on; presses and typed events pass through untouched.
        if (event.getID() != KeyEvent.KEY_RELEASED)
        {
            return false;
        }

        if (event.getKeyCode() == KeyEvent.VK_ESCAPE && this.isActive())
        {
            OnClose();
            // Returning true consumes the release, so no other component sees this Escape.
            return true;
        }

        // Up on the Down radio moves focus to Up. With Ctrl held, focus moves but the selection
        // does not change. The method still returns false, so normal key processing continues
        // afterward.
        if (event.getKeyCode() == KeyEvent.VK_UP && this.isActive() && SearchDownRadio.hasFocus())
        {
            SearchUpRadio.requestFocus();

            // select the next button on up arrow
            if ((event.getModifiers() & KeyEvent.CTRL_MASK) == 0)
            {
                SearchUpRadio.setSelected(true);
            }
        }

        if (event.getKeyCode() == KeyEvent.VK_DOWN && this.isActive() && SearchUpRadio.hasFocus())
        {
            SearchDownRadio.requestFocus();

            // select the next button on down arrow
            if ((event.getModifiers() & KeyEvent.CTRL_MASK) == 0)
            {
                SearchDownRadio.setSelected(true);
            }
        }

        return false;
    }

    /*-*****************************************************************************-*
     * OnClose - user clicked on the close button or closed the dialog via a system
     * function
     *-*****************************************************************************-*/
    public void OnClose()
    {
        // Set so the next activation selects the find text again.
        m_bWasClosed = true;

        // reset 'find' position
        m_EditorPane.getCodeEditorDocument().ResetFoundPosition();

        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Pairs with the registration in initialize; without it the disposed dialog would keep
        // receiving every key event.
        manager.removeKeyEventDispatcher(this);

        this.dispose();
    }

    /*-*****************************************************************************-*
     * onActivate - window handler - selects the text for easy editing
     *-*****************************************************************************-*/
    public void onActivate()
    {
        // The flag starts true and OnClose sets it again. The find text is therefore selected only
        // on the first activation after opening, not each time focus comes back, for example from
        // a message box.
        if (m_bWasClosed)
        {
            FindTextCombo.getEditor().selectAll();
            m_bWasClosed = false;
        }
    }

    /*-*****************************************************************************-*
     * setText - Sets text to be located on init. This text is installed in the 'look for
     * string' edit control and highlighted (selected).
     *-*****************************************************************************-*/
    public void setText(String text)
    {
        setText(FindTextCombo, text);
    }

    /*-*****************************************************************************-*
     * setText - Sets text to be located on init. This text is installed in the combo box
     * provided.
     *-*****************************************************************************-*/
    public void setText(JComboBox combo, String text)
    {
        if (text == null)
        {
            return;
        }

        // The text goes into the editor field only; the list itself is not changed.
        combo.configureEditor(combo.getEditor(), text);

        // highlight on redraw for easy overwrites
        combo.getEditor().selectAll();
    }

    /*-*****************************************************************************-*
     * show - shows the dialog - selects & highlights text for easy replace
     *-*****************************************************************************-*/
    public void show()
    {
        // replace in selection needs a selection
        if (!m_EditorPane.isReadOnly())
        {
            // Replace in selection is offered only while the editor has selected text. In
            // read-only mode this step is skipped, so the button stays disabled from jbInit.
            ReplaceInSelectionButton.setEnabled(m_EditorPane.getSelectedText() != null);
        }

        super.show();
        FindTextCombo.getEditor().selectAll();
    }

    /*-*****************************************************************************-*
     * OnFindNext - event handler - use CodeEditorDocument's 'find' routine to locate text
     * & take appropriate action.
     *-*****************************************************************************-*/
    protected void OnFindNext(ActionEvent event)
    {
        String textToFind = (String) FindTextCombo.getEditor().getItem();
        boolean bSearchDown = SearchDownRadio.isSelected();
        boolean bMatchCase = MatchCaseCheckbox.isSelected();
        boolean bWholeWord = MatchWholeWordCheckbox.isSelected();

        boolean bSearchCode = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CommentsOnlyItem.txt");
        boolean bSearchComments = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CodeOnlyItem.txt");

        int startPosition;

        // default - no string to locate - no find

        if (coll.compare(textToFind, "") == 0)
        {
            // An empty search string ends the action before any search or history update.
            return;
        }

        // find start of search based on search direction

        if (bSearchDown)
        {
            // Down searches start at the caret position.
            startPosition = m_EditorPane.getCaretPosition();
        }
        else
        {
            // Up searches start one character before the selection start, so a match that is
            // currently selected is skipped. With the selection at offset 0 this passes -1 to
            // Find.
            startPosition = m_EditorPane.getSelectionStart() - 1;
        }

        // add 'find' string to combo

        UpdateComboBoxList(FindTextCombo, textToFind);

        // locate the text

        int findOffset = m_EditorPane.getCodeEditorDocument().Find(textToFind,
                startPosition,
                bSearchDown,
                bMatchCase,
                bWholeWord,
                bSearchCode,
                bSearchComments);

        // -2: the search finished going through the document
        if (findOffset == CodeEditorDocument.DONE_SEARCHING)
        {

            // A result of -2 from Find means the search ran through the whole document. It gets
            // its own message, and the find text is selected again afterward.
            String messageString =
                    resource.getMessageString("FindDialog.FinishedSearching.fmt.txt", textToFind);

            Object[] options = {resource.getString("Common.OK.txt")};
            JOptionPane jop = new JOptionPane();
            jop.showOptionDialog(null,
                    messageString,
                    resource.getString("FindDialog.Title.txt"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);

            // Reselects the find text so typing replaces it.
            FindTextCombo.getEditor().selectAll();

        }
        else if (findOffset >= 0)
        {
            // Expand the fold holding the match, unless its line is already top level, before
            // selecting it, so the selection is visible.
            ViewFoldInfo foldInfo = m_EditorPane.getViewFoldInfo();
            int lineInFold =
                    m_EditorPane.getCodeEditorDocument().getLineForOffset(findOffset);
            if (!foldInfo.isTopLevelLine(lineInFold))
            {
                foldInfo.expand(lineInFold);
            }
            m_EditorPane.setSelectionStart(findOffset);
            // The selection length comes from the search string.
            m_EditorPane.setSelectionEnd(findOffset + textToFind.length());
        }
        else
        {
            // Any other negative result from Find is reported as no match.
            showCouldNotFind(textToFind, "FindDialog.Title.txt");
        }
    }

    /*-*****************************************************************************-*
     * OnReplaceNext - event handler called by the system to process replace next
     * operations
     *-*****************************************************************************-*/
    protected void OnReplaceNext(ActionEvent event)
    {
        String textToFind = (String) FindTextCombo.getEditor().getItem();
        String textToReplace = (String) ReplaceTextCombo.getEditor().getItem();

        // Replace starts at the caret in both directions. Unlike OnFindNext, no adjustment is made
        // for upward searches.
        int replaceStart = m_EditorPane.getCaretPosition();
        boolean bSearchDown = SearchDownRadio.isSelected();
        boolean bMatchCase = MatchCaseCheckbox.isSelected();
        boolean bWholeWord = MatchWholeWordCheckbox.isSelected();
        boolean bSearchCode = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CommentsOnlyItem.txt");
        boolean bSearchComments = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CodeOnlyItem.txt");

        // no text to find

        if (coll.compare(textToFind, "") == 0)
        {
            return;
        }

        // A null replacement is treated as empty, so the match is deleted.
        if (textToReplace == null)
        {
            textToReplace = "";
        }

        // Only the replacement is added to history here; the find history is left as it is.
        UpdateComboBoxList(ReplaceTextCombo, textToReplace);

        // replace next occurrence of string

        int findOffset =
                m_EditorPane.getCodeEditorDocument().ReplaceText(textToFind,
                        textToReplace,
                        replaceStart,
                        bSearchDown,
                        bMatchCase,
                        bWholeWord,
                        bSearchCode,
                        bSearchComments);

        if (findOffset >= 0)
        {
            // make sure the area of the edit field we found string in is visible
            ViewFoldInfo foldInfo = m_EditorPane.getViewFoldInfo();
            int lineInFold =
                    m_EditorPane.getCodeEditorDocument().getLineForOffset(findOffset);
            if (!foldInfo.isTopLevelLine(lineInFold))
            {
                foldInfo.expand(lineInFold);
            }
            m_EditorPane.setSelectionStart(findOffset);
            // After a replacement the selection covers the inserted text, so its length comes from
            // the replacement string, not the search string.
            m_EditorPane.setSelectionEnd(findOffset + textToReplace.length());
        }
        else
        {
            showCouldNotFind(textToFind, "Common.CodeEditor.txt");
        }
    }

    /**
     * Tells the user that textToFind was not found, in a warning box titled by the resource key.
     */
    private void showCouldNotFind(String textToFind, String titleKey)
    {
        String messageString =
                resource.getMessageString("FindDialog.CouldNotFind.fmt.txt", textToFind);

        Object[] options = {resource.getString("Common.OK.txt")};
        JOptionPane jop = new JOptionPane();
        jop.showOptionDialog(null,
                messageString,
                resource.getString(titleKey),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
    }

    /*-*****************************************************************************-*
     * OnReplaceAll - event handler called by the system to process replace all:
     *
     * (1) Walks the edit document replacing the string found in the find control with
     * the string found in the replace control when matches are found.
     * (2) Includes support for matches found only in code or comments as specified by the
     * user.
     *-*****************************************************************************-*/
    public void OnReplaceAll(ActionEvent event)
    {
        String textToFind = (String) FindTextCombo.getEditor().getItem();
        String textToReplace = (String) ReplaceTextCombo.getEditor().getItem();
        boolean bMatchCase = MatchCaseCheckbox.isSelected();
        boolean bWholeWord = MatchWholeWordCheckbox.isSelected();
        boolean bSearchCode = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CommentsOnlyItem.txt");
        boolean bSearchComments = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CodeOnlyItem.txt");

        int findOffset = -1;

        if (coll.compare(textToFind, "") == 0)
        {
            return;
        }

        UpdateComboBoxList(ReplaceTextCombo, textToReplace);
        // A nonzero code taken from the clock is in effect for every replacement in this pass, and
        // it is set back to 0 after it.
        m_EditorPane.getCodeEditorDocument().setMassReplaceCode(System.currentTimeMillis());

        // Every match from the start of the document is replaced. Searching resumes after each
        // inserted text, so a replacement that contains the find text is not matched again.
        findOffset =
                m_EditorPane.getCodeEditorDocument().ReplaceInSelection(textToFind,
                        textToReplace,
                        0,
                        m_EditorPane.getCodeEditorDocument().getLength(),
                        bMatchCase,
                        bWholeWord,
                        bSearchCode,
                        bSearchComments);

        if (findOffset < 0)
        {
            showCouldNotFind(textToFind, "Common.CodeEditor.txt");
        }

        m_EditorPane.getCodeEditorDocument().setMassReplaceCode(0L);
    }

    /*-*****************************************************************************-*
     * OnReplaceInSelection - event handler called by the system in response to a replace
     * all in selection event:
     *
     * (1) Replaces the string found in the find control with the string found in the
     * replace control when matches are found.
     * (2) Replacements are confined to the range of the current selection.
     * (3) Includes support for matches found only in code or comments as specified by the
     * user.
     *-*****************************************************************************-*/
    public void OnReplaceInSelection(ActionEvent event)
    {
        String textToFind = (String) FindTextCombo.getEditor().getItem();
        String textToReplace = (String) ReplaceTextCombo.getEditor().getItem();
        boolean bMatchCase = MatchCaseCheckbox.isSelected();
        boolean bWholeWord = MatchWholeWordCheckbox.isSelected();
        boolean bSearchCode = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CommentsOnlyItem.txt");
        boolean bSearchComments = SearchZoneCombo.getSelectedItem() != resource.getString("FindDialog.CodeOnlyItem.txt");

        boolean bNoMatch = true;

        int findOffset, startOffset, endOffset;

        // The selection bounds are read before any replacement changes the text; the start is
        // reused to restore the selection afterward.
        startOffset = m_EditorPane.getSelectionStart();
        endOffset = m_EditorPane.getSelectionEnd();

        if (coll.compare(textToFind, "") == 0)
        {
            return;
        }

        UpdateComboBoxList(ReplaceTextCombo, textToReplace);

        // mark the start of a mass replace
        m_EditorPane.getCodeEditorDocument().setMassReplaceCode(System.currentTimeMillis());

        // handle replacements, etc.

        findOffset =
                m_EditorPane.getCodeEditorDocument().ReplaceInSelection(textToFind,
                        textToReplace,
                        startOffset,
                        endOffset,
                        bMatchCase,
                        bWholeWord,
                        bSearchCode,
                        bSearchComments);

        // Cleared right after the single call, so only the replacements made inside
        // ReplaceInSelection run under the nonzero code.
        m_EditorPane.getCodeEditorDocument().setMassReplaceCode(0L);

        if (findOffset < 0)
        {
            showCouldNotFind(textToFind, "Common.CodeEditor.txt");
        }
        else
        {
            // The returned offset becomes the new selection end, so the selection spans from the
            // old start up to that offset.
            m_EditorPane.setSelectionStart(startOffset);
            m_EditorPane.setSelectionEnd(findOffset);
        }
    }

    /*-*****************************************************************************-*
     * UpdateComboBoxList - updates a combo box list - if the string is already in the
     * list, it is moved to the top
     *-*****************************************************************************-*/
    protected void UpdateComboBoxList(JComboBox comboBox, String newString)
    {
        // Null and empty strings never enter the history.
        if ((newString == null) || (coll.compare(newString, "") == 0))
        {
            return;
        }

        // look for string in current list & remove it
        for (int i = 0; i < comboBox.getItemCount(); i++)
        {
            String oldString = (String) comboBox.getItemAt(i);

            // Entries are compared with the locale collator. Only the first equal entry is
            // removed, and the string is then reinserted at the top.
            if (coll.compare(oldString, newString) == 0)
            {
                comboBox.removeItemAt(i);
                break;
            }
        }

        // place string at head of list
        comboBox.insertItemAt(newString, 0);

        // trim list to its maximum size
        while (comboBox.getItemCount() > MAX_COMBOBOX_LIST_SIZE)
        {
            // With 10 entries and a new string, the insert makes 11, and this removes the entry at
            // index 10, the oldest.
            comboBox.removeItemAt(MAX_COMBOBOX_LIST_SIZE);
        }

        // change current item to string just added
        setText(comboBox, newString);
    }

    /*-*****************************************************************************-*
     * getWidthOfString - returns an approximation of the width of a passed string based
     * on: (1) current font (2) text metrics
     *-*****************************************************************************-*/
    public int getWidthOfString(String textString)
    {
        Font labelFont = getContentPane().getFont();
        FontMetrics fm = getContentPane().getFontMetrics(labelFont);

        StringCharacterIterator iterator = new StringCharacterIterator(textString);

        int size = 0;

        // Per-character widths are summed, so kerning is ignored and the result only approximates
        // the drawn width. An empty string returns 0.
        for (int i = iterator.getBeginIndex(); i < iterator.getEndIndex(); i++)
        {
            char c = iterator.setIndex(i);
            size += fm.charWidth(c);
        }

        return size;
    }

}
