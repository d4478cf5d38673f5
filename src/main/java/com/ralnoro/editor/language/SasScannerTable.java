package com.ralnoro.editor.language;

/**
 * SasScannerTable holds the scanner tables of SasTokenizer.GetToken. Sascls maps a
 * character (low byte) to its class times the number of states. Sasscn, indexed by
 * class offset plus state, holds (next state << 4) | action; a finishing action's
 * next state is (token type << 4) | subtype. Actions: 1 append and go, 3 append,
 * consume and finish, 5 finish without consuming.
 */
public class SasScannerTable
{
	static int [] Sascls = new int[256];
	static int [] Sasscn = new int[SasTokenizer.YTNCLASSES * SasTokenizer.YTNSTATES];

	// Character classes; 10, 19, 20, 24 and 28 are the ones SasTokenizer knows.
	private static final int C_NUL = 0, C_SPACE = 1, C_LETTER = 2, C_D = 3, C_T = 4, C_N = 5,
		C_X = 6, C_E = 7, C_DIGIT = 8, C_SIGN = 9, C_OTHERLETTER = 10, C_DOT = 11, C_DOLLAR = 12,
		C_SEMICOLON = 13, C_OTHER = 14, C_SQUOTE = 19, C_DQUOTE = 20, C_STAR = 24, C_SLASH = 28;

	// Scanner states
	private static final int S_SPACE = 1, S_ID = 2, S_IDDOT = 3, S_IDDOTID = 4, S_FORMATDEC = 5,
		S_DOLLAR = 6, S_INT = 7, S_REAL = 8, S_EXP = 9, S_EXPDIGITS = 10, S_DOT = 11,
		S_DOTLETTER = 12, S_SQUOTE = 13, S_SQUOTEEND = 14, S_DQUOTE = 15, S_DQUOTEEND = 16,
		S_QUOTED = 17, S_STAR = 18, S_SLASH = 19, S_SLASHSTAR = 20,
		S_START = SasTokenizer.YTSTARTSTATE;

	// Sets of classes, one bit per class
	private static final long ALL = -1L;
	private static final long LETTERS = bits(C_LETTER, C_D, C_T, C_N, C_X, C_E, C_OTHERLETTER);
	private static final long IDCHARS = LETTERS | bits(C_DIGIT);

