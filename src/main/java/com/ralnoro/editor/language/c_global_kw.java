/*
 * The root keyword table, 22 entries in all. Only DATA, PROC and AXIS pass a sub table as their
 * second argument (AXIS passes c_global_axis_kw.global_axis_kw); the other 19 pass null. The
 * numbers 100 to 104 stand where other entries pass Sas.KWS_ constants.
 */
package com.ralnoro.editor.language;

/**
 * Keywords recognised anywhere: the step boundaries and the global statements. DATA and PROC
 * lead to the c_data_kw and c_proc_kw tables. The states 101 (TITLE) and 104 (FOOTNOTE) limit
 * their numeric suffix to 1-10; 100 (DATA), 102 (PROC) and 103 (QUIT) have no name in Sas.
 */
public class c_global_kw
{
	/**
	 * DATA and PROC use DISP_SECTION, RUN and QUIT use DISP_ENDSECTION, and every entry after QUIT
	 * is DISP_KEYWORD with KWF_GLOBAL. RUN and QUIT share INDENTFLAG_RUN while keeping separate
	 * states (KWS_RUN and 103). Six entries carry KWF_NUMERICSUFFIX: TITLE, FOOTNOTE, AXIS,
	 * SYMBOL, PATTERN and LEGEND. Of these, TITLE and FOOTNOTE take states 101 and 104, and the
	 * others take KWS_SOS or KWS_LEGEND. RSUBMIT and ENDRSUBMIT are paired through
	 * INDENTFLAG_RSUBMIT and INDENTFLAG_ENDRSUBMIT.
	 */
	public static SasKeywordInfo[] global_kw = {
		new SasKeywordInfo("DATA", c_data_kw.data_kw, SasElements.DISP_SECTION, 100, null, 0, Sas.INDENTFLAG_DATA),
		new SasKeywordInfo("PROC", c_proc_kw.proc_kw, SasElements.DISP_SECTION, 102, null, 0, Sas.INDENTFLAG_PROC),
		new SasKeywordInfo("RUN", null, SasElements.DISP_ENDSECTION, Sas.KWS_RUN, null, 0, Sas.INDENTFLAG_RUN),
		new SasKeywordInfo("QUIT", null, SasElements.DISP_ENDSECTION, 103, null, 0, Sas.INDENTFLAG_RUN),
		new SasKeywordInfo("ENDSAS", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("TITLE", null, SasElements.DISP_KEYWORD, 101, null, Sas.KWF_GLOBAL | Sas.KWF_NUMERICSUFFIX, 0),
		new SasKeywordInfo("FOOTNOTE", null, SasElements.DISP_KEYWORD, 104, null, Sas.KWF_GLOBAL | Sas.KWF_NUMERICSUFFIX, 0),
		new SasKeywordInfo("OPTIONS", null, SasElements.DISP_KEYWORD, Sas.KWS_OPTIONS, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("GOPTIONS", null, SasElements.DISP_KEYWORD, Sas.KWS_GOPTIONS, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("LIBNAME", null, SasElements.DISP_KEYWORD, Sas.KWS_LIBNAME, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("FILENAME", null, SasElements.DISP_KEYWORD, Sas.KWS_FILENAME, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("ODS", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("AXIS", c_global_axis_kw.global_axis_kw, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL | Sas.KWF_NUMERICSUFFIX, 0),
		new SasKeywordInfo("SYMBOL", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL | Sas.KWF_NUMERICSUFFIX, 0),
		new SasKeywordInfo("PATTERN", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL | Sas.KWF_NUMERICSUFFIX, 0),
		new SasKeywordInfo("LEGEND", null, SasElements.DISP_KEYWORD, Sas.KWS_LEGEND, null, Sas.KWF_GLOBAL | Sas.KWF_NUMERICSUFFIX, 0),
		new SasKeywordInfo("SYSTASK", null, SasElements.DISP_KEYWORD, Sas.KWS_SYSTASK, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("WAITFOR", null, SasElements.DISP_KEYWORD, Sas.KWS_WAITFOR, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("SIGNON", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("SIGNOFF", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL, 0),
		new SasKeywordInfo("RSUBMIT", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL, Sas.INDENTFLAG_RSUBMIT),
		new SasKeywordInfo("ENDRSUBMIT", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, Sas.KWF_GLOBAL, Sas.INDENTFLAG_ENDRSUBMIT),
	};
}
