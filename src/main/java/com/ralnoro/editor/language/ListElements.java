package com.ralnoro.editor.language;

/**
 * Enumerated list of line types used for inverse mapped syntax highlighting.
 */
public class ListElements implements IElements {

	/** regular list line */
	public static final short DISP_LLDATA = 1;

	/** highlighted list line */
	public static final short DISP_LLHEADER = 2;

	/** by processing listing line */
	public static final short DISP_LLBYLINE = 3;

	/** Footnote listing line */
	public static final short DISP_LLFOOTNOTE = 4;

	/** Title listing line */
	public static final short DISP_LLTITLE = 5;

	/**
	 * full list of lines - for bound checking only
	 */
	public static final short DISP_DUMMY_FIRST = DISP_LLDATA;

	/**
	 * Upper bound of the list range, 1 to 5. A new list type added after DISP_LLTITLE must move
	 * this bound.
	 */
	public static final short DISP_DUMMY_LAST = DISP_LLTITLE;

	/** Key for the list attribute map. */
	public static final String ATTRIBUTE_KEY = "ListEL";

	public ListElements() {
	}

	/**
	 * Values outside 1 to 5 give "unknown". Value 5 is also LogElements.DISP_LLTITLE, so a title
	 * index prints the same name in both sets.
	 */
	public String toString(short idx) {
		switch (idx) {
		case DISP_LLDATA:
			return "DISP_LLDATA";

		case DISP_LLHEADER:
			return "DISP_LLHEADER";

		case DISP_LLBYLINE:
			return "DISP_LLBYLINE";

		case DISP_LLFOOTNOTE:
			return "DISP_LLFOOTNOTE";

		case DISP_LLTITLE:
			return "DISP_LLTITLE";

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
