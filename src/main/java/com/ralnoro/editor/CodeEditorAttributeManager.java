/*
 * Converts per-language syntax highlighting settings between AttributeMap objects and string
 * properties held in CodeEditorDefaults. Predefined settings live under keys like
 * "CodeEditorAttributeManager.<element>.foreground.txt", and user schemes under keys like
 * "UserDefinedScheme.<Group>.<scheme>.<element>.foreground.txt". Reads walk the element range of
 * the group's IElements, turning each stored color name into a Color through the localized
 * ColorNames table and each flag through StringToBoolean. Writes go the other way through
 * ColorToString and BooleanToString. Saving to disk happens only when isAction is true, so a
 * caller can batch several writes before one save.
 */
package com.ralnoro.editor;

import com.ralnoro.editor.language.HtmlElements;
import com.ralnoro.editor.language.IElements;
import com.ralnoro.editor.language.JavaElements;
import com.ralnoro.editor.language.ListElements;
import com.ralnoro.editor.language.LogElements;
import com.ralnoro.editor.language.SasElements;

import java.awt.Color;
import java.awt.Font;
import java.text.Collator;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * CodeEditorAttributeManager holds all public fields and methods used to manage
 * AttributeMap objects.<P>
 *
 */
public class CodeEditorAttributeManager {

    /**
     * Compares property text with the default locale's collation rules instead of String.equals,
     * so stored color names and flags are matched the way that locale orders text.
     */
    Collator coll = Collator.getInstance(Locale.getDefault());

    /**
     * Created in the constructor and used only there, to look up the localized color and font
     * style names.
     */
    protected CodeEditorResource resource;

    /**
     * Receives every property read and write in this class; the constructor does not check it for
     * null, so each method that touches properties depends on a non-null value here.
     */
    protected CodeEditorDefaults defaults;

    /**
     * Shared by all instances and index-aligned with ColorNames: Colors[k] is the color whose
     * display name is ColorNames[k], and both tables hold 20 entries.
     */
    protected static Color[] Colors = {
        SasColor.black, SasColor.blue, SasColor.burgandy, SasColor.cyan,
        SasColor.darkGray, SasColor.darkGreen, SasColor.gray,
        SasColor.green, SasColor.lightGray, SasColor.lightYellow,
        SasColor.magenta, SasColor.navy, SasColor.offWhite,
        SasColor.orange, SasColor.pink, SasColor.purple,
        SasColor.red, SasColor.teal, SasColor.white,
        SasColor.yellow
    };

    /**
     * Filled from the resource bundle in the constructor, so the stored property values for colors
     * are these localized strings, not fixed English words.
     */
    protected String[] ColorNames;
    /**
     * The order normal, bold, italic, bold-italic matches the numeric values of Font.PLAIN (0),
     * Font.BOLD (1), Font.ITALIC (2) and Font.BOLD | Font.ITALIC (3).
     */
    protected String[] FontStyleNames;

    // Constructor

    public CodeEditorAttributeManager(CodeEditorDefaults props)
    {
        resource = new CodeEditorResource(CodeEditorAttributeManager.class);

        // The order of these keys must match the Colors array entry for entry. Reordering or
        // inserting a name here without doing the same there would make StringToColor and
        // ColorToString pair names with the wrong colors.
        ColorNames = new String[] {
            resource.getString("CodeEditorAttributeManager.black.txt"),
            resource.getString("CodeEditorAttributeManager.blue.txt"),
            resource.getString("CodeEditorAttributeManager.burgandy.txt"),
            resource.getString("CodeEditorAttributeManager.cyan.txt"),
            resource.getString("CodeEditorAttributeManager.darkgray.txt"),
            resource.getString("CodeEditorAttributeManager.darkgreen.txt"),
            resource.getString("CodeEditorAttributeManager.gray.txt"),
            resource.getString("CodeEditorAttributeManager.green.txt"),
            resource.getString("CodeEditorAttributeManager.lightgray.txt"),
            resource.getString("CodeEditorAttributeManager.lightyellow.txt"),
            resource.getString("CodeEditorAttributeManager.magenta.txt"),
            resource.getString("CodeEditorAttributeManager.navy.txt"),
            resource.getString("CodeEditorAttributeManager.offwhite.txt"),
            resource.getString("CodeEditorAttributeManager.orange.txt"),
            resource.getString("CodeEditorAttributeManager.pink.txt"),
            resource.getString("CodeEditorAttributeManager.purple.txt"),
            resource.getString("CodeEditorAttributeManager.red.txt"),
            resource.getString("CodeEditorAttributeManager.teal.txt"),
            resource.getString("CodeEditorAttributeManager.white.txt"),
            resource.getString("CodeEditorAttributeManager.yellow.txt")
        };

        FontStyleNames = new String[] {
            resource.getString("CodeEditorAttributeManager.normal.txt"),
            resource.getString("CodeEditorAttributeManager.bold.txt"),
            resource.getString("CodeEditorAttributeManager.italic.txt"),
            resource.getString("CodeEditorAttributeManager.bolditalic.txt")
        };

        // Set last, after the name tables, although nothing in the constructor reads it.
        defaults = props;
    }

