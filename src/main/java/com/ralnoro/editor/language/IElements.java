package com.ralnoro.editor.language;

/**
 * An enumerated list of the display elements of one language.
 */
public interface IElements
{
	/** The name of element id, as used in the property keys. */
	public String toString( short id );

	public short getLowerBound();

	public short getUpperBound();
}
