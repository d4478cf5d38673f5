/*
 * Lets the user choose, for each of five file types (SAS, HTML, Java, log and list), a named color
 * scheme, an editor font, and a foreground color, background color and bold/italic style for each
 * syntax element, with a live preview. Five working AttributeMaps, one per language, are loaded at
 * construction from the attribute manager, or from the scheme manager's defaults when none is
 * stored. CurrentMap is an alias of the map for the file type selected in FileTypeCombo; every
 * combo edit writes into it and pushes it to whichever preview is showing. Two flags stop Swing
 * listeners from re-entering while the pane sets its own combos: UpdateInProgress blocks writes to
 * the map, and freezeSchemeInput blocks scheme reloads and scheme-memory updates. onApplyChanges
 * copies all five maps back and persists them, and cleanup releases everything.
 */
package com.ralnoro.editor;

import com.ralnoro.editor.language.HtmlElements;
import com.ralnoro.editor.language.IElements;
import com.ralnoro.editor.language.JavaElements;
import com.ralnoro.editor.language.ListElements;
import com.ralnoro.editor.language.LogElements;
import com.ralnoro.editor.language.SasElements;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Preference pane for editing the colors, font styles and fonts
 * used by the code editor for each file type.
 */ 
public class CodeEditorAppearancePane extends JPanel
{
	/**
	 * Null when the pane was built from defaults alone; it decides the starting language, and
	 * cleanup clears it.
	 */
	protected CodeEditor m_Editor;
	protected CodeEditorResource resource;
	protected CodeEditorDefaults defaults;
	protected CodeLanguage m_Lang;
	/**
	 * Every string equality test in this class (file type labels, scheme names, font names,
	 * element names) goes through this locale collator rather than String.equals.
	 */
	private Collator coll = Collator.getInstance(Locale.getDefault());
	
	/**
	 * Language id of the maps now shown. It is set by loadFileTypes and CheckForFileTypeChange,
	 * and updateSchemeMemory files the working scheme under it.
	 */
	protected int m_nCurrentFileType = 0;
	protected short m_ElementOffset = 0; // start with zero
	
	// maps of colors and fonts
	protected AttributeMap HtmlMap;
	/**
	 * Each of these holds the working copy for one language. getScheme replaces the one for the
	 * selected type when a scheme is loaded, and onApplyChanges writes all five back to the
	 * attribute manager.
	 */
	protected AttributeMap SasMap;
	protected AttributeMap JavaMap;
	protected AttributeMap LogMap;
	protected AttributeMap ListMap;
	
	/**
	 * Points at the same object as one of the five maps above, so edits made through it change
	 * that language's working copy directly.
	 */
	protected AttributeMap CurrentMap;
	
	/**
	 * Set while the pane itself moves combos (doListChange, file-type switches). While it is set,
	 * comboClicked returns, onFontChange and setNewAttribute skip writing to CurrentMap, and
	 * updateSchemeMemory does nothing.
	 */
	private boolean UpdateInProgress = false;
	/**
	 * Set around scheme-combo rebuilds and scheme loads, so the combo events they fire do not call
	 * getScheme again, and so font combo changes made by getScheme do not blank the working
	 * scheme.
	 */
	private boolean freezeSchemeInput = false;
	
	protected CodeEditorAttributeManager attrManager;
	protected CodeEditorSchemeManager schemeManager;
	protected ElementListManager   m_ElementManager;
	
	/**
	 * Read only by getWidthOfString, which needs it assigned before it is called.
	 */
	private static FontMetrics fm;
	/**
	 * Index i here equals index i in FontSizeCombo; loadFontSizes and getScheme rely on that to
	 * select a size. A font size not listed, such as 13, leaves the size combo unchanged.
	 */
	private static final int FontSizes[] = new int[]
	{
		8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 28, 36, 48, 72
	};

	// Labels
	protected JLabel FileTypeLabel = new JLabel();
	protected JLabel SchemeLabel = new JLabel();
	
	// ComboBoxes
	protected JComboBox FileTypeCombo = new JComboBox();
	protected JComboBox SchemeCombo = new JComboBox();

	// Buttons
	protected JButton SaveAsButton = new JButton();
	protected JButton DeleteButton = new JButton();
	
	// Font panel
	protected JLabel FontLabel = new JLabel();
	protected JLabel FontLine = new JLabel();
	protected JLabel FontNameLabel = new JLabel();
	protected JLabel FontSizeLabel = new JLabel();
	protected JComboBox FontNameCombo = new JComboBox();
	protected JComboBox FontSizeCombo = new JComboBox();

	// Elements panel
	protected JLabel ElementsLabel = new JLabel();
	protected JLabel ElementLine = new JLabel();
	protected JList ElementList = new JList();
	protected JScrollPane ListScroll;
	protected JLabel ForegroundLabel = new JLabel();
	protected JLabel BackgroundLabel = new JLabel();
	protected JLabel FontStyleLabel = new JLabel();
	protected JComboBox ForegroundCombo = new JComboBox();
	protected JComboBox BackgroundCombo = new JComboBox();
	protected JComboBox FontStyleCombo  = new JComboBox();
	
	// Preview
	protected JLabel PreviewLabel = new JLabel();
	protected JLabel PreviewLine = new JLabel();
	
	/**
	 * The preview currently added to the pane. instanceof checks on it decide whether
	 * codeEditorPreview or logListPreview receives map updates.
	 */
	protected JComponent previewComp;
	
	/**
	 * Used for SAS, HTML and Java, while logListPreview serves log and list. Both may exist at
	 * once, but only the one held in previewComp is displayed.
	 */
	protected CodeEditorPreview codeEditorPreview;
	protected LogListPreview logListPreview;



	/**
	 * Initializes a new instance of the CodeEditorAppearancePane class.
	 * 
	 * @param editor
	 *                     The parent code editor.
	 */
	public CodeEditorAppearancePane (CodeEditor editor)
	{
		// Takes the defaults from the editor and starts on the editor's current language.
		this.initialize(editor.getDefaults(), editor);
	}
	
	/**
	 * Without an editor the pane starts on SAS, and onApplyChanges skips the editor repaint.
	 */
	public CodeEditorAppearancePane (CodeEditorDefaults defaults)
	{
		this.initialize(defaults, null);	
	}
	
