package com.ralnoro.editor.language;

import com.ralnoro.editor.CodeEditorDocument;

import javax.swing.text.Segment;

/** 
 * SasTokenizer is a SAS language tokenizer.    It encapsulates scanner tables
 * and methods that extract token information from a text stream. It maintains 
 * a pipeline of SasToken objects to allow look-ahead scanning. The tokenizer pipeline 
 * can hold up to MAX_TOKENS, and is implemented as a queue of SasToken objects.
 *
 * The following tokenizer states are checked more than the others:
 *
 *   m_bInComment
 *   m_bInMacroQuotingFunction - Tracks when tokenizing macro quoting functions
 *   m_bInStarComment - Tracks when tokenizing star comments
 *   m_nBracketNesting
 */
public class SasTokenizer 
{
	public final static int MAX_TOKENS = 5;
	
	public final static int YTSTARTSTATE = 27;
	public final static int YTNCLASSES = 44;
	public final static int YTNSTATES = 46;

	/** The nullToken that can be returned sometimes instead of a null token. */
	protected SasToken nullToken;
	/** The document text being scanned. */
	protected Segment m_docText;
	/** The queue of tokens - the pipeline */
	protected SasToken [] m_qTokens = new SasToken[MAX_TOKENS];
	/** The head of the queue - represents the "current token" */
	protected int m_nQHead = 0; 
	/** The tail of the queue - the place where a new token will be appended */
	protected int m_nQTail = 0; 
	
	/** Character states used for scanning comments. */
	protected static char [][] comment_state_table = 
		{							
			{ 0, 1, 0 },			
			{ 0, 1, 2 },
		};

	// Token definitions
	
	/** State through which parsing starts. */
	protected int m_nStartState;
	/** Total number of character classes */
	protected int m_nCharacterClasses;
	/** Total number of lexical analysis states */
	protected int m_nStates;
	/** Character class for a double-quoted literal */
	protected int	m_nCLSDQuote;		
	/** Character class for a single-quoted literal */
	protected int	m_nCLSSQuote;		
	/** Character class for a letter other than double-quote or single-quote */
	protected int	m_nCLSOtherLetter;	
	/** The token type of end-of-file */
	protected int m_ntEOF;	
	protected int m_ntLiteral;
	/** Any other text - whitespace and unrecognized tokens */
	protected int m_ntOther;		

	protected boolean m_bEOF;		
	// The scanner read past the end of the text
	protected boolean bEOF;		
	// We are at the end of a line
	protected boolean m_bEOL;		
	// The character class that caused tokenizer to enter certain states
	protected int m_nInCharacterClass;
	/**
	* True while tokenizing a star comment. While it, m_bInComment or
	* m_bInMacroQuotingFunction is set, quote characters do not start a literal.
	*/
	protected boolean m_bInStarComment; 
	/**
	* True while tokenizing a regular comment (started with * end with ;).
	*/
	protected boolean m_bInComment;
	/** 
	* True while tokenizing a macro quoting function (%str, %bquote, etc).
	*/
	protected boolean m_bInMacroQuotingFunction;
	/**
	* Bracket nesting level; reset to 0 at the start of each token.
	*/
	protected int m_nBracketNesting;				
	/** 
	* Temporary character buffer used in parsing others 
	*/
	protected StringBuffer m_strBuffer;
	protected int m_nCodePage;
	protected int m_nStartingOffset;
	protected int m_nCurrentOffset;
	protected CodeEditorDocument m_Doc;
	protected int mDocTextBeginOffset;
	
	public SasTokenizer() 
	{
		nullToken = new SasToken();
		m_docText = new Segment();
		m_nQHead = 0;
		m_nQTail = 0;
		m_strBuffer = new StringBuffer(500);
		
		// Instantiate the token pipeline
		for (int i=0; i < MAX_TOKENS; i++)
		{
			m_qTokens[i] = new SasToken();
		}
	}
	
