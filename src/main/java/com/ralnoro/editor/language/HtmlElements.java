package com.ralnoro.editor.language;

/**
 *
 * A class that implements IElements that provides built in support for HTML
 * elements.
 * 
 *
 */
public class HtmlElements implements IElements
{

    /**
     * Type ids run contiguously from 25 to 32; getLowerBound and getUpperBound report that span,
     * so a new type has to fall inside it or move a bound.
     */
    public static final short HTML_COMMENT = 25;
    public static final short HTML_STRING_LITERAL = 26;
    public static final short HTML_TAG_NAME = 27;
    public static final short HTML_PARAMETER_NAME = 28;
    public static final short HTML_MISCELLANEOUS = 29;
    public static final short HTML_TAG_BOUNDARY = 30;
    public static final short HTML_META_TAG = 31;
    public static final short HTML_PARAMETER_VALUE = 32;

    /**
     * These alias the first and last real types rather than adding ids of their own.
     */
    public static final short HTML_DUMMY_FIRST = HTML_COMMENT;
    public static final short HTML_DUMMY_LAST = HTML_PARAMETER_VALUE;

    public HtmlElements()
    {
    }

    /**
     * Returns the constant's own name; any value outside 25..32 yields "unknown".
     */
    public String toString(short elementType)
    {
        String s;

        switch (elementType)
        {
            case HTML_COMMENT:
                s = "HTML_COMMENT";
                break;

            case HTML_STRING_LITERAL:
                s = "HTML_STRING_LITERAL";
                break;

            case HTML_TAG_NAME:
                s = "HTML_TAG_NAME";
                break;

            case HTML_PARAMETER_NAME:
                s = "HTML_PARAMETER_NAME";
                break;

            case HTML_MISCELLANEOUS:
                s = "HTML_MISCELLANEOUS";
                break;

            case HTML_TAG_BOUNDARY:
                s = "HTML_TAG_BOUNDARY";
                break;

            case HTML_META_TAG:
                s = "HTML_META_TAG";
                break;

            case HTML_PARAMETER_VALUE:
                s = "HTML_PARAMETER_VALUE";
                break;

            default:
                s = "unknown";
        }

        return s;
    }

    /**
     * Returns the lower bound of this object's attribute types
     * 
     * @return the lower bound of this object's attribute types
     */
    public short getLowerBound()
    {
        return HTML_DUMMY_FIRST;
    }

    /**
     * Returns the upper bound of this object's attribute types
     * 
     * @return the upper bound of this object's attribute types
     */
    public short getUpperBound()
    {
        return HTML_DUMMY_LAST;
    }
}