    // Public Methods

    public String[] getColorNames()
    {
        // Returns the live array, so a caller that writes into it changes the names used by
        // StringToColor and ColorToString for this instance.
        return ColorNames;
    }

    public String[] getFontStyleNames()
    {
        return FontStyleNames;
    }

    public Color[] getColors()
    {
        // Returns the static array itself, so changes by a caller reach every instance.
        return Colors;
    }

    /**
     * Builds a new element description on each call. It returns null for any group outside the
     * five known language ids, which callers use to mean that the group has no language elements.
     */
    protected IElements getElements(int elementGroup)
    {
        switch (elementGroup) {
            case CodeLanguage.LANGID_SAS:
                return new SasElements();

            case CodeLanguage.LANGID_HTML:
                return new HtmlElements();

            case CodeLanguage.LANGID_JAVA:
                return new JavaElements();

            case CodeLanguage.LANGID_LOG:
                return new LogElements();

            case CodeLanguage.LANGID_LIST:
                return new ListElements();

            default:
                return null;
        }
    }

    /**
     *  Returns a PREDEFINED AttributeMap object for the specified language
     *  group.
     *
     *  @param elementGroup  The group for which you want the attribute map
     */
    public AttributeMap getAttributeMap(int elementGroup)
    {
        // The key suffixes below join as base + element name + attribute + ".txt". For an element
        // whose toString gives "X", the foreground key is
        // "CodeEditorAttributeManager.X.foreground.txt".
        String base     = "CodeEditorAttributeManager.";
        String textEnd  = ".txt";
        String foreEnd  = ".foreground";
        String backEnd  = ".background";
        String boldEnd  = ".bold";
        String italEnd  = ".italic";
        String temp     = "";

        AttributeMap map = new AttributeMap();

        // This will return null for groups without language elements

        IElements elements = getElements(elementGroup);
        if (elements == null) {
            return null;
        }

        short lowerBound = elements.getLowerBound();
        short upperBound = elements.getUpperBound();

        // Both bounds are inclusive. The loop visits every element id of the group, and the same
        // short id is used as the key into the AttributeMap.
        for (short i = lowerBound; i <= upperBound; i++) {
            String name = elements.toString(i);

            temp = base + name + foreEnd + textEnd;
            // A stored value that does not collate equal to one of the localized ColorNames yields
            // null here.
            Color fore = StringToColor(defaults.getPropertyString(temp));
            temp = base + name + backEnd + textEnd;
            Color back = StringToColor(defaults.getPropertyString(temp));
            temp = base + name + boldEnd + textEnd;
            // Only text that collates equal to "true" gives true; a missing or different value
            // counts as false.
            boolean bold = StringToBoolean(defaults.getPropertyString(temp));
            temp = base + name + italEnd + textEnd;
            boolean ital = StringToBoolean(defaults.getPropertyString(temp));

            // One unresolved foreground or background makes the whole method return null, so a
            // caller never gets a map that covers only some elements.
            if ((fore == null) || (back == null)) {
                return null;
            }

            map.addElementAttributes(i, fore, back, bold, ital);
        }

        // Uses the shared predefined font when no font is stored for this group.
        Font font = defaults.getFont(elementGroup);
        if (font == null) {
            font = CodeEditorSchemeManager.PREDEFINED_FONT;
        }

        map.addFontAttributes(font);
        return map;
    }

