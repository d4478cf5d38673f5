/*
 * Stand-in for the code-running server's client API, which can't be had: holder for a
 * sequence of carriage controls.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControlSeqHolder
{
	public CarriageControl[] value;

	public CarriageControlSeqHolder()
	{
	}

	public CarriageControlSeqHolder(CarriageControl[] initial)
	{
		value = initial;
	}
}
