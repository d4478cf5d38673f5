package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

/**
 * A LogListHolder is a utility class used to encapsulate and deliver a LOG
 * or LIST String[]  along with an array of corresponding LineTypes and
 * CarriageControls. This is used when transmitting LOG or LIST lines to
 * the LOG or LIST viewer.
 */
public class LogListHolder
{
    /**
     * Holders are kept as given, not copied, and the getters return their arrays directly.
     */
    private StringSeqHolder m_TextLines = null;
    private CarriageControlSeqHolder m_CarriageControl = null;
    private LineTypeSeqHolder m_LineTypes = null;

    /**
     * Create a new LogListHolder.
     *
     * @param textHolder  the text lines
     * @param carriageControlHolder  carriage control values for
     * respective text lines
     * @param lineTypes line type values for respective text lines
     */
    public LogListHolder(StringSeqHolder textHolder,
                         CarriageControlSeqHolder carriageControlHolder,
                         LineTypeSeqHolder lineTypes)
    {
        m_TextLines = textHolder;
        m_LineTypes = lineTypes;
        m_CarriageControl = carriageControlHolder;
    }

    /**
     * Create a new LogListHolder.
     *
     * @param text the lines to show in the LOG or LIST window
     * @param typeValues an Integer representation of LineTYpe types
     */

    public LogListHolder(String[] text, Integer[] typeValues)
    {
        // text must be at least as long as typeValues, and no typeValues element may be null.
        LineType[] lineTypes = new LineType[typeValues.length];
        // Entries past typeValues.length stay null.
        CarriageControl[] carriageControls = new CarriageControl[text.length];

        for (int x = 0; x < typeValues.length; x++) {

            lineTypes[x] = LineType.from_int(typeValues[x].intValue());
            // Every line gets normal carriage control.
            carriageControls[x] = CarriageControl.CarriageControlNormal;
            if (text[x] == null) {
                // Null lines are replaced in the caller's array itself.
                text[x] = "";
            }

        }
        m_TextLines = new StringSeqHolder(text);
        m_LineTypes = new LineTypeSeqHolder(lineTypes);
        m_CarriageControl = new CarriageControlSeqHolder(carriageControls);
    }

    /**
     * Get the text lines for the LOG or LIST viewer.
     * @return the lines to show in the LOG or LIST viewer.
     */
    public String[] getLineArray()
    {
        // Returns null when the object was built with a null holder.
        if (m_TextLines == null) {
            return null;
        } else {
            return m_TextLines.value;
        }
    }

    /**
     * Get the line type values for the respective lines
     * @return the array of line types for respective text lines
     */
    public LineType[] getLineTypes()
    {
        if (m_LineTypes == null) {
            return null;
        } else {
            return m_LineTypes.value;
        }
    }

    /**
     * Get the carriage control values for the respective lines
     * @return the array of carriage control avlues for respective text line
     */
    public CarriageControl[] getCarriageControl()
    {
        if (m_CarriageControl == null) {
            return null;
        } else {
            return m_CarriageControl.value;
        }
    }
}
