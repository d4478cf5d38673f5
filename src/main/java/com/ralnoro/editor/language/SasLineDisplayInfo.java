/*
 * Holds display data for one editor line as public mutable fields: a bit set of LINEFLAG_ values,
 * carriage control, line type, default display type, indent flags and a start offset. It has no
 * behavior of its own, and callers read and write the fields directly.
 */
package com.ralnoro.editor.language;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

public class SasLineDisplayInfo
{
    /**
     * Each flag is a distinct power of two, so several combine with bitwise OR in
     * m_LineDisplayFlags. For example, HIDDEN | MARKED gives 0x11, and a bitwise AND tests a
     * single flag.
     */
    public static final int LINEFLAG_HIDDEN = 1;
    public static final int LINEFLAG_ERROR = 2;
    public static final int LINEFLAG_EXPAND = 4;
    public static final int LINEFLAG_COLLAPSE = 8;
    public static final int LINEFLAG_MARKED = 0x10;
    public static final int LINEFLAG_HELP = 0x20;
    public static final int LINEFLAG_POINT = 0x40;
    public static final int LINEFLAG_EXTRA1 = 0x80;
    public static final int LINEFLAG_EXTRA2 = 0x100;
    public static final int LINEFLAG_EXTRA3 = 0x200;
    public static final int LINEFLAG_EXTRA4 = 0x400;
    public static final int LINEFLAG_EXTRA5 = 0x800;
    public static final int LINEFLAG_NEWSECTION = 0x1000;
    public static final int LINEFLAG_ENDSECTION = 0x2000;

    public static final String ATTRIBUTE_KEY = "SasLDF";

    public SasLineDisplayInfo ()
    {
        m_LineDisplayFlags = 0;
        m_LineCarriageControl = CarriageControl.CarriageControlNormal;
        m_LineType = LineType.LineTypeNormal;
        m_DefaultDisplayType = SasElements.DISP_UNINITED; // Default KeywordType
        m_LineIndentFlags = 0;
        m_Offset = 0;
    }

   /**
    * Unlike the default constructor, this leaves flags, indent flags and the default display type
    * at 0 rather than DISP_UNINITED.
    */
   public SasLineDisplayInfo (int startoffset, CarriageControl carrCont, LineType linetype)
   {
      m_Offset = startoffset;
      m_LineCarriageControl = carrCont;
      m_LineType = linetype;
   }

    public int                 m_LineDisplayFlags;
    public CarriageControl    m_LineCarriageControl;
    public LineType           m_LineType;
    public short               m_DefaultDisplayType;
    public int                 m_LineIndentFlags;
    /**
     * Only the three-argument constructor sets a start offset; the default constructor puts it at
     * 0.
     */
    public int                 m_Offset;
}
