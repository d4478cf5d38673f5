package com.ralnoro.editor.language;

import com.ralnoro.editor.AttributeMap;
import com.ralnoro.editor.CodeEditorDocument;
import com.ralnoro.editor.LineTokenInfo;

import java.awt.Color;
import java.io.StreamTokenizer;

import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A DefaultLanguageParser is a specific implementation of ILanguageParser.  The implementation is one that
 * basically does nothing. It is basically an example of the default language support for the editor in its
 * "pure" form.
 * 
 *
 */

public class DefaultLanguageParser implements ILanguageParser
{
    /** The owning document */
    protected CodeEditorDocument m_Doc;

    /** The style list that this parser uses */
    protected AttributeMap m_AttrMap = null;

    /**
     * Constructor
     * 
     * @param doc  the document
     */
    public DefaultLanguageParser(CodeEditorDocument doc)
    {
        m_Doc = doc;
    }

    /**
     * Drops the references to the document and the style map.
     */
    public void cleanup()
    {
        m_Doc = null;
        m_AttrMap = null;
    }

    /**
     * Colors the document
     */
    public void color()
    {
        // Any value other than TT_EOF makes the loop run at least once.
        int FIRST = -4;

        Color[] Colors = {Color.red, Color.green, Color.blue};

        int cs, ce, currentToken, currentColor;

        currentToken = FIRST;

        SpecialStringReader theReader = null;
        try
        {
            theReader = new SpecialStringReader(m_Doc.getText(0, m_Doc.getLength()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        StreamTokenizer theTokenizer = new StreamTokenizer(theReader);
        // Comments starting with // are skipped by the tokenizer, so their characters count toward
        // the next token's span.
        theTokenizer.slashSlashComments(true);

        while (currentToken != StreamTokenizer.TT_EOF)
        {
            // Offsets taken around nextToken measure everything consumed, including skipped
            // whitespace and comments.
            cs = theReader.getCurrentOffset();
            try
            {

                currentToken = theTokenizer.nextToken();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            ce = theReader.getCurrentOffset();
            // The span length picks the color cyclically; a 7-character span gives 7 % 3 = 1,
            // green. A span is never negative, so the index stays within 0..2.
            currentColor = (ce - cs) % 3;

            StyleConstants.setForeground(new SimpleAttributeSet(), Colors[currentColor]);
        }
    }

    /**
     * Colors the document in the range specified.
     *
     * @param initialPos
     * @param length
     */
    public void color(int initialPos, int length)
    {
        // The range is ignored; the whole document is recolored.
        color();
    }

    /**
     * Colors the document based on some insertion
     * 
     * @param where the initial insertion position
     * @param howMuch  the number of characters inserted
     */
    public void interactiveInsert(int where, int howMuch)
    {
        // Insert position and length are ignored; the whole document is recolored.
        color();
    }

    /**
     * Colors the document based on some removal
     * 
     * @param deletedTokenIndex the removal index
     * @param deletedTokenLength the number of characters removed
     */
    public void interactiveDelete(int deletedTokenIndex, int deletedTokenLength)
    {
        // Delete position and length are ignored; the whole document is recolored.
        color();
    }

    /**
     * Not implemented
     */
    public boolean isCommentType(javax.swing.text.Element elem)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean isCommentType(int type)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean isCharacterLiteralType(javax.swing.text.Element elem)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean isCharacterLiteralType(int type)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean isCodeType(javax.swing.text.Element elem)
    {
        // Every element is treated as code.
        return true;
    }

    /**
     * Not implemented
     */
    public boolean isCodeType(int type)
    {
        return true;
    }

    /**
     * Not implemented
     */
    public boolean isReservedWordType(javax.swing.text.Element elem)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean isReservedWordType(int type)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean isLineCommentType(javax.swing.text.Element elem)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean isLineCommentType(int type)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean intersectsComment(int docOffset, int lineOffset)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean intersectsCharacterLiteral(int docOffset, int lineOffset)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public boolean intersectsCode(int docOffset, int lineOffset)
    {
        return false;
    }

    /**
     * Not implemented
     */
    public void updateKeywords() {}

    /**
     * Not implemented
     * 
     * @param bVal ignored
     */
    public void EnableDocumentColoring(boolean bVal)
    {
    }

    /**
     * Returns whether document coloring is enabled
     * 
     * @return always true
     */
    public boolean IsDocumentColoringEnabled()
    {
        return true;

    }

    /**
     * Creates a LineTokenInfo object
     * 
     * @param elem the element for which we should create the token info
     * @return LineTokenInfo object
     */
    public LineTokenInfo createLineTokenInfoObject(Element elem)
    {
        return new LineTokenInfo(elem, (short) -1);
    }

    /**
     * Returns the map of attribute sets
     * 
     * @return the map of attribute sets
     */
    public AttributeMap getElementAttributeMap()
    {
        return m_AttrMap;
    }

    /**
     * Sets the element attribute map
     * 
     * @param map the element attribute map
     */
    public void setElementAttributeMap(AttributeMap map)
    {
        // Setting a map triggers an immediate recolor.
        m_AttrMap = map;
        color();
    }

    /**
     * Not implemented
     */
    public void updateElementAttributeMap()
    {
    }

    public void updateFoldInfo(ViewFoldInfo foldInfo, int offs, int lineOffset) {}
}