	public void Initialize(CodeEditorDocument Doc) 
	{
		try
		{
			Doc.getText(0, Doc.getLength(), m_docText); // (offset, length, Segment )
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		mDocTextBeginOffset = m_docText.getBeginIndex();
		m_nStartingOffset = 0;
		m_nStartState = YTSTARTSTATE;
		m_nCharacterClasses = YTNCLASSES;
		m_nStates = YTNSTATES;
		m_nCLSDQuote = 20;
		m_nCLSSQuote = 19;
		m_nCLSOtherLetter = 10;
		m_ntEOF = SasToken.T_EOF;
		m_ntLiteral = SasToken.T_LITERAL;
		m_ntOther = SasToken.T_OTHER;
		m_Doc = Doc;
		this.Reset();
	}

	public void Reset()
	{
		this.bEOF = false;
		m_nInCharacterClass  = 0;
		m_bInComment = false;
		m_bInStarComment = false;
		m_bEOF       = false;
		m_bEOL       = false;
		m_bInMacroQuotingFunction = false;
		m_nBracketNesting = 0;
		m_strBuffer.delete(0, m_strBuffer.length());
	}
	
	/**
	 * Convert a queue-relative index to an absolute index
	 * 
	 * @param relative Queue-relative index
	 * @return absolute queue index
	 */
	protected final int QIndexFromHead(int relative)
	{
		return (m_nQHead + relative) % MAX_TOKENS;
	}
	
	protected void BackUpToken(SasToken GToken) 
	{
		// Move the tokenizer pointer to the start of the given token.
		m_nStartingOffset = GToken.GetStartOffset();
		// Tokenizer is no longer at end of stream.
		m_bEOF = false; 
		// Tokenizer is no longer at end of line.
		m_bEOL = false;
		// Tokenizer is no longer at end of file.
		this.bEOF = false;
	}
		
	// Set the boolean value controlling when tokenizing star comments.
	// The tokenizer state is no longer valid, so clear the token queue,
	// keeping only the current token, and rescan from the token after it.
	public void SetInStarComment(boolean state) 
	{
		// Backup the tokenizer position to the position of the token after the current one.
		// Also save a copy of the current token in order to restore it after clearing
		// the token queue.
		SasToken tempCurrentToken = new SasToken();
		SasToken lastToken = this.PeekNextToken();
		this.BackUpToken(lastToken);

		m_bInStarComment = state;

		// Clear the token queue and re-push the saved current token.
		tempCurrentToken.Copy(m_qTokens[this.QIndexFromHead(0)]);
		this.EmptyTokenPipeline();
		m_qTokens[this.QIndexFromHead(0)].Copy(tempCurrentToken);

		// The queue now holds only the current token
		m_nQTail = nextQueueIndex(m_nQHead);
	}
	
	public boolean GetInStarComment()
	{
		return m_bInStarComment;
	}

	// Set the boolean value controlling when tokenizing macro quoting functions.
	// The tokenizer state is no longer valid, so clear the token queue,
	// keeping only the current token, and rescan from the token after it.
	public void SetInMacroQuotingFunction(boolean state) 
	{
		SasToken tempCurrentToken = new SasToken();
		SasToken lastToken = this.PeekNextToken();
		this.BackUpToken(lastToken);

		m_bInMacroQuotingFunction = state;

		tempCurrentToken.Copy(m_qTokens[this.QIndexFromHead(0)]);
		this.EmptyTokenPipeline();
		m_qTokens[this.QIndexFromHead(0)].Copy(tempCurrentToken);
		m_nQTail = nextQueueIndex(m_nQHead);
	}

	public boolean GetInMacroQuotingFunction()
	{
		return this.m_bInMacroQuotingFunction;
	}

	/**
	 * Move the position pointer to the requested position without
	 * touching the token queue.
	 * 
	 * @param nCurrentOffset the internal position pointer
	 */
	protected final void internalSetPosition(int nCurrentOffset)
	{
		m_nStartingOffset = nCurrentOffset;

	}

	/**
	 * <b>Description:</b>
	 * Set the current position
	 *  
	 * @param nCurrentOffset the internal position pointer
	 */
	public void SetPosition(int nCurrentOffset)
	{
		m_nStartingOffset = nCurrentOffset;
		m_bEOF = false;
		bEOF = false;

		EmptyTokenPipeline();
	}
	
	public int GetPosition()
	{
		// Get the stream position for the next token.
		// This may advance the stream position pointer.
		// That's fine since we're not really moving the position
		this.GetTokenForSlot(this.QIndexFromHead(1), true);
		return m_qTokens[QIndexFromHead(1)].GetStartOffset();
	}
	
	/**
	 * Remove the head from the queue by simply incrementing the head index.
	 * No copying is needed. Nothing is done if the queue is empty.
	 */
	protected void AdvanceTokenQueue()
	{
		if (isQueueEmpty())
		{
			return;
		}

		m_qTokens[m_nQHead].Reset(); 
		m_nQHead = (m_nQHead + 1) % MAX_TOKENS;
	}

	protected void EmptyTokenPipeline()
	{
		for (int i=0; i < MAX_TOKENS; i++)
		{
			m_qTokens[i].Reset();
		}
		m_nQHead = 0;
		m_nQTail = 0;
	}

	protected int MapCharToClass(int i)
	{
		return i * m_nStates;
	}
	
	protected int IsCharInClass(char ch, int nc)
	{
		return GetCharacterClass(ch) == MapCharToClass(nc) ? 1 : 0;
	}

	protected final int GetCharacterClass(int c)
	{
		if (c > 0xFF)
		{
			return MapCharToClass(m_nCLSOtherLetter);
		}
		else
		{
			return SasScannerTable.Sascls[c & 0xFF];
		}
	}

	protected final char GetCharacter(int offset)
	{
		char c;
		c = 0;
		if (offset < m_docText.count)
		{
			c = m_docText.array[offset + mDocTextBeginOffset];
		}
		if (c == 0)
		{
			bEOF = true;
		}
		return(c);
	}
		
	/**
	 * <b>Description:</b>
	 * Return whether the token's text value equals a string.
	 * @param token the token
	 * @param str a string
	 * @return true if the token's text value equals the provided string, else false.
	 */
	public boolean tokenEqualsString(SasToken token, String str)
	{
		int tokenLength = str.length();
		if (token.GetLength() != tokenLength)
		{
			return (false);
		}
		int start = token.GetStartOffset() + mDocTextBeginOffset;
		for (int i = 0; i < tokenLength; i++)
		{
			if (m_docText.array[start + i] != str.charAt(i))
			{
				return (false);
			}
		}
		return (true);
	}
	
	/**
	 * <b>Description:</b>
	 * Core tokenizer method.  Get the next token.
	 * 
	 * @param GToken the token to fill in
	 */
	protected void GetToken(SasToken GToken)
	{
		char c;
		int cc;
		int ns;
		int spe;
		int act;
		int i;

		int nStartingState = m_nStartState;
		m_nInCharacterClass  = 0;
		m_nBracketNesting = 0;
		m_nCurrentOffset = m_nStartingOffset;
		
		GToken.SetType(m_ntEOF);
		GToken.SetSubType(-1);
		GToken.SetStartOffset(m_nCurrentOffset);

		// Reset
		m_strBuffer.delete(0, m_strBuffer.length());

		// If already at eof, return eof token.
		if (m_bEOF)
		{
			GToken.SetEndOffset(m_nStartingOffset);
			GToken.SetValue("");
			return;
		}

		c = GetCharacter(m_nCurrentOffset);

		for (;;)
		{
			if (bEOF)
			{
				if (m_nInCharacterClass != 0)
				{
					GToken.SetType(m_ntLiteral);
					GToken.SetSubType(m_nInCharacterClass);
				}
				if (!m_bEOF)
				{
					GToken.SetEndOffset(m_nCurrentOffset);
				}
				if (m_bEOF)
				{
					GToken.SetValue(m_strBuffer.substring(0, m_strBuffer.length()));
					return;
				}
				m_bEOF = true;
			}

			cc = GetCharacterClass(c);

			spe = SasScannerTable.Sasscn[cc + nStartingState];
			act = spe & 0xF;
			ns  = spe >> 4;

			if (m_nInCharacterClass == 0) 
			{
				if (cc == 920) 
				{
					m_nInCharacterClass = 1;
				} 
				else if (cc == 874) 
				{
					m_nInCharacterClass = 2;
				} 
				else 
				{
					m_nInCharacterClass = 0;
				}
			}

			if ((m_bInComment || m_bInStarComment || m_bInMacroQuotingFunction) && m_nInCharacterClass != 0) 
			{
				ns = m_ntOther << 4;
				act = 3;
			}

			switch (act)
			{
				case 0:
					GToken.SetType(m_ntOther);
					m_strBuffer.append('\0');
					GToken.SetValue(m_strBuffer.substring(0, m_strBuffer.length()));

					// Keep only the leading run of characters sharing the first character's class
					cc = GetCharacterClass(m_strBuffer.charAt(0));
					i = 1;
					String szToken = GToken.GetValue();
					int nTokenLength = szToken.length();
					while ( i < nTokenLength )
					{
						char chNextChar	= szToken.charAt(i);
						int nNextCharClass;
						if (chNextChar > 0xFF)
						{
							nNextCharClass = MapCharToClass(m_nCLSOtherLetter);
						}
						else
						{
							nNextCharClass = SasScannerTable.Sascls[chNextChar & 0xFF];
						}
						if (cc != nNextCharClass)
						{
							break;
						}
						i++;
					}
					
					try
					{
						 String value = GToken.GetValue().substring(0,i);
						 GToken.SetValue(value);
					}
					catch (Exception e)
					{
						 e.printStackTrace();
					}
					
					m_nCurrentOffset = GToken.GetStartOffset() + i;
					GToken.SetEndOffset(m_nCurrentOffset);
					m_bEOL = false;
					return;
				case 2:
					nStartingState = ns;
					// Advance to the next character, don't accumulate data
					m_nCurrentOffset++;
					c = GetCharacter(m_nCurrentOffset);
					continue;
				case 1:
					nStartingState = ns;
					// Don't collect in string buffer if application wants literal value
					if (GToken.GetType() != SasToken.T_LITERAL)
					{
						m_strBuffer.append(c);
					}
					m_nCurrentOffset++;
					c = GetCharacter(m_nCurrentOffset);
					continue;
				case 3:
					GToken.AppendValue(c);
					m_strBuffer.append(c);
					// fall through
				case 4:
					m_nCurrentOffset++;
				case 5:
					break;

				default:
					continue;
			}
			break;
		}
		GToken.SetType(ns >> 4);
		GToken.SetSubType(ns & 0xF);
		GToken.SetEndOffset(m_nCurrentOffset);
		m_bEOL = false;
		
		// If the token is a comment
		if (GToken.GetType() == SasToken.T_COMMENT && GToken.GetSubType() == 1)
		{
			// If we are not currently in a star comment, look for the end of the comment
			if (!m_bInStarComment)
			{
				// Scan ahead using the comment state table until the end of the
				// comment or the end of the text is reached.
				int startstate = IsCharInClass (c, 24);
				int state = comment_state_table[0][startstate];
				do // Record the token (the comment) while searching for the comment-end.
				{
					c = GetCharacter(m_nCurrentOffset);
					if (!bEOF)
					{
						int nClassOfCharInClass;
						if (IsCharInClass (c, 24) == 1)
						{
							nClassOfCharInClass = 1;
						}
						else if (IsCharInClass (c, 28) == 1)
						{
							nClassOfCharInClass = 2;
						}
						else nClassOfCharInClass = 0;
						
						state = comment_state_table[state][nClassOfCharInClass];
						m_nCurrentOffset++;
						if (state >= 2) // Found end comment
						{
							GToken.SetEndOffset(m_nCurrentOffset);
							break;  // Exit the do loop
						}
					}
					else
					{
						GToken.SetEndOffset(m_nCurrentOffset);
						break; // Exit the do loop
					}
				}
				while (true);
			}
		}
		GToken.SetValue(m_strBuffer.substring(0, m_strBuffer.length()));
		return;

	} // GetToken

	/**
	 * Returns true if the queue is full, otherwise returns false.
	 * 
	 * @return true if the queue is full, otherwise returns false.
	 */
	protected boolean isQueueFull()
	{
		return nextQueueIndex(m_nQTail) == m_nQHead;
	}

	protected boolean isQueueEmpty()
	{
		return m_nQTail == m_nQHead;
	}
	
	/**
	 * Takes in a queue pointer and return the next active entry in the queue
	 * Returns computed queue pointer
	 * 
	 * @param iSlot an index into the underlying queue array
	 * @result the incremented pointer
	 */
	protected int nextQueueIndex(int iSlot)
	{
		return (iSlot + 1) % MAX_TOKENS;
	}

	/**
	 * Fetch the token for a given queue slot. A token is only fetched when the
	 * queue is not full and the slot is the current tail of the queue.
	 * 
	 * @param nSlot the slot for the token
	 * @param alwaysFetch not used
	 */
	protected final void GetTokenForSlot(int nSlot, boolean alwaysFetch)
	{
		// If the queue is already full, don't blast it ---
		if (isQueueFull())
		{
			return;
		}
		// Only the tail slot can receive a new token
		if (m_nQTail != nSlot)
		{
			return;
		}
		// Advance the ring buffer pointer
		m_nQTail = nextQueueIndex(m_nQTail);
		m_qTokens[nSlot].Reset();
		/* Call the tokenizer to get the new token with information */
		GetToken (m_qTokens [nSlot]);
		/* Make sure the SasToken structure is flagged as valid */
		m_qTokens[nSlot].SetValid(true);
		
		// Compute the length from the token offsets
		m_qTokens[nSlot].SetLength(
			m_qTokens[nSlot].GetEndOffset() - 
			m_qTokens[nSlot].GetStartOffset());
		
		// Make sure that the tokenizer state is updated
		internalSetPosition(m_qTokens[nSlot].GetEndOffset());
	}

	/**
	 * Get the "current" token in the tokenizer pipeline, fetching it if
	 * the head slot is still empty.
	 *  
	 * @result an instance of SasToken representing the token at the current head
	 */
	public SasToken CurrentToken()
	{
		// Always have a token
		GetTokenForSlot(m_nQHead, true);
		return m_qTokens[m_nQHead];
	}

	/**
	 * Advance the tokenizer pipeline and return the new current token.
	 *  
	 * @return next token
	 */
	public SasToken NextToken()
	{
		AdvanceTokenQueue();
		GetTokenForSlot(m_nQHead, true);
		return m_qTokens [m_nQHead];
	}

	/**
	 * Peek at the next token in the tokenizer pipeline. If the queue does not have
	 * enough elements, new tokens may be added, but no advancement of the single token
	 * will occur.
	 *  
	 * @return the next token
	 */
	public SasToken PeekNextToken()
	{
		GetTokenForSlot(this.QIndexFromHead(1), true);
		return (m_qTokens[this.QIndexFromHead(1)]);
	}

	/**
	 * <b>Description:</b>
	 * Same as PeekNextToken but ignores whitespace
	 *  
	 * @return a SasToken
	 */
	public SasToken PeekNextNonWhitespaceToken()
	{
		boolean bGotNonWhitespaceToken = false;
		int i = 1;
		int QindexToken = 0;
		QindexToken = this.QIndexFromHead(i);
		
		while (bGotNonWhitespaceToken == false)
		{	
			QindexToken = this.QIndexFromHead(i);
			GetTokenForSlot(QindexToken, true);
			if (i < MAX_TOKENS)
			{
				
				if ((m_qTokens[QindexToken].GetType() != SasToken.T_WHITESPACE) || (m_qTokens[QindexToken].GetType() == SasToken.T_EOF))
				{
					bGotNonWhitespaceToken = true;
					break;
				}
			}
			else
			{
				bGotNonWhitespaceToken = true;
				break;
			}
			i++;
		}

		if (i < MAX_TOKENS)
		{	
			return(m_qTokens[QindexToken]);
		}

		return(nullToken);	
	}
}