	/**
	 * Fields must be set before the managers are built, and the managers before jbInit, which
	 * reads their maps. Any exception from jbInit is printed and swallowed, leaving the pane only
	 * partly built.
	 */
	private void initialize (CodeEditorDefaults defaults, CodeEditor editor)
	{
		this.defaults = defaults;
		this.m_Editor = editor;
		
		if (m_Editor == null)
		{
			m_Lang = CodeLanguage.SAS;
		}
		else
		{
			m_Lang = m_Editor.getLanguage();
		}
		
		// get the resource bundle for the appearance pane
		resource = new CodeEditorResource(CodeEditorAppearancePane.class);

		attrManager = new CodeEditorAttributeManager(this.defaults);
		schemeManager = new CodeEditorSchemeManager (attrManager);

		try
		{	
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: the maps must exist before the preview and combos use them.
	 * loadFileTypes sets CurrentMap, which the font and element loaders then read. Listeners are
	 * registered last, so filling the combos fires no handlers.
	 */
	private void jbInit() throws Exception
	{
		// A null result means no stored map for that language; the checks below then take the
		// scheme manager's default scheme.
		SasMap   = attrManager.getAttributeMap (CodeLanguage.LANGID_SAS);
		HtmlMap  = attrManager.getAttributeMap (CodeLanguage.LANGID_HTML);
		JavaMap  = attrManager.getAttributeMap (CodeLanguage.LANGID_JAVA);
		LogMap   = attrManager.getAttributeMap (CodeLanguage.LANGID_LOG);
		ListMap  = attrManager.getAttributeMap (CodeLanguage.LANGID_LIST);

		/**
		 * load all the Maps with the predefined schemes.
		 * Does not store them to background variables
		 */
		if (SasMap == null)
			SasMap = schemeManager.getSasDefaultScheme();

		if (HtmlMap == null)
			HtmlMap = schemeManager.getHtmlDefaultScheme();
		
		if (JavaMap == null)
			JavaMap = schemeManager.getJavaDefaultScheme();

		if (LogMap == null)
			LogMap = schemeManager.getLogDefaultScheme();

		if (ListMap == null)
			ListMap = schemeManager.getListDefaultScheme();

		/* set the text for the components */
		FileTypeLabel.setText(resource.getString("CodeEditorAppearancePane.FileTypeLabel.txt"));
		SchemeLabel.setText(resource.getString("CodeEditorAppearancePane.SchemeLabel.txt"));
		SaveAsButton.setText(resource.getString("CodeEditorAppearancePane.SaveAsLabel.txt"));
		DeleteButton.setText(resource.getString("CodeEditorAppearancePane.DeleteLabel.txt"));

		// font panel
		FontLabel.setText(resource.getString("CodeEditorAppearancePane.FontLabel.txt") + "  ");
		FontNameLabel.setText(resource.getString("CodeEditorAppearancePane.FontNameLabel.txt"));
		FontSizeLabel.setText(resource.getString("CodeEditorAppearancePane.FontSizeLabel.txt"));
		// format color panel
		ForegroundLabel.setText(resource.getString("CodeEditorAppearancePane.ForegroundLabel.txt"));
		BackgroundLabel.setText(resource.getString("CodeEditorAppearancePane.BackgroundLabel.txt"));
		FontStyleLabel.setText(resource.getString("CodeEditorAppearancePane.FontStyleLabel.txt"));

		ElementsLabel.setText(resource.getString("CodeEditorAppearancePane.ElementsLabel.txt") + "  ");
		PreviewLabel.setText(resource.getString("CodeEditorAppearancePane.PreviewLabel.txt") + "  ");
		
		/* Set the mnemonics */
		FileTypeLabel.setDisplayedMnemonic(resource.getChar("CodeEditorAppearancePane.FileTypeMnemonic.txt"));
		SchemeLabel.setDisplayedMnemonic(resource.getChar("CodeEditorAppearancePane.SchemeMnemonic.txt"));
		FontNameLabel.setDisplayedMnemonic(resource.getChar("CodeEditorAppearancePane.FontNameMnemonic.txt"));
		FontSizeLabel.setDisplayedMnemonic(resource.getChar("CodeEditorAppearancePane.FontSizeMnemonic.txt"));
		ForegroundLabel.setDisplayedMnemonic(resource.getChar("CodeEditorAppearancePane.ForegroundMnemonic.txt"));
		BackgroundLabel.setDisplayedMnemonic(resource.getChar("CodeEditorAppearancePane.BackgroundMnemonic.txt"));
		FontStyleLabel.setDisplayedMnemonic(resource.getChar("CodeEditorAppearancePane.FontStyleMnemonic.txt"));
		
		SaveAsButton.setMnemonic(resource.getChar("CodeEditorAppearancePane.SaveAsMnemonic.txt"));
		DeleteButton.setMnemonic(resource.getChar("CodeEditorAppearancePane.DeleteMnemonic.txt"));

		/* Set the components to have labels */
		FileTypeLabel.setLabelFor(FileTypeCombo);
		SchemeLabel.setLabelFor(SchemeCombo);
		FontNameLabel.setLabelFor(FontNameCombo);
		FontSizeLabel.setLabelFor(FontSizeCombo);
		ForegroundLabel.setLabelFor(ForegroundCombo);
		BackgroundLabel.setLabelFor(BackgroundCombo);
		FontStyleLabel.setLabelFor(FontStyleCombo);

		// initialize the list of syntax elements
		ListScroll = new JScrollPane(ElementList);
		ElementList.setBorder(BorderFactory.createLineBorder(Color.black));
		/* Set all components and panels */
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		/* set fancy borders*/
		FontLabel.setOpaque(true);
		FontLine.setBorder (BorderFactory.createEtchedBorder());
		ElementLine.setBorder (BorderFactory.createEtchedBorder());
		ElementsLabel.setOpaque(true);
		PreviewLine.setBorder (BorderFactory.createEtchedBorder());
		PreviewLabel.setOpaque(true);

		// set all the policies for the ScrollPane
		ListScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		ListScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Creates the preview for the starting language before loadFileTypes, which calls setMap
		// on that preview; the preview of the other kind is still null at this point.
		setupPreviewStatus(m_Lang.getID());

		// Populate the combo boxes with data
		loadFileTypes (FileTypeCombo);
		// Depends on FileTypeCombo already holding a selection, because getSelectedFileType reads
		// it.
		loadSchemeCombo (SchemeCombo);
		loadFontNames(FontNameCombo);
		loadFontSizes(FontSizeCombo);
		// CurrentMap was set by loadFileTypes just above.
		previewComp.setFont(CurrentMap.getFontAttributes());
		
		loadElementList (ElementList);
		loadComboColors (ForegroundCombo);
		loadComboColors (BackgroundCombo);
		loadComboFontStyles (FontStyleCombo);
		// A synthetic non-adjusting event fills the color and style combos for the element that
		// loadElementList selected first.
		doListChange(new ListSelectionEvent (this, 0, 0, false));

		// Width 10000 lets the etched separator lines stretch across the pane, and height 2 keeps
		// them thin.
		Dimension d = new Dimension (10000, 2);
		FontLine.setMaximumSize(d);
		ElementLine.setMaximumSize(d);
		PreviewLine.setMaximumSize(d);

		// set all button minimum, preferred and maximum sizes
		d = new Dimension (170, 25);
		DeleteButton.setMinimumSize(d);
		DeleteButton.setPreferredSize(d);
		DeleteButton.setMaximumSize(d);
		SaveAsButton.setMinimumSize(d);
		SaveAsButton.setPreferredSize(d);
		SaveAsButton.setMaximumSize(d);

		// set all combo minimum, preferred and maximum sizes
		Dimension dBigCombo = new Dimension (180, 20);
		Dimension dBigCombo2 = new Dimension (170, 20);
		Dimension dSmallCombo = new Dimension (60, 20);

		//  fonts combo
		FileTypeCombo.setMinimumSize(dBigCombo);
		FileTypeCombo.setPreferredSize(dBigCombo);
		SchemeCombo.setMinimumSize(dBigCombo);
		SchemeCombo.setPreferredSize(dBigCombo);
		FontNameCombo.setMinimumSize(dBigCombo);
		FontNameCombo.setPreferredSize(dBigCombo);
		FontNameCombo.setMaximumSize(dBigCombo);
		FontSizeCombo.setMinimumSize(dSmallCombo);
		FontSizeCombo.setPreferredSize(dSmallCombo);
		FontSizeCombo.setMaximumSize(dSmallCombo);
		// color combo
		ForegroundCombo.setMinimumSize(dBigCombo2);
		ForegroundCombo.setPreferredSize(dBigCombo2);
		ForegroundCombo.setMaximumSize(dBigCombo2);
		BackgroundCombo.setMinimumSize(dBigCombo2);
		BackgroundCombo.setPreferredSize(dBigCombo2);
		BackgroundCombo.setMaximumSize(dBigCombo2);
		FontStyleCombo.setMinimumSize(dBigCombo2);
		FontStyleCombo.setPreferredSize(dBigCombo2);
		FontStyleCombo.setMaximumSize(dBigCombo2);
		
		// font name / size labels
		FontNameLabel.setMinimumSize(dBigCombo);
		FontNameLabel.setPreferredSize(dBigCombo);
		FontNameLabel.setMaximumSize(dBigCombo);
		FontSizeLabel.setMinimumSize(dSmallCombo);
		FontSizeLabel.setPreferredSize(dSmallCombo);
		FontSizeLabel.setMaximumSize(dSmallCombo);

		// Set the size of the JList
		ListScroll.setMinimumSize (new Dimension(100, 90));
		ListScroll.setPreferredSize (new Dimension(100, 90));
		ListScroll.setMaximumSize (new Dimension (10000, 90));
		
		// Set the size for the labels next to the color combos
		Dimension dSmallLabel = new Dimension(120, 20);
		Dimension dBigLabel = new Dimension(120, 20);
		ForegroundLabel.setMinimumSize(dSmallLabel);
		ForegroundLabel.setPreferredSize(dSmallLabel);
		ForegroundLabel.setMaximumSize(dSmallLabel);
		BackgroundLabel.setMinimumSize(dSmallLabel);
		BackgroundLabel.setPreferredSize(dSmallLabel);
		BackgroundLabel.setMaximumSize(dSmallLabel);
		FontStyleLabel.setMinimumSize(dSmallLabel);
		FontStyleLabel.setPreferredSize(dSmallLabel);
		FontStyleLabel.setMaximumSize(dSmallLabel);
		FileTypeLabel.setMinimumSize(dBigLabel);
		FileTypeLabel.setPreferredSize(dBigLabel);
		FileTypeLabel.setMaximumSize(dBigLabel);
		SchemeLabel.setMinimumSize(dBigLabel);
		SchemeLabel.setPreferredSize(dBigLabel);
		SchemeLabel.setMaximumSize(dBigLabel);

		/* Set all horazontal boxes respectively */
		Box boxT1 = Box.createHorizontalBox ();
		boxT1.add (Box.createHorizontalStrut(7));
		boxT1.add (FileTypeLabel);
		boxT1.add (Box.createHorizontalStrut(15));
		boxT1.add (FileTypeCombo);
		boxT1.add (Box.createHorizontalStrut(7));
		boxT1.add (SaveAsButton);
		boxT1.add (Box.createHorizontalStrut(7));

		Box boxT2 = Box.createHorizontalBox ();
		boxT2.add (Box.createHorizontalStrut(7));
		boxT2.add (SchemeLabel);
		boxT2.add (Box.createHorizontalStrut(15));
		boxT2.add (SchemeCombo);
		boxT2.add (Box.createHorizontalStrut(7));
		boxT2.add (DeleteButton);
		boxT2.add (Box.createHorizontalStrut(7));

		Box hBox1 = Box.createHorizontalBox();
		hBox1.add(Box.createHorizontalStrut(7));
		hBox1.add(FontNameCombo);
		hBox1.add(Box.createHorizontalStrut(7));
		hBox1.add(FontSizeCombo);
		hBox1.add(Box.createHorizontalStrut(7));
		hBox1.add(Box.createHorizontalGlue());

		// names for the combo boxe
		Box hBox2 = Box.createHorizontalBox();
		hBox2.add (Box.createHorizontalStrut(7));
		hBox2.add(FontNameLabel);
		hBox2.add (Box.createHorizontalStrut(7));
		hBox2.add(FontSizeLabel);
		hBox2.add (Box.createHorizontalStrut(7));
		hBox2.add (Box.createHorizontalGlue());
		
		// element list and format panels
		Box labelBox = Box.createVerticalBox();
		labelBox.add(ForegroundLabel);
		labelBox.add (Box.createVerticalGlue());
		labelBox.add(BackgroundLabel);
		labelBox.add (Box.createVerticalGlue());
		labelBox.add(FontStyleLabel);

		Box comboColorBox = Box.createVerticalBox();
		comboColorBox.add (ForegroundCombo);
		comboColorBox.add (Box.createVerticalGlue());
		comboColorBox.add (BackgroundCombo);
		comboColorBox.add (Box.createVerticalGlue());
		comboColorBox.add (FontStyleCombo);

		// preview / elementlist panel
		Box hLists = Box.createHorizontalBox();
		hLists.add (Box.createHorizontalStrut(7));
		hLists.add(ListScroll);
		hLists.add (Box.createHorizontalStrut(7));
		hLists.add(labelBox);
		hLists.add (Box.createHorizontalStrut(7));
		hLists.add (comboColorBox);
		hLists.add (Box.createHorizontalStrut(7));

		Box boxLine1 = Box.createHorizontalBox();
		boxLine1.add (Box.createHorizontalStrut(5));
		boxLine1.add (FontLabel);
		boxLine1.add (FontLine);
		boxLine1.add (Box.createHorizontalStrut(5));

		Box boxLine2 = Box.createHorizontalBox ();
		boxLine2.add (Box.createHorizontalStrut(5));
		boxLine2.add (ElementsLabel);
		boxLine2.add (ElementLine);
		boxLine2.add (Box.createHorizontalStrut(5));

		Box boxLine3 = Box.createHorizontalBox ();
		boxLine3.add (Box.createHorizontalStrut(5));
		boxLine3.add (PreviewLabel);
		boxLine3.add (PreviewLine);
		boxLine3.add (Box.createHorizontalStrut(5));

		add (Box.createVerticalStrut(7));
		add (boxT1);
		add (Box.createVerticalStrut(7));
		add (boxT2);
		add (Box.createVerticalStrut(3));		
		add (boxLine1);
		add (Box.createVerticalStrut(2));
		add (hBox2);
		add (hBox1);
		add (Box.createVerticalStrut(5));
		add (boxLine2);
		add (Box.createVerticalStrut(2));
		add (hLists);
		add (Box.createVerticalStrut(5));
		add (boxLine3);
		add (Box.createVerticalStrut(2));
		// setupPreviewStatus already added the preview. Adding it again moves it after the boxes
		// above, because Swing removes a child from its parent before re-adding it, so the preview
		// ends up at the bottom.
		add(previewComp);
		((JScrollBar)ListScroll.getComponents()[1]).setUnitIncrement(17);

		/* Register listeners */
		FileTypeCombo.addActionListener(new ActionListener() {
			// FileTypeCombo also fires when customizeFileTypes empties or refills it;
			// CheckForFileTypeChange copes with both.
			public void actionPerformed(ActionEvent e) {CheckForFileTypeChange();}
		});
		// All three format combos end in setNewAttribute, which reads all three, so changing any
		// one rewrites the element's full entry.
		ForegroundCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {comboClicked();}
		});
		BackgroundCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {comboClicked();}
		});
		FontStyleCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {comboClicked();}
		});
		SchemeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {schemeComboClicked();}
		});
		SaveAsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {saveSchemeButtonClicked();}
		});
		DeleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {onDeleteScheme();}
		});

		// Both font combos lead to onFontChange, which reads the name and the size together.
		FontNameCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {onFontChange();}
		});
		FontSizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {onFontChange();}
		});
		// Fires both for user clicks and for setSelectedIndex calls made by the pane itself.
		ElementList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged (ListSelectionEvent e) {doListChange(e);}
		});

	}

	/**
	 * Clears the preview viewport before cleaning the preview, removes every child, and drops the
	 * maps and managers. The handlers and onApplyChanges dereference these fields, so they must
	 * not run after this.
	 */
	public void cleanup()
	{
		this.m_Editor = null;
		
		if (codeEditorPreview != null)
		{
			codeEditorPreview.setViewport(null);
			codeEditorPreview.cleanup();
			codeEditorPreview = null;
		}
		
		if (logListPreview != null)
		{
			logListPreview.cleanup();
			logListPreview = null;
		}
		
		previewComp = null;
		
		this.removeAll();
		this.setLayout(null);
		
		LogMap = null;
		ListMap = null;
		JavaMap = null;
		SasMap = null;
		HtmlMap = null;
		
		attrManager = null;
		CurrentMap = null;
		schemeManager = null;
		
		
	}


	/*
	 * This method is called on a select or deselect from the combobox.
	 */
	protected void schemeComboClicked()
	{
		// getScheme changes the font combos, the element combos and possibly this combo. The flag
		// makes those nested events return here at once, and makes onFontChange skip blanking the
		// working scheme.
		if (freezeSchemeInput) return;
	
		freezeSchemeInput = true;
		getScheme();
		freezeSchemeInput = false;

	}

	/**
	 * onSaveScheme rebuilds this combo, and the removeAllItems/addItem/setSelectedIndex events it
	 * fires must not call getScheme midway.
	 */
	protected void saveSchemeButtonClicked()
	{
		freezeSchemeInput = true;
		onSaveScheme();
		freezeSchemeInput = false;
	}

	protected void comboClicked()
	{
		// Selections made by doListChange fire these listeners too; returning here stops them from
		// writing back into CurrentMap.
		if (UpdateInProgress) return;

		setNewAttribute();
	}


	/**
	 * Writes all five working maps to the attribute manager, notifies listeners on the defaults,
	 * repaints the editor if there is one, then stores the working scheme names and the
	 * properties.
	 */
	public void onApplyChanges()
	{
		AttributeMap map = new AttributeMap();

		int langID = m_Lang.getID();

		// save the working copies back to the attribute manager
		attrManager.setAttributeMap (HtmlMap, CodeLanguage.LANGID_HTML, false);
		attrManager.setAttributeMap (SasMap, CodeLanguage.LANGID_SAS, false);
		attrManager.setAttributeMap (JavaMap, CodeLanguage.LANGID_JAVA, false);
		attrManager.setAttributeMap (LogMap, CodeLanguage.LANGID_LOG, false);
		attrManager.setAttributeMap (ListMap, CodeLanguage.LANGID_LIST, false);

		// get the working map of the editor's language
		map = attrManager.getAttributeMap ( langID );
		
		// drop changes into the defaults
		defaults.fireAttributeChangeUpdate (this);

		// Null when the pane was built from defaults alone.
		if (m_Editor != null)
		{
			m_Editor.repaint();
		}

		// re-store the working schemes
		schemeManager.saveWorkingSchemes ();

		defaults.saveProperties();
	}

	/**
	 * 
	 * @param FileType
	 * @return AttributeMap
	 */
	public AttributeMap getAttributeMap (int FileType)
	{
		// Maps a language id to its working map; an id other than the five gives null.
		AttributeMap ret = null;

		switch (FileType)
		{
			case CodeLanguage.LANGID_HTML:
				ret = HtmlMap;
				break;
			case CodeLanguage.LANGID_SAS:
				ret = SasMap;
				break;
			case CodeLanguage.LANGID_JAVA:
				ret = JavaMap;
				break;
			case CodeLanguage.LANGID_LOG:
				ret = LogMap;
				break;
			case CodeLanguage.LANGID_LIST:
				ret = ListMap;
				break;
		}
		
		return ret;
	}

	/*
	 * This method saves the scheme that is currently being used  
	 */
	protected void onSaveScheme()
	{
		String schemeName = "";
		// Zero when the combo text matches no file-type label; the default branch then returns
		// without saving.
		int    nFileType = getSelectedFileType();
		
		switch (nFileType)
		{
			case CodeLanguage.LANGID_HTML:
				schemeName = schemeManager.saveUserDefinedScheme (CurrentMap, CodeLanguage.LANGID_HTML, false);
				break;
			case CodeLanguage.LANGID_SAS:
				schemeName = schemeManager.saveUserDefinedScheme (CurrentMap, CodeLanguage.LANGID_SAS, false);
				break;
			case CodeLanguage.LANGID_JAVA:
				schemeName = schemeManager.saveUserDefinedScheme (CurrentMap, CodeLanguage.LANGID_JAVA, false);
				break;
			case CodeLanguage.LANGID_LOG:
				schemeName = schemeManager.saveUserDefinedScheme (CurrentMap, CodeLanguage.LANGID_LOG, false);
				break;
			case CodeLanguage.LANGID_LIST:
				schemeName = schemeManager.saveUserDefinedScheme (CurrentMap, CodeLanguage.LANGID_LIST, false);
				break;

			default:
				return;
		}
		
		// A null name leaves the scheme combo and the stored properties untouched.
		if (schemeName == null)	return;

		// replace the schemexCombo with the new list of the combo box
		loadSchemeCombo (SchemeCombo);

		// need to save the props files for the scheme combo box
		defaults.saveProperties();
	}

	/**
	 * Deletes the selected scheme for the current type. The combo is then rebuilt, which selects
	 * the manager's working scheme if it is still listed, and getScheme loads it; with nothing
	 * selected, it reloads the type's working map. The freeze keeps the rebuild's own events from
	 * calling getScheme early.
	 */
	protected void onDeleteScheme()
	{
		String schemeName = (String)SchemeCombo.getSelectedItem();
		int nFileType = getSelectedFileType();

		schemeManager.deleteScheme (schemeName, nFileType);

		// replace the scheme combo with the new list 
		freezeSchemeInput = true;
		loadSchemeCombo (SchemeCombo);
		getScheme ();
		freezeSchemeInput = false;
	}

	/* This method is called when an font item is newly selected */
	protected void onFontChange()
	{
		// Starts from the predefined font, so if reading or parsing fails the exception is printed
		// and that font is used. With no name selected (getScheme clears the selection for
		// "monospaced"), the name comes from the current map. The size is parsed with the locale
		// NumberFormat, so "12" gives a PLAIN font of size 12.
		Font    font = CodeEditorSchemeManager.PREDEFINED_FONT; // hardwired font
		Number fontsize;
		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
		
		try
		{
			
			// get and parse the selected value
			String s = CurrentMap.getFontAttributes().getFontName();
			if (FontNameCombo.getSelectedIndex() != -1)
			{
				s = (String)FontNameCombo.getSelectedItem();
			}
			String sizeString = (String)FontSizeCombo.getSelectedItem();
			fontsize = nf.parse(sizeString);
			
			font = new Font (s, Font.PLAIN, fontsize.intValue());
		}
		catch (Exception e) { e.printStackTrace();}

		// During a file-type switch getScheme moves these combos; the flag keeps that from
		// overwriting the freshly loaded map.
		if (!UpdateInProgress)
		{
			CurrentMap.addFontAttributes(font);
			if (previewComp instanceof CodeEditorPreview)
				codeEditorPreview.setMap(CurrentMap);
			if (previewComp instanceof LogListPreview)
				logListPreview.setMap(CurrentMap);
		}

		// store the selected combo to memory
		if (!freezeSchemeInput)
		{
			// A font edit detaches the type from any named scheme: an empty working-scheme name is
			// recorded and the scheme combo is cleared.
			updateSchemeMemory("");
		}
	}

	/**Load the Scheme Combo with entries for the current file type */
	protected void loadSchemeCombo (JComboBox aCombo)
	{
		// Rebuilds the combo for the selected file type and selects the entry equal, by collator,
		// to the working scheme. With no match idx stays -1 and nothing is selected. Because
		// filling the combo fires its listener, callers set freezeSchemeInput around this.
		Object[] list=null;
		  String   workingScheme = "";
		
		int nFileType = getSelectedFileType();

		aCombo.removeAllItems ();
				
		// get the scheme list for the current file type
		list = schemeManager.getSchemeList (nFileType);

		// get the working scheme of the current selected file type
		workingScheme = schemeManager.getWorkingScheme (nFileType);
		int idx = -1;
		for (int i=0; i<list.length; i++)
		{
			aCombo.addItem (list[i]);
			if (coll.compare ((String)list[i], workingScheme) == 0)
			{
				idx = i; // set the combobox to that item that is selected
			}
		}

		// set the selected value
		aCombo.setSelectedIndex(idx);

		setDeleteButtonStatus();

		return;
	}

	/**Load the Font Names Combo box with the names of the available fonts */
	protected void loadFontNames (JComboBox aCombo)
	{
		// check which fonts are available to us in this JVM
		String[] fontNameList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames ();
		// Copied into a Vector so that banned names can be removed by value.
		Vector fontNames = new Vector(fontNameList.length);


		for (int i=0; i<fontNameList.length; i++)
		{
			fontNames.add (i, fontNameList[i]);
		}

		// remove the fonts that we dont want used
		int nNumBanned = resource.getInteger ("CodeEditorAppearancePane.BannedFonts.notrans");
		// The count and the names come from resource keys numbered 0 to n-1. Vector.remove drops
		// the first equal entry, and names not installed are simply not found.
		for (int i=0; i<nNumBanned; i++)
		{
			String fname = resource.getString ("CodeEditorAppearancePane.BannedFont." + i + ".txt");
			fontNames.remove(fname);
		}

		// get the current attributes of the window and set them to default as selected
		Font   font = CurrentMap.getFontAttributes();
		
		// select the current defined font
		int idx = -1;

		// Compares the font's name with each family name as it is added, so item i and fontNames
		// index i always agree; no match leaves the combo with no selection.
		for (int i=0; i < fontNames.size(); i++)
		{
			aCombo.addItem ((String)fontNames.get(i));

			if (coll.compare (font.getName(), (String)aCombo.getItemAt(i)) == 0)
			{
				idx = i;
			}
		}

		// set the selected value
		aCombo.setSelectedIndex(idx);

		return;
	}

	/**Load the file size combo box with predefined sizes */
	protected void loadFontSizes (JComboBox aCombo)
	{
		// Adds every size first, then selects the one equal to the current map's font size.
		int i;

		for (i=0; i<FontSizes.length; i++)
		{
			aCombo.addItem (String.valueOf(FontSizes[i]));
		}
		
		// get the current attributes of the window and set them to default as selected
		Font   font = CurrentMap.getFontAttributes();
		
		for (i=0; i<FontSizes.length; i++)
		{
			if (font.getSize() == FontSizes[i])
			{
				aCombo.setSelectedIndex(i);
			}
		}

		return;
	}

	/**Load the file types combo box with available file types */
	protected void loadFileTypes(JComboBox aCombo)
	{
		// fill the combo box with the file types
		aCombo.addItem(resource.getString("CodeEditorAppearancePane.SasFile.txt"));
		// This item order (SAS, HTML, Java, log, list) must match the indexes 0 to 4 chosen in the
		// switch below.
		aCombo.addItem(resource.getString("CodeEditorAppearancePane.HtmlFile.txt"));
		aCombo.addItem(resource.getString("CodeEditorAppearancePane.JavaFile.txt"));
		aCombo.addItem(resource.getString("CodeEditorAppearancePane.LogFile.txt"));
		aCombo.addItem(resource.getString("CodeEditorAppearancePane.ListFile.txt"));
		
		// set the default to the language of the code editor
		switch (m_Lang.getID())
		{
			// Sets the selection, CurrentMap and the preview's map for the starting language. Each
			// case uses the preview kind that setupPreviewStatus created for that language, since
			// the other kind is still null here.
			case CodeLanguage.LANGID_SAS:
				aCombo.setSelectedIndex (0);
				CurrentMap = SasMap;
				codeEditorPreview.setMap(SasMap);
				break;
			case CodeLanguage.LANGID_HTML:
				aCombo.setSelectedIndex (1);
				CurrentMap = HtmlMap;
				codeEditorPreview.setMap(HtmlMap);
				break;
			case CodeLanguage.LANGID_JAVA:
				aCombo.setSelectedIndex (2);
				CurrentMap = JavaMap;
				codeEditorPreview.setMap(JavaMap);
				break;
			case CodeLanguage.LANGID_LOG:
				aCombo.setSelectedIndex (3);
				CurrentMap = LogMap;
				logListPreview.setMap(LogMap);
				break;
			case CodeLanguage.LANGID_LIST:
				aCombo.setSelectedIndex(4);
				CurrentMap = ListMap;
				logListPreview.setMap(ListMap);
				break;
		}

		// Recording the id makes CheckForFileTypeChange ignore later events for this same type.
		m_nCurrentFileType = m_Lang.getID();
	}
	
	/*
	 * This method fills in the list of syntax elements and selects the first one.
	 */
	protected void loadElementList (JList aList)
	{
		int length = 0;
		
		int selectedFileType = getSelectedFileType(); 

		// A new manager is built on each call, so the list always matches the selected type; a
		// type id of 0 gives an empty list.
		m_ElementManager = new ElementListManager (selectedFileType);

		// use DefaultListModel for the JList
		DefaultListModel listModel = new DefaultListModel();
		length = m_ElementManager.getSize();
		for (int i=0; i<length; i++)
		{
			String aItem = m_ElementManager.getItem(i);
			listModel.addElement (aItem);
		}

		aList.setModel(listModel);
		// Selects the first row in collator order, whose id getSelectedShort then returns.
		aList.setSelectedIndex(0);
		aList.scrollRectToVisible(aList.getCellBounds (0, 0));
	}

	protected void loadComboColors(JComboBox aCombo)
	{
		// Each item is a two-element array {Color, name} in the layout that ColorRenderer expects.
		// Combo index i must equal attrManager.getColors() index i, since setComboToColor and
		// setNewAttribute convert between the two by index.
		int i;
		
		String[] names  = attrManager.getColorNames ();
		Color  [] colors = attrManager.getColors ();
		
		// add the names and colors to the comboBox
		for (i=0; i<names.length; i++)
		{
			aCombo.addItem(new Object[] {colors[i], names[i]});
		}

		// set the renderer
		aCombo.setRenderer (new ColorRenderer(this));
	}

	protected void loadComboFontStyles (JComboBox aCombo)
	{
		// setComboFontStyle and setNewAttribute read the index as 0 plain, 1 bold, 2 italic and 3
		// bold italic, so the manager's style names must come in that order.
		int i;
		String[] styles = attrManager.getFontStyleNames ();
		
		// add the styles to the combo box
		for (i=0; i<styles.length; i++)
		{
			aCombo.addItem(styles[i]);
		}
	}


	protected void setDeleteButtonStatus()
	{
		// Predefined schemes cannot be deleted, so Delete is enabled only for names the scheme
		// manager does not mark as predefined.
		String schemeName = (String)SchemeCombo.getSelectedItem();
		int nFileType = getSelectedFileType();

		if (schemeManager.isSchemePredefined (schemeName, nFileType))
		{
			DeleteButton.setEnabled (false);
		}
		else
		{
			DeleteButton.setEnabled (true);
		}

		return;
	}

	/**
	 * Shows the preview kind a language needs. SAS, HTML and Java share one CodeEditorPreview,
	 * which is kept if it is already showing. Log and list use a LogListPreview filled with sample
	 * lines. Before a preview kind is rebuilt, any older instance of it is cleaned up. An id
	 * outside the five adds nothing new.
	 */
	protected void setupPreviewStatus (int langID)
	{
		LogListHolder holder = null;

		switch (langID)
		{
			case CodeLanguage.LANGID_HTML:
			case CodeLanguage.LANGID_SAS:
			case CodeLanguage.LANGID_JAVA:

				// check if previewPane is in that format
				if (!(previewComp instanceof CodeEditorPreview))
				{
					if (codeEditorPreview != null)
					{
						codeEditorPreview.cleanup();
					}
					codeEditorPreview = new CodeEditorPreview (this);
				}

				// The language and the sample text are set every time, even on a reused preview,
				// so the sample matches the new language.
				codeEditorPreview.setLanguage(langID);
				addPreviewComponent (codeEditorPreview);
				codeEditorPreview.setDisplayText(langID);

				break;
				
			case CodeLanguage.LANGID_LOG:
			case CodeLanguage.LANGID_LIST:

				// get a log/list holder
				holder = getLogListHolder(langID);

				// check if previewComp is in that format
				if (previewComp instanceof LogListPreview)
				{
					// When a log/list preview is already showing, its text is replaced by the new
					// holder's lines rather than building a new viewer.
					logListPreview.getEditorPane().setText("");
					logListPreview.append(holder);
				}
				else
				{
					if (logListPreview != null)
					{
						logListPreview.cleanup();
					}
					// The viewer mode follows the language: LOG for log, LST for list.
					logListPreview = new LogListPreview ((langID == CodeLanguage.LANGID_LOG) ? LogListViewer.LOG : LogListViewer.LST, holder, this);
				}

				// Puts the caret at the start of the sample text after it is loaded.
				logListPreview.getEditorPane().setCaretPosition(0);

				addPreviewComponent (logListPreview);
				
				break;
		}

		previewComp.repaint();
	}
	
	protected void addPreviewComponent (JComponent comp)
	{
		// Only one preview is a child at a time; the new one is appended last, which places it at
		// the bottom of the vertical box.
		if (previewComp != null)
		{
			remove(previewComp);
		}

		previewComp = comp;
		add (previewComp);
	}

	protected void CheckForFileTypeChange()
	{
		String strFileType = (String)FileTypeCombo.getSelectedItem();
		// customizeFileTypes empties the combo first, which fires this with no item selected.
		if (strFileType == null)
			return;
		int nFileType = getSelectedFileType();

		// A repeated event for the type already shown does nothing.
		if (m_nCurrentFileType == nFileType)
		{
			return;
		}

		m_nCurrentFileType = nFileType;
		// Blocks map writes and scheme-memory updates while the combos follow the new type.
		// doListChange, called at the end of getScheme, clears this flag on exit, so later steps
		// depend on doListChange setting it again itself.
		UpdateInProgress = true;
		setupPreviewStatus (m_nCurrentFileType);

		/* now change the scheme to the last selected scheme of this new CurrentLanguage */
		freezeSchemeInput = true;
		loadSchemeCombo (SchemeCombo);
		getScheme ();
		freezeSchemeInput = false;

		// Element ids differ per language, so the list is rebuilt for the new type.
		loadElementList (ElementList);
		ElementList.setSelectedIndex(0);
		// setModel clears the selection and loadElementList selects row 0, so selecting 0 again
		// fires no event; this explicit call makes sure the combos show the new map.
		doListChange (new ListSelectionEvent(this, 0, 0, false));


		UpdateInProgress = false;
	}

	/*
	 * Sets the color and style combos to the attributes of the selected element.
	 */
	protected void doListChange(ListSelectionEvent e)
	{
		// Skips the intermediate events of a drag selection and acts only on the final one.
		if (e.getValueIsAdjusting())
			return;

		if (CurrentMap == null) // this should never be null!
			return;
		
		// With nothing selected this is -1; if the map has no attributes for the id, the combos
		// keep their current values.
		short aElementID = getSelectedShort();
		
		AttributeSet attr = CurrentMap.getElementAttributes (aElementID);
		if (attr == null)
		{
			return;
		}

		// Stops the combo events fired below from reaching setNewAttribute. The flag is cleared
		// unconditionally at the end, which also clears one set by a caller.
		UpdateInProgress = true;

		setComboToColor (StyleConstants.getForeground(attr), ForegroundCombo);
		setComboToColor (StyleConstants.getBackground(attr), BackgroundCombo);
		
		setComboFontStyle (StyleConstants.isBold(attr), StyleConstants.isItalic(attr), FontStyleCombo);

		UpdateInProgress = false;
	}

	/*
	 * Sets the JList to a user defined item.
	 */
	protected void setClickedElement (short element)
	{
		// Finds the sorted row for an element id and selects it, and the selection listener then
		// refreshes the combos through doListChange. An unknown id gives -1.
		int idx = m_ElementManager.getIndexForID (element);

		ElementList.setSelectedIndex(idx);
		ElementList.scrollRectToVisible (ElementList.getCellBounds (idx, idx));
	}

	/*
	 * Returns the id of the currently selected item of the Element list.
	 * @return the id of the Element 
	 */
	protected short getSelectedShort()
	{
		// With no selection the index is -1, getID returns -1, and so the result is the short -1.
		int     idx = ElementList.getSelectedIndex();
		
		return (short)m_ElementManager.getID(idx);
	}

	protected void setComboToColor (Color c, JComboBox aCombo)
	{
		Color[] colors = attrManager.getColors ();

		for (int i=0; i<colors.length; i++)
		{
			// Matches by reference, not by equals. Only a Color that is the same object as an
			// entry of the manager's table selects an item, and any other value leaves the combo
			// unchanged.
			if (colors[i] == c)
			{
				aCombo.setSelectedIndex(i);
				break;
			}
		}
	}

	protected void setComboFontStyle (boolean criticalBold, boolean criticalIsItalic, JComboBox aCombo)
	{
		// Maps the two flags onto the style-combo order: both gives 3, italic alone 2, bold alone
		// 1, neither 0.
		if (criticalBold && criticalIsItalic)
			aCombo.setSelectedIndex (3);
		else if (criticalIsItalic)
			aCombo.setSelectedIndex (2);
		else if (criticalBold)
			aCombo.setSelectedIndex (1);
		else
			aCombo.setSelectedIndex (0);
	}

	protected void setNewAttribute()
	{
		Color   clrForeground, clrBackground;
		boolean bBold, bItalic;

		// Combo indexes are converted back to colors through this table, using the index order set
		// up by loadComboColors.
		Color[] colors = attrManager.getColors ();

		clrForeground = colors[ForegroundCombo.getSelectedIndex()];
		clrBackground = colors[BackgroundCombo.getSelectedIndex()];

		// Decodes the style index: 1 is bold, 2 is italic, and 3 is both, so index 3 sets bBold
		// and bItalic together.
		int styleIdx = FontStyleCombo.getSelectedIndex();

		bBold   = ((styleIdx == 1) || (styleIdx == 3));
		bItalic = ((styleIdx == 2) || (styleIdx == 3));

		// Writes the whole entry for the selected element, then resends the map so the preview
		// shows it.
		if (!UpdateInProgress)
		{
			CurrentMap.addElementAttributes (getSelectedShort(), clrForeground, clrBackground, bBold, bItalic);
			if (previewComp instanceof CodeEditorPreview)
				codeEditorPreview.setMap(CurrentMap);
			if (previewComp instanceof LogListPreview)
				logListPreview.setMap(CurrentMap);
		}

		// store the selected combo to memory
		updateSchemeMemory ("");
	}

	/*
	 * Gets the scheme currently selected in the SchemeCombo
	 */
	public void getScheme()
	{
		// A null selection is passed on and means "reload the working map" rather than "load a
		// named scheme".
		String szCurrentSchemeName = (String)SchemeCombo.getSelectedItem();

		getScheme (szCurrentSchemeName);
		setDeleteButtonStatus();
	}
	
	public void getScheme (String szCurrentSchemeName)
	{
		// Loads either the type's working map (null name, recorded as the empty scheme name) or
		// the named scheme from the manager. If the manager returns null, CurrentMap and the
		// per-type map stay as they were, but the preview, font combos and element combos are
		// still refreshed from CurrentMap.
		AttributeMap map = new AttributeMap();
		int nFileType = getSelectedFileType();

		if (szCurrentSchemeName == null) // check to select the working defaults 
		{
			szCurrentSchemeName = "";
			map = getAttributeMap (nFileType);
		}
		else
		{
			map = schemeManager.getScheme (szCurrentSchemeName, nFileType);
		}
		
		updateSchemeMemory(szCurrentSchemeName);

		if (map != null)
		{
			// The loaded map becomes the type's working map, so later edits and onApplyChanges
			// apply to it.
			CurrentMap = map;

			switch (nFileType)
			{
				case CodeLanguage.LANGID_SAS:
					SasMap = CurrentMap;
					break;
				case CodeLanguage.LANGID_HTML:
					HtmlMap = CurrentMap;
					break;
				case CodeLanguage.LANGID_JAVA:
					JavaMap = CurrentMap;
					break;
				case CodeLanguage.LANGID_LOG:
					LogMap = CurrentMap;
					break;
				case CodeLanguage.LANGID_LIST:
					ListMap = CurrentMap;
					break;
			}
		}

		// set the text to the preview
		if (previewComp instanceof CodeEditorPreview)
			codeEditorPreview.setMap(CurrentMap);
		if (previewComp instanceof LogListPreview)
			logListPreview.setMap(CurrentMap);
		
		// The exact, case-sensitive name "monospaced" clears the name selection, and onFontChange
		// then falls back to the map's own font name. Any other name is selected if it is listed;
		// on a non-editable combo an unlisted name leaves the selection unchanged.
		Font fontAttr = CurrentMap.getFontAttributes();
		
		/* This part will set the font preferences */
		if ((fontAttr.getName()).compareTo("monospaced") == 0)
		{
			FontNameCombo.setSelectedIndex(-1);
		} 
		else
		{
			FontNameCombo.setSelectedItem(fontAttr.getName());
		}
		/* get font size */
		for (int i = 0; i < FontSizes.length; i++)
		{
			// Selects the matching entry of FontSizes, which has the same indexes as the size
			// combo.
			if (fontAttr.getSize() == FontSizes[i])
				FontSizeCombo.setSelectedIndex(i);
		}

		// set the combos to the format
		doListChange (new ListSelectionEvent (this, 0, 0, false));
	}

	/**
	 * Returns the language id of the file type selected in the FileTypeCombo, or 0 if none matches.
	 */
	public int getSelectedFileType()
	{
		int nFileType = 0;
		String strFileType =(String)FileTypeCombo.getSelectedItem();

		// The id comes from the displayed text, so these resource labels must match the texts
		// added by loadFileTypes and customizeFileTypes. For example, a selection equal to the
		// Java label gives LANGID_JAVA.
		if (coll.compare (strFileType, resource.getString("CodeEditorAppearancePane.SasFile.txt")) == 0)
			nFileType = CodeLanguage.LANGID_SAS;
		else if (coll.compare (strFileType, resource.getString("CodeEditorAppearancePane.HtmlFile.txt")) == 0)
			nFileType = CodeLanguage.LANGID_HTML;
		else if (coll.compare (strFileType, resource.getString("CodeEditorAppearancePane.JavaFile.txt")) == 0)
			nFileType = CodeLanguage.LANGID_JAVA;
		else if (coll.compare (strFileType, resource.getString("CodeEditorAppearancePane.LogFile.txt")) == 0)
			nFileType = CodeLanguage.LANGID_LOG;
		else if (coll.compare (strFileType, resource.getString("CodeEditorAppearancePane.ListFile.txt")) == 0)
			nFileType = CodeLanguage.LANGID_LIST;
            
		return nFileType;
	}

	/*
	 * Clears the FileTypeCombo box and fills it with the languages you want used in the Code Editor
	 */
	public void customizeFileTypes (CodeLanguage langs[])
	{
		// An empty array leaves the combo as it is.
		if (langs.length == 0)
			return;

		// Emptying fires the listener with no selection, which CheckForFileTypeChange ignores. The
		// first item added to the empty combo becomes selected and fires it again, so the pane may
		// switch to that type before the final selection below.
		FileTypeCombo.removeAllItems();

		String sasFile = resource.getString("CodeEditorAppearancePane.SasFile.txt");
		String htmFile = resource.getString("CodeEditorAppearancePane.HtmlFile.txt");
		String javaFile = resource.getString("CodeEditorAppearancePane.JavaFile.txt");
		String logFile = resource.getString("CodeEditorAppearancePane.LogFile.txt");
		String lstFile = resource.getString("CodeEditorAppearancePane.ListFile.txt");

		CodeLanguage current;
		// The type to preselect is the editor's language, or the first requested language when
		// there is no editor.
		if (m_Editor != null)
		{
			current = m_Editor.getLanguage();
		}
		else
		{
			current = langs[0];
		}

		// defaultFile indexes the combo, so languages that add no item are not counted.
		int defaultFile = 0;
		for (int i=0; i<langs.length; i++)
		{
			if (langs[i] == CodeLanguage.SAS)
			{
				FileTypeCombo.addItem (sasFile);
			}
			else if (langs[i] == CodeLanguage.HTML)
			{
				FileTypeCombo.addItem (htmFile);
			}
			else if (langs[i] == CodeLanguage.JAVA)
			{
				FileTypeCombo.addItem (javaFile);
			}
			else if (langs[i] == CodeLanguage.LOG)
			{
				FileTypeCombo.addItem (logFile);
			}
			else if (langs[i] == CodeLanguage.LIST)
			{
				FileTypeCombo.addItem (lstFile);
			}
			else
			{
				continue;
			}
			
			// Example: langs {LOG, SAS, JAVA} with current JAVA adds three items and sets
			// defaultFile to 2. A language other than the five in between adds no item and leaves
			// that index unchanged.
			if (langs[i] == current)
			{
				defaultFile = FileTypeCombo.getItemCount() - 1;
			}
		}
		
		FileTypeCombo.setSelectedIndex(defaultFile);
	}


	protected void updateSchemeMemory(String schemeName)
	{
		// Skipped during pane-driven updates, so loading a scheme on a type switch does not
		// overwrite the stored working scheme.
		if (UpdateInProgress)
			return;

		// Filed under m_nCurrentFileType, which equals the selected type once
		// CheckForFileTypeChange has run.
		schemeManager.setWorkingScheme (schemeName, m_nCurrentFileType);
		// An empty name marks edits made outside any named scheme, and the scheme combo is cleared
		// to show that. Unless frozen, clearing fires schemeComboClicked, and getScheme(null)
		// reloads the same working map that CurrentMap already points to, so the edit just made is
		// kept.
		if (coll.compare (schemeName, "") == 0)
		{
			SchemeCombo.setSelectedIndex (-1);
		}
	}

	protected int getWidthOfString (String ParseString)
	{
		// The iterator's text is replaced by ParseString, and fm.charWidth is summed for each
		// index from the begin index through the end index inclusive.
		int width = 0;     
		StringCharacterIterator iter = new StringCharacterIterator ("null");
		iter.setText (ParseString);

		for (int c = iter.getBeginIndex (); c <= iter.getEndIndex (); c++)
			width += fm.charWidth (iter.setIndex (c));

		return width;
	}

	protected LogListHolder getLogListHolder (int langID)
	{
		// Builds sample log or list lines from resources. The count key gives n, and for each line
		// k from 1 to n the keys "...Code.k.txt", "...LineType.k.notrans" and "...CC.k.notrans"
		// fill slot k-1. Any language other than log or list returns null.
		String previewNameBase = "";
		String sampleCodeBase = "";
		String sampleLineTypeBase = "";
		String sampleCCBase = "";
		
		switch (langID)
		{
			case CodeLanguage.LANGID_LOG:
				
				previewNameBase = "CodeEditorPreviewPane.NumberOfLogLines.txt";
				sampleCodeBase = "CodeEditorPreviewPane.SampleLogCode.";
				sampleLineTypeBase = "CodeEditorPreviewPane.SampleLogLineType.";
				sampleCCBase = "CodeEditorPreviewPane.SampleLogCC.";
				
				break;
				
			case CodeLanguage.LANGID_LIST:
	
				previewNameBase = "CodeEditorPreviewPane.NumberOfListLines.txt";
				sampleCodeBase = "CodeEditorPreviewPane.SampleListCode.";
				sampleLineTypeBase = "CodeEditorPreviewPane.SampleListLineType.";
				sampleCCBase = "CodeEditorPreviewPane.SampleListCC.";
				
				break;
				
			default:
				return null;
		}
		
		// get the number of slots in the list/log
		int numLines = resource.getInteger (previewNameBase);
		
		String[] text = new String[numLines];
		LineType[] lineType = new LineType[numLines];
		CarriageControl[] cc = new CarriageControl[numLines]; 
		int i;
		
		// Example: a count of 3 reads keys 1, 2 and 3 into array slots 0, 1 and 2; the integers
		// are turned into enum values through from_int.
		for (i = 1; i <= numLines; i++)
		{
			
			text[i-1] = resource.getString (sampleCodeBase+i+".txt");
			lineType[i-1] = LineType.from_int (resource.getInteger (sampleLineTypeBase+i+".notrans"));
			cc[i-1] = CarriageControl.from_int (resource.getInteger (sampleCCBase+i+".notrans"));
			
		}

		// create a log list holder
		StringSeqHolder lines = new StringSeqHolder (text);
		CarriageControlSeqHolder ccHolder = new CarriageControlSeqHolder (cc);
		LineTypeSeqHolder typeHolder = new LineTypeSeqHolder (lineType);
		
		// The three arrays are parallel, each slot i describing one line, and they are wrapped in
		// holders for the log/list preview.
		LogListHolder holder = new LogListHolder (lines, ccHolder, typeHolder);
		
		return holder;
	}

	// class represents the swing component that is used to render the colors
	class ColorIcon implements Icon
	{
		/**
		 * Swatch painted beside each color name in the color combos; ColorRenderer sets its color
		 * before every cell is drawn.
		 */
		private Color color;
		private int  w;
		private int  h;

		/**
		 * The default swatch is gray, 20 by 10 pixels.
		 */
		public ColorIcon() { this(Color.gray, 20, 10);}
		public ColorIcon(Color c, int width, int height)
		{
			color = c; w = width; h = height;
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			// Draws a black outline offset 2 pixels to the right, then fills 1 pixel inside it.
			// For w=20 the outline spans x+2 to x+21 and the fill starts at x+3 with width 18.
			g.setColor(Color.black);
			g.drawRect(x+2, y, w-1, h-1);
			g.setColor(color);
			g.fillRect(x+3, y+1, w-2, h-2);
		}

		public Color getColor () { return color;}
		public void  setColor (Color color_) { color = color_;}
		public int   getIconWidth() { return w;}
		public int   getIconHeight() { return h;}
	}

	// Holds the display names of the syntax elements of a language, sorted, with their ids
	protected class ElementListManager
	{
		/**
		 * Names and ids are parallel: index i of each vector describes the same element, and both
		 * are kept sorted by name.
		 */
		private Vector m_vNames; // vector of all names
		private Vector m_vID;    // vector of all ids
		private int    m_langID; // the language for which the names are meant for
		
		public ElementListManager (int langID)
		{
			m_vNames = new Vector();
			m_vID    = new Vector();
			
			String prefix = "CodeEditorAppearancePane.DisplayType.";
			m_langID = langID;
			
			IElements elements = null;
			
			// The language picks the element table; an unknown id returns early and leaves both
			// vectors empty.
			switch (m_langID)
			{
				case CodeLanguage.LANGID_SAS:
					elements = new SasElements();
					break;
				case CodeLanguage.LANGID_LOG:
					elements = new LogElements();
					break;
				case CodeLanguage.LANGID_LIST:
					elements = new ListElements();
					break;
				case CodeLanguage.LANGID_HTML:
					elements = new HtmlElements();
					break;
				case CodeLanguage.LANGID_JAVA:
					elements = new JavaElements ();
					break;
				default:
					return;
			}
			
			short lower = elements.getLowerBound();
			short upper = elements.getUpperBound();
			
			// Takes every id from the lower bound to the upper bound inclusive, and looks up each
			// display name by the element's string form.
			for (short i=lower; i<=upper; i++)
			{
				String name = resource.getString(prefix + elements.toString(i)+".txt");
				insert (name, i);
			}
		}
		
		/**
		 * Insertion sort in collator order: the name goes before the first entry that sorts after
		 * it, so equal names keep the order they arrived in. Inserting "Keyword" into [Comment,
		 * String] puts it at index 1.
		 */
		private void insert (String name, int id)
		{
			Integer intID = new Integer(id);
			
			for (int i=0; i<m_vNames.size(); i++)
			{
				if (coll.compare (name, (String)m_vNames.get(i)) < 0)
				{
					m_vNames.insertElementAt(name, i);
					m_vID.insertElementAt(intID, i);
					return;
				}
			}
			
			m_vNames.add (name);
			m_vID.add (intID);
		}
		
		public int getSize()
		{
			return m_vNames.size();
		}
		
		public String getItem (int idx)
		{
			// A negative idx gives null.
			if ((idx <= getSize()) && ((idx >= 0)))
				return (String)m_vNames.get(idx);
			else
				return null;
		}
		
		public int getID (int idx)
		{
			// A negative idx gives -1, which is what getSelectedShort passes when no row is
			// selected.
			if ((idx <= getSize()) && ((idx >= 0)))
				return ((Integer)m_vID.get(idx)).intValue();
			else
				return -1;
		}
		
		public int getIndexForID (int anid)
		{
			// Linear search over the ids; -1 means the id is not in this language's list.
			for (int i=0; i<getSize(); i++)
			{
				if (anid == ((Integer)m_vID.get(i)).intValue())
				{
					return i;
				}
			}
			
			return -1; // not found!!
		}
	}

	// class represents the swing component that is used to render the colors in a Combobox
	static class ColorRenderer extends JLabel implements ListCellRenderer
	{
		/**
		 * One icon serves every cell: it is recolored before each cell is returned, as this single
		 * JLabel is reused for all rows.
		 */
		private ColorIcon icon;
		private final CodeEditorAppearancePane owner;

		public ColorRenderer(CodeEditorAppearancePane aowner)
		{
			super();		

			owner = aowner;
			// ColorIcon is an inner class and needs an enclosing pane instance, which this static
			// class supplies through owner.
			icon = owner.new ColorIcon();
			setOpaque (true);
			setIcon (icon);
		}

		public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// value is the {Color, name} array added by loadComboColors.
			Object values[] = (Object[])value;

			icon.setColor ((Color)values[0]);

			String strName = (String)values[1];

			setText (strName);

			// Takes the list's selection colors for the highlighted row and its normal colors
			// otherwise, so the label matches the rest of the popup.
			if (isSelected)
			{
				setForeground (list.getSelectionForeground());
				setBackground (list.getSelectionBackground());
			}
			else
			{
				setForeground (list.getForeground());
				setBackground (list.getBackground());
			}

			return this;
		}
	}
}
