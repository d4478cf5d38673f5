package com.ralnoro.editor;

import com.ralnoro.editor.language.ViewFoldInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;

import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.PlainView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabExpander;
import javax.swing.text.Utilities;
import javax.swing.text.ViewFactory;

/**
 * The view is responsible for calculating horizontal
 *	coordinates of lines, prior to rendering.  The "lines" 
 *	of the document represent the breaks specified in an 
 *	element of the document.  They are used for scrolling by
 *	lines, and have a fixed height.  Lines hidden by code
 *	folding are not rendered.
 *
 * @see View 
 */
public class CodeEditorView extends PlainView {

    /* Attributes for each token type, fetched from the host pane
       when painting.
     */
    AttributeMap m_AttrMap;
    
    // token iterator used while drawing
    TokenMapIterator m_TMI = new TokenMapIterator();

    ViewFoldInfo m_FoldInfo = new ViewFoldInfo(this);

    /* Temporary properties used to cache
       aspects of the component font and size for efficiency
       reasons. Should these change, updateMetrics 
       should be invoked.
     */
    int tabSize;
    /**
     * tabBase is the left X from which tab stops are counted. It is set by paint, modelToView and
     * viewToModel before measuring.
     */
    int tabBase;
    int sel0;
    int sel1;
    protected FontMetrics metrics;
    Font baseFont;

    /**
     * longLine is the widest line seen so far, and it sets the X preferred span.
     */
    Element longLine;

    /**
     * Constructor for the CodeEditorView.
     * @param elem the commonality between the model and the view
     */
    public CodeEditorView(Element elem) {
        super(elem);
    }

    /**
     * After cleanup the fold info and token iterator are null, so the view must not be painted or
     * queried again.
     */
    public void cleanup() {
        if (m_FoldInfo != null) {
            m_FoldInfo.cleanup();
            m_FoldInfo = null;
        }
        m_TMI = null;
        m_AttrMap = null;
    }

    public ViewFoldInfo getViewFoldInfo() {
        return m_FoldInfo;
    }
    
    /**
     * Falls back to 8 columns when the document is not a CodeEditorDocument.
     */
    protected int getTabSize() {
        int tabSize = 8;
        if (getDocument() instanceof CodeEditorDocument) {
                tabSize = ((CodeEditorDocument)getDocument()).getTabSize();
        }
        return tabSize;
    }

