package com.ralnoro.editor.language;

import com.ralnoro.editor.CodeEditorDefaults;

import java.util.Locale;

/**
 * The SasKeywordManager defines a SAS keyword lookup manager
 *
 */
public class SasKeywordManager
{
    /**
     * Keyword maps are static and shared by every instance, so they are built only by the first
     * instance constructed. Later instances reuse them.
     */
    public SasKeywordManager() {
        s_nInitKeywordRefCount++;
        if ( !s_bKeywordsInitialized ) {
            initKeywordMaps();
            s_bKeywordsInitialized = true;
        }
    }

    /**
     * The user keyword list is read from defaults, so it must be set before initKeywordMaps runs.
     */
    public SasKeywordManager(CodeEditorDefaults defaults) {
        this.defaults = defaults;
        s_nInitKeywordRefCount++;
        if ( !s_bKeywordsInitialized ) {
            initKeywordMaps();
            s_bKeywordsInitialized = true;
        }

    }
  public void SetBaseContext(SasKeywordMap pBaseContext) { m_BaseContext = pBaseContext; }
    public SasKeywordMap GetBaseContext() { return  m_BaseContext; }
    public void SetLookupContext(SasKeywordMap pLookupContext) { m_LookupContext = pLookupContext; }
    public SasKeywordMap GetLookupContext() { return  m_LookupContext; }
    public void SetProcContext(SasKeywordMap pProcContext) { m_ProcContext = pProcContext; }
    public SasKeywordMap GetProcContext() { return  m_ProcContext; }
    public static int FindNearestPrime(int nMinimumCapacity) { return SasKeywordMap.findNearestPrime(nMinimumCapacity); }
    public void SectionEnding() { m_bAtEndOfSection = true; }
    public void SetInMacroDefinition(boolean bInMacroDefinition) { m_bInMacroDefinition = bInMacroDefinition; }
    public boolean InMacroDefinition() {return m_bInMacroDefinition;}
    public void SetInInteractiveProc(boolean bInIntProc) {m_bInInteractiveProc = bInIntProc;}
    public boolean InInteractiveProc() {return m_bInInteractiveProc;}
    public void SetMacroNameDefinition(boolean bMacroNameDefinition) {m_bMacroNameDefinition = bMacroNameDefinition;}
    public boolean MacroNameDefinition() {return m_bMacroNameDefinition;}
    public void SetInMacroScope(boolean bInMacroScope) { m_bInMacroScope = bInMacroScope;}
    public boolean InMacroScope() {return m_bInMacroScope;}
  public void SetMacroCollectMode(boolean bInMacroCollectMode) { m_bMacroCollectMode = bInMacroCollectMode; }
    public boolean InMacroCollectMode() {return m_bMacroCollectMode;}
    /**
     * Each call parses again. The result lives in one shared holder, so Text and Suffix reflect
     * only the most recent call.
     */
    public String GetNumericSuffixString(String str) {HasNumericSuffix(str); return NumericSuffixString.Text;}
    public int GetNumericSuffixInt(String str) {HasNumericSuffix(str); return NumericSuffixString.Suffix;}

    /**
     * Looks for keywords that have a numeric suffix, such as ARRInn.
     * Without a suffix the text is empty and the suffix is -1.
     */

    protected void HasNumericSuffix(String pStr)
    {
        // Scans from the end, collecting trailing digits. "ARRAY12" gives Text "ARRAY" and Suffix
        // 12. "ARRAY", an all-digit string or an empty string gives "" and -1.
        int offset = pStr.length()-1;
        char ch;
        int multiplier = 1;
        int newint = 0;
        int hasDigit = 0;
        for(; offset >= 0; offset--)
        {
            ch = pStr.charAt(offset);
            if(Character.isDigit(ch)) {
                 // Digits are read right to left. For "AB12", '2' adds 2*1, then '1' adds 1*10,
                 // giving 12.
                 newint = newint + Character.digit(ch, 10)*multiplier;
                 multiplier = multiplier * 10;
                 hasDigit = 1;
            }
            else {
                 if(hasDigit == 1) {
                     NumericSuffixString.Text = pStr.substring(0,offset+1);
                     NumericSuffixString.Suffix = newint;
                 } else {
                     NumericSuffixString.Text = "";
                     NumericSuffixString.Suffix   = -1;
                 }
                 return;
            }
        }
        NumericSuffixString.Text = "";
        NumericSuffixString.Suffix   = -1;
    }

