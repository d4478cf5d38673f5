/*
 * Holds a public attribute key string; the constructor ignores both arguments and toString always
 * returns an empty string.
 */
package com.ralnoro.editor;

import javax.swing.text.Element;

public class LineTokenInfo
{
    public static final String ATTRIBUTE_KEY = "LineTokenInfo";

    public LineTokenInfo(Element line, short lastToken)
    {
    }

    public String toString() {
        StringBuffer builder = new StringBuffer(20);
        return builder.toString();
    }
}
