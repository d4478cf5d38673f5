/*
 * Stand-in for the code-running server's client API, which can't be had: the kind of an
 * output line. Callers compare with ==, so from_int returns the shared constants.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineType
{
	public static final LineType LineTypeNormal = new LineType();
	public static final LineType LineTypeHilighted = new LineType();
	public static final LineType LineTypeSource = new LineType();
	public static final LineType LineTypeTitle = new LineType();
	public static final LineType LineTypeByline = new LineType();
	public static final LineType LineTypeFootnote = new LineType();
	public static final LineType LineTypeError = new LineType();
	public static final LineType LineTypeWarning = new LineType();
	public static final LineType LineTypeNote = new LineType();
	public static final LineType LineTypeMessage = new LineType();

	/** Each constant's code is its index here, 0 to 9. */
	private static final LineType[] s_byCode = {
		LineTypeNormal, LineTypeHilighted, LineTypeSource, LineTypeTitle, LineTypeByline,
		LineTypeFootnote, LineTypeError, LineTypeWarning, LineTypeNote, LineTypeMessage };

	private LineType()
	{
	}

	public static LineType from_int(int code)
	{
		return s_byCode[code];
	}
}