    /**
     * Only the first call saves the lookup context and the base-context flag, so nested calls keep
     * the pre-macro values. While in scope, only the macro map and then the user map are searched.
     */
    public void StartMacroScope()
    {
        if(!InMacroScope())
        {
          m_SavedLookupContext = m_LookupContext;
          SetLookupContext(s_MacroKeywordMap);
          m_bSavedUseBaseContext = m_bUseBaseContext;
          m_bUseBaseContext = false;
        SetInMacroScope(true);
        }
    }

    /**
     * Restores what StartMacroScope saved. Does nothing when not in macro scope.
     */
    public void EndMacroScope()
    {
        if(InMacroScope())
        {
          SetLookupContext(m_SavedLookupContext);
          m_bUseBaseContext = m_bSavedUseBaseContext;
          m_SavedLookupContext = null;
          SetInMacroScope(false);
        }
    }

    /**
     * Inside a macro scope, the saved context is recorded instead of the macro map, so restoring a
     * snapshot never resumes in macro lookup.
     */
    public SasKeywordMgrSnapshot TakeSnapshot(boolean bSOS, int nInMacroDefinition)
    {
        SasKeywordMgrSnapshot pKWMgrSnapshot = new SasKeywordMgrSnapshot();
        pKWMgrSnapshot.m_bSOS = bSOS;
        pKWMgrSnapshot.m_nInMacroDefinition = nInMacroDefinition;
        pKWMgrSnapshot.m_bInInteractiveProc = InInteractiveProc();
        pKWMgrSnapshot.m_BaseContext = GetBaseContext();
        pKWMgrSnapshot.m_ProcContext = GetProcContext();
        if(!InMacroScope())
          pKWMgrSnapshot.m_LookupContext = GetLookupContext();
        else
          pKWMgrSnapshot.m_LookupContext = m_SavedLookupContext;
        return pKWMgrSnapshot;
    }


    public void Reset()
    {
      Reset(null);
    }

    /**
     * Clears all per-statement state. With a null snapshot all three contexts become the global
     * map; otherwise they are restored from the snapshot.
     */
    public void Reset(SasKeywordMgrSnapshot pKWMgrSnapshot)
    {
        m_bInMacroScope = false;
        m_bAtEndOfSection = false;
        m_bMacroCollectMode = false;
        m_bForceSOS = false;
        m_bJustSawPROCKeyword = false;
        m_bMacroNameDefinition = false;
        m_nStatementID = 0;
        m_fStatementFlags = 0;
        m_bInUnknownProc = false;
        m_bSavedUseBaseContext = false;
        m_SavedLookupContext = null;

        if(pKWMgrSnapshot == null)
        {
          SetLookupContext(s_GlobalKeywordMap);
          SetBaseContext(s_GlobalKeywordMap);
          SetProcContext(s_GlobalKeywordMap);
          SetInMacroDefinition(false);
          SetInInteractiveProc(false);
        }
        else
        {
          SetLookupContext(pKWMgrSnapshot.m_LookupContext);
          SetBaseContext(pKWMgrSnapshot.m_BaseContext);
          SetProcContext(pKWMgrSnapshot.m_ProcContext);
          SetInMacroDefinition(pKWMgrSnapshot.InMacroDefinition());
          SetInInteractiveProc(pKWMgrSnapshot.InInteractiveProc());
        }
    }

    /**
     * pKWMap must not be null. Only the contents are cleared; the map object stays referenced.
     */
    public void DeleteKeywords(SasKeywordMap pKWMap)
    {
        // If it's empty then there's nothing to do...
        if(pKWMap.isEmpty()) return;

        pKWMap.clear();
        return;
    }

