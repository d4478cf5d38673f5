/*
 * Stand-in for the code-running server's client API, which can't be had: how an output
 * line is placed. Callers compare with ==, so from_int returns the shared constants.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControl
{
	public static final CarriageControl CarriageControlNormal = new CarriageControl();
	public static final CarriageControl CarriageControlNewPage = new CarriageControl();
	public static final CarriageControl CarriageControlOverPrint = new CarriageControl();
	public static final CarriageControl CarriageControlSkipLine = new CarriageControl();
	public static final CarriageControl CarriageControlSkipTwoLines = new CarriageControl();

	/** Each constant's code is its index here, 0 to 4. */
	private static final CarriageControl[] s_byCode = {
		CarriageControlNormal, CarriageControlNewPage, CarriageControlOverPrint,
		CarriageControlSkipLine, CarriageControlSkipTwoLines };

	private CarriageControl()
	{
	}

	public static CarriageControl from_int(int code)
	{
		return s_byCode[code];
	}
}
