package com.ralnoro.editor;

import java.util.EventListener;

import javax.swing.event.DocumentEvent;

/**
 * Notified by CodeEditorDocument when coloring changes and when lines are inserted or removed.
 */
public interface ColorChangeListener extends EventListener
{
	public void colorChangeUpdate( DocumentEvent e );

	public void insertLines( int iStartIndex, int iCount );

	public void removeLines( int iStartIndex, int iCount );
}
