/*
 * A single table of fifteen AXIS options. Every entry is shown as DISP_KEYWORD with state
 * KWS_UNDEFINED and flag KWF_CONTAINSEQUALS, and none passes a sub table or indent flags.
 */
package com.ralnoro.editor.language;

/**
 * Options of the AXIS statement, its sub table. Each counts only when followed by "=".
 */
public class c_global_axis_kw
{
	/**
	 * c_global_kw's AXIS entry passes this array as its second argument. LABEL and LENGTH also
	 * appear in slough_kw and macro_kw, but this copy is separate: its LABEL has KWS_UNDEFINED and
	 * KWF_CONTAINSEQUALS, where slough_kw's LABEL has KWS_LABEL and no flags.
	 */
	public static SasKeywordInfo[] global_axis_kw = {
		new SasKeywordInfo("ORDER", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("LABEL", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("VALUE", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("MAJOR", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("MINOR", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("LENGTH", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("OFFSET", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("ORIGIN", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("STYLE", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("WIDTH", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("COLOR", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("LOGBASE", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("LOGSTYLE", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("REFLABEL", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("SPLIT", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
	};
}
