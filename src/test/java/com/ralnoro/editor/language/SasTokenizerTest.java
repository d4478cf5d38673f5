/*
 * Builds a CodeEditorDocument with default settings, inserts the text, then starts a SasTokenizer
 * on it at offset 0. The tests then pull tokens with NextToken until T_EOF, or peek with
 * CurrentToken. Each token carries a type number, start and end offsets into the text, and a
 * value. The mode setters change how the text after the current token is scanned.
 */
package com.ralnoro.editor.language;

import static org.junit.Assert.assertEquals;

import com.ralnoro.editor.CodeEditorDefaults;
import com.ralnoro.editor.CodeEditorDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Splitting SAS text into typed tokens, which the SAS coloring (job 3) is built on. */
public class SasTokenizerTest {

    @Test
    public void sasTextIsSplitIntoTypedTokens() throws Exception {
        String text = "/* c */ x='01jan2000'd+1.5; format x date9. $char10.;\n"
            + "s=\"a\" 'b c'n 42 . '9:00't '01jan2000:0:0'dt lib.ds */ ** ; \u0100x; /* open";
        SasTokenizer tokenizer = tokenizerFor(text);
        List<String> tokens = new ArrayList<>();
        for (SasToken t = tokenizer.NextToken(); t.GetType() != SasToken.T_EOF; t = tokenizer.NextToken()) {
            // Whitespace tokens are dropped; each entry is the type number and the slice of text
            // between the token's offsets.
            if (t.GetType() != SasToken.T_WHITESPACE)
                tokens.add(t.GetType() + " " + text.substring(t.GetStartOffset(), t.GetEndOffset()));
        }

        assertEquals(Arrays.asList(
            "21 /* c */", "2 x", "22 =", "8 '01jan2000'd", "22 +", "5 1.5", "30 ;",
            "2 format", "2 x", "7 date9.", "7 $char10.", "30 ;",
            "2 s", "22 =", "3 \"a\"", "12 'b c'n", "4 42", "11 .", "9 '9:00't", "10 '01jan2000:0:0'dt",
            "6 lib.ds", "21 */", "22 **", "30 ;", "2 \u0100x", "30 ;", "21 /* open"), tokens);
    }

    private static SasTokenizer tokenizerFor(String text) throws Exception {
        CodeEditorDocument doc = new CodeEditorDocument();
        doc.setupDefaults(new CodeEditorDefaults((String) null));
        // The text goes in before Initialize; the helper's order is setupDefaults, insert,
        // Initialize, then SetPosition(0).
        doc.insertString(0, text, null);
        SasTokenizer tokenizer = new SasTokenizer();
        tokenizer.Initialize(doc);
        tokenizer.SetPosition(0);
        return tokenizer;
    }

    @Test
    public void twoTokenizersKeepTheirOwnTextAndTokens() throws Exception {
        SasTokenizer first = tokenizerFor("data a;");
        assertEquals("data", first.CurrentToken().GetValue());
        SasTokenizer second = tokenizerFor("proc print;");
        assertEquals("proc", second.CurrentToken().GetValue());
        // The second tokenizer did not change the first one's current token, so the two share no
        // token state.
        assertEquals("data", first.CurrentToken().GetValue());
        // This first call returns the space after "data", so the next call returns "a".
        first.NextToken();
        assertEquals("a", first.NextToken().GetValue());
    }

    @Test
    public void switchingModesRescansFromTheTokenAfterTheCurrentOne() throws Exception {
        SasTokenizer tokenizer = tokenizerFor("* x;");
        assertEquals("*", tokenizer.CurrentToken().GetValue());
        // On "* x;" the current token is "*", and after the mode switch the next token starts at
        // offset 1, right after it.
        tokenizer.SetInStarComment(true);
        assertEquals(1, tokenizer.NextToken().GetStartOffset());

        tokenizer = tokenizerFor("%str(a)");
        tokenizer.CurrentToken();
        assertEquals("str", tokenizer.NextToken().GetValue());
        // Here the current token is "str" at offsets 1 to 4, so after the switch scanning restarts
        // at offset 4, the "(".
        tokenizer.SetInMacroQuotingFunction(true);
        assertEquals(4, tokenizer.NextToken().GetStartOffset());
    }
}
