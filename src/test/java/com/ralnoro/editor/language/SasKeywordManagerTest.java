/*
 * Checks SasKeywordManager.KeywordLookup, which takes a token, the token after it and whether the
 * token starts a statement, and fills the shared SasKeywordInfo with a display type and follow-up
 * state. Results depend on earlier calls: "proc" changes how the next words are read,
 * StartMacroScope switches the next lookup to macro words, and Reset is called before a run of
 * lookups. User keywords come from CodeEditorDefaults through UpdateKeywords, so a test that sets
 * them must set them back.
 */
package com.ralnoro.editor.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.editor.CodeEditorDefaults;

import org.junit.Test;

/** SAS keyword lookup by statement context, and user keywords from the settings (jobs 3, 20). */
public class SasKeywordManagerTest {

    /**
     * The cast picks the constructor that takes a settings path, and no path is passed.
     */
    private final CodeEditorDefaults defaults = new CodeEditorDefaults((String) null);
    private final SasKeywordManager mgr = new SasKeywordManager(defaults);
    /**
     * One info object serves every lookup, so each assertion on its fields sees what the latest
     * lookup left there.
     */
    private final SasKeywordInfo ki = new SasKeywordInfo();

    /** Looks the token up and returns its display type, or -1 when it is not a keyword. */
    private int lookup(String token, String next, boolean sos) {
        // A miss gives -1 so that hit and miss compare in a single assertEquals; the type that a
        // miss leaves in ki is checked separately, and it is DISP_UNDEFINED.
        return mgr.KeywordLookup(token, next, ki, sos) ? ki.m_eDisptype : -1;
    }

    @Test
    public void keywordsAreLookedUpInTheirStatementContext() {
        // Later lookups here depend on the context that earlier ones set, so the sequence starts
        // from Reset.
        mgr.Reset();
        assertEquals(SasElements.DISP_SECTION, lookup("data", "work", true));
        assertFalse(ki.m_bPostKeywordSOS);
        assertEquals(SasElements.DISP_KEYWORD, lookup("set", "sashelp", true));
        // The mixed-case "Datalines" still matches, and it moves the state to KWS_CARDS.
        assertEquals(SasElements.DISP_KEYWORD, lookup("Datalines", ";", true));
        assertEquals(Sas.KWS_CARDS, ki.m_nInState);
        assertEquals(SasElements.DISP_ENDSECTION, lookup("run", ";", true));

        assertEquals(SasElements.DISP_SECTION, lookup("proc", "print", true));
        // Called directly because "print" is checked through ki, which should now hold
        // DISP_PROCNAME since it follows "proc".
        mgr.KeywordLookup("print", "data", ki, false);
        assertEquals(SasElements.DISP_PROCNAME, ki.m_eDisptype);
        assertEquals(SasElements.DISP_KEYWORD, lookup("data", "=", false));   // an option needs its "="
        // Inside the proc statement, "data" followed by "x" is not a keyword, while "data"
        // followed by "=" was.
        assertEquals(-1, lookup("data", "x", false));

        assertEquals(SasElements.DISP_KEYWORD, lookup("title2", "'T'", true));
        assertEquals(-1, lookup("title11", "'T'", true));                    // TITLEn runs 1 to 10
        assertEquals(SasElements.DISP_UNDEFINED, ki.m_eDisptype);
        assertEquals(-1, lookup("nosuchword", "x", true));
        assertEquals(SasElements.DISP_UNDEFINED, ki.m_eDisptype);

        mgr.StartMacroScope();                                                // after a "%"
        assertEquals(SasElements.DISP_MACROSECTION, lookup("macro", "m", true));
        // The scope is started again before the second macro word, just as it was before the
        // first.
        mgr.StartMacroScope();
        assertEquals(SasElements.DISP_MACROKEYWORD, lookup("let", "y", true));
    }

    @Test
    public void aManagerWithoutDefaultsBuildsTheKeywordMaps() {
        SasKeywordManager plain = new SasKeywordManager();
        // A manager built without defaults has its maps built here with initKeywordMaps before
        // Reset and the first lookup.
        plain.initKeywordMaps();
        plain.Reset();
        assertTrue(plain.KeywordLookup("data", "work", ki, true));
        assertEquals(SasElements.DISP_SECTION, ki.m_eDisptype);
    }

    @Test
    public void userKeywordsComeFromTheKeysTheDialogWrites() {
        // The count of 2 means indices 0 and 1 are read; "set" is a SAS word as well, which the
        // last check uses.
        defaults.setPropertyInt("SasKeywordManager.numberOfUserDefinedKeywords.txt", 2);
        defaults.setPropertyString("SasKeywordManager.UserDefinedKeyword.0.txt", "zzkwd");
        defaults.setPropertyString("SasKeywordManager.UserDefinedKeyword.1.txt", "set");
        try {
            mgr.UpdateKeywords();
            mgr.Reset();
            // "ZzKwd" finds "zzkwd", so user keywords match without regard to case, both at a
            // statement start and, at 441, in the middle of one.
            assertEquals(SasElements.DISP_USERKEYWORD, lookup("ZzKwd", "x", true));
            assertEquals(SasElements.DISP_SECTION, lookup("data", "a", true));
            assertEquals(SasElements.DISP_USERKEYWORD, lookup("zzkwd", "x", false));
            // a SAS keyword of the context wins over a user keyword of the same name
            assertEquals(SasElements.DISP_KEYWORD, lookup("set", "a", true));
        } finally {
            // The user keyword list is shared by all editors.
            defaults.setPropertyInt("SasKeywordManager.numberOfUserDefinedKeywords.txt", 0);
            mgr.UpdateKeywords();
        }
        // After the count goes back to 0 and UpdateKeywords runs, the same word misses, so the
        // update removes keywords as well as adding them.
        assertEquals(-1, lookup("zzkwd", "x", false));
    }
}