    /**
     *  FindKeyword searches and returns the pointer to the requested keyword
     *  within the current context
     */
    public SasKeywordInfo FindKeyword(String keyword) {
        // Search order is lookup context, then base context (only when m_bUseBaseContext), then
        // user keywords. The first hit wins, so context keywords shadow user keywords.
        SasKeywordInfo lookupKeyword = null;
        // Initially we are looking in the context determined by the DATA or PROC keywords.
        SasKeywordMap pSasKeyMap = GetLookupContext();
        if(pSasKeyMap != null) {
            lookupKeyword = pSasKeyMap.lookup(keyword);
        }
        // If not found there, then look in the base context.
        // Don't move to the base context if not supposed to use it.
        if(lookupKeyword == null && m_bUseBaseContext) {
            // If we're here then the info has not been found
            SasKeywordMap pSasKeyMap1 = GetBaseContext();
            if(pSasKeyMap1 != null) {
                lookupKeyword = pSasKeyMap1.lookup(keyword);
            }
        }
        // If not found by now, then look in user keywords list
        if(lookupKeyword == null) {
            lookupKeyword = s_UserKeywordMap.lookup(keyword);
        }
        return lookupKeyword;
    }


    protected boolean m_bUseBaseContext;

    /**
     * Classifies one token and advances the state used for the next token. infoBuffer receives the
     * display type, and m_bPostKeywordSOS tells the caller whether the next token starts a
     * statement.
     */
    public boolean KeywordLookup(String szToken, String szNextToken,
                                 SasKeywordInfo infoBuffer, boolean bSOS)
    {
        boolean bIsKeyword = false;
        boolean bInMacroStatement = false;
        boolean bPost_Keyword_SOS = bSOS;
        SasKeywordInfo pKWEntry = null;

        // At a statement start, per-statement state is cleared. Outside a macro scope, lookup
        // starts in the proc context with global as base. Mid-statement tokens never fall back to
        // the base context.
        if(bSOS)
        {
            SetMacroCollectMode(false);
            m_nStatementID = 0;
            m_fStatementFlags = 0;
            m_bJustSawPROCKeyword = false;
            if(!InMacroScope())
            {
              SetLookupContext(GetProcContext());
              SetBaseContext(s_GlobalKeywordMap);
              m_bUseBaseContext = true;
        }
      }
      else
        m_bUseBaseContext = false;

        // Display type DISP_NORMAL marks "not yet decided". Later steps only overwrite it while it
        // is still DISP_NORMAL.
        infoBuffer.m_eDisptype = SasElements.DISP_NORMAL;

        // Map keys are matched in upper case.
        String uppstr = szToken.toUpperCase(Locale.getDefault());
        // DATA at a statement start is looked up in the global map rather than the proc context.
        if (bSOS && !InMacroScope() && (uppstr.compareTo("DATA") == 0))
          SetLookupContext(s_GlobalKeywordMap);

        // Inside a macro definition, tokens are only looked up within a macro scope
        boolean bLookItUpAnyway = (InMacroDefinition() && !InMacroScope()) ? false : true;
        if (bLookItUpAnyway)
        {
            pKWEntry = FindKeyword(uppstr);
            bIsKeyword = (pKWEntry != null) ? true : false;
        }

        // If it's not a recognized keyword yet at the start of a statement,
    // then try a numeric suffix keyword, such as ARRInn,
        // where nn must be between 1 and 255 (1 and 10 for the states 101 and 104).
    if (bLookItUpAnyway && !bIsKeyword && bSOS) {
            // "ARRAY12" not found as is looks up "ARRAY" with suffix 12. Only entries flagged
            // KWF_NUMERICSUFFIX are range-checked; other entries found by their base text are
            // accepted with any suffix, including 0.
            int suffixnum = this.GetNumericSuffixInt(uppstr);
            String suffixtext = this.GetNumericSuffixString(uppstr);
            if (suffixnum > -1) {
                pKWEntry = FindKeyword(suffixtext);
                bIsKeyword = (pKWEntry != null) ? true : false;
        if(bIsKeyword && ((pKWEntry.m_fFlags & Sas.KWF_NUMERICSUFFIX) != 0)) {
                    bIsKeyword = true;
                    if ((pKWEntry.m_nInState == 104) || (pKWEntry.m_nInState == 101)) {
                        if ((suffixnum < 1) || (suffixnum > 10))
                           bIsKeyword = false;
                    } else {
                        if ((suffixnum < 1) || (suffixnum > 255))
                           bIsKeyword = false;
                    }
                }
                if (!bIsKeyword) {
                    infoBuffer.m_eDisptype = SasElements.DISP_UNDEFINED;
                }
            }
        }

        // A keyword with state 0 at the start of a statement is looked up again in the global context
        if (bIsKeyword && bSOS && (pKWEntry.m_nInState == Sas.KWS_UNDEFINED) && bLookItUpAnyway)
        {
            // The lookup context is restored afterwards, so this second lookup leaves no context
            // change behind.
            SasKeywordMap pSavedContext = GetLookupContext();
            SetLookupContext(s_GlobalKeywordMap);
            pKWEntry = FindKeyword(uppstr);
            bIsKeyword = (pKWEntry != null) ? true : false;
            SetLookupContext(pSavedContext);
        }

      if(bIsKeyword)
      {
             // State KWS_UNDEFINED never counts at a statement start, and state KWS_SOS never
             // counts mid-statement.
             if(bSOS && (pKWEntry.m_nInState == Sas.KWS_UNDEFINED))
             {
             bIsKeyword = false;
             }
             else {
             if (!bSOS && (pKWEntry.m_nInState == Sas.KWS_SOS)) {
                        bIsKeyword = false;
             }
         }
      }
      else {
        // Unknown statement-start tokens get DISP_UNDEFINED except inside a macro definition or an
        // unknown proc.
        if(bSOS && !InMacroDefinition() && !m_bInUnknownProc) {
          infoBuffer.m_eDisptype = SasElements.DISP_UNDEFINED;
        }
      }

      // Keywords with this flag only count when followed by an equal sign
      if (bIsKeyword && ((pKWEntry.m_fFlags & Sas.KWF_CONTAINSEQUALS) != 0))
      {
      // szNextToken must not be null when the entry carries KWF_CONTAINSEQUALS.
      if(szNextToken.compareTo("=")!=0)
      {
                bIsKeyword = false;
      }
    }

        if (bIsKeyword == true) {
          // Returns copy of the keyword info entry to caller
          infoBuffer.Copy(pKWEntry);

          // A non-empty sub map narrows the following lookups, with the current lookup context
          // kept as fallback base.
          if (pKWEntry.m_subMap!= null) {
            if(!pKWEntry.m_subMap.isEmpty()){
              SetBaseContext(GetLookupContext());
              SetLookupContext(pKWEntry.m_subMap);
            }
          }

          short fOpt = pKWEntry.m_fFlags;
          // Check for state changes or just reaffirmation of current state
          if (bSOS || InMacroDefinition()) { // Always know current and new state in SOS mode
            m_nStatementID = pKWEntry.m_nInState;
            m_fStatementFlags = pKWEntry.m_fFlags;
          }
          boolean bChois = ((fOpt & Sas.KWF_FORCECOLOR) == Sas.KWF_FORCECOLOR) ? true : false;

          // Collect mode stays on until the next statement start turns it off.
          if ((m_fStatementFlags & Sas.KWF_MACROCOLLECT) != 0)
            SetMacroCollectMode(true);

      // Determine if the keyword appears in an out-state list. If so, set the bChois flag to true.
          if ( pKWEntry.m_panOutStateTable != null ) {
            // states[0] holds the count and entries follow at 1..states[0]; {2, 5, 7} lists states
            // 5 and 7.
            short [] states = pKWEntry.m_panOutStateTable;
            for ( int i = 1; i <= states[0]; i++ ) {
            if ( m_nStatementID == states[i] )
              bChois = true;
            }
          }

          // This must run before the check below. The PROC token only sets m_bJustSawPROCKeyword,
          // and the procedure name is handled on the following call. Its sub map becomes the proc
          // context, and KWF_INTERACTIVEPROC marks it interactive.
          if (m_bJustSawPROCKeyword) {
            infoBuffer.m_eDisptype = SasElements.DISP_PROCNAME;
            m_bJustSawPROCKeyword = false;
            SetBaseContext(s_GlobalKeywordMap);
            SetProcContext(pKWEntry.m_subMap);
            SetInInteractiveProc((pKWEntry.m_fFlags & Sas.KWF_INTERACTIVEPROC) == Sas.KWF_INTERACTIVEPROC);
            m_bInUnknownProc = false;
          }

          if (!m_bJustSawPROCKeyword && bSOS) {
              if (m_nStatementID == 102) m_bJustSawPROCKeyword = true;
          }

          if (pKWEntry.m_nInState == 100 && bSOS) {
            SetBaseContext(s_GlobalKeywordMap);
            SetProcContext(pKWEntry.m_subMap);
            m_bInUnknownProc = false;
          }

          // State 103 returns all three contexts to the global map.
          if (pKWEntry.m_nInState == 103) {
            SetLookupContext(s_GlobalKeywordMap);
            SetProcContext(s_GlobalKeywordMap);
           SetBaseContext(s_GlobalKeywordMap);
          }

         if(m_nStatementID == Sas.KWS_MMACRO) bInMacroStatement = true;
          // At the start of a statement, or when the keyword may begin a new state,
          // take over its display type and decide whether the next token starts a statement.
          if (bSOS || bChois || m_bForceSOS) {
            if (infoBuffer.m_eDisptype == SasElements.DISP_NORMAL)
            {
              infoBuffer.m_eDisptype = pKWEntry.m_eDisptype;
            }
            if ((fOpt & Sas.KWF_FORCESOS) != 0) {
                bPost_Keyword_SOS = true;
                m_bForceSOS = true;
            }
            else {
                bPost_Keyword_SOS = false;
                m_bForceSOS = false;
            }
          }
          // Any recognized keyword closes an open macro scope.
          EndMacroScope();
        }
        else {
            // A non-keyword never makes the next token a statement start.
            bPost_Keyword_SOS = false;
            // An unknown procedure name switches to the slough context
            if (m_bJustSawPROCKeyword) {
                infoBuffer.m_eDisptype = SasElements.DISP_PROCNAME;
                m_bJustSawPROCKeyword = false;
                // A procedure name not in the maps switches lookup to the slough map.
                SetLookupContext(s_SloughKeywordMap);
                SetProcContext(s_SloughKeywordMap);
                SetBaseContext(s_GlobalKeywordMap);
                m_bInUnknownProc = true;
            }

            // Need to do cleanup here in case keyword was not recognized and
            // we're expecting a macro parm.
            if (InMacroScope()) {
              infoBuffer.m_eDisptype = SasElements.DISP_MACROREF;
              EndMacroScope();
            }
        }

        // In a %MACRO-type statement (KWS_MMACRO) or a macro definition, undecided tokens become
        // DISP_MACRODEF when a macro name is expected, else DISP_MACROTEXT. The name flag
        // is consumed by one token.
        if(bInMacroStatement || InMacroDefinition())
    {
            if(infoBuffer.m_eDisptype == SasElements.DISP_NORMAL)
      {
              if(m_bMacroNameDefinition)
              {
                  infoBuffer.m_eDisptype = SasElements.DISP_MACRODEF;
              }
              else
              {
                  infoBuffer.m_eDisptype = SasElements.DISP_MACROTEXT;
              }
              m_bMacroNameDefinition = false;
      }
        }

        infoBuffer.m_bPostKeywordSOS = bPost_Keyword_SOS;
        return bIsKeyword;
    }

