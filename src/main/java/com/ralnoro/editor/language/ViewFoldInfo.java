/*
 * Keeps one Integer flag word per document line in a Vector, recording which lines belong to a
 * fold block, which are a block's start, end or signature line, and which are shown. When the
 * document reports a colour change, the document's language parser is asked to refresh fold info
 * for that character range, and the pane's border is repainted. The query methods map between
 * document lines and top-level lines (those with the signature or expanded bit), and expand and
 * collapse flip the expanded bits over a block, then relayout the pane and move the caret out of
 * hidden text. When folding is off, every method short-circuits and treats each line as top level.
 * insertLines and removeLines must be called as lines come and go, so that vector index and
 * document line stay in step.
 */
package com.ralnoro.editor.language;

import com.ralnoro.editor.CodeBlock;
import com.ralnoro.editor.CodeEditorDocument;
import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.editor.CodeEditorView;
import com.ralnoro.editor.ColorChangeListener;

import java.util.Vector;

import javax.swing.event.DocumentEvent;

public class ViewFoldInfo implements ColorChangeListener {

	//  Bits of the per-line flag word. Use the public methods below rather than
	//  these constants when possible.
	public static final int FOLD_SIGNATURE_LINE = 0x01; // Is the line that stays visible when the block is collapsed.
	public static final int FOLD_EXPANDED_LINE = 0x02;  // Is shown, i.e. not hidden inside a collapsed block.
	public static final int FOLD_BLOCK_MEMBER = 0x04;   // Is a member of a folding block (may be the sig line).
	public static final int FOLD_START_LINE = 0x08;     // Is the first line of the block.
	public static final int FOLD_END_LINE = 0x10;       // Is the last line of the block.
	
	/**
	 * Added to in steps of 0x10000, so it only touches bits above the five flag bits; each
	 * insertLines call tags the lines it adds with a new high-bit value while leaving the flags
	 * below intact.
	 */
	protected int m_Counter                     = 0x10000;
	protected Vector m_LineFoldFlags            = null;
	protected CodeEditorView m_View             = null;
	
	// If true, folding is off and the folding functions shortcut:
	// the code acts like an empty base class, except that every line is top level.
	protected boolean m_IgnoreFolding           = false;

	//==========================================================================
	public ViewFoldInfo(CodeEditorView view) {
		
		m_View = view;
		// Starts with a single expanded, non-block entry, matching the one line an empty Swing
		// document always has.
		m_LineFoldFlags = new Vector(10, 10);
		m_LineFoldFlags.add(0, new Integer(FOLD_EXPANDED_LINE));
		((CodeEditorDocument)m_View.getDocument()).addColorChangeListener(this);
	}

	//==========================================================================
	public void cleanup() {
		
		if (m_View != null) {
			((CodeEditorDocument)m_View.getDocument()).removeColorChangeListener(this);
			// Clearing the view makes a later finalize skip the listener removal that has already
			// been done here.
			m_View = null;
		}
	}

	//==========================================================================
	public void setFoldingStatus(boolean status) {
		
		// A true status means folding on, so this returns when the requested state is already in
		// effect: folding on (m_IgnoreFolding false) with status true, or off with status false.
		if (m_IgnoreFolding != status)
			return;
		
		m_IgnoreFolding = ! status;
		
		if (! m_IgnoreFolding) {
			int newSize = m_View.getDocument().getDefaultRootElement().getElementCount();
			m_LineFoldFlags = new Vector(newSize, 0);
			// The flag must be cleared before this call, since insertLines does nothing while
			// folding is ignored; the fresh vector is filled with plain expanded lines and the
			// parser then rebuilds blocks over the whole text.
			insertLines(0, newSize);
			getDocument().getLanguageParser().updateFoldInfo(this, 0, getDocument().getLength());
		}
		else {
			m_LineFoldFlags = null;
		}
	}
	
	//==========================================================================
	public void insertUpdate(DocumentEvent e) {
	}

	//==========================================================================
	public void removeUpdate(DocumentEvent e) {
	}

	//==========================================================================
	public void colorChangeUpdate(DocumentEvent e) {
		
		if (m_IgnoreFolding)
			return;
		
		// Offset and length are character positions, not line numbers; the parser is given the
		// changed span [start, end).
		int start = e.getOffset();
		int end = start + e.getLength();
		((CodeEditorDocument)m_View.getDocument()).getLanguageParser().updateFoldInfo(this, start, end);
		CodeEditorPane ced = (CodeEditorPane)m_View.getContainer();
		// The view may not be inside a pane yet, so the repaint is skipped when there is no
		// container.
		if (ced != null) ced.repaintBorder();
	}
	