    public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        Element elem = getElement();
        int offs = e.getOffset();
        int line = elem.getElementIndex(offs);
        // A fold containing the edited line is expanded before damage is computed, because
        // lineToRect gives hidden lines zero height and the edit would otherwise be invisible.
        m_FoldInfo.expand(line);
        updateDamage(e, a, f);
    }

    public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        Element elem = getElement();
        int offs = e.getOffset();
        int line = elem.getElementIndex(offs);
        m_FoldInfo.expand(line);

        updateDamage(e, a, f);
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        updateDamage(e, a, f);
    }

    protected void drawLine(int lineIndex, Graphics g, int x, int y) {
        CodeEditorPane host = (CodeEditorPane)getContainer();
        Element line = getElement().getElement(lineIndex);

        try {
            if (line.isLeaf()) {
                drawElement(line, g, x, y);
            } else {
                // this line is made up of elements
                int n = line.getElementCount();

                for (int i = 0; i < n; i++) {
                    Element e = line.getElement(i);
                    x = drawElement(e, g, x, y);
                }
            }
        } catch (BadLocationException e) {
            // A bad offset here becomes an Error carrying the line index.
            CodeEditorResource resources =
                new CodeEditorResource(CodeEditorView.class);
            String unableToRender =
                resources.getString("CodeEditorView.UnableToRenderLineExceptionMessage.txt");
        
            // should never happen
            throw new Error(unableToRender + "  " + lineIndex);
        }
    }

    /**
     * Renders the given element, drawing the selected part of it
     * as selected text and the rest as unselected text.
     *
     * @param line the element to render
     * @param g the graphics context
     * @param x the starting X coordinate
     * @param y the starting Y coordinate
     * @return the X location of the end of the element.
     * @exception BadLocationException  if the range is invalid
     */
    protected int drawElement(Element line, Graphics g, int x, int y) throws BadLocationException {
        int p0 = line.getStartOffset();
        int p1 = line.getEndOffset();
        int retX;
        // The last line's end offset is one past the document length, so it is clamped before
        // reading text.
        p1 = Math.min(getDocument().getLength(), p1);
        // Selection bounds are inclusive here. A line that starts and ends inside [sel0, sel1] is
        // drawn fully selected.
        if (sel0 == sel1) {
            // there is no selection	
            return drawUnselectedText(g, x, y, p0, p1);
        } else if ((p0 >= sel0) && (p0 <= sel1) && (p1 >= sel0) && (p1 <= sel1)) {
            // the whole line is within the selection
            return drawSelectedText(g, x, y, p0, p1);
        } else if ((sel0 >= p0) && (sel0 <= p1)) {
            // selection begins in line
            if ((sel1 >= p0) && (sel1 <= p1)) {
                // selection begin and end is within the line
                retX = drawUnselectedText(g, x, y, p0, sel0);
                // Each piece starts at the X where the previous piece ended.
                retX = drawSelectedText(g, retX, y, sel0, sel1);
                return drawUnselectedText(g, retX, y, sel1, p1);
            } else {
                // selection extends past end of line
                retX = drawUnselectedText(g, x, y, p0, sel0);
                return drawSelectedText(g, retX, y, sel0, p1);
            }
        } else if ((sel1 >= p0) && (sel1 <= p1)) {
            // end of selection is within the line
            retX = drawSelectedText(g, x, y, p0, sel1);
            return drawUnselectedText(g, retX, y, sel1, p1);
        } else {
            // no selection on this line	
            return drawUnselectedText(g, x, y, p0, p1);
        }
    }

    /**
     * Renders the given range in the model as normal unselected
     * text.
     *
     * @param g the graphics context
     * @param x the starting X coordinate
     * @param y the starting Y coordinate
     * @param p0 the beginning position in the model
     * @param p1 the ending position in the model
     * @return the X location of the end of the range.
     * @exception BadLocationException  if the range is invalid
     */
    protected int drawUnselectedText(Graphics g, int x,
        int y, int p0, int p1) throws BadLocationException
    {
        Document doc = getDocument();
        doc.getText(p0, p1 - p0, getLineBuffer());
        return drawTabbedText(getLineBuffer(), x, y, g, this, p0, false);
    }

    /**
     * Renders the given range in the model as selected
     * text.
     *
     * @param g the graphics context
     * @param x the starting X coordinate
     * @param y the starting Y coordinate
     * @param p0 the beginning position in the model
     * @param p1 the ending position in the model
     * @return the X location of the end of the range.
     * @exception BadLocationException  if the range is invalid
     */
    protected int drawSelectedText(Graphics g, int x,
        int y, int p0, int p1) throws BadLocationException
    {
        Document doc = getDocument();
        doc.getText(p0, p1 - p0, getLineBuffer());
        return drawTabbedText(getLineBuffer(), x, y, g, this, p0, true);
    }

    /**
     * Draws the text of a segment, expanding tabs and skipping
     * line separators.
     *
     * @param s the text to draw
     * @param x the starting X coordinate
     * @param y the baseline Y coordinate
     * @param g the graphics context
     * @param e the tab expander, or null to draw tabs as a space
     * @param startOffset the model offset of the start of the segment
     * @param selected whether the text is drawn as selected
     *
     * @return the X location of the end of the text
     */
    public int drawTabbedText(Segment s, int x, int y,
        Graphics g,
        TabExpander e,
        int startOffset,
        boolean selected
        )
    {
        FontMetrics metrics = g.getFontMetrics();
        int nextX = x;		
        char[] txt = s.array;
        int txtOffset = s.offset;
        int flushLen = 0;
        int flushIndex = s.offset;
        int n = s.offset + s.count;
        for (int i = txtOffset; i < n; i++) {
            if (txt[i] == '\t') {
                // A pending run is drawn before the tab is measured, so the tab stop is computed
                // from the run's true end.
                if (flushLen > 0) {
                    // The model offset of a pending run is startOffset plus its distance from the
                    // segment start. With s.offset 10, startOffset 200 and flushIndex 13, the run
                    // starts at model offset 203.
                    nextX = drawChars(g, txt, flushIndex, flushLen, x, y, startOffset + flushIndex - txtOffset, selected);
                    flushLen = 0;
                }
                flushIndex = i + 1;
                if (e != null) {
                        nextX = (int)e.nextTabStop(nextX, startOffset + i - txtOffset);
                } else {
                        // With no expander, a tab is as wide as one space.
                        nextX += metrics.charWidth(' ');
                }
                // The next run starts where the tab ends.
                x = nextX;

            } else if ((txt[i] == '\n') || (txt[i] == '\r')) {
                if (flushLen > 0) {
                    nextX = drawChars(g, txt, flushIndex, flushLen, x, y, startOffset + flushIndex - txtOffset, selected);
                    flushLen = 0;
                }
                flushIndex = i + 1;
                x = nextX;
            } else {
                flushLen += 1;
                nextX += metrics.charWidth(txt[i]);
            }
        }
        if (flushLen > 0) {
            nextX = drawChars(g, txt, flushIndex, flushLen, x, y, startOffset + flushIndex - txtOffset, selected);
        }
        return nextX;
    }

    /**
     * Draws a run of characters, using the attributes of each
     * token that the run overlaps.
     *
     * @param g the graphics context
     * @param data the character buffer
     * @param p0 the index of the first character in the buffer
     * @param p1 the number of characters to draw
     * @param x the starting X coordinate
     * @param y the baseline Y coordinate
     * @param startOffset the model offset of the first character
     * @param selected whether the text is drawn as selected
     * @return the X location of the end of the text
     */
    protected int drawChars(Graphics g, char[] data, int p0, int p1, int x, int y,
           int startOffset, boolean selected)
    {
            // The iterator must be positioned at this run's model offset before any token
            // attributes are read.
            m_TMI.seek(startOffset);
            // Drawn in one piece with default attributes when there is no token at this offset.
            if (m_TMI.currentValid() == false) {
                    int retX = x; 
                    Color bkg = setGraphicsForCurrentToken(g, null, selected);
                    FontMetrics metrics = g.getFontMetrics();
                    int w = metrics.charsWidth(data, p0, p1);
                    paintCharBackground(g, x, y - metrics.getAscent(), w, metrics.getHeight(), bkg);
                    g.drawChars(data, p0, p1, x, y);
                    retX += w;
                    return retX;
            }
            // el0 converts a model offset to an index in data: with p0 = 5 and startOffset = 100,
            // el0 is -95, so model offset 103 is data[8]. el1 is the model offset just past the
            // run.
            int el0 = p0 - startOffset;
            int el1 = startOffset + p1;
            int retX = x; 
            int i = startOffset;
            int counter = 0;
        int currentStartOffset;
        int currentEndOffset;
        // counter counts characters already drawn and i is the model offset of the next one.
        // Tokens that overlap the run by zero characters are skipped without drawing, and the loop
        // ends once all p1 characters are drawn.
        while (counter<p1) {
                    currentStartOffset = 0;
                    currentEndOffset = 0;
                    if (m_TMI.currentValid()) {
                        currentStartOffset = m_TMI.getStartOffset();
                        currentEndOffset = m_TMI.getEndOffset();
                        // we're within the scope of current token
                        // so we don't want currentStartOffset < startOffset
                        currentStartOffset = Math.max(currentStartOffset, startOffset);
                        currentEndOffset = Math.min(currentEndOffset, el1);
                        // Every piece starts at i, even if the token began earlier, so text is
                        // never drawn twice.
                        if (i != currentStartOffset) {
                                currentStartOffset = i;
                        }
                    } else {
                        // ran past end of tokens, render the rest of 
                        //  the line in a catch-all color.
                        currentStartOffset = i;
                        // Once the tokens run out, the rest of the run is drawn as one piece.
                        currentEndOffset = currentStartOffset + (p1-counter);
                    }
                    int currentLength = currentEndOffset - currentStartOffset;
                    
                    Color bkg = null;
                    if (currentLength > 0) {
                        bkg = setGraphicsForCurrentToken(g, m_TMI, selected);
                        FontMetrics metrics = g.getFontMetrics();
                        int w = metrics.charsWidth(data, currentStartOffset + el0, 
                                                   currentLength);
                        paintCharBackground(g, retX, y - metrics.getAscent(), w, 
                                            metrics.getHeight(), bkg);
                        g.drawChars(data, currentStartOffset + el0, currentLength, 
                                    retX, y);
                        retX += w;
                        
                        i += (currentEndOffset - currentStartOffset);
                        m_TMI.nextToken();
                        counter += currentLength;
                    } else {
                        m_TMI.nextToken();
                    }
        }
        return retX;
    }

    protected Color setGraphicsForCurrentToken(Graphics g, 
                                               TokenMapIterator tmi,
                                               boolean selected) {
        AttributeSet defaults = null;
        AttributeSet as = null;
        Color bkg         = null;
        if (tmi != null) {
                TokenInfo tinfo = tmi.getTokenInfo();
                if (tinfo != null) {
                        as = m_AttrMap.getElementAttributes(tinfo.getTokenType());
                }
        }
        int currentStyle;
        Color fg; 
        if (as != null) {
            fg = StyleConstants.getForeground(as);
            bkg = StyleConstants.getBackground(as);
            currentStyle = StyleConstants.isBold(as) 
                ? (StyleConstants.isItalic(as) ? Font.ITALIC | Font.BOLD : Font.BOLD)
                : (StyleConstants.isItalic(as) ? Font.ITALIC : Font.PLAIN);
        } else {
            // Without token attributes, system window colors and the pane font are used.
            fg = SystemColor.windowText; 
            bkg = SystemColor.window;
            currentStyle = Font.PLAIN;
        }
        Font f;
        if (as != null) {
            f = (Font)as.getAttribute("Font");
        } else {
            f = ((CodeEditorPane)getContainer()).getFont();
        }
        g.setFont(f);
        // With no foreground attribute, the graphics color is left unchanged.
        if (fg != null) {
            Color translatedFg;
            // Selected text uses the inverse of its foreground, for example (200, 30, 0) becomes
            // (55, 225, 255), and it sits on the pane's selection color.
            if (selected) {
                // selected text is drawn in the inverse of its color
                translatedFg = new Color(255 - fg.getRed(), 
                                         255 - fg.getGreen(), 
                                         255 - fg.getBlue());
                bkg = ((CodeEditorPane)getContainer()).getSelectionColor();
            } else {
                translatedFg = fg;
            }
            g.setColor(translatedFg);
        }
        return bkg;
    }

    protected void paintCharBackground(Graphics g, 
           int x, int y, int w, int h, Color c) {
            if (c != null) {
                // Only the Color.white constant is compared, by identity. That background is not
                // filled, so the component background shows through. An equal color from another
                // source is still painted.
                if (c == Color.white) {
                        return;
                }
                // The previous color is restored so that the text color set for the token survives
                // the fill.
                Color oldColor = g.getColor();
                g.setColor(c);
                g.fillRect(x, y, w, h);
                g.setColor(oldColor);
            }
    }

    // ---- View methods ----------------------------------------------------

    /**
     * Renders the top level lines that fall within the clip
     * region, along with their highlights and section lines.
     *
     * @param g the <code>Graphics</code> context.
     * @param a the allocated region to render into
     * @see View#paint
     */
    public void paint(Graphics g, Shape a) {
        
        Shape alloc = a;

        Rectangle lineArea = (Rectangle) adjustPaintRegion(a);

        // Tab stops in this paint are measured from the left edge of the painted region.
        tabBase = lineArea.x;
        CodeEditorPane host = (CodeEditorPane)getContainer();
        m_AttrMap = host.getElementAttributeMap();

        g.setFont(host.getFont());
        // The selection bounds are cached for drawElement, which splits each line at them.
        sel0 = host.getSelectionStart();
        sel1 = host.getSelectionEnd();

        updateMetrics();

        // ---- determine locations ----
        final Rectangle clientRect = getClientRect();
        final int lineHeight = getDeviceLineHeight();
        final int fontHeight = metrics.getHeight();

        int firstVisibleLine = getFirstVisibleLineNumber();
        final Rectangle clipBounds = g.getClipBounds();

        // With lineHeight 16 and a clip starting 40 pixels below the client top, the first row is
        // 2. A clip height of 50 gives a last row of 90 / 16 = 5.
        int firstLineIndexInBounds = Math.max((clipBounds.y - clientRect.y) / lineHeight, 0);
        int lastLineIndexInBounds = (clipBounds.y - clientRect.y + clipBounds.height) / lineHeight;

        // With a clip height of 56 the end falls at pixel 96, the first pixel of row 6. That row
        // is not in the clip, so the last row becomes 5.
        if (((clipBounds.y - clientRect.y + clipBounds.height) % lineHeight) == 0) {
          // the clip ends exactly on a line boundary
          lastLineIndexInBounds--;
        }

        // Clamped to the rows that fit in the viewport, and never below 0.
        int lastLineIndexVisible = Math.max(
          Math.min(lastLineIndexInBounds, getPartiallyVisibleLineCount() - 1), 0);
        
        firstLineIndexInBounds = Math.min(firstLineIndexInBounds, getPartiallyVisibleLineCount() - 1);

        // The result is indexed by screen row, counting from the first visible line, so
        // visibleLines[row] is the logical line drawn on that row.
        int[] visibleLines = m_FoldInfo.getTopLevelLines(firstVisibleLine, lastLineIndexVisible + 1);
        
        // Nothing is drawn when no top-level lines fall in the clip.
        if ((visibleLines == null) || (visibleLines.length == 0)
            || (firstLineIndexInBounds >= visibleLines.length)) {
          return;
        }
          
        // ---- render lines ----

        int startLine = visibleLines[firstLineIndexInBounds];
        int x = 0;
        int y = getYCoordForTopOfDeviceLine(firstLineIndexInBounds) + clientRect.y + metrics.getAscent();
        Element el = getElement();
        boolean hilightSections = host.getCodeFolding() && host.getShowSectionLines();

        Highlighter highlighter = host.getHighlighter();
        LayeredHighlighter layeredHighlighter = (highlighter instanceof LayeredHighlighter)
          ? (LayeredHighlighter)highlighter
          : null;

        for (int screenLine = firstLineIndexInBounds; 
             (screenLine <= lastLineIndexVisible) && (screenLine < visibleLines.length); screenLine++) {
          int nextLogicalLineNumber = visibleLines[screenLine];

          // Highlights are painted before the text so that they sit behind it.
          if (layeredHighlighter != null) {
            // need to draw highlighter behind the line
            Element e = el.getElement(nextLogicalLineNumber);
            // Only the last line includes its end offset. On other lines the trailing newline is
            // left out of the highlight.
            if (nextLogicalLineNumber == el.getElementCount() - 1) {
              layeredHighlighter.paintLayeredHighlights(g, e.getStartOffset(), e.getEndOffset(), alloc, host, this);
            } else {
              layeredHighlighter.paintLayeredHighlights(g, e.getStartOffset(), e.getEndOffset() - 1, alloc, host, this);
            }
          }

          // set the current line in the token iterator.
          m_TMI.setTokenMap(
            ((CodeEditorDocument)getDocument()).getTokenMap(), 
            el.getElement(nextLogicalLineNumber).getStartOffset());
          
          // The token iterator is set to this line's start before drawLine, because drawChars only
          // seeks forward from there.
          drawLine(nextLogicalLineNumber, g, x, y);

          if (hilightSections) {
            // draw section lines
            boolean drawLine = false;
            
            boolean isCollapsed = m_FoldInfo.isLineCollapsed(nextLogicalLineNumber);
            
            boolean isEndLine = m_FoldInfo.isEndLine(nextLogicalLineNumber);
            boolean isSignatureLine = m_FoldInfo.isSignatureLine(nextLogicalLineNumber);
            // A gray rule is drawn under a row that ends a fold or is a collapsed signature. It is
            // also drawn when the next row starts a fold or is a collapsed signature.
            if (isEndLine
              || (isSignatureLine && isCollapsed)) {
              drawLine = true;
            } else if (screenLine + 1 < visibleLines.length) {
              int nextScreenLine = visibleLines[screenLine + 1];
              boolean nextScreenLineIsCollapsed = m_FoldInfo.isLineCollapsed(nextScreenLine);
              boolean nextScreenLineIsStartLine = m_FoldInfo.isStartLine(nextScreenLine);
              boolean nextScreenLineIsSignature = m_FoldInfo.isSignatureLine(nextScreenLine);
              if (nextScreenLineIsStartLine 
                  || (nextScreenLineIsSignature && nextScreenLineIsCollapsed)) {
                drawLine = true;
              }
            }
            
            if (drawLine) {
              Color tmpColor = g.getColor();
              g.setColor(Color.gray);
              // The rule sits an eighth of the row height below the baseline.
              g.drawLine(
                0, y + (fontHeight / 8),
                lineArea.width, y + (fontHeight / 8));
              g.setColor(tmpColor);
            }
          }
          
          // Rows advance by the full font height, which is the same step used in lineToRect and
          // viewToModel.
          y += fontHeight;
        }
    }

    public void printLine(Graphics g, int logicalLine, int x, int y) {
       Element el = getElement();
       m_TMI.setTokenMap(
               ((CodeEditorDocument)getDocument()).getTokenMap(), 
               el.getElement(logicalLine).getStartOffset());

       drawLine(logicalLine, g, x, y);
    }

    Shape adjustPaintRegion(Shape a) {
      // hook for subclasses to change the painted region
      return a;
    }

    /**
     * Update any cached values that come from attributes.
     */
    protected final void updateMetrics() {
        Component host = getContainer();
        Font f = host.getFont();
        // Fonts are compared by identity. The longest line is only measured again when the host
        // returns a different Font object.
        if (baseFont != f) {
            // The font changed, we need to recalculate the
            // metrics and the longest line.
            baseFont = f;
            metrics = host.getFontMetrics(baseFont);
            calculateLongestLine();
        }
        // Tab width in pixels is the tab width in columns times the width of 'm'. For example, 4
        // columns of 7-pixel 'm' gives 28.
        tabSize = getTabSize() * metrics.charWidth('m');
    }

    /**
     * Fetch the font to use for rendering the
     * lines.  This is implemented to return the font of the
     * associated component.
     */
    public Font getDocumentFont() {
        return getContainer().getFont();
    }

    /**
     * Convert from a line-index to a rectangle.  Lines hidden by
     * folding get a rectangle of zero height below the previous
     * top level line.
     *
     * @param a the <code>Shape</code> surrounding the view.
     * @param lineIndex the line to allocate for
     */
    protected Rectangle lineToRect(Shape a, 
                                   int lineIndex
                                   ) {
        Rectangle r = null;
        updateMetrics();
        // Returns null until updateMetrics has a font to measure.
        if (metrics != null) {
            int realLine = 0;
            int real_lineHeight = 0;

            if (m_FoldInfo.isTopLevelLine(lineIndex)) {
                realLine = m_FoldInfo.getTopLevelLinesToLine(lineIndex);
                real_lineHeight = metrics.getHeight();
            } else {
                realLine = m_FoldInfo.getTopLevelLinesToLine(
                         m_FoldInfo.getPreviousTopLevelLine(lineIndex, 1)) + 1;
                // Lines hidden by folding get a height of zero.
                real_lineHeight = 0;
            }
            Rectangle alloc = a.getBounds();
            r = new Rectangle(
                alloc.x, 
                alloc.y + realLine * metrics.getHeight(), alloc.width, real_lineHeight);
        }
        return r;
    }

    protected void calculateLongestLine() {
        Element map = getElement();
        int lineCount = map.getElementCount();
        int maxWidth   = -1;
        for (int i = 0; i < lineCount; i++) {
            Element lineElement = map.getElement(i);
            int w = getLineWidth(lineElement);
                    if (w > maxWidth) {
                        maxWidth = w;
                        longLine = lineElement;
                    }
        }
    }

    protected int getLineWidth(Element lineElement) {
        // calculate width of line
        int lineStartOffset = lineElement.getStartOffset();
        int lineEndOffset   = lineElement.getEndOffset();
        int lineWidth = 0;
        try {
            Document doc = lineElement.getDocument();
            doc.getText(lineStartOffset, lineEndOffset - lineStartOffset, 
                                getLineBuffer());
            TokenMap tokenModel = null;
                        // may not be a CodeEditorDocument
                        if (doc instanceof CodeEditorDocument) {
                                tokenModel = ((CodeEditorDocument)doc).getTokenMap();
                        }
                        // A width of -1 from the token map means it could not measure the line,
                        // and Utilities measures it instead.
                        if (tokenModel != null) {
                                lineWidth = tokenModel.getTabbedTextWidth(getLineBuffer(), 
                                                                                                  metrics, 
                                                                                                  tabBase, 
                                                                                                  lineStartOffset, 
                                                                                                  this);
                                
                        }
                        if ((tokenModel == null) || (lineWidth == -1)) {
                                    lineWidth 
                                            = Utilities.getTabbedTextWidth(getLineBuffer(), 
                                                                       metrics, 
                                                                       tabBase, 
                                                                       this, 
                                                                       lineStartOffset);        
                
                        }                
        } catch (BadLocationException ble) {
            // A range that cannot be read counts as zero width.
            lineWidth = 0;
        }
        return lineWidth;
    }

    public float nextTabStop(float x, int tabOffset) {
        // A zero tab width leaves x unchanged instead of dividing by zero.
        if (tabSize == 0) {
            return x;
        }
        // With tabBase 4, tabSize 56 and x 70, ntabs is 1 and the result is 116. When x is already
        // on a stop (x 60), the result is still 116, so a tab always moves right.
        int ntabs = ((int) x - tabBase) / tabSize;
        return tabBase + (ntabs + 1) * tabSize;
    }

    /**
     * Provides a mapping from the document model coordinate space
     * to the coordinate space of the view.  Positions on lines
     * hidden by folding get a rectangle of zero height.
     *
     * @param pos the position to convert
     * @param a the allocated region to render into
     * @param b the bias of the position
     * @return the bounding box of the given position
     * @exception BadLocationException  if the position is invalid
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        Document doc = getDocument();
        Element map = getElement();
        int lineIndex = map.getElementIndex(pos);
        Rectangle lineArea = lineToRect(a, lineIndex);
        boolean isTopLevel = m_FoldInfo.isTopLevelLine(lineIndex);
        tabBase = lineArea.x;
        int lineStart = map.getElement(lineIndex).getStartOffset();
        doc.getText(lineStart, pos - lineStart, getLineBuffer());
        int xOffs = 0;
        TokenMap tokenModel = ((CodeEditorDocument)doc).getTokenMap();
        if (tokenModel != null) {
            xOffs = tokenModel.getTabbedTextWidth(getLineBuffer(), metrics, tabBase, lineStart, this);
        }
        // Any token-map result below 1 is measured again with Utilities.
        if ((tokenModel == null) || (xOffs < 1)) {
            xOffs = Utilities.getTabbedTextWidth(getLineBuffer(), metrics, tabBase, this, lineStart);
        }
        lineArea.x += xOffs;
        // The caret rectangle is one pixel wide. On a hidden line it also has zero height.
        lineArea.width = 1;
        if (isTopLevel) {
            lineArea.height = metrics.getHeight();
        } else {
            lineArea.height = 0;
        }
        return lineArea;
    }

    /**
     * Provides a mapping from the view coordinate space
     * to the logical coordinate space of the model.
     *
     * @param fx X value in coordinate space
     * @param fy Y value in coordinate space
     * @param a the allocated region to render into
     * @param bias receives the bias of the returned position
     * @return the location within the model that best represents the
     *  given point in the view 
     * @see View#viewToModel
     */
    public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias) {
        bias[0] = Position.Bias.Forward;
        Rectangle alloc = a.getBounds();
        Document doc = getDocument();
        Element map = doc.getDefaultRootElement();
        int x = (int) fx;
        int y = (int) fy;
        // Points above the area map to the first visible line, and points below it map to the end
        // of the last visible line.
        if (y < alloc.y) {
            // above the area, return the start of the first line
            return map.getElement(m_FoldInfo.getFirstTopLevelLine()).getStartOffset();
        }
        if (y > alloc.y + alloc.height) {
            // below the area, return the end of the last line
            return map.getElement(m_FoldInfo.getLastTopLevelLine()).getEndOffset() - 1;
        }
        // With rows of 16 pixels, a point 35 pixels down is row 2, the third top-level line.
        // getNthTopLevelLine counts from 1.
        int screenLine = Math.abs((y - alloc.y) / metrics.getHeight());
        if (screenLine >= m_FoldInfo.getTopLevelLineCount()) {
            return map.getElement(m_FoldInfo.getLastTopLevelLine()).getEndOffset() - 1;
        }
        Element line = map.getElement(m_FoldInfo.getNthTopLevelLine(screenLine + 1));
        if (x < alloc.x) {
            return line.getStartOffset();
        }
        if (x > alloc.x + alloc.width) {
            // Line ends here exclude the trailing newline.
            return line.getEndOffset() - 1;
        }
        try {
            int p0 = line.getStartOffset();
            doc.getText(p0, line.getEndOffset() - 1 - p0, getLineBuffer());
            tabBase = alloc.x;
            return p0 + Utilities.getTabbedTextOffset(getLineBuffer(), metrics, tabBase, x, this, p0);
        } catch (BadLocationException ble) {
            // -1 is returned when the line text cannot be read.
            return -1;
        }
    }

    /**
     * Determines the preferred span for this view along an axis.
     *
     * @param axis may be either View.X_AXIS or View.Y_AXIS
     * @return   the span the view would like to be rendered into.
     *           Typically the view is told to render into the span
     *           that is returned, although there is no guarantee of this.  
     */
    public float getPreferredSpan(int axis) {
        updateMetrics();
        switch (axis) {
        case X_AXIS: {
                // Five pixels are added past the widest line.
                return getLineWidth(longLine)+5;
            }
        case Y_AXIS: {
            int lineHeight = metrics.getHeight();
            // Only top-level lines take up height.
            int height = m_FoldInfo.getTopLevelLineCount() * lineHeight;
            Container parent = ((CodeEditorPane)getContainer()).getParent();

            if (parent instanceof JViewport) {
                // leave room to scroll the last line to the top
                JViewport port = (JViewport)parent;
                // With 100 rows of 16 pixels and a 400-pixel viewport, the height is 1600 + 384 =
                // 1984, so the last line can be scrolled to the top.
                height = (int)(height + Math.max(0.0, port.getViewRect().getHeight() - lineHeight));
            }
            return height;
        }
        default:
            throw new IllegalArgumentException("Invalid axis: " + axis);
        }
    }

    /**
     * Determines the next visual position for the caret,
     * skipping lines hidden by folding.
     *
     * @param pos the position to convert >= 0
     * @param b the bias of the position
     * @param a a rectangle to render the caret into.
     * @param direction the direction from the current position that
     *  can be thought of as the arrow keys typically found on a keyboard.
     *  This may be SwingConstants.WEST, SwingConstants.EAST, 
     *  SwingConstants.NORTH, or SwingConstants.SOUTH 
     * @param biasRet an array containing the bias that was checked
     *
     * @exception BadLocationException for the given position
     */
    public int getNextVisualPositionFrom(int pos, 
                                         Position.Bias b,
                                         Shape a, 
                                         int direction,
                                         Position.Bias[] biasRet) 
        throws BadLocationException 
    {
      CodeEditorPane host = (CodeEditorPane)getContainer();
      CodeEditorDocument doc = host.getCodeEditorDocument();
      ViewFoldInfo viewFoldInfo = host.getViewFoldInfo();
      int currentLine = doc.getLineForOffset(pos);

      switch (direction) {
        case SwingConstants.NORTH:
        case SwingConstants.SOUTH:
          {
            int nextPos = pos;
            // The caret does not move past the first or last visible line.
            if (direction == SwingConstants.SOUTH && viewFoldInfo.getLastTopLevelLine() == currentLine) {
              return pos;
            }
            if (direction == SwingConstants.NORTH && viewFoldInfo.getFirstTopLevelLine() == currentLine) {
              return pos;
            }
            // move until the caret lands on a visible line
            do {
              nextPos = super.getNextVisualPositionFrom(nextPos, b, a, direction, biasRet);
            } while (!viewFoldInfo.isTopLevelLine(doc.getLineForOffset(nextPos)) && nextPos >= 0);
            // When the default move fails, the caret jumps directly to the neighbouring top-level
            // line.
            if (nextPos == -1) {
              int line = doc.getLineForOffset(pos);
              int targetLine;
              if (direction == SwingConstants.NORTH) {
                targetLine = viewFoldInfo.getPreviousTopLevelLine(line, 1);
              } else {
                targetLine = viewFoldInfo.getNextTopLevelLine(line, 1);
              }
              // keep the column, clamped to the target line
              int column = pos - doc.getCurrentLineStartOffset(pos);
              // The column is clamped to before the newline. Column 12 on a target line of length
              // 8 becomes 7.
              int lastColumn = doc.getLineLength(targetLine) - 1;
              if (column > lastColumn) {
                column = lastColumn;
              }
              nextPos = doc.getStartOffsetForLine(targetLine) + column;
            }
            return nextPos;
          }
        case SwingConstants.EAST:
          {
            int nextLine = doc.getLineForOffset(pos + 1);
            // Moving right off the end of a line whose next line is folded lands at the start of
            // the next top-level line.
            if (currentLine != nextLine && viewFoldInfo.isLineCollapsed(nextLine)) {
              if (currentLine == viewFoldInfo.getLastTopLevelLine()) {
                return pos;
              }
              return doc.getStartOffsetForLine(viewFoldInfo.getNextTopLevelLine(currentLine, 1));
            }
            break;
          }
        case SwingConstants.WEST:
          {
            int prevLine = doc.getLineForOffset(pos - 1);
            // Moving left off the start of a line whose previous line is folded lands before the
            // newline of the previous top-level line.
            if (currentLine != prevLine && viewFoldInfo.isLineCollapsed(prevLine)) {
              if (currentLine == viewFoldInfo.getFirstTopLevelLine()) {
                return pos;
              }
              int previousTopLevelLine = viewFoldInfo.getPreviousTopLevelLine(currentLine, 1);
              return doc.getStartOffsetForLine(previousTopLevelLine)
                  + (doc.getLineLength(previousTopLevelLine) - 1);
            }
            break;
          }
        default:
          break;
      }
      return super.getNextVisualPositionFrom(pos, b, a, direction, biasRet);
    }

    // ---- Updating ---------------------------------------------------------

    /**
     * Update the view to the changes known to have
     * occurred.  Tracks the longest line and repaints
     * the damaged region.
     *
     * @param e the change information from the associated document
     * @param a the current allocation of the view
     * @param f the factory to use to rebuild if the view has children
     */
    protected void updateDamage(DocumentEvent e, Shape a, ViewFactory f) {
        int p0;
        Component host = getContainer();
	int lineIndex;

	updateMetrics();

        DocumentEvent.ElementChange ec = e.getChange(getElement());
        Element[] added = (ec != null) ? ec.getChildrenAdded() : null;
        Element[] removed = (ec != null) ? ec.getChildrenRemoved() : null;
        // Lines were added or removed, so the whole view is repainted and both spans may have
        // changed.
        if (((added != null) && (added.length > 0)) ||
            ((removed != null) && (removed.length > 0))) {
            // update maximum span
            if (added != null) {
                // New lines only replace the longest line if they are wider.
                int maxWidth = getLineWidth(longLine);
                              
                for (int i = 0; i < added.length; i++) {
                    int newWidth = getLineWidth(added[i]);
                    if (newWidth > maxWidth) {
                        longLine = added[i];
                        maxWidth = newWidth;
                    }
                } 
            } 
            if (removed != null) {
                boolean longLineRemoved = false;
                for (int i = 0; i < removed.length; i++) {
                    if (removed[i] == longLine) {
                        // the longest line was removed, recompute it
                        longLineRemoved = true;
                        break;
                    } 
                }                             
                // Only losing the longest line requires measuring every line again.
                if (longLineRemoved) {
                    calculateLongestLine();
                }
            } 
            preferenceChanged(null, true, true);
            host.repaint();
        } else {
      // one line changed
      Element map = getElement();
      p0 = e.getOffset();
      lineIndex = map.getElementIndex(p0);

      int endIndex = map.getElementIndex(e.getOffset() + e.getLength());
      
      // With no lines added or removed, only the lines the edit spans are repainted.
      damageLineRange(lineIndex, endIndex, a, host);

      if (e.getType() == DocumentEvent.EventType.INSERT) {
                // Calculate the longest line
                int maxWidth      = getLineWidth(longLine);
                Element lineElem  = map.getElement(lineIndex);
                // The longest line grew, so the preferred width changes even though longLine stays
                // the same.
                if (lineElem == longLine) {
                    preferenceChanged(null, true, false);
                } else {
                    int width = getLineWidth(lineElem);
                    if (width > maxWidth) {
                        longLine = lineElem;
                        preferenceChanged(null, true, false);
                    }
                }
      } else if (e.getType() == DocumentEvent.EventType.REMOVE) {
          Element lineElem = map.getElement(lineIndex);
          // A removal from the longest line may make another line the longest.
          if (lineElem == longLine) {
            calculateLongestLine();
                    preferenceChanged(null, true, false);
          } 
      }        
    }
    }
    
    protected void damageLineRange(int line0, int line1, Shape a, Component host) {
      if (a != null) {
          Rectangle p0 = lineToRect(a, line0);
          Rectangle p1 = lineToRect(a, line1);
            // With no metrics yet, the whole host is repainted. With no allocation, nothing is
            // repainted.
            if ((p0 != null) && (p1 != null)) {
              Rectangle damage = p0.union(p1);
              host.repaint(damage.x, damage.y, damage.width, damage.height);
            } else {
              host.repaint();
            }
      }
    }
    

    /**
     * This routine returns null if the JTextComponent is not layed out
     * yet.
     *
     * @return the area inside the insets of the component, or null
     */
    public Rectangle getVisibleEditorRect() {
        CodeEditorPane host = (CodeEditorPane)getContainer();
        Rectangle alloc = host.getBounds();
        if ((alloc.width > 0) && (alloc.height > 0)) {
            // Converts to the component's own coordinates and removes the insets. Returns null
            // until the pane has a nonzero size.
            alloc.x = alloc.y = 0;
            Insets insets = host.getInsets();
            alloc.x += insets.left;
            alloc.y += insets.top;
            alloc.width -= insets.left + insets.right;
            alloc.height -= insets.top + insets.bottom;
            return alloc;
        }
        return null;
    }

    /**
     * Returns the visible lines inside the client area
     *
     * @return An array of indices of the visible lines inside the client area
     */
    public int[] getVisibleLines() {
      int first = getFirstVisibleLineNumber();
      int count = getPartiallyVisibleLineCount();
      return m_FoldInfo.getTopLevelLines(first, count);
    }
    
    /**
     * Gets the actual height of a line in pixels.  This height will include the absolute
     * size of the text and the leading space between lines, but not the rendered height of
     * the line marker.
     *
     * @return int
     */
    public int getDeviceLineHeight() {
      return metrics.getHeight();
    }

    /**
     * Gets the starting "y" location of a line in pixels.
     *
     * @param lineIndex the line index to get the Y coordinate from
     *
     * @return int
     */
    public int getYCoordForTopOfDeviceLine(int lineIndex) {
        int screenLines = getPartiallyVisibleLineCount();
        // Returns -1 when no rows fit in the viewport.
        return ((screenLines == 0) ? -1 : lineIndex*getDeviceLineHeight());
    }

    /**
     * Gets the bottom edge of a line in pixels.
     *
     * @param lineIndex the line index to get the Y coordinate from
     *
     * @return The pixel value for the bottom edge of a line
     */
    public int getYCoordForBottomOfDeviceLine(int lineIndex) {
        // See getYCoordForTopOfDeviceLine()
        int screenLines = getPartiallyVisibleLineCount();
        // The bottom edge never goes past the client height.
        return ((screenLines == 0) ? -1
            : Math.min(getYCoordForTopOfDeviceLine(lineIndex) + getDeviceLineHeight(),
                    getClientRect().height));
    }

    public Rectangle getClientRect() {
      CodeEditorPane host = (CodeEditorPane)getContainer();
      Container parent = host.getParent();

      // The client area is the viewport's visible rectangle. It is null when the pane is not
      // inside a JViewport.
      if (parent instanceof JViewport) {
      JViewport port = (JViewport)parent;
      Rectangle bounds = port.getViewRect();      
      return bounds;
      } else {
              return null;
    }
    }
    
    public int getPartiallyVisibleLineCount() {
      Rectangle clientRect = getClientRect();
      // A partly shown last row counts: a height of 100 with 16-pixel rows gives 7, and a height
      // of 96 gives 6.
      int keepTabAtBottomFix = (clientRect.height % metrics.getHeight() == 0) ? 0 : 1;
      return ( (clientRect.height / metrics.getHeight()) + keepTabAtBottomFix);
    }

    public int getFullyVisibleLineCount() {
      return getClientRect().height / metrics.getHeight();
    }

    public int getLastVisibleLineNumber() {
      int first = getFirstVisibleLineNumber();
      // The last visible line is found by stepping over top-level lines only, so folded lines are
      // skipped.
      return m_FoldInfo.getNextTopLevelLine(first, getPartiallyVisibleLineCount() - 1);
    }
    
    public int getFirstVisibleLineNumber() {
      // what's the lowest line #?
      Rectangle visibleEditRect = getVisibleEditorRect();
      Position.Bias[] retVal = new Position.Bias[1];
      CodeEditorPane host = ((CodeEditorPane)getContainer());
      // Inside a viewport, the pane's negative location is the scroll offset. A pane at y -48
      // looks up the line at y 48.
      int viewToModel = viewToModel(-host.getX(), -host.getY(), visibleEditRect, retVal);

      CodeEditorDocument doc = (CodeEditorDocument)getDocument();
      return doc.getLineForOffset(viewToModel);
    }
}