    /**
     * Rebuilds the static user map shared by all instances. The count defaults to 0 when the
     * property is absent or the manager has no defaults, giving an empty map.
     */
    public void InitializeUserKeywords()
    {
        int nNumKeywords = defaults == null ? 0
            : defaults.getPropertyInt("SasKeywordManager.numberOfUserDefinedKeywords.txt", 0);
        String[] keywords = new String[nNumKeywords];
        s_UserKeywordMap = new SasKeywordMap(nNumKeywords);
    for(int i=0;i<nNumKeywords;i++) {
        keywords[i] =  defaults.getPropertyString("SasKeywordManager.UserDefinedKeyword."+i+".txt");
    }

        for(int i=0;i<nNumKeywords;i++)
        {
            String keyword = keywords[i].toUpperCase();
            SasKeywordInfo pKeywordInfo = new SasKeywordInfo(keyword, null, SasElements.DISP_USERKEYWORD, Sas.KWS_USERDEFINED, null, Sas.KWF_FORCECOLOR, 0);
            s_UserKeywordMap.add(pKeywordInfo);
        }
    }

    /**
     * Affects every manager instance, since the user map is static.
     */
    public void UpdateKeywords() {
        DeleteKeywords(s_UserKeywordMap);
        InitializeUserKeywords();
    }

