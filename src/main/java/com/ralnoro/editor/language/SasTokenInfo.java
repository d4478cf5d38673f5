package com.ralnoro.editor.language;

import com.ralnoro.editor.TokenInfo;

/**
 * This class stores information about the state of the color tokenizer at a given
 * document offset, and the current offset of the tokenizer.
 *
 * SasTokenInfo overrides the canMerge and equals methods so that the
 * SasKeywordMgrSnapshot user data is compared as well.
 */
public class SasTokenInfo extends TokenInfo 
{
	public SasTokenInfo(int nStartOffset, int nEndOffset, short nTokenType, Object userData) 
	{
		super(nStartOffset, nEndOffset, nTokenType, userData);
	}
	
	// Call the base class canMerge method, and if it succeeds, then compare the user data snapshots
	public boolean canMerge(TokenInfo other) 
	{
		if (!super.canMerge(other))
		{
			return false;
		}
		else
		{
			SasTokenInfo otherSasTokenInfo = (SasTokenInfo) other;
			// If both are null, then OK. If both are not null, then compare the snapshots.
			// Any variance in the snapshots fails the compare.
			if ((m_UserData == null && otherSasTokenInfo.m_UserData == null)  ||
				(m_UserData != null && otherSasTokenInfo.m_UserData != null && ((SasKeywordMgrSnapshot)m_UserData).equals((SasKeywordMgrSnapshot)otherSasTokenInfo.m_UserData)))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}	

	// Call the base class equals method, and if it succeeds, then compare the user data snapshots
	public boolean equals(TokenInfo other) 
	{
		if (!super.equals(other))
		{
			return false;
		}
		else
		{
			SasTokenInfo otherSasTokenInfo = (SasTokenInfo)other;
			// If both are null, then OK. If both are not null, then compare the states.
			// Any variance in the states fails the equals.
			if ((m_UserData == null && otherSasTokenInfo.m_UserData == null)  ||
				(m_UserData != null && otherSasTokenInfo.m_UserData != null && ((SasKeywordMgrSnapshot)m_UserData).equals((SasKeywordMgrSnapshot)otherSasTokenInfo.m_UserData)))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}	
}
