package com.ralnoro.editor.language;

import java.util.HashMap;

/**
 * Keyword lookup table, keyed by the keyword text. Keys are stored as given, so callers add and
 * look up keywords in upper case.
 */
public class SasKeywordMap
{
	private final HashMap<Object, SasKeywordInfo> m_map;

	/**
	 * Holds every entry of the array; a later entry with the same keyword replaces an earlier one.
	 */
	public SasKeywordMap(SasKeywordInfo[] keywords)
	{
		m_map = new HashMap<Object, SasKeywordInfo>(keywords.length * 2);
		for (int i = 0; i < keywords.length; i++)
		{
			add(keywords[i]);
		}
	}

	public SasKeywordMap(int nCapacity)
	{
		m_map = new HashMap<Object, SasKeywordInfo>(nCapacity);
	}

	/**
	 * Returns null when the keyword is not in the map.
	 */
	public SasKeywordInfo lookup(String keyword)
	{
		return m_map.get(keyword);
	}

	public void add(SasKeywordInfo info)
	{
		m_map.put(info.getKey(), info);
	}

	public void clear()
	{
		m_map.clear();
	}

	public boolean isEmpty()
	{
		return m_map.isEmpty();
	}

	/**
	 * Smallest prime that is at least n; 2 for any n below 2.
	 */
	public static int findNearestPrime(int n)
	{
		if (n <= 2)
		{
			return 2;
		}
		for (int p = n | 1; ; p += 2)
		{
			int d = 3;
			while (d * d <= p && p % d != 0)
			{
				d += 2;
			}
			if (d * d > p)
			{
				return p;
			}
		}
	}
}
