/*
 * Assigns display types to SAS log and listing lines and supplies the color maps they are drawn
 * with. The constructor builds an attribute manager from the document defaults and then loads a
 * map. updateElementAttributeMap reuses the manager's stored map for the document's language, or
 * builds one with initAttributes and stores it if none exists. setLineAttributes records carriage
 * control and line type on each line's token info and appends one token covering that line.
 * EnableLogListColoring switches between the colored map and an all-black one, while ordinary
 * token coloring and fold updates do nothing here.
 */
package com.ralnoro.editor.language;

import com.ralnoro.editor.AttributeMap;
import com.ralnoro.editor.CodeEditorAttributeManager;
import com.ralnoro.editor.CodeEditorDocument;
import com.ralnoro.editor.CodeEditorSchemeManager;
import com.ralnoro.editor.CodeLanguage;
import com.ralnoro.editor.LineTokenInfo;
import com.ralnoro.editor.LogListDocument;
import com.ralnoro.editor.SasColor;
import com.ralnoro.editor.TokenInfo;
import com.ralnoro.editor.TokenMap;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

import java.awt.Font;

import javax.swing.text.Element;

/**
 * Parser for SAS log and listing lines.
 */
public class LogListLanguageParser extends DefaultLanguageParser {

	/**
	 * Shared by initAttributes and updateElementAttributeMap. It is set to null by cleanup.
	 */
	CodeEditorAttributeManager attrManager;

	public LogListLanguageParser(CodeEditorDocument doc) {
		super(doc);
		// Must be assigned before the next call, which reads it.
		attrManager = new CodeEditorAttributeManager(doc.getDefaults());
		updateElementAttributeMap();
	}

	/**
	 * After this, m_Doc and attrManager are null, so the attribute methods must not be called on
	 * this parser again.
	 */
	public void cleanup() {
		m_Doc = null;
		attrManager = null;
		getElementAttributeMap().clear();
		super.cleanup();
	}