	static
	{
		java.util.Arrays.fill(Sascls, C_OTHER * SasTokenizer.YTNSTATES);
		for (char c = 'a'; c <= 'z'; c++)
		{
			Sascls[c] = Sascls[Character.toUpperCase(c)] = C_LETTER * SasTokenizer.YTNSTATES;
		}
		for (int c = 0x80; c <= 0xFF; c++)
		{
			Sascls[c] = C_OTHERLETTER * SasTokenizer.YTNSTATES;
		}
		classOf(C_NUL, "\0");
		classOf(C_SPACE, " \t\r\n\f");
		classOf(C_LETTER, "_");
		classOf(C_D, "dD");
		classOf(C_T, "tT");
		classOf(C_N, "nN");
		classOf(C_X, "xX");
		classOf(C_E, "eE");
		classOf(C_DIGIT, "0123456789");
		classOf(C_SIGN, "+-");
		classOf(C_DOT, ".");
		classOf(C_DOLLAR, "$");
		classOf(C_SEMICOLON, ";");
		classOf(C_SQUOTE, "'");
		classOf(C_DQUOTE, "\"");
		classOf(C_STAR, "*");
		classOf(C_SLASH, "/");

		// Every state first finishes as its own token on any class, NUL included.
		// The start state consumes one character as T_OTHER, except at the end of text.
		set(S_START, ALL, token(SasToken.T_OTHER, 0), 3);
		set(S_START, bits(C_NUL), token(SasToken.T_EOF, 0), 5);
		set(S_START, bits(C_SPACE), S_SPACE, 1);
		set(S_START, LETTERS, S_ID, 1);
		set(S_START, bits(C_DOLLAR), S_DOLLAR, 1);
		set(S_START, bits(C_DIGIT), S_INT, 1);
		set(S_START, bits(C_DOT), S_DOT, 1);
		set(S_START, bits(C_SQUOTE), S_SQUOTE, 1);
		set(S_START, bits(C_DQUOTE), S_DQUOTE, 1);
		set(S_START, bits(C_STAR), S_STAR, 1);
		set(S_START, bits(C_SLASH), S_SLASH, 1);
		set(S_START, bits(C_SEMICOLON), token(SasToken.T_SEMICOLON, 0), 3);

		set(S_SPACE, ALL, token(SasToken.T_WHITESPACE, 0), 5);
		set(S_SPACE, bits(C_SPACE), S_SPACE, 1);

		// name, name.name, and formats: name. name.d $name. $name.d
		set(S_ID, ALL, token(SasToken.T_IDENTIFIER, 0), 5);
		set(S_ID, IDCHARS, S_ID, 1);
		set(S_ID, bits(C_DOT), S_IDDOT, 1);
		set(S_IDDOT, ALL, token(SasToken.T_FORMATID, 0), 5);
		set(S_IDDOT, LETTERS, S_IDDOTID, 1);
		set(S_IDDOT, bits(C_DIGIT), S_FORMATDEC, 1);
		set(S_IDDOTID, ALL, token(SasToken.T_IDDOTID, 0), 5);
		set(S_IDDOTID, IDCHARS, S_IDDOTID, 1);
		set(S_FORMATDEC, ALL, token(SasToken.T_FORMATID, 0), 5);
		set(S_FORMATDEC, bits(C_DIGIT), S_FORMATDEC, 1);
		set(S_DOLLAR, ALL, token(SasToken.T_OTHER, 0), 5);
		set(S_DOLLAR, IDCHARS, S_DOLLAR, 1);
		set(S_DOLLAR, bits(C_DOT), S_IDDOT, 1);

		// numbers: 1 1.5 .5 1e5 1.5e-3, and missing values . .a
		set(S_INT, ALL, token(SasToken.T_INTEGER, 0), 5);
		set(S_INT, bits(C_DIGIT), S_INT, 1);
		set(S_INT, bits(C_DOT), S_REAL, 1);
		set(S_INT, bits(C_E), S_EXP, 1);
		set(S_REAL, ALL, token(SasToken.T_REAL, 0), 5);
		set(S_REAL, bits(C_DIGIT), S_REAL, 1);
		set(S_REAL, bits(C_E), S_EXP, 1);
		set(S_EXP, ALL, token(SasToken.T_REAL, 0), 5);
		set(S_EXP, bits(C_DIGIT, C_SIGN), S_EXPDIGITS, 1);
		set(S_EXPDIGITS, ALL, token(SasToken.T_REAL, 0), 5);
		set(S_EXPDIGITS, bits(C_DIGIT), S_EXPDIGITS, 1);
		set(S_DOT, ALL, token(SasToken.T_MISSINGCONSTANT, 0), 5);
		set(S_DOT, bits(C_DIGIT), S_REAL, 1);
		set(S_DOT, LETTERS, S_DOTLETTER, 1);
		set(S_DOTLETTER, ALL, token(SasToken.T_MISSINGCONSTANT, 0), 5);
		set(S_DOTLETTER, IDCHARS, S_ID, 1);

		// literals (subtype 2 for ', 1 for ") and their suffixes d t dt n x
		quoted(S_SQUOTE, S_SQUOTEEND, C_SQUOTE, 2);
		quoted(S_DQUOTE, S_DQUOTEEND, C_DQUOTE, 1);
		set(S_QUOTED, ALL, token(SasToken.T_DATECONSTANT, 0), 5);
		set(S_QUOTED, bits(C_T), token(SasToken.T_DATETIMECONSTANT, 0), 3);

		// * ** */ and /* (finished on the next character, see SasTokenizer.comment_state_table)
		set(S_STAR, ALL, token(SasToken.T_OTHER, 0), 5);
		set(S_STAR, bits(C_STAR), token(SasToken.T_OTHER, 0), 3);
		set(S_STAR, bits(C_SLASH), token(SasToken.T_COMMENT, 2), 3);
		set(S_SLASH, ALL, token(SasToken.T_OTHER, 0), 5);
		set(S_SLASH, bits(C_STAR), S_SLASHSTAR, 1);
		set(S_SLASHSTAR, ALL, token(SasToken.T_COMMENT, 1), 5);
	}

	/** Sets the states of a literal opened by class quote. */
	private static void quoted(int s, int end, int quote, int sub)
	{
		set(s, ALL, token(SasToken.T_LITERAL, sub), 5);
		set(s, ALL & ~bits(C_NUL), s, 1);
		set(s, bits(quote), end, 1);
		set(end, ALL, token(SasToken.T_LITERAL, sub), 5);
		set(end, bits(quote), s, 1);
		set(end, bits(C_D), S_QUOTED, 1);
		set(end, bits(C_T), token(SasToken.T_TIMECONSTANT, 0), 3);
		set(end, bits(C_N), token(SasToken.T_NLITERAL, 0), 3);
		set(end, bits(C_X), token(SasToken.T_LITERAL, sub), 3);
	}

	private static void classOf(int cls, String chars)
	{
		for (int i = 0; i < chars.length(); i++)
		{
			Sascls[chars.charAt(i)] = cls * SasTokenizer.YTNSTATES;
		}
	}

	private static long bits(int... classes)
	{
		long mask = 0;
		for (int c : classes)
		{
			mask |= 1L << c;
		}
		return mask;
	}

	private static int token(int type, int subtype)
	{
		return (type << 4) | subtype;
	}

	/** Sets the entries of state s for the classes in mask to (ns << 4) | act. */
	private static void set(int s, long mask, int ns, int act)
	{
		for (int c = 0; c < SasTokenizer.YTNCLASSES; c++)
		{
			if ((mask & (1L << c)) != 0)
			{
				Sasscn[c * SasTokenizer.YTNSTATES + s] = (ns << 4) | act;
			}
		}
	}
}
