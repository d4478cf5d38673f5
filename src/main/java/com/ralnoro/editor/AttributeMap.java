package com.ralnoro.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Maps a language element id to the attributes it is drawn with: foreground, background, bold,
 * italic, plus the "Font" derived from the base font with that style and its "FontMetric".
 */
public class AttributeMap
{
	protected HashMap m_Elements;
	/** The base font of the map; may be null. */
	protected Font m_Font = null;
	/** The font the element metrics were made from; null after an element or the base font changes. */
	protected Font m_MetricsFont = null;

	public AttributeMap()
	{
		m_Elements = new HashMap();
	}

	public AttributeMap( int capacityHint )
	{
		m_Elements = new HashMap( capacityHint );
	}

	/**
	 * Adds or replaces the attributes of element id. The Color objects are kept as given.
	 */
	public void addElementAttributes( short id, Color fg, Color bg, boolean bold, boolean italic )
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setForeground( attrs, fg );
		StyleConstants.setBackground( attrs, bg );
		StyleConstants.setBold( attrs, bold );
		StyleConstants.setItalic( attrs, italic );
		if( m_Font != null )
			attrs.addAttribute( "Font", deriveFont( m_Font, attrs ) );
		m_Elements.put( Short.valueOf( id ), attrs );
		m_MetricsFont = null;
	}

	/** Returns the attributes of element id, or null for an unknown id. */
	public AttributeSet getElementAttributes( short id )
	{
		return (AttributeSet)m_Elements.get( Short.valueOf( id ) );
	}

	/** Sets the base font and derives each element's font from it. */
	public void addFontAttributes( Font font )
	{
		m_Font = font;
		m_MetricsFont = null;
		Iterator it = m_Elements.values().iterator();
		while( it.hasNext() )
		{
			SimpleAttributeSet attrs = (SimpleAttributeSet)it.next();
			attrs.addAttribute( "Font", deriveFont( font, attrs ) );
		}
	}

	public Font getFontAttributes()
	{
		return m_Font;
	}

	public void clear()
	{
		m_Elements.clear();
	}

	/**
	 * Fills "Font" and "FontMetric" of each element from the base font (the container's font when
	 * the map has none), unless they were already made from that font.
	 */
	public void createFontMetricsIfNecesssary( Container c )
	{
		Font base = (m_Font != null) ? m_Font : c.getFont();
		if( base == null || base.equals( m_MetricsFont ) )
			return;
		Iterator it = m_Elements.values().iterator();
		while( it.hasNext() )
		{
			SimpleAttributeSet attrs = (SimpleAttributeSet)it.next();
			Font f = deriveFont( base, attrs );
			attrs.addAttribute( "Font", f );
			attrs.addAttribute( "FontMetric", c.getFontMetrics( f ) );
		}
		m_MetricsFont = base;
	}

	protected Font deriveFont( Font base, AttributeSet attrs )
	{
		int style = (StyleConstants.isBold( attrs ) ? Font.BOLD : 0)
			| (StyleConstants.isItalic( attrs ) ? Font.ITALIC : 0);
		return base.deriveFont( style );
	}
}
