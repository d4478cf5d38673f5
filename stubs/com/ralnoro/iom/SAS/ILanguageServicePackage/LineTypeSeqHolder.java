/*
 * Stand-in for the code-running server's client API, which can't be had: holder for a
 * sequence of line types.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineTypeSeqHolder
{
	public LineType[] value;

	public LineTypeSeqHolder()
	{
	}

	public LineTypeSeqHolder(LineType[] initial)
	{
		value = initial;
	}
}
