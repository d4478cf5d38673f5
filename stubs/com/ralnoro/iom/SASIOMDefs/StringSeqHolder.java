/*
 * Stand-in for the code-running server's client API, which can't be had: holder for a
 * sequence of text lines.
 */
package com.ralnoro.iom.SASIOMDefs;

public final class StringSeqHolder
{
	public String[] value;

	public StringSeqHolder()
	{
	}

	public StringSeqHolder(String[] initial)
	{
		value = initial;
	}
}