    /**
     *  Returns a USER DEFINED AttributeMap object for the specified scheme
     *  and language group.
     *
     *  @param scheme  The scheme in which you want returned
     *  @param elementGroup  The group of the scheme you want returned
     */
    public AttributeMap getUserDefinedScheme(String scheme, int elementGroup)
    {
        // Unlike getAttributeMap, the key prefix here depends on the group and takes the form
        // "UserDefinedScheme.<Group>.".
        String temp     = "";
        String textEnd  = ".txt";
        String foreEnd  = ".foreground";
        String backEnd  = ".background";
        String boldEnd  = ".bold";
        String italEnd  = ".italic";
        String base     = "";

        AttributeMap map = new AttributeMap();

        // This is called before the switch, but every id the switch accepts is also one
        // getElements handles, so elements is non-null wherever it is used below.
        IElements elements = getElements(elementGroup);

        switch (elementGroup) {
            case CodeLanguage.LANGID_SAS:
                base = "UserDefinedScheme.Sas.";
                break;
            case CodeLanguage.LANGID_HTML:
                base = "UserDefinedScheme.Html.";
                break;
            case CodeLanguage.LANGID_JAVA:
                base = "UserDefinedScheme.Java.";
                break;
            case CodeLanguage.LANGID_LOG:
                base = "UserDefinedScheme.Log.";
                break;
            case CodeLanguage.LANGID_LIST:
                base = "UserDefinedScheme.List.";
                break;
            default:
                // An unknown group returns null before any property is read.
                return null;
        }

        short lowerBound = elements.getLowerBound();
        short upperBound = elements.getUpperBound();

        for (short i = lowerBound; i <= upperBound; i++) {
            String name = elements.toString(i);

            // For group LANGID_SAS, scheme "S" and element "X", this builds
            // "UserDefinedScheme.Sas.S.X.foreground.txt", the same key that saveScheme writes when
            // given the name "Sas.S".
            temp = base + scheme + "." + name + foreEnd + textEnd;
            Color fore = StringToColor(defaults.getPropertyString(temp));
            temp = base + scheme + "." + name + backEnd + textEnd;
            Color back = StringToColor(defaults.getPropertyString(temp));
            temp = base + scheme + "." + name + boldEnd + textEnd;
            boolean bold = StringToBoolean(defaults.getPropertyString(temp));
            temp = base + scheme + "." + name + italEnd + textEnd;
            boolean ital = StringToBoolean(defaults.getPropertyString(temp));

            // As in getAttributeMap, one color that cannot be resolved rejects the whole scheme.
            if ((fore == null) || (back == null)) {
                return null;
            }

            map.addElementAttributes(i, fore, back, bold, ital);
        }

        // Get the name of the specific scheme's font and then get a font with
        // the specified name and size into the map object.

        String fontName = base + scheme + ".FontName.txt";
        String fontSize = base + scheme + ".FontSize.txt";

        // Only the font name and size are stored for a scheme, so the font is rebuilt as
        // Font.PLAIN whatever style it had when it was saved.
        Font newFont = new Font(defaults.getPropertyString(fontName), Font.PLAIN,
        defaults.getPropertyInt(fontSize));
        map.addFontAttributes(newFont);
        return map;
    }

    /**
     *  Sets the predefined scheme properties based on the specified AttributeMap
     *  (map).
     */

    public void setAttributeMap(AttributeMap map, int elementGroup, boolean isAction)
    {
        // A null map or an unknown group leaves the properties untouched and does not save.
        if (map == null) {
            return;
        }

        // This will return null for groups without language elements

        IElements elements = getElements(elementGroup);
        if (elements == null) {
            return;
        }

        short lowerBound = elements.getLowerBound();
        short upperBound = elements.getUpperBound();

        AttributeSet attrs;
        for (short i = lowerBound; i <= upperBound; i++) {
            attrs = map.getElementAttributes(i);

            // Elements with no attributes in the map are skipped, so their existing predefined
            // properties keep their old values.
            if (attrs != null) {
                Color foreColor = StyleConstants.getForeground(attrs);
                // A color that is not one of the exact Color objects in Colors turns into an empty
                // string. When read back, an empty string matches no name, so getAttributeMap
                // would then return null.
                String foreground = ColorToString(foreColor);

                Color backColor = StyleConstants.getBackground(attrs);
                String background = ColorToString(backColor);

                boolean bold = StyleConstants.isBold(attrs);
                String bon = BooleanToString(bold);

                boolean ital = StyleConstants.isItalic(attrs);
                String ion = BooleanToString(ital);

                // Writes four keys under the "CodeEditorAttributeManager." prefix, the same keys
                // getAttributeMap reads.
                writeAttribute(elements.toString(i), foreground, background, bon, ion);
            }
        }

        Font font = map.getFontAttributes();
        // Passes false so that storing the font does not save by itself; the only save here is the
        // isAction one below, which also writes the font.
        defaults.storeFont(font, elementGroup, false);

        if (isAction) {
            defaults.saveProperties();
        }

        return;
    }

