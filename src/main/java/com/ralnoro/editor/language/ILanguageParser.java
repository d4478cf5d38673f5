/*
 * Groups the calls an editor needs from a language parser: whole coloring and updates after each
 * interactive insert or delete, switching coloring on and off, per-line token info, the
 * AttributeMap of element styles and fold info for a view.
 */
package com.ralnoro.editor.language;

import com.ralnoro.editor.AttributeMap;
import com.ralnoro.editor.LineTokenInfo;

import javax.swing.text.Element;

/**
 * A language parser colors a CodeEditorDocument and answers questions about its token types.
 * DefaultLanguageParser is the base implementation.
 */
public interface ILanguageParser
{
	public void cleanup();

	public void color();

	public void interactiveInsert( int where, int howMuch );

	/**
	 * Unlike interactiveInsert, which takes a position and a length, this takes a token index and
	 * a length.
	 */
	public void interactiveDelete( int deletedTokenIndex, int deletedTokenLength );

	public boolean isCommentType( int type );

	public boolean isCodeType( int type );

	public void updateKeywords();

	/**
	 * Pairs with IsDocumentColoringEnabled; both keep their capitalised names, so implementations
	 * must match them exactly.
	 */
	public void EnableDocumentColoring( boolean bVal );

	public boolean IsDocumentColoringEnabled();

	public LineTokenInfo createLineTokenInfoObject( Element elem );

	public AttributeMap getElementAttributeMap();

	public void setElementAttributeMap( AttributeMap map );

	public void updateElementAttributeMap();

	public void updateFoldInfo( ViewFoldInfo foldInfo, int offs, int lineOffset );
}
