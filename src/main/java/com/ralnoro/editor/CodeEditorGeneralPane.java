/*
 * Builds a Swing options panel that loads code-editor settings either from an attached CodeEditor
 * or from a CodeEditorDefaults object, and writes them back when OnApply is called. Every
 * constructor funnels into initialize, which stores the dialog, editor and defaults and then runs
 * jbInit to label, fill, lay out and wire the controls. Whether m_Editor is null decides,
 * throughout the class, where file type, document coloring and read-only state come from and where
 * the language and read-only state go on apply. The file-type combo is matched by its localized
 * item text, so customizeFileTypes can rebuild it in any order while FileTypeClicked and OnApply
 * still find SAS, HTML and Java. Subdialogs for appearance, key assignment and user keywords are
 * opened from the buttons with the same editor-or-defaults choice.
 */
package com.ralnoro.editor;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.StringCharacterIterator;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
   General options pane of the code editor. It allows you to do the following:<br>
    - Show line numbers, auto indentation, document coloring and read only.<br>
    - Set the tab size.<br>
    - Select the file type.<br>
    - Enable/disable code folding, section lines and section brackets.<br>
    - Edit user keywords.<br>
    - Set default appearance attributes.<br>
    - Redefine default key assignments.<br>
 */
public class CodeEditorGeneralPane extends JPanel
{
   /**
    * Apply rejects tab sizes above this value; it is also the spin button's maximum.
    */
   private static int MAX_TAB_SIZE = 15;
   /**
    * Source of every caption and mnemonic; it must exist before jbInit runs, which initialize
    * guarantees by creating it first.
    */
   protected CodeEditorResource resource = null;
   /**
    * The property set this pane reads in jbInit and InitializeCodeFoldingItems and writes in
    * OnApply; the pane keeps the reference it was handed rather than a private copy.
    */
   protected CodeEditorDefaults defaults = null;
   /**
    * Parent handed to the keys and user keywords dialogs; cleanup clears it.
    */
   protected Dialog m_dlg = null;
   /**
    * Null when the pane edits defaults without a live editor; each null check in this class picks
    * between the editor and defaults on that basis.
    */
   protected CodeEditor m_Editor = null;
   /**
    * Together with the next flag, chooses which of the four button arrangements jbInit builds.
    */
   protected boolean m_bCreateAppButton = true;
   protected boolean m_bCreateAssignKeysButton = true;

   /**
    * Each *Border label draws an etched frame and the matching *Cap label is opaque and shares its
    * grid cell, so the caption paints over the frame's top edge like a group box title.
    */
   protected JLabel FileTypeOptionsBorder      = new JLabel();
   protected JLabel GeneralOptionsBorder       = new JLabel();
   protected JLabel FileTypeOptionsCap         = new JLabel();
   protected JLabel GeneralOptionsCap          = new JLabel();
   protected JLabel tabBorder                  = new JLabel();
   protected JLabel tabCap                     = new JLabel();
   protected JLabel fileTypeLabel              = new JLabel();
   protected JComboBox FileTypeCombo           = new JComboBox();
   protected JCheckBox ShowLineNumbersCheckbox = new JCheckBox();
   protected JCheckBox AutoIndentationCheckbox = new JCheckBox();
   protected JCheckBox DocumentColoringCheckbox        = new JCheckBox();
   protected JCheckBox ReadOnlyCheckbox          = new JCheckBox();
   protected CSpinButton TabSizeSpinButton = new CSpinButton(0, MAX_TAB_SIZE, 0, 1, 150);
   protected JLabel TabSizeLabel               = new JLabel();
   protected JLabel SpaceLabel                 = new JLabel();
   protected JButton AppearanceButton          = new JButton();
   protected JButton AssignKeysButton          = new JButton();
   protected JButton UserKeywordsButton        = new JButton();
   protected JLabel  CodeFoldingBorder             = new JLabel();
   protected JCheckBox CodeFoldingCheckbox         = new JCheckBox();
   protected JCheckBox SectionLinesCheckbox         = new JCheckBox();
   protected JCheckBox SectionBracketsCheckbox      = new JCheckBox();

