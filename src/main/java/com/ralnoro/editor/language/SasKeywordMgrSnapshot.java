package com.ralnoro.editor.language;

/**
 * Manager state recorded so lookup can resume from a given point. Keyword maps are held by
 * reference, not copied.
 */
public class SasKeywordMgrSnapshot
{
    public static final String ATTRIBUTE_KEY = "Snapshot";

    public SasKeywordMgrSnapshot()
    {
        m_bSOS = false;
        m_nInMacroDefinition = 0;
        m_bInInteractiveProc = false;
        m_BaseContext  = null;
        m_ProcContext = null;
        m_LookupContext = null;
    }

    /**
     * Shares the same map references as rhs.
     */
    public SasKeywordMgrSnapshot(SasKeywordMgrSnapshot rhs)
    {
        m_bSOS = rhs.m_bSOS;
        m_nInMacroDefinition = rhs.m_nInMacroDefinition;
        m_bInInteractiveProc = rhs.m_bInInteractiveProc;
        m_BaseContext  = rhs.m_BaseContext;
        m_ProcContext = rhs.m_ProcContext;
        m_LookupContext = rhs.m_LookupContext;

    }

    public boolean InMacroDefinition()
    {
        return m_nInMacroDefinition > 0;         // in any macro definition (if nested)
    }

    public boolean InInteractiveProc() { return m_bInInteractiveProc;} // in proc but in Interative mode now

    /**
     * Maps are compared by reference, so snapshots match only when they point at the same map
     * objects.
     */
    public boolean equals(SasKeywordMgrSnapshot kmgr)
    {
        return ( m_bSOS == kmgr.m_bSOS &&
                 m_nInMacroDefinition == kmgr.m_nInMacroDefinition &&
                 m_bInInteractiveProc == kmgr.m_bInInteractiveProc &&
                 m_BaseContext  == kmgr.m_BaseContext &&
                 m_ProcContext == kmgr.m_ProcContext &&
                 m_LookupContext == kmgr.m_LookupContext);
    }

    // Now the snapshot data, all accessible directly as public data members
    public int     m_nInMacroDefinition;   // >= 1 impled we are in macro definition
    public boolean m_bSOS;                 // In start of statement mode or continuation mode
    public boolean m_bInInteractiveProc;   // because of interactive PROC, we are still prompting wehn line ends

    public SasKeywordMap m_LookupContext;  // Determines where we look for next keyword
    public SasKeywordMap m_BaseContext;    // This is critical for interactive PROCs
    public SasKeywordMap m_ProcContext;    // This is critical for interactive PROCs
}
