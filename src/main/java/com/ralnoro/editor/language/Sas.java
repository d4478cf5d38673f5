package com.ralnoro.editor.language;

/**
 * Defines types and symbol constants for use in SAS language parsers.
 */
public class Sas {

	/** No special indent processing */
	public static final int INDENTFLAG_NONE = 0x0000;

	/** May appear immediate after a DATA keyword. */
	public static final int INDENTFLAG_CARDS = 0x0001;

	/** Indicates indent up when DATA is seen. */
	public static final int INDENTFLAG_DATA = 0x0002;

	/** Indicates indent up when DO is seen. */
	public static final int INDENTFLAG_DO = 0x0004;

	/** Indicates indent down when ELSE is seen. */
	public static final int INDENTFLAG_ELSE = 0x0008;

	/** Indicates indent down when END is seen. */
	public static final int INDENTFLAG_END = 0x0010;

	/** Indicates indent down when ENDRSUBMIT is seen. */
	public static final int INDENTFLAG_ENDRSUBMIT = 0x0020;

	/** Indicates indent up when IF is seen (may be unindented later). */
	public static final int INDENTFLAG_IF = 0x0040;

	/** Indicates indent down when OTHERWISE is seen. */
	public static final int INDENTFLAG_OTHERWISE = 0x0080;

	/** Indicates indent up when PROC is seen. */
	public static final int INDENTFLAG_PROC = 0x0100;

	/** Indicates indent up when RSUBMIT is seen. */
	public static final int INDENTFLAG_RSUBMIT = 0x0200;

	/** Indicates indent down then up when RUN is seen. */
	public static final int INDENTFLAG_RUN = 0x0400;

	/** Indicates indent up when SELECT is seen and appears. */
	public static final int INDENTFLAG_SELECT = 0x0800;

	/** Indicates indent down when WHEN is seen. */
	public static final int INDENTFLAG_WHEN = 0x1000;

	/** Indicates indent up when MACRO is seen and appears. */
	public static final int INDENTFLAG_MACRO = 0x2000;

	/** Indicates indent down when MEND is seen. */
	public static final int INDENTFLAG_MEND = 0x4000;

	/** Back up cursor over all indent processing. */
	public static final int INDENTFLAG_BACKUPCURSOR = 0x8000;

	/** Indicates indent to increase when seen COMPUTE. */
	public static final int INDENTFLAG_COMPUTE = 0x10000;

	/** Indicates indent to decrease when seen ENDCOMP. */
	public static final int INDENTFLAG_ENDCOMP = 0x20000;

	/*
	 * KeywordRecord flags
	 */

	/** Keyword could not be the keyword of the statement (always follows statement). */
	public static final short KWF_FORCESOS = 0x0001;

	/** Keyword must be followed by = */
	public static final short KWF_KEYWORDEQUAL = 0x0002;

	/** Keyword is needed to disambiguate and should be different color. */
	public static final short KWF_FORCECOLOR = 0x0004;

	/** Do not colorize subkeywords. Remain in statement keyword to next ; */
	public static final short KWF_GLOBAL = 0x0008;

	/** Keyword may be followed by a number. */
	public static final short KWF_NUMERICSUFFIX = 0x0010;

	/** indent based on flags when this keyword is recognized. */
	public static final short KWF_INDENT = 0x0020;

	/** unindent based on flags when this keyword is recognized. */
	public static final short KWF_UNINDENT = 0x0040;

	/** A ( should follow this keyword (i.e. CHAR). */
	public static final short KWF_QUOTINGFUNCTION = 0x0080;

	/** Macro with this keyword should collect parms until next ;. */
	public static final short KWF_MACROCOLLECT = 0x0100;

	/** Option contains an = (all char). */
	public static final short KWF_CONTAINSEQUALS = 0x0200;

	/** Keyword has a dataline section that MUST be ended with a RUN statement. Ex. SQL, Repeater. */
	public static final short KWF_INTERACTIVEPROC = 0x0400;

	/*
	 * SAS language states.
	 */
	/** state 0 is the undefined state (similar to unknown). */
	public static final short KWS_UNDEFINED = 0;

	/**
	 * Statement state numbers. The kws_ arrays below hold these as literal numbers, so changing a
	 * value means editing those arrays too.
	 */
	public static final short KWS_IF = 1;

	public static final short KWS_DO = 2;

	public static final short KWS_ARRAY = 3;

	public static final short KWS_INPUT = 4;

	public static final short KWS_PUT = 5;

	/**
	 * Referenced as 6 by kws_descending, kws_ascending, kws_groupformat and kws_notsorted.
	 */
	public static final short KWS_BY = 6;

	/**
	 * Numbers 8 to 10 are not assigned here.
	 */
	public static final short KWS_DSMMU = 7;

	public static final short KWS_LENGTH = 11;

	/**
	 * Referenced as 12 by kws_to.
	 */
	public static final short KWS_GO = 12;