   protected GridBagLayout gridBagLayout1 = new GridBagLayout();
   /**
    * Set by customizeAppearanceFileTypes; when non-null, OnAppearance passes it to the appearance
    * dialog instead of an initial language index.
    */
   protected CodeLanguage[] m_AppLanguages = null;

   /**
    * Constuctor for CodeEditorGeneralPane that takes a reference to the editor.
    * The dialog edits the properties file that the editor is currently using.
    */
   public CodeEditorGeneralPane(Dialog dlg, CodeEditor editor, boolean createAppButton, boolean createAssignKeysButton) {
      super();
      // The editor must be non-null here, since its defaults are fetched before anything is
      // stored.
      initialize(dlg, editor, editor.getDefaults(), createAppButton, createAssignKeysButton);
   }

   /**
    * Constuctor for CodeEditorGeneralPane.
    * The dialog edits a newly created set of default properties.
    */
   public CodeEditorGeneralPane(Dialog dlg, boolean createAppButton, boolean createAssignKeysButton) {
      super();
      // With no editor, read-only starts unchecked and the file type comes from the stored
      // LastSelectedFileType index.
      initialize(dlg, null, new CodeEditorDefaults(), createAppButton, createAssignKeysButton);
   }

   /**
    * Constuctor for CodeEditorGeneralPane.
    * The dialog is passed an object of properties to edit.
    */
   public CodeEditorGeneralPane(Dialog dlg, CodeEditorDefaults defaults, boolean createAppButton, boolean createAssignKeysButton) {
      super();
      // OnApply writes straight into the caller's defaults object and saves it.
      initialize(dlg, null, defaults, createAppButton, createAssignKeysButton);
   }

   /**
    * Constuctor for CodeEditorGeneralPane.
    * The dialog edits the properties file name passed.
    */
   public CodeEditorGeneralPane(Dialog dlg, String propName, boolean createAppButton, boolean createAssignKeysButton) {
      super();
      // No editor is attached, so only the defaults built from propName are edited and saved.
      initialize(dlg, null, new CodeEditorDefaults(propName), createAppButton, createAssignKeysButton);
   }

   /**
    * Constuctor for CodeEditorGeneralPane that takes a reference to the editor.
    * The dialog edits the properties file that the editor is currently using.
    */
   public CodeEditorGeneralPane(Dialog dlg, CodeEditor editor) {
      // Shows both the appearance and the assign keys buttons.
      this(dlg, editor, true, true);
   }

   /**
    * Initializes the resource bundle and other constructor items.
    */
   private void initialize(Dialog dlg, CodeEditor editor, CodeEditorDefaults defs, boolean createAppButton, boolean createAssignKeysButton) {
      m_dlg = dlg;
      m_Editor = editor;
      defaults = defs;
      m_bCreateAppButton = createAppButton;
      m_bCreateAssignKeysButton = createAssignKeysButton;
      // Created before jbInit because every label and mnemonic there is read from it.
      resource = new CodeEditorResource(CodeEditorGeneralPane.class);
      // fm is static, so each newly initialized pane replaces the metrics that getWidthOfString
      // uses for all instances.
      fm = getFontMetrics(getFont());
      // A failure inside jbInit is printed and swallowed, so the constructor still returns a pane
      // that may be only partly built.
      try {
         jbInit();
      } catch (Exception ex) {
         ex.printStackTrace();
      } // end try-catch
   } // end init