	//==========================================================================
	public void insertLines(int line, int nLines) {
		
		if (m_IgnoreFolding)
			return;
		
		m_Counter += 0x10000;
		
		// Every line added by one call gets the same word: the new counter value in the high bits
		// plus the expanded bit, so new lines start visible and outside any block.
		int val = m_Counter | FOLD_EXPANDED_LINE;
		for (int i=0; i<nLines; ++i) {
			// Inserting at the same index each time pushes earlier inserts down, which is fine
			// because all values are equal; entries before index line keep their positions.
			m_LineFoldFlags.add(line, new Integer(val));
		}
	}
	
	//==========================================================================
	public void removeLines(int line, int nLines) {
		
		if (m_IgnoreFolding)
			return;
		
		for (int i=0; i<nLines; ++i) {
			// Removing at a fixed index works because each removal shifts the next line into that
			// slot; the bounds check runs every pass, so a count past the end of the vector stops
			// removing silently.
			if (!m_LineFoldFlags.isEmpty() && line >= 0 && line < m_LineFoldFlags.size())
				m_LineFoldFlags.remove(line);
		}
	}
	
	//==========================================================================
	protected CodeEditorDocument getDocument() {
		return (CodeEditorDocument)m_View.getDocument();
	}


	//==========================================================================
	public void clearBlockInfo(int start, int end) {

		if (m_IgnoreFolding)
			return;

		for (int i=start; i<=end; ++i) {
			// Inclusive range; the whole word is overwritten, so block bits and the counter bits
			// are dropped, leaving each line a visible non-block line.
			setFlags(i, FOLD_EXPANDED_LINE);
		}
	}

	//==========================================================================
	public boolean getBlockInfo(int line, CodeBlock info) {
		
		if (m_IgnoreFolding)
			return false;

		if (line >= m_LineFoldFlags.size() || line < 0)
			return false;
		
		// The block is reset to -1 first, so on any false return the caller sees no stale start,
		// end or signature line.
		info.setStart(-1);
		info.setEnd(-1);
		info.setSigLine(-1);
		
		int flags = getFlags(line);
		if ((flags & FOLD_BLOCK_MEMBER) == 0)
			return false;
		
		// A line carrying signature, start and end bits together is a one-line block and needs no
		// scan.
		if ((flags & FOLD_SIGNATURE_LINE) != 0 && 
		    (flags & FOLD_START_LINE)     != 0 && 
		    (flags & FOLD_END_LINE)       != 0) {
			info.setStart(line);
			info.setEnd(line);
			info.setSigLine(line);
			return true;
		}

		// Scans upward for the block start; an end bit on an earlier line means the walk has left
		// a block before reaching any start, so line is not inside one. The signature line seen
		// nearest to line wins.
		for (int i=line; i>=0; --i) {
			flags = getFlags(i);
			if ((flags & FOLD_SIGNATURE_LINE) != 0)
				info.setSigLine(i);
			if ((flags & FOLD_END_LINE) != 0 && i != line)
				return false;
			if ((flags & FOLD_START_LINE) != 0) {
				info.setStart(i);
				break;
			}
		}
		if (info.start() < 0)
			return false;

		for (int i=line; i<m_LineFoldFlags.size(); ++i) {
			flags = getFlags(i);
			if ((flags & FOLD_SIGNATURE_LINE) != 0)
				info.setSigLine(i);
			if ((flags & FOLD_START_LINE) != 0 && i != line)
				return false;
			if ((flags & FOLD_END_LINE) != 0) {
				info.setEnd(i);
				break;
			}
		}
		if (info.end() < 0)
			return false;

		return true;
	}

	//==========================================================================
	public boolean setFoldingBlock(CodeBlock block) {

		if (m_IgnoreFolding)
			return false;

		// Requires start <= sigLine <= end and start >= 0; these malformed blocks are logged,
		// while a block reaching past the known lines is refused without a message.
		if (block.start() > block.end() ||
			block.sigLine() < block.start() || block.sigLine() > block.end() ||
			block.start() < 0) {
			System.out.println("setFoldingBlock:  Bad folding block");
			return false;			
		}
		else if (block.end() >= m_LineFoldFlags.size()) {
			return false;			
		}
		
		addFlags(block.sigLine(), FOLD_SIGNATURE_LINE);
		addFlags(block.start(), FOLD_START_LINE);
		addFlags(block.end(), FOLD_END_LINE);
		// internalExpand adds the expanded and member bits to every line in the range, so a block
		// set here always comes out expanded, whatever its lines held before.
		internalExpand(block.start(), block.end());
		
		return true;
	}		