    /**
     * Each constructed manager counts one reference. Maps are cleared only when the count drops
     * from 1 to 0, and the next manager constructed builds them again; at 0 the call does nothing.
     */
    public void DeleteKeywordMaps() {
        if(s_nInitKeywordRefCount > 0)
        {
            s_nInitKeywordRefCount--;
            if(s_nInitKeywordRefCount == 0)
            {
                DeleteKeywords(s_SloughKeywordMap);
                DeleteKeywords(s_MacroKeywordMap);
                DeleteKeywords(s_GlobalKeywordMap);
                DeleteKeywords(s_UserKeywordMap);
                s_bKeywordsInitialized = false;
            }
        }
    }

    /**
     * Rebuilds every static map, replacing the ones other instances may be using.
     */
    public void initKeywordMaps()
    {
        s_SloughKeywordMap = new SasKeywordMap(StaticKeywords.slough_kw);
        s_GlobalKeywordMap = new SasKeywordMap(SasGenKeywords.global_kw);
        s_MacroKeywordMap = new SasKeywordMap(StaticKeywords.macro_kw);
        InitializeUserKeywords();
    }

    /**
     * Looks the token up in the global keyword map and remembers its sub map.
     */
    public boolean lookup(String szToken, String szNextToken,
       SasKeywordInfo infoBuffer, boolean bSOS)
    {

        boolean bIsKeyword = false ;

        SasKeywordInfo pKWEntry = null;

        String str = szToken.toUpperCase(Locale.getDefault());

        pKWEntry = s_GlobalKeywordMap.lookup(str);


        if(pKWEntry != null) {

           bIsKeyword = true;
           m_LookupMap = pKWEntry.m_subMap;
        }

    return bIsKeyword;
    }

