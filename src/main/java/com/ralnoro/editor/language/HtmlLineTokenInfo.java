/*
 * Builds per-line token info for an HTML element, passing HTML_MISCELLANEOUS to the base.
 */
package com.ralnoro.editor.language;

import com.ralnoro.editor.LineTokenInfo;

import javax.swing.text.Element;

public class HtmlLineTokenInfo extends LineTokenInfo {
    public HtmlLineTokenInfo(Element elt)
    {
       super(elt, HtmlLanguageParser.HTML_MISCELLANEOUS);
    }
}
