package com.ralnoro.editor;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;

/**
 * For displaying a preview of some sample code that shows 
 * how the appearance settings will affect the presentation
 * of the code that is available in the Editor.
 * 
 * Clicking or navigating to an element in this code selects
 * the corresponding element in the Appearance Pane.
 */
public class CodeEditorPreviewPane extends CodeEditorPane
{
	/** The preview component that holds this pane. */
	CodeEditorPreview m_EditorPreview = null;
	/** Reference to the preview component that holds this one. */
	LogListPreview m_LogListPreview = null;

	/**
	 * Constructor
	 * 
	 * @param preview - parent component.
	 */
	public CodeEditorPreviewPane( CodeEditorPreview preview )
	{
		super();

		// Must be assigned before InitializeDefaults, which finds the appearance pane through it.
		m_EditorPreview = preview;

		// Requires a parent whose m_AppPane is already set; otherwise getAppPane yields null here.
		InitializeDefaults();
	}
	
	/**
	 * Constructor
	 * 
	 * @param preview
	 */
	public CodeEditorPreviewPane( LogListPreview preview )
	{
		super();

		m_LogListPreview = preview;

		InitializeDefaults();
	}
	
	public void cleanup()
	{
		m_LogListPreview = null;
		m_EditorPreview = null;
		
		super.cleanup();
	}
	
	/*
	 * Applies the appearance pane defaults to this pane.
	 */
	protected void InitializeDefaults()
	{
		// save appearance pane defaults
		defaults = getAppPane().defaults;

		// setup the document defaults
		getCodeEditorDocument().setupDefaults( defaults );

		// not read-only
		setReadOnly( false );

		// set no border on pane
		setBorder( null );

		// set folding off in the document
		getViewFoldInfo().setFoldingStatus( false );

		// use the font of the document language
		Font f = defaults.getFont(
				getCodeEditorDocument().getLanguage().getID() );

		// Falls back to the predefined font when no font is stored for the document's language.
		if ( f == null )
			f = CodeEditorSchemeManager.PREDEFINED_FONT;
		
		setFont( f );
	}
	
	/**
	 * Return reference to the AppPane object.
	 * @return CodeEditorAppearancePane
	 */
	protected CodeEditorAppearancePane getAppPane()
	{
		if ( m_EditorPreview != null )
		{
			return m_EditorPreview.m_AppPane;
		}
		else if ( m_LogListPreview != null )
		{
			return m_LogListPreview.m_AppPane;
		}
		else
			return null;
	}
	
	/* (non-Javadoc)
	 * Overridden to not actually create the menu.
	 */
	protected void CreatePopupMenu()
	{
		// overrride and do nothing on this view
	}
	
	/* (non-Javadoc)
	 * Handle mouse events.
	 */
	public void processMouseEvent( MouseEvent e )
	{
		super.processMouseEvent( e );

		// Read after the superclass has handled the event, so the caret already reflects the
		// click.
		int off = getCaretPosition();

		// select on left button press only
		if ( e.getID() == MouseEvent.MOUSE_PRESSED && 
			e.getModifiers() == MouseEvent.BUTTON1_MASK )
		{
			setSelectedElement( off );
		}
	}
	
	/**
	 * Select the element at the caret.
	 * 
	 * @param off
	 */
	public void setSelectedElement( int off )
	{
		char chr = ' ';
		try
		{
			// If the offset has no character, such as at the end of the text, the error is printed
			// and chr stays a space. The method then returns as if whitespace had been clicked.
			chr = new StringCharacterIterator( getText( off, 1 ) ).setIndex( 0 );
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// ignore whitespace
		if ( Character.isWhitespace( chr ) )
			return;

		// return element id via attribute macros
		short elementId = getCodeEditorDocument().getTokenInfo( off ).getTokenType();

		// set the selected element in AppPane
		getAppPane().setClickedElement( elementId );
	}
	
	/**
	 * Replace the current attribute map
	 * 
	 * @param map
	 */
	public void setNewAttributeMap( AttributeMap map )
	{
		// apply the new font and attributes
		setFont( map.getFontAttributes() );
		getCodeEditorDocument().getLanguageParser().setElementAttributeMap( map );

		this.repaint();
	}
	
	/**
	 * Determine which type of code will be displayed in the preview pane.
	 * 
	 * @param languageId
	 */
	public void setDisplayText( int languageId)
	{
		String countKey;
		String sampleKey;
		// determine which set of sample code to show based on language
		switch( languageId )
		{
		// Only ids 2, 3 and 4 have sample code. Any other id leaves the current text as it is.
		case CodeLanguage.LANGID_JAVA :
			countKey = "CodeEditorPreviewPane.NumberOfJavaLines.txt";
			sampleKey = "CodeEditorPreviewPane.SampleJavaCode.";
			break;			
		case CodeLanguage.LANGID_HTML :
			countKey = "CodeEditorPreviewPane.NumberOfHtmlLines.txt";
			sampleKey = "CodeEditorPreviewPane.SampleHtmlCode.";
			break;		
		case CodeLanguage.LANGID_SAS :
			countKey = "CodeEditorPreviewPane.NumberOfSasLines.txt";
			sampleKey = "CodeEditorPreviewPane.SampleSasCode.";
			break;
		default:
			return;
		}

		int linecount = 0;
		StringBuffer buf = new StringBuffer();
		// A failed parse leaves linecount at 0, which shows empty text.
		String numstr = resource.getString( countKey );
		
		// convert to number
		try
		{
			linecount =
				NumberFormat.getInstance( Locale.getDefault() ).parse( numstr ).intValue();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		// add each line to buffer
		for ( int t=1 ; t<=linecount ; t++ )
			buf.append( resource.getString( sampleKey + t + ".txt" ) );

		// show the text
		setText( buf.toString() );

		// set caret to top
		setSelectionStart( 0 );
		setSelectionEnd( 0 );
	}
	
	/**
	 * Set the language.
	 * 
	 * @param language
	 */
	public void setLanguage( CodeLanguage language )
	{
		getCodeEditorDocument().setLanguage( language );
	}

	/* (non-Javadoc)
	 * Override to allow simple navigation.
	 */
	public void processKeyEvent( KeyEvent e )
	{
		// honor simple navigations
		if ( e.getKeyCode() == KeyEvent.VK_LEFT ||
			e.getKeyCode() == KeyEvent.VK_RIGHT || 
			e.getKeyCode() == KeyEvent.VK_UP || 
			e.getKeyCode() == KeyEvent.VK_DOWN )
		{
			// All other keys are dropped, so the preview cannot be typed into. Arrows arrive as
			// both press and release, and each one re-runs the selection.
			super.processKeyEvent( e );
			
			// update selected element in tree
			setSelectedElement( getCaretPosition() );
		}
	}
}
