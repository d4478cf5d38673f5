/*
 * Builds per-line token info for a Java element, passing JAVA_REGULAR_CODE to the base.
 */
package com.ralnoro.editor.language;

import com.ralnoro.editor.LineTokenInfo;

import javax.swing.text.Element;

public class JavaLineTokenInfo extends LineTokenInfo {
    public JavaLineTokenInfo(Element elt)
    {
       super(elt, JavaElements.JAVA_REGULAR_CODE);
    }
}