	//==========================================================================
	public void finalize() {
		
		// Detaches the listener if cleanup was never called.
		if (m_View != null)
			((CodeEditorDocument)m_View.getDocument()).removeColorChangeListener(this);
	}
		
	//==========================================================================
	// Flag word access helpers
	
	//==========================================================================
	protected int getFlags(int line) {
		
		if (m_IgnoreFolding)
			return -1;

		// With folding on there is no range check here; Vector.get throws for an index outside the
		// vector, so callers check bounds first.
		return ((Integer)m_LineFoldFlags.get(line)).intValue();
	}
	
	//==========================================================================
	protected void setFlags(int line, int val) {
		
		if (m_IgnoreFolding)
			return;

		m_LineFoldFlags.set(line, new Integer(val));
	}

	//==========================================================================
	protected void addFlags(int line, int val) {
		
		if (m_IgnoreFolding)
			return;

		setFlags(line, getFlags(line) | val);
	}

	//==========================================================================
	protected void updateFlags(int line, int clearVal, int setVal) {
		
		if (m_IgnoreFolding)
			return;

		// The clear mask is applied before the set mask, so a bit named in both ends up set.
		setFlags(line, (getFlags(line) & (~clearVal)) | setVal);
	}
	
	//==========================================================================
	//  Query and info update methods ============================================
	
