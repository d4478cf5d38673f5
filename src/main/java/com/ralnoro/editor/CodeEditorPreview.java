package com.ralnoro.editor;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * The area that displays a sample code preview.
 * 
 * It is a JScrollPane so that the text can extend past the viewport.
 */
public class CodeEditorPreview extends JScrollPane
{
	/** Reference to the preview edit pane. */
	protected CodeEditorPreviewPane m_EditPane;
	/** AppearancePane, which owns this object.*/
	protected CodeEditorAppearancePane m_AppPane;

	/**
	 * m_AppPane must be set before the preview pane is created, because its constructor reaches
	 * the appearance pane's defaults through this object.
	 */
	public CodeEditorPreview( CodeEditorAppearancePane appPane )
	{
		super();
		m_AppPane = appPane;
		
		m_EditPane = new CodeEditorPreviewPane( this );

		// set the view port to the edit pane
		setViewportView( m_EditPane );
	}

	public void cleanup()
	{
		m_AppPane = null;
		if ( m_EditPane != null )
		{
			m_EditPane.cleanup();
			m_EditPane = null;
		}
		// Detaches the viewport so the released edit pane is no longer held by this scroll pane.
		setViewport( null );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JScrollPane#createViewport()
	 */
	protected JViewport createViewport()
	{
		// JScrollPane calls this during its own construction, before m_AppPane is assigned.
		return new EditorViewPort();
	}

	/**
	 * Return reference to AppPane, which owns this object.
	 * @return CodeEditorAppearancePane
	 */
	public CodeEditorAppearancePane getAppPane()
	{
		return m_AppPane;
	}
	
	/**
	 * Set the map to be used in the preview pane. Receives
	 * the new map from the AppPane.
	 * 
	 * @param map AttributeMap
	 */
	public void setMap( AttributeMap map )
	{
		m_EditPane.setNewAttributeMap( map );
	}
	
	/**
	 * Determine which type of code will be shown in the preview pane.
	 * 
	 * @param languageId
	 */
	public void setDisplayText( int languageId )
	{
		m_EditPane.setDisplayText( languageId );
	}
	
	/**
	 * Set the current language in the preview. This allows it
	 * to parse correctly and show the right colors for current element.
	 * 
	 * @param language
	 */
	public void setLanguage( CodeLanguage language )
	{
		m_EditPane.setLanguage( language );
	}
	
	/**
	 * Set the current language in the preview. This allows it
	 * to parse correctly and show the right colors for current element.
	 * 
	 * @param language
	 */
	public void setLanguage( int language )
	{
		// Only ids 2 to 6 map to a language, and any other value leaves the current language
		// unchanged.
		switch( language )
		{
		case CodeLanguage.LANGID_SAS:
			setLanguage( CodeLanguage.SAS );
			break;
		case CodeLanguage.LANGID_HTML:
			setLanguage( CodeLanguage.HTML );
			break;
		case CodeLanguage.LANGID_JAVA:
			setLanguage( CodeLanguage.JAVA );
			break;
		case CodeLanguage.LANGID_LOG:
			setLanguage( CodeLanguage.LOG );
			break;
		case CodeLanguage.LANGID_LIST:
			setLanguage( CodeLanguage.LIST );
			break;
		}
	}
	
	/**
	 * Set the font of the preview pane.
	 * 
	 * @param f
	 */
	public void setFont( Font f )
	{
		// Null before the edit pane is assigned, which can happen when setFont runs during
		// superclass construction, and again after cleanup.
		if ( m_EditPane != null )
		{
			m_EditPane.setFont( f );
		}
	}
}
