package com.ralnoro.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.undo.UndoableEdit;

/**
 * Wrapper for DocumentEvent/UndoableEdit events.
 */
public class CodeEditorDocumentEvent implements DocumentEvent, UndoableEdit
{
	/**
	 * The wrapped document event; all DocumentEvent methods delegate to it.
	 */
	private DocumentEvent event;

	/**
	 * Cast of event to UndoableEdit.
	 */
	private UndoableEdit edit;

	/**
	 * This is a code that is specific to the mass replace operation.
	 */
	private long m_MassReplaceCode = 0;
	
	/**
	 * Constructor.
	 * @param event the document event to wrap; it must also be an UndoableEdit.
	 */
	public CodeEditorDocumentEvent( DocumentEvent event )
	{
		this.event = event;
		// A ClassCastException is thrown if event is not also an UndoableEdit. Both fields refer
		// to the same object, so document queries and undo act on one edit.
		edit = ( UndoableEdit )event;
	}

	/**
	 * Every DocumentEvent method delegates unchanged to the wrapped event.
	 */
	public DocumentEvent.ElementChange getChange( Element elem )
	{
		return event.getChange( elem );
	}

	public Document getDocument()
	{
		return event.getDocument();
	}

	public int getLength()
	{
		return event.getLength();
	}

	public int getOffset()
	{
		return event.getOffset();
	}

	public DocumentEvent.EventType getType()
	{
		return event.getType();
	}
	
	/**
	 * Gets the mass replace code.
	 * @return the mass replace code.
	 */
	public long getMassReplaceCode( )
	{
		// This is 0 until setMassReplaceCode is called; the code lives only on this wrapper, not
		// on the wrapped edit.
		return m_MassReplaceCode;
	}
	
	/**
	 * Sets the mass replace code
	 * @param iCode the mass replace code.
	 */
	public void setMassReplaceCode( long iCode )
	{
		m_MassReplaceCode = iCode;
	}

	/**
	 * Merging is decided entirely by the wrapped edit, and this wrapper's mass replace code takes
	 * no part in it.
	 */
	public boolean addEdit( UndoableEdit anEdit )
	{
		return edit.addEdit( anEdit );
	}

	public boolean canRedo()
	{
		return edit.canRedo();
	}

	public boolean canUndo()
	{
		return edit.canUndo();
	}

	public void die()
	{
		edit.die();
	}

	public String getPresentationName()
	{
		return edit.getPresentationName();
	}

	public String getRedoPresentationName()
	{
		return edit.getRedoPresentationName();
	}

	public String getUndoPresentationName()
	{
		return edit.getUndoPresentationName();
	}

	public boolean isSignificant()
	{
		return edit.isSignificant();
	}

	public void redo()
	{
		edit.redo();
	}

	public boolean replaceEdit( UndoableEdit anEdit )
	{
		return edit.replaceEdit( anEdit );
	}

	public void undo()
	{
		edit.undo();
	}
}
