/*
 * Extends LineTokenInfo for SAS lines by passing DISP_UNDEFINED to the superclass and creating a
 * fresh SasLineFlags and SasLineDisplayInfo for each instance. Every accessor forwards to one of
 * those two objects.
 */
package com.ralnoro.editor.language;

import com.ralnoro.editor.LineTokenInfo;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

import javax.swing.text.Element;

public class SasLineTokenInfo extends LineTokenInfo{
  protected SasLineFlags m_LineFlags;
  protected SasLineDisplayInfo m_LineDisplayInfo;

  public SasLineTokenInfo(Element paragraph) {
    super(paragraph, SasElements.DISP_UNDEFINED);
    m_LineFlags = new SasLineFlags();
    m_LineDisplayInfo = new SasLineDisplayInfo();
  }
  /**
   * Replaces the whole flag word rather than OR-ing bits in, so callers must merge existing flags
   * themselves first.
   */
  public void setLineFlags(int lineFlags) { m_LineFlags.set(lineFlags); }
    public int getLineFlags() {return m_LineFlags.get();}
  public void setLineDisplayFlags(int lineDisplayFlags) { m_LineDisplayInfo.m_LineDisplayFlags = lineDisplayFlags; }
  public int getLineDisplayFlags(){return m_LineDisplayInfo.m_LineDisplayFlags;}
  public void setCarriageControl (CarriageControl Control) { m_LineDisplayInfo.m_LineCarriageControl = Control; }
  public void setLineType (LineType type) { m_LineDisplayInfo.m_LineType = type; }
  public void setDefaultDisplayType(short type) { m_LineDisplayInfo.m_DefaultDisplayType = type; }
    public short getDefaultDisplayType() { return m_LineDisplayInfo.m_DefaultDisplayType;}
};
