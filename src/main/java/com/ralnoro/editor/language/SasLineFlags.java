package com.ralnoro.editor.language;

/**
 * Bit set for one line. set replaces the whole word, so callers must combine bits themselves to
 * keep existing ones.
 */
public class SasLineFlags
{
    public SasLineFlags() { m_fFlags = LF_NONE; }
  public SasLineFlags(int iFlags) { m_fFlags = iFlags; }

    public void set(int iFlags) { m_fFlags = iFlags; }
  public int get() { return m_fFlags; }


    public static final int LF_NONE    = 0;        // No flags
    public static final int LF_COMMENT    = 0x01;  // is a comment line
    public static final int LF_LITERAL    = 0x02;  // has at least one open literal string on this line
    public static final int LF_NULLCHECKED  = 0x04;  // first line already checked for NULL token
    public static final int LF_ENDSECTION_QUIT  = 0x08;
    public static final int LF_STEP      = 0x10;
    public static final int LF_FORCEDVISIBLE = 0x20; // line is forced to be visible even in section collapsed
    public static final int LF_MACRODEFINITION = 0x40; // currently within a macro definition
    public static final int LF_ENDSECTION_RUN  = 0x80;
    public static final int LF_SOS      = 0x100;
    public static final int LF_NULL      = 0x200; /* line contains no tokens */

  /**
   * Not every bit position is assigned; values must stay distinct powers of two so they can be
   * combined.
   */
  public static final int LF_NONCOMMENT   =0x400;
  public static final int LF_EXECUTABLE   =0x1000;
  public static final int LF_NONEXECUTABLE  =0x2000;
  public static final int LF_CARDSDATA    =0x100000;
    public static final int LF_INDENTSET              =0x1000000;
    public static final int LF_UNINDENTSET            =0x2000000;
    public static final int LF_INMACRODEFINITION      =0x4000000;
    public static final int LF_ENDMACRODEFINITION      =0x8000000;

    /**
     * Covers both QUIT and RUN endings. Test with (flags & LF_ENDSECTION) != 0 to match either
     * one.
     */
    public static final int LF_ENDSECTION    = LF_ENDSECTION_QUIT | LF_ENDSECTION_RUN ;


    public static final String ATTRIBUTE_KEY = "SasLF";

    protected int m_fFlags ;
}