	/* override */
	public void initAttributes() {
		// Colored defaults are errors in red, warnings in dark green, notes, titles and headers in
		// blue, footnotes in teal and the remaining types in black, all on white.
		m_AttrMap = new AttributeMap(6);

		// log
		m_AttrMap.addElementAttributes(LogElements.DISP_LLNOTE, SasColor.blue, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(LogElements.DISP_LLWARN, SasColor.darkGreen, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(LogElements.DISP_LLERROR, SasColor.red, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(LogElements.DISP_LLSOURCE, SasColor.black, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(LogElements.DISP_LLMEMO, SasColor.black, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(LogElements.DISP_LLTITLE, SasColor.blue, SasColor.white, false, false);

		// list
		m_AttrMap.addElementAttributes(ListElements.DISP_LLDATA, SasColor.black, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(ListElements.DISP_LLHEADER, SasColor.blue, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(ListElements.DISP_LLBYLINE, SasColor.black, SasColor.white, false, false);
		m_AttrMap.addElementAttributes(ListElements.DISP_LLFOOTNOTE, SasColor.teal, SasColor.white, false, false);

		// Falls back to the predefined scheme font when the manager has no font for LANGID_LOG.
		Font f = attrManager.getFont(CodeLanguage.LANGID_LOG);
		if (f == null) {
			f = CodeEditorSchemeManager.PREDEFINED_FONT;
		}
		m_AttrMap.addFontAttributes(f);

	}

	/* override */
	public void updateElementAttributeMap() {
		// When the document reports coloring disabled, the method returns early and m_AttrMap
		// keeps whatever it already held.
		int docType = m_Doc.getLanguage().getID();

		if (!((LogListDocument) m_Doc).isLogListColoringEnabled()) {
			return;
		}

		// The manager holds one map per language ID. initAttributes runs only when no map is
		// stored for that ID, and its result is then registered with the manager.
		m_AttrMap = attrManager.getAttributeMap(docType);

		if (m_AttrMap == null) {
			initAttributes();
			attrManager.setAttributeMap(m_AttrMap, docType, true);
		}
	}

	/**
	 * override, to disable normal elements processing for LogList elements.
	 */
	public void color() {
	}

	/* override */
	public void interactiveDelete(int start, int end) {
		// Any deletion discards every token in the document, not only those between start and end.
		m_Doc.getTokenMap().clear();
	}

	/* override */
	public LineTokenInfo createLineTokenInfoObject(Element elem) {
		return new SasLineTokenInfo(elem);
	}

	/* override */
	public void setLineAttributes(int lineIndex, CarriageControl carriageCode, LineType attr, TokenMap map) {
		// The cast relies on createLineTokenInfoObject returning a SasLineTokenInfo.
		SasLineTokenInfo lti = (SasLineTokenInfo) m_Doc.getLineTokenInfo(lineIndex, true);
		lti.setCarriageControl(carriageCode);
		lti.setLineType(attr);

		// new page line condition
		if (carriageCode == CarriageControl.CarriageControlNewPage)
			lti.setLineDisplayFlags(lti.getLineDisplayFlags() | SasLineDisplayInfo.LINEFLAG_NEWSECTION | SasLineDisplayInfo.LINEFLAG_COLLAPSE);

		// set default for line
		short defDisplayType;
		// For example, LineTypeHilighted maps to DISP_LLHEADER (2) and LineTypeError to
		// DISP_LLERROR (7). Any type not listed falls back to DISP_LLSOURCE.
		if (attr == LineType.LineTypeByline) {
			defDisplayType = ListElements.DISP_LLBYLINE;
		} else if (attr == LineType.LineTypeFootnote) {
			defDisplayType = ListElements.DISP_LLFOOTNOTE;
		} else if (attr == LineType.LineTypeHilighted) {
			defDisplayType = ListElements.DISP_LLHEADER;
		} else if (attr == LineType.LineTypeNormal) {
			defDisplayType = ListElements.DISP_LLDATA;
		} else if (attr == LineType.LineTypeSource) {
			defDisplayType = LogElements.DISP_LLSOURCE;
		} else if (attr == LineType.LineTypeTitle) {
			defDisplayType = LogElements.DISP_LLTITLE;
		} else if (attr == LineType.LineTypeError) {
			defDisplayType = LogElements.DISP_LLERROR;
		} else if (attr == LineType.LineTypeWarning) {
			defDisplayType = LogElements.DISP_LLWARN;
		} else if (attr == LineType.LineTypeNote) {
			defDisplayType = LogElements.DISP_LLNOTE;
		} else if (attr == LineType.LineTypeMessage) {
			defDisplayType = LogElements.DISP_LLMEMO;
		} else {
			defDisplayType = LogElements.DISP_LLSOURCE;
		}
		lti.setDefaultDisplayType(defDisplayType);

		// line default, real begin/end offset
		int lineIndex_FirstLine = m_Doc.getLineForOffset(lineIndex);
		// The token runs from this line's start to the next line's start. When there is no next
		// line the offset is negative, so end becomes the document length and the last line
		// reaches the end.
		int begin = m_Doc.getStartOffsetForLine(lineIndex_FirstLine);
		int end = m_Doc.getStartOffsetForLine(lineIndex_FirstLine + 1);
		if (end < 0)
			end = m_Doc.getLength();
		// Each line gets exactly one token, spanning the whole line and carrying its default
		// display type.
		map.append(new TokenInfo(begin, end, defDisplayType, null), true);
	}

	/* override */
	public void updateFoldInfo(ViewFoldInfo fi, int startOffset, int currentOffset) {
		// Log and listing documents get no fold updates.
		return;
	}

	/**
	 * Disabling installs a fresh all-black map and leaves the stored colored map untouched.
	 * Enabling reloads from the manager first, but if the document still reports coloring
	 * disabled, the previous m_AttrMap is installed unchanged.
	 */
	public void EnableLogListColoring(boolean enable) {
		if (!enable) {
			setElementAttributeMap(getNoColorAttributeMap());
		} else {
			updateElementAttributeMap();
			setElementAttributeMap(m_AttrMap);
		}
	}

	/**
	 * Covers the same ten display types as initAttributes but all in black on white, so lines keep
	 * their types and lose only their color.
	 */
	public AttributeMap getNoColorAttributeMap() {
		AttributeMap map = new AttributeMap(6);

		// log
		map.addElementAttributes(LogElements.DISP_LLNOTE, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(LogElements.DISP_LLWARN, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(LogElements.DISP_LLERROR, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(LogElements.DISP_LLSOURCE, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(LogElements.DISP_LLMEMO, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(LogElements.DISP_LLTITLE, SasColor.black, SasColor.white, false, false);

		// list
		map.addElementAttributes(ListElements.DISP_LLDATA, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(ListElements.DISP_LLHEADER, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(ListElements.DISP_LLBYLINE, SasColor.black, SasColor.white, false, false);
		map.addElementAttributes(ListElements.DISP_LLFOOTNOTE, SasColor.black, SasColor.white, false, false);

		return map;
	}
}
