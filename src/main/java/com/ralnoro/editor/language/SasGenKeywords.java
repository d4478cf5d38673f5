package com.ralnoro.editor.language;

/**
 * Contains the arrays of keywords broken down by global keywords, statement keywords and step keywords.
 */
public class SasGenKeywords {

	/**
	 * Taken from the c_ holder classes when this class first loads. The fields are not final, so
	 * they can be replaced.
	 */
	public static SasKeywordInfo[] global_kw = c_global_kw.global_kw;

	public static SasKeywordInfo[] proc_kw = c_proc_kw.proc_kw;

	public static SasKeywordInfo[] data_kw = c_data_kw.data_kw;

	public static SasKeywordInfo[] global_axis_kw = c_global_axis_kw.global_axis_kw;

	private SasGenKeywords() {

	}

}
