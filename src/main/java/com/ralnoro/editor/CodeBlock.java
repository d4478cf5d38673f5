package com.ralnoro.editor;

/**
 * class CodeBlock<P>
 *
 * Records the start line, end line and signature line of a code block.
 */

public class CodeBlock {
	/**
	 * Line numbers of the block. Nothing here checks that start is at most end or that the
	 * signature line lies between them; the no-argument constructor sets all three to 0.
	 */
	public int m_Start;
	public int m_End;
	public int m_Sig;

	/**
	 * Creates a new CodeBlock object.
	 */
	public CodeBlock() {
		m_Start = 0;
		m_End   = 0;
		m_Sig   = 0;
	}

	/**
	 * Creates a new CodeBlock object.
	 *
	 * @param start The first line of the block.
	 * @param end   The last line of the block.
	 * @param sig   The signature line of the block.
	 */
	public CodeBlock(int start, int end, int sig) {
		m_Start = start;
		m_End   = end;
		m_Sig   = sig;
	}

	public int start() {
		return m_Start;
	}

	public int end() {
		return m_End;
	}

	public int sigLine() {
		return m_Sig;
	}

	/**
	 * Sets the first line of the block.
	 *
	 * @param s The start line.
	 */
	public void setStart(int s) {
		m_Start = s;
	}

	/**
	 * Sets the last line of the block.
	 *
	 * @param e The end line.
	 */
	public void setEnd(int e) {
		m_End = e;
	}

	/**
	 * Sets the signature line of the block.
	 *
	 * @param s The signature line.
	 */
	public void setSigLine(int s) {
		m_Sig = s;
	}
}