    protected SasKeywordMap m_LookupContext;
    protected SasKeywordMap m_BaseContext;
    protected SasKeywordMap m_ProcContext;
    protected SasKeywordMap m_LookupMap = null;
    protected CodeEditorDefaults defaults = null;



    protected boolean m_bInUnknownProc ;
    protected boolean m_bInMacroDefinition ;
    protected boolean m_bInInteractiveProc ;
    protected boolean m_bInMacroScope ;
    protected boolean m_bAtEndOfSection ;
    protected boolean m_bMacroCollectMode ;
    protected boolean m_bForceSOS ;
    protected boolean m_bJustSawPROCKeyword ;
    protected boolean m_bMacroNameDefinition ;
    protected short m_nStatementID;
    protected short m_fStatementFlags ;

    protected SasKeywordMap m_SavedLookupContext       ;
    protected boolean m_bSavedUseBaseContext    ;

    protected static SasKeywordMap s_UserKeywordMap = null ;
    protected static SasKeywordMap s_MacroKeywordMap = null ;
    protected static SasKeywordMap s_SloughKeywordMap = null ;
    protected static SasKeywordMap s_GlobalKeywordMap = null;

    /**
     * Holder for the last HasNumericSuffix result.
     */
    private class NumericSuffix {
        String Text = new String();
        int    Suffix = 0;
    }
    NumericSuffix NumericSuffixString = new NumericSuffix();

    private static boolean s_bKeywordsInitialized = false ;
    private static int s_nInitKeywordRefCount = 0 ;
}