	public static final short KWS_ATTRIB = 13;

	public static final short KWS_FORMAT = 14;

	public static final short KWS_INFORMAT = 15;

	public static final short KWS_KEEP = 16;

	public static final short KWS_DROP = 17;

	public static final short KWS_RETAIN = 18;

	public static final short KWS_ERROR = 19;

	public static final short KWS_LABEL = 20;

	public static final short KWS_DISPLAY = 21;

	public static final short KWS_LIBNAME = 22;

	public static final short KWS_FILENAME = 23;

	/**
	 * Referenced as 24 by kws_s2.
	 */
	public static final short KWS_OPTIONS = 24;

	/**
	 * Referenced as 25 by kws_cancel and kws_quit.
	 */
	public static final short KWS_RUN = 25;

	public static final short KWS_CARDS = 26;

	public static final short KWS_CARDS4 = 27;

	/**
	 * Numbers 28 and 29 are not assigned here.
	 */
	public static final short KWS_SET = 30;

	public static final short KWS_MERGE = 31;

	public static final short KWS_MODIFY = 32;

	public static final short KWS_CREATE = 34;

	public static final short KWS_VBAR = 35;

	/**
	 * PICTURE (37) and VALUE (39) are referenced by kws_low, kws_high, kws_other and kws_prefix.
	 */
	public static final short KWS_PICTURE = 37;

	/**
	 * Referenced as 38 by the TABLE statistic arrays such as kws_sum and kws_pctn.
	 */
	public static final short KWS_TABLE = 38;

	public static final short KWS_VALUE = 39;

	public static final short KWS_INSERT = 42;

	/**
	 * Referenced as 43, with CREATE 34, DELETE 44 and INSERT 42, by kws_by.
	 */
	public static final short KWS_SELECT = 43;

	public static final short KWS_DELETE = 44;

	public static final short KWS_HBAR = 45;

	public static final short KWS_PIE = 46;

	public static final short KWS_PIE3D = 47;

	public static final short KWS_ELSE = 48;

	public static final short KWS_WHEN = 50;

	public static final short KWS_OTHERWISE = 51;

	public static final short KWS_CHORO = 52;

	public static final short KWS_GOPTIONS = 53;

	public static final short KWS_VALIDATE = 54;

	public static final short KWS_COV = 55;

	public static final short KWS_TREATMENTS = 56;

	public static final short KWS_CYCLIC = 57;

	public static final short KWS_VBAR3D = 58;

	public static final short KWS_HBAR3D = 59;

	/**
	 * Referenced as 60 by kws_partial.
	 */
	public static final short KWS_GRID = 60;

	public static final short KWS_PRIORS = 61;

	public static final short KWS_DISCRIM = 62;

	public static final short KWS_PARTIAL = 63;

	public static final short KWS_LEGEND = 64;

	/**
	 * Referenced as 65 by kws_sum.
	 */
	public static final short KWS_CHART = 65;

	public static final short KWS_BUBBLE = 66;

	public static final short KWS_SYSTASK = 67;

	/**
	 * Referenced as 68 by kws__all_ and kws__any_.
	 */
	public static final short KWS_WAITFOR = 68;

	public static final short KWS_HISTOGRAM = 69;

	/**
	 * Number 70 is not assigned here.
	 */
	public static final short KWS_FREQTABLE = 71;

	public static final short KWS_DISCONNECT = 72;

	/**
	 * Referenced as 73 by kws_to.
	 */
	public static final short KWS_CONNECT = 73;

	/**
	 * User keywords sit apart from the built-in statement states, which end at 73.
	 */
	public static final short KWS_USERDEFINED = 1000;

	/**
	 * Lies above every statement state and below the macro states that start at 10000.
	 */
	public static final short KWS_SOS = 9999;

	/** In macro state */
	public static final short KWS_MACRO_KEYWORDS = 10000;

	/**
	 * Macro states run from 10001 to 10022, all within the short range.
	 */
	public static final short KWS_MCMS = 10001;

	public static final short KWS_MDISPLAY = 10002;

	/**
	 * Referenced as 10003 by kws_mto, kws_mby, kws_muntil and kws_mwhile.
	 */
	public static final short KWS_MDO = 10003;

	public static final short KWS_MELSE = 10004;

	public static final short KWS_MEND = 10005;

	public static final short KWS_MGLOBAL = 10006;

	/**
	 * Referenced as 10007 by kws_mto.
	 */
	public static final short KWS_MGO = 10007;

	public static final short KWS_MGOTO = 10008;

	/**
	 * Referenced as 10009 by kws_mthen.
	 */
	public static final short KWS_MIF = 10009;

	public static final short KWS_MINPUT = 10010;

	/**
	 * Referenced as 10011 by kws_source2 and kws_s2.
	 */
	public static final short KWS_MINCLUDE = 10011;

	public static final short KWS_MKEYDEF = 10012;

	public static final short KWS_MLET = 10013;

