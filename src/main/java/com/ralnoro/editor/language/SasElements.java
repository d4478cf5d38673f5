package com.ralnoro.editor.language;

/**
 * Enumerated list of SAS language elements.
 */
public class SasElements implements IElements {

	/** form line farthest back in SourceElement stack. */
	public static final short DISP_NONE = -1;

	/** normal for most code */
	public static final short DISP_NORMAL = 1;

	public static final short DISP_SELECT = 2;

	/** SAS keywords */
	public static final short DISP_KEYWORD = 3;

	/** comments */
	public static final short DISP_COMMENT = 4;

	/** quoted string */
	public static final short DISP_STRING = 5;

	/** macro keyword */
	public static final short DISP_MACROKEYWORD = 6;

	/** numeric value */
	public static final short DISP_NUMERIC = 7;

	/** Implied string for step names etc. */
	public static final short DISP_IMPSTRING = 8;

	public static final short DISP_SECTION = 9;

	public static final short DISP_ENDSECTION = 10;

	public static final short DISP_ERROR = 11;

	public static final short DISP_DATETIME = 12;

	public static final short DISP_FORMAT = 13;

	public static final short DISP_UNINITED = 14;

	public static final short DISP_DATALINES = 15;

	/** procedure name */
	public static final short DISP_PROCNAME = 16;

	/** macro definitions */
	public static final short DISP_MACRODEF = 17;

	/** macro reference */
	public static final short DISP_MACROREF = 18;

	/**
	 * more than one language claimed to be id;
	 */
	public static final short DISP_UNDEFINED = 19;

	/**
	 * macro section
	 */
	public static final short DISP_MACROSECTION = 20;

	/** macro body */
	public static final short DISP_MACROTEXT = 21;

	/** keyword but in an unreachable place */
	public static final short DISP_SELECTINACT = 22;

	/** user defined keyword */
	public static final short DISP_USERKEYWORD = 23;

	/**
	 * full list of elements - for bound checking only
	 */

	public static final short DISP_DUMMY_FIRST = DISP_NORMAL;

	/**
	 * The checked range is 1 to 23. Elements added after DISP_USERKEYWORD must move this bound.
	 */
	public static final short DISP_DUMMY_LAST = DISP_USERKEYWORD;

	public SasElements() {
	}

	/**
	 * DISP_NONE (-1) still gets a name although it lies outside the bounds. Other unlisted values
	 * give "unknown". Numbers 1 to 10 are reused by ListElements and LogElements, so a short alone
	 * does not tell which set it belongs to.
	 */
	public String toString(short idx) {
		switch (idx) {
		case DISP_NONE:
			return "DISP_NONE";

		case DISP_NORMAL:
			return "DISP_NORMAL";

		case DISP_SELECT:
			return "DISP_SELECT";

		case DISP_KEYWORD:
			return "DISP_KEYWORD";

		case DISP_COMMENT:
			return "DISP_COMMENT";

		case DISP_STRING:
			return "DISP_STRING";

		case DISP_MACROKEYWORD:
			return "DISP_MACROKEYWORD";

		case DISP_NUMERIC:
			return "DISP_NUMERIC";

		case DISP_IMPSTRING:
			return "DISP_IMPSTRING";

		case DISP_SECTION:
			return "DISP_SECTION";

		case DISP_ENDSECTION:
			return "DISP_ENDSECTION";

		case DISP_ERROR:
			return "DISP_ERROR";

		case DISP_DATETIME:
			return "DISP_DATETIME";

		case DISP_FORMAT:
			return "DISP_FORMAT";

		case DISP_UNINITED:
			return "DISP_UNINITED";

		case DISP_DATALINES:
			return "DISP_DATALINES";

		case DISP_PROCNAME:
			return "DISP_PROCNAME";

		case DISP_MACRODEF:
			return "DISP_MACRODEF";

		case DISP_MACROREF:
			return "DISP_MACROREF";

		case DISP_UNDEFINED:
			return "DISP_UNDEFINED";

		case DISP_MACROSECTION:
			return "DISP_MACROSECTION";

		case DISP_MACROTEXT:
			return "DISP_MACROTEXT";

		case DISP_SELECTINACT:
			return "DISP_SELECTINACT";

		case DISP_USERKEYWORD:
			return "DISP_USERKEYWORD";

		}

		return "unknown";
	}

	/* override */
	public short getLowerBound() {
		// DISP_NONE (-1) falls below this bound, so bound checks reject it.
		return DISP_DUMMY_FIRST;
	}

	/* override */
	public short getUpperBound() {
		return DISP_DUMMY_LAST;
	}
}
