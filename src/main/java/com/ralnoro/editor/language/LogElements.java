package com.ralnoro.editor.language;

/**
 * Enumerated list of line types used for inverse mapped syntax highlighting.
 */
public class LogElements implements IElements {

	/** Title log line */
	public static final short DISP_LLTITLE = 5;

	/** Source log line */
	public static final short DISP_LLSOURCE = 6;

	/** Error log line */
	public static final short DISP_LLERROR = 7;

	/** Warning log line */
	public static final short DISP_LLWARN = 8;

	/** Note log line */
	public static final short DISP_LLNOTE = 9;

	/** Memo log line */
	public static final short DISP_LLMEMO = 10;

	/**
	 * full list of lines - for bound checking only
	 */

	public static final short DISP_DUMMY_FIRST = DISP_LLTITLE;

	/**
	 * The log range is 5 to 10. It overlaps the list range at 5 because both sets use 5 for title
	 * lines. The 5 to 10 example shows it.
	 */
	public static final short DISP_DUMMY_LAST = DISP_LLMEMO;

	/** Key for the log attribute map. */
	public static final String ATTRIBUTE_KEY = "LogEL";

	public LogElements() {
	}

	/**
	 * Values outside 5 to 10 give "unknown", including the list-only types 1 to 4.
	 */
	public String toString(short idx) {
		switch (idx) {

		case DISP_LLTITLE:
			return "DISP_LLTITLE";

		case DISP_LLSOURCE:
			return "DISP_LLSOURCE";

		case DISP_LLERROR:
			return "DISP_LLERROR";

		case DISP_LLWARN:
			return "DISP_LLWARN";

		case DISP_LLNOTE:
			return "DISP_LLNOTE";

		case DISP_LLMEMO:
			return "DISP_LLMEMO";

		}

		return "unknown";
	}

	/* override */
	public short getLowerBound() {
		return DISP_DUMMY_FIRST;
	}

	/* override */
	public short getUpperBound() {
		return DISP_DUMMY_LAST;
	}
}