	//==========================================================================
	public boolean isTopLevelLine(int line) {
		
		if (m_IgnoreFolding)
			return true;

		// Unlike the folding-off case, an index outside the vector counts as not top level.
		if (line>=m_LineFoldFlags.size() || line < 0)
			return false;
		int flags = getFlags(line);
		if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0))
			return true;
		return false;
	}

	public boolean isLineCollapsed(int line) {
		
		if (m_IgnoreFolding)
			return false;

		// This and the other is* queries below do no bounds check, so an index outside the vector
		// makes Vector.get throw.
		return (getFlags(line) & FOLD_EXPANDED_LINE) == 0;
	}

	public boolean isStartLine(int line) {
		
		if (m_IgnoreFolding)
			return false;

		return (getFlags(line) & FOLD_START_LINE) != 0;
	}

	public boolean isEndLine(int line) {
		
		if (m_IgnoreFolding)
			return false;

		return (getFlags(line) & FOLD_END_LINE) != 0;
	}

	public boolean isBlockLine(int line) {
		
		if (m_IgnoreFolding)
			return false;

		return (getFlags(line) & FOLD_BLOCK_MEMBER) != 0;
	}

	public boolean isSignatureLine(int line) {
		
		if (m_IgnoreFolding)
			return false;

		return (getFlags(line) & FOLD_SIGNATURE_LINE) != 0;
	}

	public boolean getLineStatus(int line, LineStatus lineStatus) {
		
		// Lines past the end of the vector get the folding-off defaults; the false return tells
		// the caller the fields are defaults, not read from flags.
		if (m_IgnoreFolding || line >= m_LineFoldFlags.size()) {
			// Defaults for lines without fold info: every line is top level.
			lineStatus.isSignature = false;
			lineStatus.isExpanded = false;
			lineStatus.isBlockStart = false;
			lineStatus.isBlockEnd = false;
			lineStatus.isBlockMember = false;
			lineStatus.isTopLevel = true;
			return false;
		}
		
		int flags = getFlags(line);
		lineStatus.isSignature = (flags & FOLD_SIGNATURE_LINE) != 0;
		lineStatus.isExpanded = (flags & FOLD_EXPANDED_LINE) != 0;
		lineStatus.isBlockStart = (flags & FOLD_START_LINE) != 0;
		lineStatus.isBlockEnd = (flags & FOLD_END_LINE) != 0;
		lineStatus.isBlockMember = (flags & FOLD_BLOCK_MEMBER) != 0;
		// A signature line stays visible even inside a collapsed block, which is why it counts as
		// top level alongside expanded lines.
		lineStatus.isTopLevel = lineStatus.isSignature || lineStatus.isExpanded;
		return true;
	}

	/**
	 * A non-static inner class, so instances are created from an existing ViewFoldInfo, as in
	 * info.new LineStatus().
	 */
	public class LineStatus {
		public boolean isSignature;
		public boolean isExpanded;
		public boolean isBlockStart;
		public boolean isBlockMember;
		public boolean isBlockEnd;
		public boolean isTopLevel;
	}


	//==========================================================================
	public int getNextSignatureLine(int line) {
		
		if (m_IgnoreFolding)
			return -1;

		if (line>=m_LineFoldFlags.size() || line < 0)
			return -1;
		// The search starts after line, so line itself is never returned; -1 means no signature
		// line follows.
		for (int i=line + 1; i<m_LineFoldFlags.size(); ++i) {
			int flags = getFlags(i);
			if ((flags & FOLD_SIGNATURE_LINE) != 0)
				return i;
		}
		return -1;		
	}

	//==========================================================================
	public int getPreviousSignatureLine(int line) {
		
		if (m_IgnoreFolding)
			return -1;

		if (line>=m_LineFoldFlags.size() || line < 0)
			return -1;
		for (int i=line - 1; i>=0; --i) {
			int flags = getFlags(i);
			if ((flags & FOLD_SIGNATURE_LINE) != 0)
				return i;
		}
		return -1;		
	}

	//==========================================================================
	public int getFirstTopLevelLine() {
		
		if (m_IgnoreFolding)
			return 0;

		for (int i=0; i<m_LineFoldFlags.size(); ++i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0))
				return i;
		}
		return 0;		
	}


	//==========================================================================
	public int getLastTopLevelLine() {
		
		if (m_IgnoreFolding)
			return getDocument().getLineCount() - 1;

		for (int i=m_LineFoldFlags.size()-1; i>=0; --i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0))
				return i;
		}
		return getDocument().getLineCount() - 1;		
	}


	//==========================================================================
	public int getNextTopLevelLine(int line, int howMany) {
		
		if (m_IgnoreFolding) {
			// With folding off every line is visible, so the answer is line + howMany clamped to
			// the last line; an out-of-range start gives the last line.
			int lineCount = getDocument().getLineCount();
			if (line < 0 || line >= lineCount)
				return lineCount - 1;
			if (howMany <= 0)
				return line;
			if (line + howMany >= lineCount)
				return lineCount - 1;
			return line + howMany;
		}

		// The fallback result is line itself when it is visible, otherwise the last visible line
		// of the document.
		int result = isTopLevelLine(line) ? line : getLastTopLevelLine();		

		if (line>=m_LineFoldFlags.size() || line < 0)
			return result;
		
		if (howMany <= 0)
			return result;

		int gotSoFar = 0;
		for (int i=line + 1; i<m_LineFoldFlags.size(); ++i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0)) {
				if (++gotSoFar >= howMany) {
					return i;
				}
				result = i;
			}
		}
		return result;
	}

	//==========================================================================
	public int getPreviousTopLevelLine(int line, int howMany) {
		
		if (m_IgnoreFolding) {
			int lineCount = getDocument().getLineCount();
			if (line < 0 || line >= lineCount)
				return 0;
			if (howMany <= 0)
				return line;
			if (line - howMany < 0)
				return 0;
			return line - howMany;
		}

		int result = isTopLevelLine(line) ? line : getFirstTopLevelLine();		

		if (line >= m_LineFoldFlags.size() || line < 0)
			return result;

		if (howMany <= 0)
			return result;

		int gotSoFar = 0;
		for (int i=line-1; i>=0; --i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0)) {
				if (++gotSoFar >= howMany) {
					return i;
				}
				result = i;
			}
		}
		return result;
	}
	
	//==========================================================================
	public int[] sizedArray(int[] in, int size) {
			
		// Returns the same array when no trimming is needed; otherwise copies the first size
		// entries, which requires size <= in.length.
		if (in.length == size) {
			return in;
		}
		int[] result = new int[size];
		for (int i=0; i<size; ++i) {
			result[i] = in[i];
		}
		return result;
	}


	//==========================================================================
	public int[] getTopLevelLines(int line, int n) {
		
		// Sized for the most lines that can be asked for, then trimmed to the number actually
		// found.
		int[] result = new int[n];
		int arrayIndex = 0;

		if (m_IgnoreFolding) {
			int lineCount = getDocument().getLineCount();
			if (line < 0 || line >= lineCount || n < 0)
				return null;
			for (int i=0; i<n; ++i) {
				if (line + i >= lineCount)
					return sizedArray(result, arrayIndex);
				result[arrayIndex++] = line + i;
			}
			return sizedArray(result, arrayIndex);
		}

		if (line>=m_LineFoldFlags.size() || line < 0)
			return null;
		// The run must start on a visible line; null marks any invalid request, while n == 0 gives
		// an empty array.
		if (! isTopLevelLine(line))
			return null;
		if (n < 0)
			return null;
		if (n == 0)
			return result;

		result[arrayIndex++] = line;
		if (n == 1)
			return sizedArray(result, arrayIndex);

		int gotSoFar = 1;
		// Collects the following visible lines until n are gathered or the document ends, in which
		// case a shorter array is returned.
		for (int i=line + 1; i<m_LineFoldFlags.size(); ++i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0)) {
				++gotSoFar;
				result[arrayIndex++] = i;
				if (gotSoFar >= n) {
					return sizedArray(result, arrayIndex);
				}
			}
		}
		return sizedArray(result, arrayIndex);
	}

	//==========================================================================
	public int getTopLevelLineCount() {
		
		if (m_IgnoreFolding)
			return getDocument().getLineCount();

		int gotSoFar = 0;
		for (int i=0; i<m_LineFoldFlags.size(); ++i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0)) {
				++gotSoFar;
			}
		}
		return gotSoFar;		
	}
	
	//==========================================================================
	public int getTopLevelLinesToLine(int line) {
	
		if (m_IgnoreFolding) {
			int lineCount = getDocument().getLineCount();
			if (line >= lineCount)
				return lineCount - 1;
			if (line < 0)
				return -1;
			return line;
		}

		if (! isTopLevelLine(line))
			return -1;

		int gotSoFar = 0;
		if (line >= m_LineFoldFlags.size())
			line = m_LineFoldFlags.size() - 1;
		for (int i=0; i<line; ++i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0)) {
				++gotSoFar;
			}
		}
		return gotSoFar;		
	}
	
	//==========================================================================
	public int getNthTopLevelLine(int nth) {
		
		if (m_IgnoreFolding) {
			if (nth <= 0)
				return 0;
			if (nth > getDocument().getLineCount())
				return getDocument().getLineCount() - 1;
			return nth - 1;
		}

		// nth is one-based: values up to 1 give the first visible line, and nth = 4 moves three
		// visible lines past it; with block 2..7 collapsed that is 0, 1, 2, 8, so the result is 8.
		int line = getFirstTopLevelLine();
		
		if (nth <= 1)
			return line;
		
		return getNextTopLevelLine(line, nth - 1);
	}

	//==========================================================================
	public int subtractTopLevelLines(int a, int b) {
	
		if (m_IgnoreFolding) {
			int lineCount = getDocument().getLineCount();
			if (a < 0 || b < 0 || a >= lineCount || b >= lineCount)
				return 0;
			return b - a;
		}

		int smaller = Math.min(a, b);
		int larger = Math.max(a, b);
		// The sign is negative when b comes before a, so the result is the signed number of
		// visible rows from a to b.
		int mult = (smaller == b)?-1:1;
		
		if (! isTopLevelLine(smaller) || ! isTopLevelLine(larger))
			return 0;
		
		if (smaller < 0 || larger >= m_LineFoldFlags.size())
			return 0;

		int units = 0;
		if (a == b) {
			return 0;
		}
			
		units = mult;
		for (int i=smaller + 1; i<larger; ++i) {
			int flags = getFlags(i);
			if (((flags & FOLD_SIGNATURE_LINE) != 0) || ((flags & FOLD_EXPANDED_LINE) != 0)) {
				units += mult;
			}
		}
		return units;
	}


	//==========================================================================
	// Following are the public expand / collapse / expand all / collapse all methods.
	
	//==========================================================================
	protected void internalExpand(int startLine, int endLine) {
		
		// Bits are only added, so start, end and signature bits are kept.
		int updateVal = FOLD_EXPANDED_LINE | FOLD_BLOCK_MEMBER;
		for (int i=startLine; i<=endLine; ++i) {
			addFlags(i, updateVal);
		}
	}


	//==========================================================================
	protected void internalCollapse(int startLine, int endLine) {
		
		for (int i=startLine; i<=endLine; ++i) {
			// Every line in the range, the signature line included, loses the expanded bit and is
			// marked a member; the signature line stays visible through its signature bit.
			updateFlags(i, FOLD_EXPANDED_LINE, FOLD_BLOCK_MEMBER);
		}
	}
	
	
	//==========================================================================
	public boolean expand(int line) {
		
		if (m_IgnoreFolding)
			return false;

		if (line>=m_LineFoldFlags.size() || line < 0)
			return false;
		CodeBlock block = new CodeBlock();
		if (! getBlockInfo(line, block))
			return false;
		
		int flags = getFlags(line);
		// The expanded bit of the line passed in decides whether the block counts as already open.
		if ((flags & FOLD_EXPANDED_LINE) != 0)
			return false;

		// Mark the block's lines as expanded block members.
		internalExpand(block.start(), block.end());

		CodeEditorPane ced = (CodeEditorPane)m_View.getContainer();
		// Revalidation is needed because the number of visible rows changes; the border is
		// repainted separately because it draws the fold markers.
		ced.revalidate();
		ced.repaint();
		ced.repaintBorder();
		positionCaret(ced);

		return true;
	}

	//==========================================================================
	public boolean collapse(int line) {

		if (m_IgnoreFolding)
			return false;

		if (line>=m_LineFoldFlags.size() || line < 0)
			return false;
		CodeBlock block = new CodeBlock();
		if (! getBlockInfo(line, block))
			return false;
		
		int flags = getFlags(line);
		if ((flags & FOLD_EXPANDED_LINE) == 0)
			return false;

		internalCollapse(block.start(), block.end());
		
		CodeEditorPane ced = (CodeEditorPane)m_View.getContainer();
		ced.revalidate();
		ced.repaint();
		ced.repaintBorder();
		positionCaret(ced);

		return true;
	}

	//==========================================================================
	public void collapseAll() {

		if (m_IgnoreFolding)
			return;

		// A single pass: the START flag begins collapsing block members,
		// and the END flag stops it.
		boolean inBlock = false;
		// Each block is found by the START-to-END walk, with the END line collapsed too, since
		// inBlock is cleared only after that line has been updated.
		for (int i=0; i<m_LineFoldFlags.size(); ++i) {
		
			int flags = getFlags(i);
			if ((flags & FOLD_START_LINE) != 0) {
				inBlock = true;
			}
			if (inBlock)
				updateFlags(i, FOLD_EXPANDED_LINE, 0);
			if ((flags & FOLD_END_LINE) != 0) {
				inBlock = false;
			}
		}		
		
		CodeEditorPane ced = (CodeEditorPane)m_View.getContainer();
		ced.revalidate();
		ced.repaint();
		ced.repaintBorder();
		positionCaret(ced);
	}

	//==========================================================================
	public void expandAll() {

		if (m_IgnoreFolding)
			return;

		boolean inBlock = false;
		for (int i=0; i<m_LineFoldFlags.size(); ++i) {
		
			int flags = getFlags(i);
			if ((flags & FOLD_START_LINE) != 0) {
				inBlock = true;
			}
			// Unlike internalExpand, only the expanded bit is added here; member bits are left as
			// they are.
			if (inBlock)
				addFlags(i, FOLD_EXPANDED_LINE);
			if ((flags & FOLD_END_LINE) != 0) {
				inBlock = false;
			}
		}		
		
		CodeEditorPane ced = (CodeEditorPane)m_View.getContainer();
		ced.revalidate();
		ced.repaint();
		ced.repaintBorder();
		positionCaret(ced);
	}
	
	//==========================================================================
	private void positionCaret(CodeEditorPane ced) {
		
		// getCaretLine is zero-based, like the flag vector.
		int line = ced.getCaretLine();
		ced.getCaretPosition();
		ced.getCaret().getBlinkRate();
		
		// Hidden status is measured now, after the flags have changed, so a caret inside a
		// just-collapsed block is detected.
		boolean needToCloseCaret = ! isTopLevelLine(line);
		CodeBlock info = new CodeBlock();
		// A caret outside any block is left alone, and the caret is not redrawn in that case.
		if (! getBlockInfo(line, info)) {
			return;
		}

		if (needToCloseCaret) {
			int sigLine = info.m_Sig;
			// The caret moves to the first character of the block's signature line, the line that
			// stays visible when the block is collapsed.
			ced.setCaretPosition(ced.getCodeEditorDocument().getStartOffsetForLine(sigLine));
		}
		// Hiding and then showing the caret makes it redraw at its current position.
		ced.getCaret().setVisible(false);
		ced.getCaret().setVisible(true);
	}
}