    /**
     *  Saves the specified scheme properties based on the specified AttributeMap
     *  (map) object.
     */
    public void saveScheme(AttributeMap map, String name, int elementGroup,
    boolean isAction)
    {
        // Same guards as setAttributeMap: a null map or an unknown group writes nothing.
        if (map == null) {
            return;
        }

        // This will return null for groups without language elements

        IElements elements = getElements(elementGroup);
        if (elements == null) {
            return;
        }

        short lowerBound = elements.getLowerBound();
        short upperBound = elements.getUpperBound();

        AttributeSet attrs;
        for (short i = lowerBound; i <= upperBound; i++) {
            attrs = map.getElementAttributes(i);

            if (attrs != null) {
                Color foreColor = StyleConstants.getForeground(attrs);
                String foreground = ColorToString(foreColor);

                Color backColor = StyleConstants.getBackground(attrs);
                String background = ColorToString(backColor);

                boolean bold = StyleConstants.isBold(attrs);
                String bon = BooleanToString(bold);

                boolean ital = StyleConstants.isItalic(attrs);
                String ion = BooleanToString(ital);

                String element = elements.toString(i);
                // The name must already include the group segment ("Sas.S" for example), because
                // writeSchemedAttribute adds only "UserDefinedScheme." in front of it.
                writeSchemedAttribute(name + "." + element, foreground,
                background, bon, ion);
            }
        }

        // Save the font name and font size for the scheme.

        String fontName = "UserDefinedScheme." + name + ".FontName.txt";
        // Written under "UserDefinedScheme.name.FontName.txt" and
        // "UserDefinedScheme.name.FontSize.txt"; the group segment comes in the name, as the
        // scheme manager passes it ("Sas." + scheme).
        String fontSize = "UserDefinedScheme." + name + ".FontSize.txt";
        // Only the font's name and size are written; its style is not stored.
        Font font = map.getFontAttributes();
        defaults.setPropertyString(fontName, font.getName());
        defaults.setPropertyInt(fontSize, font.getSize());

        // Tells the scheme manager to save the user defined scheme properties.

        if (isAction) {
            // Without isAction the scheme stays only in the in-memory properties until a later
            // save.
            defaults.saveProperties();
        }

        return;
    }

    /**
     *  Translates the textual representation of a Java Color to the Java Color.
     *
     *  @param temp  The string (Java Color) to be translated to a Java Color
     */
    public Color StringToColor(String temp)
    {
        // Loops over Colors.length but indexes ColorNames, which relies on both tables having the
        // same length.
        int i;

        for (i = 0; i < Colors.length; i++) {
            // The first name that collates equal wins, and the color at the same index is
            // returned. A name that matches nothing falls through to null.
            if (coll.compare(temp, ColorNames[i]) == 0) {
                return Colors[i];
            }
        }

        return null;
    }

    /**
     * Matches by reference (==), not equals, so only the exact SasColor instances in Colors have
     * names; any other Color, even one with the same RGB value, gives an empty string.
     */
    public String ColorToString(Color temp)
    {
        for (int i = 0; i < ColorNames.length; i++) {
            if (temp == Colors[i]) {
                return ColorNames[i];
            }
        }

        return "";
    }

    public boolean StringToBoolean(String temp)
    {
        // Uses the same collator as the color lookup, so any text the collator treats as equal to
        // "true" counts as true.
        return (coll.compare(temp, "true") == 0);
    }

