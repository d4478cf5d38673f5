/*
 * Two static arrays of SasKeywordInfo with upper-case keys, the form SasKeywordMap needs since it
 * stores keys as given. No entry passes a sub table as its second argument, so neither array leads
 * lookup into a further table. In macro_kw, MACRO and MEND use DISP_MACROSECTION and every other
 * entry uses DISP_MACROKEYWORD. INCLUDE and INC share KWS_MINCLUDE, so both spellings act alike.
 * LET, PUT, GLOBAL and LOCAL carry KWF_MACROCOLLECT. STR, NRSTR, QUOTE, NRQUOTE, BQUOTE and
 * NRBQUOTE carry KWF_QUOTINGFUNCTION. THEN and ELSE carry KWF_FORCESOS.
 */
package com.ralnoro.editor.language;

/**
 * Keyword tables that are not generated per step: the statements common to procedures, used for
 * a procedure that c_proc_kw does not list, and the macro keywords, looked up after a "%".
 */
public class StaticKeywords
{
	/**
	 * Also forms the first part of c_proc_kw's stmt_kw, so an entry added here reaches every
	 * procedure mapped to stmt_kw as well. DATA and OUT carry KWF_CONTAINSEQUALS. DESCENDING and
	 * NOTSORTED keep KWS_UNDEFINED and pass a Sas.kws_ value as the fifth argument. BY, FORMAT and
	 * LABEL have their own states, and the rest share KWS_SOS. If stmt_kw is loaded through
	 * SasKeywordMap's array constructor, a later equal key would replace one from here, but no key
	 * appears in both parts.
	 */
	public static SasKeywordInfo[] slough_kw = {
		new SasKeywordInfo("BY", null, SasElements.DISP_KEYWORD, Sas.KWS_BY, null, 0, 0),
		new SasKeywordInfo("DESCENDING", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_descending, 0, 0),
		new SasKeywordInfo("NOTSORTED", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_notsorted, 0, 0),
		new SasKeywordInfo("VAR", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("CLASS", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("WHERE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("ID", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("FREQ", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("WEIGHT", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("FORMAT", null, SasElements.DISP_KEYWORD, Sas.KWS_FORMAT, null, 0, 0),
		new SasKeywordInfo("LABEL", null, SasElements.DISP_KEYWORD, Sas.KWS_LABEL, null, 0, 0),
		new SasKeywordInfo("OUTPUT", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("DATA", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("OUT", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
	};

	/**
	 * Keys carry no "%": the "%" token switches lookup to this table for the word after it.
	 */
	public static SasKeywordInfo[] macro_kw = {
		new SasKeywordInfo("MACRO", null, SasElements.DISP_MACROSECTION, Sas.KWS_MMACRO, null, 0, Sas.INDENTFLAG_MACRO),
		new SasKeywordInfo("MEND", null, SasElements.DISP_MACROSECTION, Sas.KWS_MMEND, null, 0, Sas.INDENTFLAG_MEND),
		new SasKeywordInfo("LET", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MLET, null, Sas.KWF_MACROCOLLECT, 0),
		new SasKeywordInfo("PUT", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MPUT, null, Sas.KWF_MACROCOLLECT, 0),
		new SasKeywordInfo("GLOBAL", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MGLOBAL, null, Sas.KWF_MACROCOLLECT, 0),
		new SasKeywordInfo("LOCAL", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MLOCAL, null, Sas.KWF_MACROCOLLECT, 0),
		new SasKeywordInfo("IF", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MIF, null, 0, Sas.INDENTFLAG_IF),
		new SasKeywordInfo("THEN", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_UNDEFINED, Sas.kws_mthen, Sas.KWF_FORCESOS | Sas.KWF_FORCECOLOR, 0),
		new SasKeywordInfo("ELSE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MELSE, null, Sas.KWF_FORCESOS, Sas.INDENTFLAG_ELSE),
		new SasKeywordInfo("DO", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MDO, null, 0, Sas.INDENTFLAG_DO),
		new SasKeywordInfo("TO", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_UNDEFINED, Sas.kws_mto, 0, 0),
		new SasKeywordInfo("BY", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_UNDEFINED, Sas.kws_mby, 0, 0),
		new SasKeywordInfo("UNTIL", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_UNDEFINED, Sas.kws_muntil, 0, 0),
		new SasKeywordInfo("WHILE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_UNDEFINED, Sas.kws_mwhile, 0, 0),
		new SasKeywordInfo("END", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MEND, null, 0, Sas.INDENTFLAG_END),
		new SasKeywordInfo("GO", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MGO, null, 0, 0),
		new SasKeywordInfo("GOTO", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MGOTO, null, 0, 0),
		new SasKeywordInfo("INCLUDE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MINCLUDE, null, 0, 0),
		new SasKeywordInfo("INC", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MINCLUDE, null, 0, 0),
		new SasKeywordInfo("INPUT", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MINPUT, null, 0, 0),
		new SasKeywordInfo("DISPLAY", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MDISPLAY, null, 0, 0),
		new SasKeywordInfo("WINDOW", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MWINDOW, null, 0, 0),
		new SasKeywordInfo("KEYDEF", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MKEYDEF, null, 0, 0),
		new SasKeywordInfo("SYSCALL", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MSYSCALL, null, 0, 0),
		new SasKeywordInfo("SYSEXEC", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MSYSEXEC, null, 0, 0),
		new SasKeywordInfo("SYSRPUT", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MSYSRPUT, null, 0, 0),
		new SasKeywordInfo("TSO", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MTSO, null, 0, 0),
		new SasKeywordInfo("CMS", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MCMS, null, 0, 0),
		new SasKeywordInfo("RETURN", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("ABORT", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("STR", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, Sas.KWF_QUOTINGFUNCTION, 0),
		new SasKeywordInfo("NRSTR", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, Sas.KWF_QUOTINGFUNCTION, 0),
		new SasKeywordInfo("QUOTE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, Sas.KWF_QUOTINGFUNCTION, 0),
		new SasKeywordInfo("NRQUOTE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, Sas.KWF_QUOTINGFUNCTION, 0),
		new SasKeywordInfo("BQUOTE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, Sas.KWF_QUOTINGFUNCTION, 0),
		new SasKeywordInfo("NRBQUOTE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, Sas.KWF_QUOTINGFUNCTION, 0),
		new SasKeywordInfo("SUPERQ", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("UNQUOTE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("EVAL", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("SYSEVALF", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("SYSFUNC", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("QSYSFUNC", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("SCAN", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("QSCAN", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("SUBSTR", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("QSUBSTR", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("UPCASE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("QUPCASE", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("LENGTH", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("INDEX", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
		new SasKeywordInfo("SYMEXIST", null, SasElements.DISP_MACROKEYWORD, Sas.KWS_MACRO_KEYWORDS, null, 0, 0),
	};
}