	public static final short KWS_MLOCAL = 10014;

	public static final short KWS_MMACRO = 10015;

	public static final short KWS_MMEND = 10016;

	public static final short KWS_MPUT = 10017;

	public static final short KWS_MSYSCALL = 10018;

	public static final short KWS_MSYSEXEC = 10019;

	public static final short KWS_MSYSRPUT = 10020;

	public static final short KWS_MTSO = 10021;

	public static final short KWS_MWINDOW = 10022;

	/**
	 * The first element counts the states that follow, so it must equal length minus one. For
	 * example, {2, 12, 73} lists two states: KWS_GO (12) and KWS_CONNECT (73). In kws__all_, 14 is
	 * followed by fourteen states.
	 */
	public static final short[] kws_to = { 2, 12, 73 };
	// CONNECT TO

	public static final short[] kws_by = { 4, 34, 44, 42, 43 };
	// CREATE BY
	// DELETE BY
	// INSERT BY
	// SELECT BY

	public static final short[] kws__all_ = { 14, 5, 4, 19, 11, 13, 14, 15, 20, 17, 16, 18, 23, 22, 68 };
	// ALL
	// FORMAT
	// INFORMAT
	// INPUT
	// LABEL
	// LENGTH
	// PUT
	// ATTRIB
	// DROP
	// ERROR
	// KEEP
	// RETAIN
	// FILENAME
	// LIBNAME
	// WAITFOR

	public static final short[] kws__any_ = { 1, 68 };
	// ANY
	// WAITFOR

	public static final short[] kws__character_ = { 11, 5, 4, 19, 11, 13, 14, 15, 20, 17, 16, 18 };
	// CHARACTER
	// FORMAT
	// INFORMAT
	// INPUT
	// LABEL
	// LENGTH
	// PUT
	// ATTRIB
	// DROP
	// ERROR
	// KEEP
	// RETAIN

	public static final short[] kws__numeric_ = { 11, 5, 4, 19, 11, 13, 14, 15, 20, 17, 16, 18 };
	// NUMERIC
	// FORMAT
	// INFORMAT
	// INPUT
	// LABEL
	// LENGTH
	// PUT
	// ATTRIB
	// DROP
	// ERROR
	// KEEP
	// RETAIN

	public static final short[] kws_descending = { 1, 6 };
	// DESCENDING
	// BY

	public static final short[] kws_ascending = { 1, 6 };
	// ASCENDING
	// BY

	public static final short[] kws_groupformat = { 1, 6 };
	// GROUPFORMAT
	// BY

	public static final short[] kws_notsorted = { 1, 6 };
	// NOTSORTED
	// BY

	public static final short[] kws_source2 = { 1, 10011 };
	// SOURCE2
	// %INCLUDE

	public static final short[] kws_s2 = { 2, 10011, 24 };
	// S2
	// %INCLUDE
	// OPTIONS

	public static final short[] kws_cancel = { 1, 25 };
	// CANCEL
	// RUN

	public static final short[] kws_quit = { 1, 25 };
	// QUIT
	// RUN

	public static final short[] kws_low = { 2, 37, 39 };
	// LOW
	// PICTURE
	// VALUE

	public static final short[] kws_high = { 2, 37, 39 };
	// HIGH
	// PICTURE
	// VALUE

	public static final short[] kws_prefix = { 1, 37 };
	// PREFIX
	// PICTURE

	public static final short[] kws_sum = { 2, 38, 65 };
	// SUM
	// TABLE
	// CHART

	public static final short[] kws_pctsum = { 1, 38 };
	// PCTSUM
	// TABLE

	public static final short[] kws_pctn = { 1, 38 };
	// PCTN
	// TABLE

	public static final short[] kws_pct = { 1, 38 };
	// PCT
	// TABLE

	public static final short[] kws_all = { 1, 38 };
	// ALL
	// TABLE

	public static final short[] kws_n = { 1, 38 };
	// N
	// TABLE

	public static final short[] kws_mean = { 1, 38 };
	// MEAN
	// TABLE

	public static final short[] kws_range = { 1, 38 };
	// RANGE
	// TABLE

	public static final short[] kws_std = { 1, 38 };
	// STD
	// TABLE

	public static final short[] kws_other = { 2, 37, 39 };
	// OTHER
	// PICTURE
	// VALUE

	public static final short[] kws_partial = { 1, 60 };
	// PARTIAL
	// GRID

	public static final short[] kws_mto = { 2, 10003, 10007 };
	// %TO
	// %DO
	// %GO

	public static final short[] kws_mby = { 1, 10003 };
	// %BY
	// %DO

	public static final short[] kws_mthen = { 1, 10009 };
	// %THEN
	// %IF

	public static final short[] kws_muntil = { 1, 10003 };
	// %UNTIL
	// %DO

	public static final short[] kws_mwhile = { 1, 10003 };
	// %WHILE
	// %DO

	private Sas() {

	}

}