    /**
     * Produces exactly the two strings that StringToBoolean accepts, so a written flag reads back
     * unchanged.
     */
    public String BooleanToString(boolean temp)
    {
        if (temp) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Writes the four predefined keys for one element. It sets values only and leaves saving to
     * the caller.
     */
    public void writeAttribute(String name, String foreground, String background,
    String on, String italic)
    {
        String base    = "CodeEditorAttributeManager.";
        String textEnd = ".txt";

        // For name "X" this builds "CodeEditorAttributeManager.X.foreground.txt", the key
        // getAttributeMap reads.
        String foreElement = base + name + ".foreground" + textEnd;
        String foreValue = foreground;

        String backElement = base + name + ".background"+ textEnd;
        String backValue = background;

        String boldElement = base + name + ".bold"+ textEnd;
        String boldValue = on;

        String italElement = base + name + ".italic"+ textEnd;
        String italValue = italic;

        defaults.setPropertyString(foreElement, foreValue);
        defaults.setPropertyString(backElement, backValue);
        defaults.setPropertyString(boldElement, boldValue);
        defaults.setPropertyString(italElement, italValue);

        return;
    }

    /**
     * The scheme argument must already contain the group, scheme and element segments, for example
     * "Sas.S.X", which gives "UserDefinedScheme.Sas.S.X.foreground.txt".
     */
    public void writeSchemedAttribute(String scheme, String foreground,
    String background, String on, String italic)
    {
        String base    = "UserDefinedScheme.";
        String textEnd = ".txt";

        // Write the attribute properties.

        String foreElement = base + scheme + ".foreground" + textEnd;
        String backElement = base + scheme + ".background"+ textEnd;
        String boldElement = base + scheme + ".bold"+ textEnd;
        String italElement = base + scheme + ".italic"+ textEnd;
        String foreValue = foreground;
        String backValue = background;
        String boldValue = on;
        String italValue = italic;

        defaults.setPropertyString(foreElement, foreValue);
        defaults.setPropertyString(backElement, backValue);
        defaults.setPropertyString(boldElement, boldValue);
        defaults.setPropertyString(italElement, italValue);

        return;
    }

    /**
     * Deletes every per-element key and the font keys of one user scheme. It rebuilds them from
     * the group segment so they match what saveScheme wrote.
     */
    public void removeScheme(String scheme, int elementGroup, boolean isAction)
    {
        String base;

        // As in getUserDefinedScheme, elements cannot be null past the switch, because the switch
        // returns on every id that getElements does not handle.
        IElements elements = getElements(elementGroup);

        switch (elementGroup) {
            case CodeLanguage.LANGID_SAS:
                // Only the group segment goes here; removeSchemedAttribute adds the
                // "UserDefinedScheme." prefix.
                base = "Sas.";
                break;
            case CodeLanguage.LANGID_HTML:
                base = "Html.";
                break;
            case CodeLanguage.LANGID_JAVA:
                base = "Java.";
                break;
            case CodeLanguage.LANGID_LOG:
                base = "Log.";
                break;
            case CodeLanguage.LANGID_LIST:
                base = "List.";
                break;
            default:
                return;
        }

        short lowerBound = elements.getLowerBound();
        short upperBound = elements.getUpperBound();

        // Remove the attributes of each element in the scheme.

        for (short i = lowerBound; i <= upperBound; i++) {
            // For group LANGID_SAS, scheme "S" and element "X", this gives "Sas.S.X", which
            // becomes "UserDefinedScheme.Sas.S.X.<attribute>.txt".
            String element = base + scheme + "." + elements.toString(i);
            removeSchemedAttribute(element);
        }

        // Get the name of the specific scheme in order to remove the properties.

        String fontName = "UserDefinedScheme." + base + scheme + ".FontName.txt";
        // The font keys carry the group segment, as the name that saveScheme gets does.
        String fontSize = "UserDefinedScheme." + base + scheme + ".FontSize.txt";
        // Removes the font name and size that saveScheme stored for this scheme.
        defaults.removePropertyString(fontName);
        defaults.removePropertyString(fontSize);

        // Save the changes in the properties.

        if (isAction) {
            // Without isAction the removal is not saved, and a later reload of the saved
            // properties would bring the scheme back.
            defaults.saveProperties();
        }

        return;
    }

    /**
     *  Removes the specific schemed properties.
     *
     *  @param name  The name of the schemed property to be removed.
     */
    public void removeSchemedAttribute(String name)
    {
        // The name must carry the group, scheme and element segments, as removeScheme builds it,
        // because only this prefix is added in front of it.
        String base    = "UserDefinedScheme.";
        String textEnd = ".txt";

        // Remove the schemed attribute properties.

        String foreElement = base + name + ".foreground" + textEnd;
        String backElement = base + name + ".background"+ textEnd;
        String boldElement = base + name + ".bold"+ textEnd;
        String italElement = base + name + ".italic"+ textEnd;

        // Removes all four attribute keys for the element, whatever their values were.
        defaults.removePropertyString(foreElement);
        defaults.removePropertyString(backElement);
        defaults.removePropertyString(boldElement);
        defaults.removePropertyString(italElement);

        return;
    }

    /**  Sets the font and font size for a particular language group.
     *
     *  @param font  The Java font to be propagated to the properties
     *  @param elementGroup  The code language group to receive the font
     *  @param isAction  Whether the properties are saved afterwards
     */
    public void storeFont(Font font, int elementGroup, boolean isAction)
    {
        // Passes isAction through, so here the defaults object itself decides whether to save. In
        // setAttributeMap the same call always receives false.
        defaults.storeFont(font, elementGroup, isAction);
        return;
    }

    /**
     *  Returns the font for a language group.
     *
     *  @param elementGroup  The code language group of the font
     */
    public Font getFont(int elementGroup)
    {
        // Returns whatever is stored for the group, which can be null. Only getAttributeMap falls
        // back to the predefined font in that case.
        return defaults.getFont(elementGroup);
    }
}

// End of file