   /**
    * Populates the dialog internals with the values of the current properties.
    */
   public void jbInit()
   {
      ShowLineNumbersCheckbox.setText(resource.getString("CodeEditorGeneralPane.ShowLineNumbers.txt"));
      AutoIndentationCheckbox.setText(resource.getString("CodeEditorGeneralPane.AutoIndent.txt"));
      DocumentColoringCheckbox.setText(resource.getString("CodeEditorGeneralPane.DocumentColoring.txt"));
      ReadOnlyCheckbox.setText(resource.getString("CodeEditorGeneralPane.ReadOnly.txt"));
       TabSizeLabel.setText(resource.getString("CodeEditorGeneralPane.TabSizeLabel.txt"));
      SpaceLabel.setText(resource.getString("CodeEditorGeneralPane.SpaceLabel.txt"));
      GeneralOptionsCap.setText(resource.getString("CodeEditorGeneralPane.GeneralOptionsBoxLabel.txt") + "  ");
      tabCap.setText(resource.getString("CodeEditorGeneralPane.TabBoxTitle.txt") + "  ");
      AppearanceButton.setText(resource.getString("CodeEditorGeneralPane.AppearanceButtonLabel.txt"));
      AssignKeysButton.setText(resource.getString("CodeEditorGeneralPane.AssignKeysButtonLabel.txt"));
      UserKeywordsButton.setText(resource.getString("CodeEditorGeneralPane.UserKeywordsButtonLabel.txt"));
      fileTypeLabel.setText(resource.getString("CodeEditorGeneralPane.FileTypeComboLabel.txt"));
      FileTypeOptionsCap.setText(resource.getString("CodeEditorGeneralPane.FileTypeOptionsLabel.txt")+"  ");
      CodeFoldingCheckbox.setText(resource.getString("CodeEditorGeneralPane.CodeFoldingEnabled.txt"));
      SectionLinesCheckbox.setText(resource.getString("CodeEditorGeneralPane.ShowSectionLines.txt"));
      SectionBracketsCheckbox.setText(resource.getString("CodeEditorGeneralPane.ShowSectionBrackets.txt"));

      // Tab size always comes from defaults, even when an editor is attached.
      TabSizeSpinButton.setValue( defaults.getTabSize() );
      // The item order fixes the index meaning used elsewhere: 0 is SAS, 1 is HTML and 2 is Java.
      // The stored LastSelectedFileType index depends on this order.
      FileTypeCombo.addItem(resource.getString("CodeEditorGeneralPane.FileTypeComboItem.sas.txt"));
      FileTypeCombo.addItem(resource.getString("CodeEditorGeneralPane.FileTypeComboItem.html.txt"));
      FileTypeCombo.addItem(resource.getString("CodeEditorGeneralPane.FileTypeComboItem.java.txt"));
      // An editor language other than the three listed leaves the combo's current selection
      // unchanged.
      if(m_Editor != null) {
         if(m_Editor.getLanguage() == CodeLanguage.SAS)
            FileTypeCombo.setSelectedIndex(0);
         else if(m_Editor.getLanguage() == CodeLanguage.HTML)
            FileTypeCombo.setSelectedIndex(1);
         else if(m_Editor.getLanguage() == CodeLanguage.JAVA)
            FileTypeCombo.setSelectedIndex(2);
      } else
         FileTypeCombo.setSelectedIndex(defaults.getPropertyInt("CodeEditorGeneralPane.LastSelectedFileType.txt", 0));

      // Called by hand because the combo listener is only attached at the end of jbInit, so the
      // selections above fire no event.
      FileTypeClicked();
      ShowLineNumbersCheckbox.setSelected(defaults.getShowLineNumbers());
      AutoIndentationCheckbox.setSelected(defaults.getSmartIndent());
      // With an editor, coloring and read-only mirror its live state; read-only is never stored in
      // defaults, so without an editor it always starts unchecked.
      if(m_Editor != null) {
         DocumentColoringCheckbox.setSelected(m_Editor.isDocumentColoringEnabled());
         ReadOnlyCheckbox.setSelected(m_Editor.isReadOnly());
      } else {
         DocumentColoringCheckbox.setSelected(defaults.getDocumentColoring());
         ReadOnlyCheckbox.setSelected(false);
      }

      // Runs after FileTypeClicked and resets the section checkboxes from the stored folding
      // flags, enabling them only when code folding was saved as on.
      InitializeCodeFoldingItems();

      GeneralOptionsBorder.setBorder(BorderFactory.createEtchedBorder());
      tabBorder.setBorder(BorderFactory.createEtchedBorder());
      // Opaque captions hide the part of the etched border behind them; without this the line
      // would run through the text.
      GeneralOptionsCap.setOpaque(true);
      tabCap.setOpaque(true);

      FileTypeOptionsBorder.setBorder(BorderFactory.createEtchedBorder());
      CodeFoldingBorder.setBorder(BorderFactory.createEtchedBorder());
      FileTypeOptionsCap.setOpaque(true);
      // The code folding checkbox doubles as the caption of its group, so it too must cover the
      // border line.
      CodeFoldingCheckbox.setOpaque(true);

      // Checkboxes prefer 150x20 but may stretch to 1000 wide, letting the two grid columns share
      // the row.
      Dimension dim = new Dimension(150, 20);
      Dimension maxDim = new Dimension(1000, 20);
      ShowLineNumbersCheckbox.setPreferredSize(dim);
      AutoIndentationCheckbox.setPreferredSize(dim);
      DocumentColoringCheckbox.setPreferredSize(dim);
      ReadOnlyCheckbox.setPreferredSize(dim);
      ShowLineNumbersCheckbox.setMaximumSize(maxDim);
      AutoIndentationCheckbox.setMaximumSize(maxDim);
      DocumentColoringCheckbox.setMaximumSize(maxDim);
      ReadOnlyCheckbox.setMaximumSize(maxDim);

      // Fixes the spin button at 40x20 so the box layout neither squeezes nor stretches it.
      dim = new Dimension(40, 20);
      TabSizeSpinButton.setMinimumSize(dim);
      TabSizeSpinButton.setMaximumSize(dim);

      // Both row labels get the same 100-pixel width so the combo and the spin button start at the
      // same x position.
      dim = new Dimension(100, 20);
      fileTypeLabel.setMinimumSize(dim);
      fileTypeLabel.setPreferredSize(dim);
      fileTypeLabel.setMaximumSize(dim);

      TabSizeLabel.setMinimumSize(dim);
      TabSizeLabel.setPreferredSize(dim);
      TabSizeLabel.setMaximumSize(dim);

      dim = new Dimension(100, 20);
      SectionBracketsCheckbox.setPreferredSize(dim);
      SectionLinesCheckbox.setPreferredSize(dim);

      // Buttons may shrink to 150 wide but never grow past 210, so wide dialogs leave space
      // between the button columns.
      Dimension minButtonDim = new Dimension(150, 25);
      dim = new Dimension(210, 25);
      UserKeywordsButton.setMinimumSize(minButtonDim);
      UserKeywordsButton.setPreferredSize(dim);
      UserKeywordsButton.setMaximumSize(dim);
      AssignKeysButton.setMinimumSize(minButtonDim);
      AssignKeysButton.setPreferredSize(dim);
      AssignKeysButton.setMaximumSize(dim);
      AppearanceButton.setMinimumSize(minButtonDim);
      AppearanceButton.setPreferredSize(dim);
      AppearanceButton.setMaximumSize(dim);


      // Use a 2x2 grid to create 2 columns of general option checkboxes
      JPanel ColumnsPnl = new JPanel(new GridLayout(2, 2) );
      ColumnsPnl.add(ShowLineNumbersCheckbox);
      ColumnsPnl.add(DocumentColoringCheckbox);
      ColumnsPnl.add(AutoIndentationCheckbox);
      ColumnsPnl.add(ReadOnlyCheckbox);

      Box OptionsColBox = Box.createHorizontalBox();
      // Seven-pixel struts keep the checkbox grid off the left and right border lines.
      OptionsColBox.add(Box.createHorizontalStrut(7));
      OptionsColBox.add(ColumnsPnl);
      OptionsColBox.add(Box.createHorizontalStrut(7));

      Box fileTypeBox = Box.createHorizontalBox();
      fileTypeBox.add(fileTypeLabel);
      fileTypeBox.add(Box.createHorizontalStrut(7));
      fileTypeBox.add(FileTypeCombo);
      fileTypeBox.setMinimumSize(new Dimension(100, 25));
      fileTypeBox.setMaximumSize(new Dimension(1000, 25));
      Box st = Box.createVerticalBox();
      st.add(fileTypeBox);
      // Glue below the row keeps the file-type controls at the top of their cell.
      st.add(Box.createVerticalGlue());

      Box TabBox = Box.createHorizontalBox();
      TabBox.add(TabSizeLabel);
      TabBox.add(Box.createHorizontalStrut(7));
      TabBox.add(TabSizeSpinButton);

      TabBox.add(Box.createHorizontalStrut(7));
      TabBox.add(SpaceLabel);
      // Glue at the end keeps the tab controls packed to the left.
      TabBox.add(Box.createHorizontalGlue());

      Box sectionsRow = Box.createVerticalBox();
      sectionsRow.add(SectionLinesCheckbox);
      sectionsRow.add(SectionBracketsCheckbox);

      // Aligns 3 buttons on left and right sides of dialog
      Box buttBox = Box.createHorizontalBox();

      // create edit keys buttons
      if(m_bCreateAssignKeysButton && m_bCreateAppButton) {
         Box fpBox = Box.createVerticalBox();
         fpBox.add(UserKeywordsButton);
         fpBox.add(Box.createVerticalStrut(5));
         fpBox.add(AppearanceButton);
         fpBox.add(Box.createVerticalGlue());

         Box flBox = Box.createVerticalBox();
         flBox.add(AssignKeysButton);
         flBox.add(Box.createVerticalStrut(5));
         flBox.add(Box.createVerticalGlue());

         buttBox.add(fpBox);
         buttBox.add(Box.createHorizontalStrut(5));
         buttBox.add(Box.createHorizontalGlue());
         buttBox.add(flBox);
      } else if(m_bCreateAssignKeysButton) {
         buttBox.add(UserKeywordsButton);
         buttBox.add(Box.createHorizontalStrut(5));
         buttBox.add(Box.createHorizontalGlue());
         buttBox.add(AssignKeysButton);
      } else if(m_bCreateAppButton) {
         buttBox.add(UserKeywordsButton);
         buttBox.add(Box.createHorizontalStrut(5));
         buttBox.add(Box.createHorizontalGlue());
         buttBox.add(AppearanceButton);
      } else {
         buttBox.add(UserKeywordsButton);
         buttBox.add(Box.createHorizontalGlue());
      }

      // Five grid rows, 0 to 4; rows 0 and 3 each stack a caption, a border and the content in one
      // cell, separated only by their insets.
      this.setLayout(gridBagLayout1);
      this.add(GeneralOptionsCap,                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      // For row 0 the caption sits at top inset 0, the border starts 10 pixels down and the
      // checkboxes 20 pixels down, so the caption straddles the border's top line and the content
      // sits inside it.
      this.add(GeneralOptionsBorder,             new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 10, 5), 0, 0));
      this.add(OptionsColBox,                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(20, 5, 15, 5), 0, 0));
      this.add(TabBox,                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      this.add(st,                               new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
      this.add(CodeFoldingCheckbox,                new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
      this.add(CodeFoldingBorder,                 new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
      // A 25-pixel top and 30-pixel left inset place the section checkboxes inside the folding
      // border, below and indented from its checkbox caption.
      this.add(sectionsRow,                        new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(25, 30, 12, 10), 0, 0));
      this.add(buttBox,                          new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));


      ShowLineNumbersCheckbox.setMnemonic(resource.getChar("CodeEditorGeneralPane.ShowLineNumbersMnemonic.txt"));
      AutoIndentationCheckbox.setMnemonic(resource.getChar("CodeEditorGeneralPane.AutoIndentationMnemonic.txt"));
      DocumentColoringCheckbox.setMnemonic(resource.getChar("CodeEditorGeneralPane.DocumentColoringMnemonic.txt"));
      ReadOnlyCheckbox.setMnemonic(resource.getChar("CodeEditorGeneralPane.ReadOnlyMnemonic.txt"));
      TabSizeLabel.setDisplayedMnemonic(resource.getChar("CodeEditorGeneralPane.TabSizeMnemonic.txt"));
      AppearanceButton.setMnemonic(resource.getChar("CodeEditorGeneralPane.AppearanceMnemonic.txt"));
      AssignKeysButton.setMnemonic(resource.getChar("CodeEditorGeneralPane.AssignKeysMnemonic.txt"));
      UserKeywordsButton.setMnemonic(resource.getChar("CodeEditorGeneralPane.UserKeywordsMnemonic.txt"));
      fileTypeLabel.setDisplayedMnemonic(resource.getChar("CodeEditorGeneralPane.FileTypeMnemonic.txt"));
      CodeFoldingCheckbox.setMnemonic(resource.getChar("CodeEditorGeneralPane.CodeFoldingMnemonic.txt"));
      SectionLinesCheckbox.setMnemonic(resource.getChar("CodeEditorGeneralPane.SectionLinesMnemonic.txt"));
      SectionBracketsCheckbox.setMnemonic(resource.getChar("CodeEditorGeneralPane.SectionBracketsMnemonic.txt"));

      // Pointing the label at the spin button's entry field lets the tab size mnemonic move focus
      // into the field itself.
      TabSizeLabel.setLabelFor(TabSizeSpinButton.getDataEntryField());
      fileTypeLabel.setLabelFor(FileTypeCombo);


      // Listeners are attached last, so none of the programmatic changes made earlier in jbInit
      // trigger them.
      AppearanceButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            OnAppearance();
         }
      });
      AssignKeysButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            OnAssignKeys();
         }
      });
      UserKeywordsButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            OnUserKeywords();
         }
      });
      CodeFoldingCheckbox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            CodeFoldingClicked();
         }
      });
      FileTypeCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            FileTypeClicked();
         }
      });

   } // end jbInit()

   /**
    * Initialize the code folding checkboxes
    */
   public void InitializeCodeFoldingItems() {
      // Always reads from defaults, even when an editor is attached.
      CodeFoldingCheckbox.setSelected(defaults.getCodeFoldingEnabled());
      SectionLinesCheckbox.setSelected(defaults.getShowSectionLines());
      SectionBracketsCheckbox.setSelected(defaults.getShowSectionBrackets());

      boolean selected = CodeFoldingCheckbox.isSelected();
      // Section options are enabled only while code folding is checked; the checkbox's enabled
      // state plays no part here.
      SectionLinesCheckbox.setEnabled(selected);
      SectionBracketsCheckbox.setEnabled(selected);
   }

   /**
    * This method implements the appearence button
    */
   public void OnAppearance() {
      CodeEditorAppearanceDialog dlg;

      // An attached editor takes priority over defaults as the dialog's source.
      if(m_Editor != null) {
         dlg = new CodeEditorAppearanceDialog(m_Editor);
      } else {
         dlg = new CodeEditorAppearanceDialog(defaults);
      }

      // The combo position is passed only without custom languages; it follows the 0 SAS, 1 HTML,
      // 2 Java order only while the combo still holds the three built-in items.
      if(m_AppLanguages != null) {
         dlg.customizeFileTypes(m_AppLanguages);
      } else {
         dlg.setInitialLanguage(FileTypeCombo.getSelectedIndex());
      }

      // A null reference centers the dialog on the screen.
      dlg.setLocationRelativeTo(null);

      dlg.show();
   }

   /**
    * This method implements the assign keys button
    */
   public void OnAssignKeys()
   {
      CodeEditorKeysDialog CEKE;

      // Without an editor the keys dialog gets the parent dialog and the defaults; with one it is
      // built from the editor alone.
      if(m_Editor == null) {
         CEKE =  new CodeEditorKeysDialog(m_dlg, defaults);
      } else {
         CEKE = new CodeEditorKeysDialog(m_Editor);
      }

      CEKE.setLocationRelativeTo(null);

      CEKE.show();
   }

   /**
    * This method implements the user keywords button
    */
   public void OnUserKeywords()
   {
      UserKeywordsDialog dlg;

      if(m_Editor == null) {
         dlg = new UserKeywordsDialog(m_dlg, defaults);
      } else {
         // With an editor, keywords are edited on its live document instead of on defaults.
         dlg = new UserKeywordsDialog(m_dlg, m_Editor.getEditorPane().getCodeEditorDocument());
      }

      dlg.setLocationRelativeTo(null);

      dlg.show();
   }

   /**
    * This method implements the code folding checkbox - enable/disable items
    */
   public void CodeFoldingClicked() {
      // Keeps the section checkboxes in step with the folding checkbox's selection; it runs on
      // every click and after every file-type change.
      boolean selected = CodeFoldingCheckbox.isSelected();
      SectionLinesCheckbox.setEnabled(selected);
      SectionBracketsCheckbox.setEnabled(selected);
   }

   /**
    * Code folding is only available for the SAS file type.
    */
   public void FileTypeClicked() {
      // Matched by the item's text, so it holds wherever customizeFileTypes put SAS.
      boolean enableFilters = resource.getString("CodeEditorGeneralPane.FileTypeComboItem.sas.txt").equals(FileTypeCombo.getSelectedItem());
      // For HTML or Java the folding checkbox is disabled, but its selection is kept and still
      // saved by OnApply.
      CodeFoldingCheckbox.setEnabled(enableFilters);
      // Re-syncs the section checkboxes after a file-type change.
      CodeFoldingClicked();
   }

   /**
    * Shared by all instances and assigned in initialize; getWidthOfString depends on at least one
    * pane having been constructed.
    */
   private static FontMetrics fm;

   /**
    * Called by the dialog Apply button.
    * Sets all of the default properties as defined in the dialog.
    * Note that this method will update the properties file.
    */
   public void OnApply() {
      // Each setter gets false, and the single saveProperties call at the end writes all changes
      // in one pass.
      defaults.setSmartIndent(AutoIndentationCheckbox.isSelected(), false);
      defaults.setShowLineNumbers(ShowLineNumbersCheckbox.isSelected(), false);

      // code folding
      defaults.setCodeFoldingEnabled(CodeFoldingCheckbox.isSelected(), false);
      defaults.setShowSectionLines(SectionLinesCheckbox.isSelected(), false);
      defaults.setShowSectionBrackets(SectionBracketsCheckbox.isSelected(), false);

      defaults.setDocumentColoring(DocumentColoringCheckbox.isSelected(), false);

      // Read-only is applied only to a live editor and is never written to defaults.
      if(m_Editor != null) {
         m_Editor.SetReadOnly( ReadOnlyCheckbox.isSelected() );
      }

      // The selection is matched against the localized item texts, so a custom combo order from
      // customizeFileTypes does not change the result.
      String sFileType = (String)FileTypeCombo.getSelectedItem();
      String sas = resource.getString("CodeEditorGeneralPane.FileTypeComboItem.sas.txt");
      String html = resource.getString("CodeEditorGeneralPane.FileTypeComboItem.html.txt");
      String java = resource.getString("CodeEditorGeneralPane.FileTypeComboItem.java.txt");

      // Stores the item's index in the built-in order, which jbInit reads back only when no editor
      // is attached, so a reordered combo saves the same index for the same file type.
      defaults.setPropertyInt("CodeEditorGeneralPane.LastSelectedFileType.txt",
                              Arrays.asList(sas, html, java).indexOf(sFileType));

      // A value outside 0 to MAX_TAB_SIZE is dropped and the previous tab size stays; for example
      // 20 leaves defaults untouched, while 15 is stored.
      int TabVal = TabSizeSpinButton.getValue();
      if(TabVal >= 0 && TabVal <= MAX_TAB_SIZE)
         defaults.setTabSize(TabVal, false);

      // The editor's language is chosen by comparing item text, the same way FileTypeClicked
      // matches SAS.
      if(m_Editor != null) {
         if(sFileType.compareTo(sas) == 0)
            m_Editor.setLanguage(CodeLanguage.SAS);
         else if(sFileType.compareTo(html) == 0)
            m_Editor.setLanguage(CodeLanguage.HTML);
         else if(sFileType.compareTo(java) == 0)
            m_Editor.setLanguage(CodeLanguage.JAVA);
         // Repaints so the new language and settings show at once.
         m_Editor.repaint();
      }
      // Persists the whole property set, including the file-type index stored above.
      defaults.saveProperties();

   }

   /**
    * Call this method before removing the dialog from memory.
    */
   public void cleanup() {
      // Drops the editor reference first, so later OnApply or button calls fall back to the
      // defaults branches.
      m_Editor = null;
      // Detaches every child component; the fields still hold the controls, but nothing is shown
      // until they are added again.
      removeAll();
      m_dlg = null;
      setLayout(null);
   }

   /**
    * Returns the width of the specified string
    * @param s String
    * @return int
    */
   public int getWidthOfString(String s) {
      // setText replaces the text given to the constructor, so only s is measured.
      StringCharacterIterator sci = new StringCharacterIterator("null");
      sci.setText(s);

      int CWidth = 0;
      // Walks each index from begin to end and adds that character's width; for "ab" the result is
      // charWidth('a') plus charWidth('b'), and an empty string returns 0.
      int nBeginIndex = sci.getBeginIndex();

      for ( ; nBeginIndex < sci.getEndIndex(); nBeginIndex++) {
         CWidth += fm.charWidth(sci.setIndex(nBeginIndex));
      }

      return CWidth;
   }


   /**
    * Only stores the array; it takes effect the next time OnAppearance opens the appearance
    * dialog.
    */
   public void customizeAppearanceFileTypes(CodeLanguage[] AppLanguages) {
      m_AppLanguages = AppLanguages;
   }

   /**
    * Specifies extended languages of the editor by allowing you to specify
    * languages which should be allowed by the editor.
    * @param FileTypes CodeLanguage[] - array of languages
    */
   public void customizeFileTypes(CodeLanguage[] FileTypes) {
     // An empty array leaves the combo and its selection exactly as they were.
     if(FileTypes.length == 0) return;

     FileTypeCombo.removeAllItems();
     String sas = resource.getString("CodeEditorGeneralPane.FileTypeComboItem.sas.txt");
     String html = resource.getString("CodeEditorGeneralPane.FileTypeComboItem.html.txt");
     String java = resource.getString("CodeEditorGeneralPane.FileTypeComboItem.java.txt");

     // Without an editor the first requested language becomes the one to select.
     CodeLanguage curLanguage = (m_Editor == null) ? FileTypes[0] :
                                 m_Editor.getLanguage();
     int nIndex, FileTypesLen;
     int nCurLang = 0;

     FileTypesLen = FileTypes.length;

     // Languages other than SAS, HTML and Java are skipped and add no item; for example [JAVA,
     // SAS] with an editor set to SAS yields items Java, SAS and selects index 1.
     for(nIndex = 0; nIndex < FileTypesLen; nIndex++) {
         if(FileTypes[nIndex] == CodeLanguage.SAS)
           FileTypeCombo.addItem(sas);
         else if(FileTypes[nIndex] == CodeLanguage.HTML)
           FileTypeCombo.addItem(html);
         else if(FileTypes[nIndex] == CodeLanguage.JAVA)
           FileTypeCombo.addItem(java);
         else
           continue;

         // If the current language appears more than once, the last occurrence is selected. The
         // index counts only the languages that added an item.
         if(FileTypes[nIndex] == curLanguage)
            nCurLang = FileTypeCombo.getItemCount() - 1;
     }

     // If the current language was not in the array, nCurLang is still 0 and the first added item
     // is selected.
     FileTypeCombo.setSelectedIndex(nCurLang);

   }

   /**
    * Only hides the checkbox; OnApply still passes its state to an attached editor.
    */
   public void showReadOnlyCheckbox(boolean showIt) {
     ReadOnlyCheckbox.setVisible(showIt);
   }
} // end CodeEditorGeneralPane
