/*
 * Defines the Java token-type codes, 2 through 9. toString turns a code into its constant's name,
 * and getLowerBound and getUpperBound give the range used for iteration.
 */
package com.ralnoro.editor.language;

public class JavaElements implements IElements {
    // ELEMENTS
    public final static short JAVA_REGULAR_CODE = 2;
    public final static short JAVA_STAR_COMMENT = 3;
    public final static short JAVA_LINE_COMMENT = 4;
    public final static short JAVA_DOC_COMMENT = 5;
    public final static short JAVA_STRING_LITERAL = 6;
    public final static short JAVA_CHARACTER = 7;
    public final static short JAVA_RESERVED_WORD = 8;
    /**
     * Code 9 is greater than JAVA_DUMMY_LAST, so iterating from the lower to the upper bound
     * visits 2 through 8 and skips this code.
     */
    public final static short JAVA_BOOKMARKED_CODE = 9;
    // these are for iteration and should be set equal to the first and last indices above
    public final static short JAVA_DUMMY_FIRST = JAVA_REGULAR_CODE;
    /**
     * getUpperBound returns this value, 8; a loop that needs the last code included must use an
     * inclusive comparison.
     */
    public final static short JAVA_DUMMY_LAST = JAVA_RESERVED_WORD; 

    /* (non-Javadoc)
     * @see com.ralnoro.editor.language.IElements#toString(short)
     */
    public String toString(short number) {
        // Codes with no matching case, such as 1 or 10, leave this default and return "Unknown".
        String str = "Unknown";
        switch(number) {
            case JAVA_REGULAR_CODE:
                str = "JAVA_REGULAR_CODE";
                break;
            case JAVA_STAR_COMMENT:
                str = "JAVA_STAR_COMMENT";
                break;
            case JAVA_LINE_COMMENT:
                str = "JAVA_LINE_COMMENT";
                break;
            case JAVA_DOC_COMMENT:
                str = "JAVA_DOC_COMMENT";
                break;
            case JAVA_STRING_LITERAL:
                str = "JAVA_STRING_LITERAL";
                break;
            case JAVA_CHARACTER:
                str = "JAVA_CHARACTER";
                break;
            case JAVA_RESERVED_WORD:
                str = "JAVA_RESERVED_WORD";
                break;
            case JAVA_BOOKMARKED_CODE:
                str = "JAVA_BOOKMARKED_CODE";
                break;
        }
        
        return str;
        
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.editor.language.IElements#getLowerBound()
     */
    public short getLowerBound() {
        // Returns 2, the same value as JAVA_REGULAR_CODE.
        return JAVA_DUMMY_FIRST;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.editor.language.IElements#getUpperBound()
     */
    public short getUpperBound() {
        return JAVA_DUMMY_LAST;
    }

}
