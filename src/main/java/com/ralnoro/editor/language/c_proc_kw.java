/*
 * Builds four private statement tables and the public proc_kw array that points at them. stmt_kw
 * streams StaticKeywords.slough_kw followed by 22 more entries into one array; reading slough_kw
 * here initialises StaticKeywords first. Most procedures share stmt_kw, while SQL, DATASETS and
 * FORMAT each get their own table. A slough-only word such as VAR is therefore known only in steps
 * mapped to stmt_kw. proc_kw reads the four tables when it is built, so their declarations have to
 * stay above it.
 */
package com.ralnoro.editor.language;

import java.util.Arrays;
import java.util.stream.Stream;

/**
 * Procedure names, the sub table of PROC. A procedure's own sub table becomes the lookup context
 * for the rest of the PROC statement and, before the global table, for each statement of the
 * step. Flag KWF_INTERACTIVEPROC marks procedures that run until QUIT.
 */
public class c_proc_kw
{
	/* Statements and options shared by most procedures: the slough table and these. */
	private static SasKeywordInfo[] stmt_kw = Stream.concat(Arrays.stream(StaticKeywords.slough_kw), Stream.of(
		new SasKeywordInfo("NOPRINT", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("NOOBS", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("NODUPKEY", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("TABLES", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("TABLE", null, SasElements.DISP_KEYWORD, Sas.KWS_TABLE, null, 0, 0),
		new SasKeywordInfo("MODEL", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("PLOT", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("VBAR", null, SasElements.DISP_KEYWORD, Sas.KWS_VBAR, null, 0, 0),
		new SasKeywordInfo("HBAR", null, SasElements.DISP_KEYWORD, Sas.KWS_HBAR, null, 0, 0),
		new SasKeywordInfo("PIE", null, SasElements.DISP_KEYWORD, Sas.KWS_PIE, null, 0, 0),
		new SasKeywordInfo("COLUMN", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("DEFINE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("COMPUTE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, Sas.INDENTFLAG_COMPUTE),
		new SasKeywordInfo("ENDCOMP", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, Sas.INDENTFLAG_ENDCOMP),
		new SasKeywordInfo("BREAK", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("RBREAK", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("N", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_n, 0, 0),
		new SasKeywordInfo("MEAN", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_mean, 0, 0),
		new SasKeywordInfo("STD", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_std, 0, 0),
		new SasKeywordInfo("SUM", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_sum, 0, 0),
		new SasKeywordInfo("MIN", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("MAX", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0)
	)).toArray(SasKeywordInfo[]::new);

	/**
	 * Used for PROC SQL in place of stmt_kw, so it holds no slough entries and keeps its own
	 * WHERE, ORDER and BY. The first eleven entries, CREATE to EXECUTE, have a statement state
	 * (KWS_SOS or one of their own); the other fifteen are KWS_UNDEFINED clause words. Keys mean
	 * different things per table: TABLE is KWS_UNDEFINED here but KWS_TABLE in stmt_kw. BY here
	 * passes Sas.kws_by, where slough_kw's BY has state KWS_BY. SELECT and DELETE share KWS_SELECT
	 * and KWS_DELETE with datasets_kw.
	 */
	private static SasKeywordInfo[] sql_kw = {
		new SasKeywordInfo("CREATE", null, SasElements.DISP_KEYWORD, Sas.KWS_CREATE, null, 0, 0),
		new SasKeywordInfo("SELECT", null, SasElements.DISP_KEYWORD, Sas.KWS_SELECT, null, 0, 0),
		new SasKeywordInfo("INSERT", null, SasElements.DISP_KEYWORD, Sas.KWS_INSERT, null, 0, 0),
		new SasKeywordInfo("DELETE", null, SasElements.DISP_KEYWORD, Sas.KWS_DELETE, null, 0, 0),
		new SasKeywordInfo("UPDATE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("ALTER", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("DROP", null, SasElements.DISP_KEYWORD, Sas.KWS_DROP, null, 0, 0),
		new SasKeywordInfo("VALIDATE", null, SasElements.DISP_KEYWORD, Sas.KWS_VALIDATE, null, 0, 0),
		new SasKeywordInfo("CONNECT", null, SasElements.DISP_KEYWORD, Sas.KWS_CONNECT, null, 0, 0),
		new SasKeywordInfo("DISCONNECT", null, SasElements.DISP_KEYWORD, Sas.KWS_DISCONNECT, null, 0, 0),
		new SasKeywordInfo("EXECUTE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("TO", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_to, 0, 0),
		new SasKeywordInfo("TABLE", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("VIEW", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("AS", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("DISTINCT", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("INTO", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("FROM", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("JOIN", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("ON", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("WHERE", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("GROUP", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("HAVING", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("ORDER", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("BY", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_by, 0, 0),
		new SasKeywordInfo("VALUES", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
	};

	/**
	 * Used for PROC FORMAT, which gets no stmt_kw entries. VALUE, PICTURE and INVALUE start
	 * statements with KWS_VALUE, KWS_PICTURE and KWS_SOS. LIBRARY, CNTLIN and PREFIX carry
	 * KWF_CONTAINSEQUALS. LOW, HIGH, OTHER and PREFIX pass a Sas.kws_ value as the fifth argument.
	 * The FORMAT key in proc_kw names this procedure, while the FORMAT statement with KWS_FORMAT
	 * lives in slough_kw and datasets_kw.
	 */
	private static SasKeywordInfo[] format_kw = {
		new SasKeywordInfo("LIBRARY", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("CNTLIN", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("FMTLIB", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("VALUE", null, SasElements.DISP_KEYWORD, Sas.KWS_VALUE, null, 0, 0),
		new SasKeywordInfo("PICTURE", null, SasElements.DISP_KEYWORD, Sas.KWS_PICTURE, null, 0, 0),
		new SasKeywordInfo("INVALUE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("LOW", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_low, 0, 0),
		new SasKeywordInfo("HIGH", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_high, 0, 0),
		new SasKeywordInfo("OTHER", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_other, 0, 0),
		new SasKeywordInfo("PREFIX", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, Sas.kws_prefix, Sas.KWF_CONTAINSEQUALS, 0),
	};

	/**
	 * Used for PROC DATASETS. LIBRARY and LIB are two spellings with the same data, and both carry
	 * KWF_CONTAINSEQUALS, as do DATA and OUT. DELETE, MODIFY, SELECT, FORMAT and LABEL have their
	 * own states. FORMAT and LABEL repeat slough_kw's KWS_FORMAT and KWS_LABEL, because this table
	 * replaces stmt_kw rather than adding to it. CHANGE, APPEND, CONTENTS, COPY, EXCLUDE and
	 * RENAME share KWS_SOS, and KILL and NOLIST are plain KWS_UNDEFINED options.
	 */
	private static SasKeywordInfo[] datasets_kw = {
		new SasKeywordInfo("LIBRARY", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("LIB", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("DATA", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("OUT", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_CONTAINSEQUALS, 0),
		new SasKeywordInfo("KILL", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("NOLIST", null, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("DELETE", null, SasElements.DISP_KEYWORD, Sas.KWS_DELETE, null, 0, 0),
		new SasKeywordInfo("MODIFY", null, SasElements.DISP_KEYWORD, Sas.KWS_MODIFY, null, 0, 0),
		new SasKeywordInfo("CHANGE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("APPEND", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("CONTENTS", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("COPY", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("SELECT", null, SasElements.DISP_KEYWORD, Sas.KWS_SELECT, null, 0, 0),
		new SasKeywordInfo("EXCLUDE", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("RENAME", null, SasElements.DISP_KEYWORD, Sas.KWS_SOS, null, 0, 0),
		new SasKeywordInfo("FORMAT", null, SasElements.DISP_KEYWORD, Sas.KWS_FORMAT, null, 0, 0),
		new SasKeywordInfo("LABEL", null, SasElements.DISP_KEYWORD, Sas.KWS_LABEL, null, 0, 0),
	};

	/**
	 * 31 procedures, all DISP_KEYWORD and KWS_UNDEFINED with no indent flags. 28 point at stmt_kw,
	 * and SQL, DATASETS and FORMAT point at their own tables. Nine carry KWF_INTERACTIVEPROC:
	 * PLOT, GPLOT, GCHART, REG, GLM, ANOVA, CATALOG, SQL and DATASETS. PLOT is both a procedure
	 * here and a KWS_SOS statement inside stmt_kw, and the tables keep the two apart. For example,
	 * after PROC GLM the word MODEL is found in stmt_kw. After PROC SQL, SELECT is found in sql_kw
	 * with KWS_SELECT. A new procedure needs an entry here and, if it runs until QUIT,
	 * KWF_INTERACTIVEPROC.
	 */
	public static SasKeywordInfo[] proc_kw = {
		new SasKeywordInfo("PRINT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("SORT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("MEANS", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("SUMMARY", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("FREQ", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("UNIVARIATE", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("CORR", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("CONTENTS", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("TRANSPOSE", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("TABULATE", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("REPORT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("COMPARE", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("RANK", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("STANDARD", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("APPEND", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("IMPORT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("EXPORT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("PRINTTO", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("LOGISTIC", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("CHART", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("SGPLOT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
		new SasKeywordInfo("PLOT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("GPLOT", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("GCHART", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("REG", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("GLM", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("ANOVA", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("CATALOG", stmt_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("SQL", sql_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("DATASETS", datasets_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, Sas.KWF_INTERACTIVEPROC, 0),
		new SasKeywordInfo("FORMAT", format_kw, SasElements.DISP_KEYWORD, Sas.KWS_UNDEFINED, null, 0, 0),
	};
}
