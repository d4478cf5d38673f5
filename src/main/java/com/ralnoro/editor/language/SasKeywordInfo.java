package com.ralnoro.editor.language;

/**
 * One keyword entry. Sub keywords form a tree through m_subArray and its lookup map m_subMap.
 */
public class SasKeywordInfo {
	/* Keyword to search for. */
	public String m_strKeyword;

	/* Array of sub keywords. */
	public SasKeywordInfo[] m_subArray;

	/*
	 * The display type for this keyword when it is matched.
	 */
	public short m_eDisptype;

	/*
	 * If a statement keyword. this is the state to go into after matching this keyword. it is set to an internal State number (like UNDEFINEDMAINSTATE) or a keyword index. It is only valid when
	 * m_fFlags has KWF_GLOBAL not set. If this keyword is set to 0 (KWS_UNDEFINED) and is matched, then the first two entries in m_panOutStateTable are used to determine which state to go to. This is
	 * used for keywords such as IF or DATA.
	 */
	public short m_nInState;

	/*
	 * If a step keyword and has sub keywords, this is an array of target states to go into when one of the sub keywords is matched. Normally this is a major state type like SELECTEDSTATE. However it
	 * could be an index to a specific keyword to arrive at. This is useful when the keyword occurs much earlier or later in a step than usual. If null, then no target needed.
	 */
	public short[] m_panOutStateTable;

	/* Flags defined in Sas. */
	public short m_fFlags;

	/*
	 * Indent value or special flags to use when processing this keyword. See INDENTFLAG flags in Sas.
	 */
	public int m_nIndentFlags;

	/*
	 * Flag used by IsKeyword to indicate that the keyword has a single quote preceding it. Used primarily to let autoformat get this right.
	 */
	public boolean m_bPostKeywordSOS;

	/**
	 * Stays null when there are no sub keywords, and always for the no-argument constructor.
	 */
	public SasKeywordMap m_subMap = null;

	/**
	 * Display type, state and flags are narrowed to short by the casts. Indent flags stay int
	 * because INDENTFLAG_COMPUTE (0x10000) needs more than 16 bits.
	 */
	public SasKeywordInfo(String pszKeyword, SasKeywordInfo[] pasSubArray, int eDisptype, int nInState, short[] pannOutStateTable, int nFlags, int nIndentFlags) {
		m_strKeyword = pszKeyword;
		m_subArray = pasSubArray;
		this.m_eDisptype = (short) eDisptype;
		this.m_nInState = (short) nInState;
		this.m_panOutStateTable = pannOutStateTable;
		this.m_fFlags = (short) nFlags;
		this.m_nIndentFlags = nIndentFlags;
		m_bPostKeywordSOS = false;
		// A null or empty sub array leaves m_subMap null, so lookups must check it.
		if (m_subArray != null && m_subArray.length > 0) {
			m_subMap = new SasKeywordMap(m_subArray);
		}
	}

	/**
	 * Display type -1 and state 0 match DISP_NONE and KWS_UNDEFINED.
	 */
	public SasKeywordInfo() {
		m_strKeyword = null;
		m_subArray = null;
		m_eDisptype = SasElements.DISP_NONE;
		m_nInState = Sas.KWS_UNDEFINED;
		m_panOutStateTable = null;
		m_fFlags = 0;
		m_nIndentFlags = 0;
		m_bPostKeywordSOS = false;
	}

	/**
	 * Shallow copy: the sub array, the out-state table and the sub map are shared with rhs, so
	 * changing their contents affects both.
	 */
	public void Copy(SasKeywordInfo rhs) {
		m_bPostKeywordSOS = rhs.m_bPostKeywordSOS;
		m_eDisptype = rhs.m_eDisptype;
		m_fFlags = rhs.m_fFlags;
		m_nIndentFlags = rhs.m_nIndentFlags;
		m_nInState = rhs.m_nInState;
		m_panOutStateTable = rhs.m_panOutStateTable;
		m_strKeyword = rhs.m_strKeyword;
		m_subArray = rhs.m_subArray;
		m_subMap = rhs.m_subMap;
	}

	/**
	 * The key is the keyword text. It is null for an entry built by the no-argument constructor.
	 */
	public Object getKey() {
		return m_strKeyword;
	}
}
