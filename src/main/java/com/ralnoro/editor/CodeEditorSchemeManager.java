/*
 * Supplies named syntax-coloring schemes for five languages. Built-in schemes are assembled in
 * code as fresh AttributeMap objects, while user-defined ones are tracked through numbered
 * property keys and loaded or stored through the attribute manager. getSchemeList rebuilds the
 * shared CurrentSchemeList and the per-type user list from the stored counts. The prompt, save and
 * delete paths then edit those lists and counters before saveSchemeSettings rewrites the numbered
 * keys. getScheme resolves a name by matching the localized built-in names first and otherwise
 * asks the attribute manager, and all name matching goes through a default-locale Collator rather
 * than equals.
 */
package com.ralnoro.editor;

import com.ralnoro.editor.language.HtmlElements;
import com.ralnoro.editor.language.JavaElements;
import com.ralnoro.editor.language.ListElements;
import com.ralnoro.editor.language.LogElements;
import com.ralnoro.editor.language.SasElements;

import java.awt.Font;
import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 *  The Scheme Manager merges all of the default-defined
 *  AttributeMaps with the user-defined AttributeMaps.
 *
 *  Scheme types: 2 = SAS, 3 = HTML, 4 = Java, 5 = Log, 6 = List.
 */

public class  CodeEditorSchemeManager
{
   /****************************************
   *                                       *
   *           Global Variables            *
   *                                       *
   *****************************************/
   
   // NOTE: the string names here need to match the
   //       entries in resource file

   CodeEditorDefaults defaults;     // used to get property values
   /**
    * Built from this class in the constructor; it supplies the localized built-in scheme names and
    * dialog texts, so which names count as built-in depends on the resource entries for the
    * current locale.
    */
   CodeEditorResource resource;     // used to get string values

   /* m_str variables used to hold names of schemes */
   private String m_strDefault;
   /**
    * The Fusion, Retro and Swing names are offered only as SAS schemes; getScheme and
    * isSchemePredefined honour them only for the SAS type.
    */
   private String m_strFusion;
   private String m_strRetro;
   private String m_strSwing;

   /* Used to manage and load user-defined schemes */
   CodeEditorAttributeManager attrManager;

   /* Used to compare scheme names */
   Collator coll = Collator.getInstance(Locale.getDefault());


   /* Number of user-defined schemes */
   int numberOfSasUserSchemes = 0;
   /**
    * Each counter is replaced by the stored NumberOf...Schemes property in getSchemeList, raised
    * by saveUserDefinedScheme, lowered by a replace in promptUserForName or by deleteScheme, and
    * written back by saveSchemeSettings.
    */
   int numberOfHtmlUserSchemes = 0;
   int numberOfJavaUserSchemes = 0;
   int numberOfLogUserSchemes = 0;
   int numberOfListUserSchemes = 0;

   /* All of the current scheme names */
   Vector CurrentSchemeList = new Vector();

   /* List of SAS scheme names */
   Vector SasSchemeList = new Vector();

   /* List of HTML scheme names */
   Vector HtmlSchemeList = new Vector();

   /* List of Java scheme names */
   Vector JavaSchemeList = new Vector();

   /* List of Log scheme names */
   Vector LogSchemeList = new Vector();

   /* List of List scheme names */
   Vector ListSchemeList = new Vector();


   /* List of the basic SAS Schemes */
   String[] SasBasicSchemes;

   /* List of the Basic HTML schemes */
   String[] HtmlBasicSchemes;

   /* List of the basic Java schemes */
   String[] JavaBasicSchemes;

   /* List of the basic log schemes */
   String[] LogBasicSchemes;

   /* List of the basic list schemes */
   String[] ListBasicSchemes;
   

   /* Holds current working SAS scheme */
   String m_WorkingSasScheme = "";

   /* Holds current working HTML scheme */
   String m_WorkingHtmlScheme = "";

   /* Holds current working Java scheme */
   String m_WorkingJavaScheme = "";

   /* Holds current working log scheme */
   String m_WorkingLogScheme = "";

   /* Holds current working list scheme */
   String m_WorkingListScheme = "";

   /**
    * Shared by all built-in schemes; Font objects are immutable, so handing the same instance to
    * each new AttributeMap cannot let one scheme change another's font.
    */
   public static final Font PREDEFINED_FONT = new Font("monospaced", Font.PLAIN, 12);

   /****************************************
   *                                       *
   *           Constructor                 *
   *                                       *
   *****************************************/

   /**
    *  Purpose: To create a scheme manager that loads the default resources
    *           and the names of the working schemes.
    *
    *  @param aManager   The Attribute Manager that loads the default attributes.
    */
   public CodeEditorSchemeManager(CodeEditorAttributeManager aManager)
   {
      // get resourceBundle
      resource = new CodeEditorResource(com.ralnoro.editor.CodeEditorSchemeManager.class);

      // Must run after resource is assigned, because it reads the scheme names from it, and before
      // any method compares names against the basic-scheme arrays it fills.
      InitializeStrings();

      attrManager = aManager;

      // defaults is the attribute manager's own object, so counts and names written here and
      // schemes written by the manager go into the same property set.
      defaults = attrManager.defaults;

      // Restores the working scheme of each type from the keys that saveWorkingSchemes writes.
      m_WorkingSasScheme = defaults.getPropertyString("CodeEditorSchemeManager.WorkingSasScheme.txt");
      m_WorkingHtmlScheme = defaults.getPropertyString("CodeEditorSchemeManager.WorkingHtmlScheme.txt");
      m_WorkingJavaScheme = defaults.getPropertyString("CodeEditorSchemeManager.WorkingJavaScheme.txt");
      m_WorkingLogScheme = defaults.getPropertyString("CodeEditorSchemeManager.WorkingLogScheme.txt");
      m_WorkingListScheme = defaults.getPropertyString("CodeEditorSchemeManager.WorkingListScheme.txt");
   }


   /****************************************
   *                                       *
   *           InitializeStrings           *
   *                                       *
   *****************************************/

   private void InitializeStrings()
   {
      // The built-in names are localized strings, so a user scheme typed with the same text is
      // rejected as predefined and getScheme resolves that text to the built-in map.
      m_strDefault = resource.getString("CodeEditorSchemeManager.Default.txt");
      m_strFusion = resource.getString("CodeEditorSchemeManager.Fusion.txt");
      m_strRetro = resource.getString("CodeEditorSchemeManager.Retro.txt");
      m_strSwing = resource.getString("CodeEditorSchemeManager.Swing.txt");

      // SAS gets four built-in schemes and each other type only Default; these arrays decide which
      // names getSchemeList lists first and which names isSchemePredefined refuses.
      String[] SasSchemes = {m_strDefault, m_strFusion, m_strRetro, m_strSwing};
      String[] HtmlSchemes = {m_strDefault};
      String[] JavaSchemes = {m_strDefault};
      String[] LogSchemes  = {m_strDefault};
      String[] ListSchemes = {m_strDefault};

      SasBasicSchemes = SasSchemes;
      HtmlBasicSchemes = HtmlSchemes;
      JavaBasicSchemes = JavaSchemes;
      LogBasicSchemes = LogSchemes;
      ListBasicSchemes = ListSchemes;
   }


   /****************************************
   *                                       *
   *           setWorkingScheme            *
   *                                       *
   *****************************************/

   /**
    *  Purpose:    Sets the working scheme for the given scheme type.
    *
    *
    *   @param  scheme       The scheme that should be used as the m_WorkingScheme.
    *   @param  schemeType   The type of scheme the scheme is for.
    */

   public void setWorkingScheme(String scheme, int schemeType)
   {
       // A schemeType that matches no case leaves all five working scheme fields unchanged.
       switch(schemeType)
       {
            case CodeLanguage.LANGID_SAS:   m_WorkingSasScheme = scheme; break;
            case CodeLanguage.LANGID_HTML:   m_WorkingHtmlScheme = scheme; break;
            case CodeLanguage.LANGID_JAVA:   m_WorkingJavaScheme = scheme; break;
            case CodeLanguage.LANGID_LOG:   m_WorkingLogScheme = scheme; break;
            case CodeLanguage.LANGID_LIST:   m_WorkingListScheme = scheme; break;
       }
    }



    /****************************************
    *                                       *
    *           saveWorkingSchemes          *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Saves the names of the working schemes
     *              to the properties file
     *
     *
     */

    public void saveWorkingSchemes()
    {
        // These calls only change the in-memory properties; nothing reaches disk until
        // defaults.saveProperties runs, as in saveUserDefinedScheme with checkpoint true or in
        // deleteScheme.
        defaults.setPropertyString("CodeEditorSchemeManager.WorkingSasScheme.txt", m_WorkingSasScheme);
        defaults.setPropertyString("CodeEditorSchemeManager.WorkingHtmlScheme.txt", m_WorkingHtmlScheme);
        defaults.setPropertyString("CodeEditorSchemeManager.WorkingJavaScheme.txt", m_WorkingJavaScheme);
        defaults.setPropertyString("CodeEditorSchemeManager.WorkingLogScheme.txt", m_WorkingLogScheme);
        defaults.setPropertyString("CodeEditorSchemeManager.WorkingListScheme.txt", m_WorkingListScheme);
    }


    /****************************************
    *                                       *
    *           getWorkingScheme            *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the name of the current working scheme
     *              for the schemeType.
     *
     *   @param  schemeType   The type of scheme to be returned.
     *   @return              The name of the current working scheme, or null
     *                        for an unknown schemeType.
     */


    public String getWorkingScheme(int schemeType)
    { 
        // The stored name is returned as is; it is not checked against the current scheme lists.
        switch(schemeType)
        {
             case CodeLanguage.LANGID_SAS: return m_WorkingSasScheme;
             case CodeLanguage.LANGID_HTML: return m_WorkingHtmlScheme;
             case CodeLanguage.LANGID_JAVA: return m_WorkingJavaScheme;
             case CodeLanguage.LANGID_LOG: return m_WorkingLogScheme;
             case CodeLanguage.LANGID_LIST: return m_WorkingListScheme;
             // Unknown types give null rather than a fallback name such as Default.
             default: return null;
        }
    }


   /****************************************
   *                                       *
   *           getSchemeList               *
   *                                       *
   *****************************************/

    /**
     *  Purpose:   Returns a list of available schemes for editing.
     *
     *  @param schemeType   Denotes the type of schemes that should be listed.
     *  @return             A list of available schemes of type schemeType.
     */

    public Object[] getSchemeList(int schemeType)
    {
        String userSchemePrefix = "";
        String resourceFileKey = "";

        Vector aSchemeList;
        String[] aBasicSchemes;
        int aNumber = 0;   // number of user-defined schemes

        /* Switches to the given scheme to use */
        switch(schemeType)
        {
            // Each case points aSchemeList at the matching per-type field, so the adds below fill
            // that field in place, and selects the count key and the key prefix for that type.
            case CodeLanguage.LANGID_SAS:
                aSchemeList = SasSchemeList;
                SasSchemeList.clear();
                aBasicSchemes = SasBasicSchemes;

                // With no stored count the default of 0 means only the built-in names are listed.
                aNumber = defaults.getPropertyInt("UserDefinedScheme.NumberOfSasSchemes.txt",0);

                // Reloading replaces the in-memory counter with the stored value, so any count
                // changed in memory but not yet written by saveSchemeSettings is overwritten here.
                numberOfSasUserSchemes = aNumber;

                userSchemePrefix = "UserDefinedScheme.Sas.";

                break;
            case CodeLanguage.LANGID_HTML:
                aSchemeList = HtmlSchemeList;
                HtmlSchemeList.clear();
                aBasicSchemes = HtmlBasicSchemes;

                aNumber = defaults.getPropertyInt("UserDefinedScheme.NumberOfHtmlSchemes.txt", 0);
                numberOfHtmlUserSchemes = aNumber;
                userSchemePrefix = "UserDefinedScheme.Html.";

                break;

            case CodeLanguage.LANGID_JAVA:
                aSchemeList = JavaSchemeList;
                JavaSchemeList.clear();
                aBasicSchemes = JavaBasicSchemes;
                aNumber = defaults.getPropertyInt("UserDefinedScheme.NumberOfJavaSchemes.txt", 0);
                numberOfJavaUserSchemes = aNumber;
                userSchemePrefix = "UserDefinedScheme.Java.";

                break;

            case CodeLanguage.LANGID_LOG:
                aSchemeList = LogSchemeList;
                LogSchemeList.clear();
                aBasicSchemes = LogBasicSchemes;
                aNumber = defaults.getPropertyInt("UserDefinedScheme.NumberOfLogSchemes.txt", 0);
                numberOfLogUserSchemes = aNumber;
                userSchemePrefix = "UserDefinedScheme.Log.";

                break;

            case CodeLanguage.LANGID_LIST:
                aSchemeList = ListSchemeList;
                ListSchemeList.clear();
                aBasicSchemes = ListBasicSchemes;
                aNumber = defaults.getPropertyInt("UserDefinedScheme.NumberOfListSchemes.txt", 0);
                numberOfListUserSchemes = aNumber;
                userSchemePrefix = "UserDefinedScheme.List.";

                break;

            default:
                // An unknown type returns null before CurrentSchemeList is cleared, so the list
                // from the previous call survives.
                return null;
        }

        // CurrentSchemeList is shared by all types, so after this call it holds only names of this
        // schemeType; doesSchemeExist later checks names against whichever type was listed last.
        CurrentSchemeList.clear();
        aSchemeList.clear();

        /* Loops through the number of basic schemes and
         * adds the names to the list */

        for (int i = 0; i < aBasicSchemes.length; i++)
        {
            // Built-in names come first, in the array order set by InitializeStrings.
            CurrentSchemeList.add(aBasicSchemes[i]);
        }

        /* Loops through the number of user-defined schemes and
         * adds these names to the list. */

        for (int i = 1; i <= aNumber; i++)
        {
            // User names are numbered from 1, so with a stored SAS count of 2 the keys read are
            // UserDefinedScheme.Sas.1.txt and UserDefinedScheme.Sas.2.txt. CurrentSchemeList
            // receives built-in and user names, while the per-type list receives only user names,
            // which saveSchemeSettings later writes back.
            CurrentSchemeList.add(defaults.getPropertyString(userSchemePrefix + i + ".txt"));
            aSchemeList.add(defaults.getPropertyString(userSchemePrefix + i + ".txt"));
        }

        // Vector.toArray returns a new array, so later edits to CurrentSchemeList by
        // promptUserForName do not show up in the array a caller already holds.
        return (CurrentSchemeList.toArray());
    }

    /****************************************
    *                                       *
    *           getScheme                   *
    *                                       *
    *****************************************/


    /**
     *  Purpose:    Returns the specified scheme.
     */

    public AttributeMap getScheme(String schemeName, int schemeType)
    {
        // A name that collates equal to the empty string yields null without consulting the
        // attribute manager.
        if (coll.compare(schemeName, "")==0)
        {
            return null;
        }

        // The Default name is shared by all five types, so the type picks the builder; an unknown
        // type leaves this switch without returning and falls through to the checks below and
        // finally to the attribute manager.
        if(coll.compare(schemeName,m_strDefault)==0)
        {
            switch(schemeType)
            {
                case CodeLanguage.LANGID_SAS: return getSasDefaultScheme();
                case CodeLanguage.LANGID_HTML: return getHtmlDefaultScheme();
                case CodeLanguage.LANGID_JAVA: return getJavaDefaultScheme();
                case CodeLanguage.LANGID_LOG: return getLogDefaultScheme();
                case CodeLanguage.LANGID_LIST: return getListDefaultScheme();
            }
        }

        // The same Fusion, Retro or Swing text with a non-SAS type skips these branches and is
        // looked up as a user-defined scheme instead.
        if ( (coll.compare(schemeName,m_strFusion)==0) &&
                  (schemeType == CodeLanguage.LANGID_SAS) )
        {
            return getSasFusionScheme();
        }

        if ( (coll.compare(schemeName,m_strRetro)==0) &&
                 (schemeType == CodeLanguage.LANGID_SAS) )
        {
            return getSasRetroScheme();
        }

        if ( (coll.compare(schemeName, m_strSwing)==0) &&
                 (schemeType == CodeLanguage.LANGID_SAS) )
        {
            return getSasSwingScheme();
        }

        // Anything not matched above is treated as user-defined; what comes back for an unknown
        // name is decided by the attribute manager.
        return attrManager.getUserDefinedScheme(schemeName, schemeType);

    }


    /****************************************
    *                                       *
    *           getSasDefaultScheme         *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the default Sas Scheme.
     */

    protected AttributeMap getSasDefaultScheme()
    {
        // A fresh map is built on each call, so built-in schemes are not cached and a caller's
        // changes to the result do not affect later calls.
        AttributeMap dsAttrMap = new AttributeMap();

        // The two boolean flags are passed straight to addElementAttributes; in this scheme macro
        // definitions and macro references set both flags, while strings and uninitialized values
        // set only the second.
        dsAttrMap.addElementAttributes(SasElements.DISP_COMMENT,SasColor.darkGreen,SasColor.white, false,false);

        // Datalines and procedure names are the only default SAS elements drawn on a non-white
        // background.
        dsAttrMap.addElementAttributes(SasElements.DISP_DATALINES,SasColor.black,SasColor.lightYellow, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_DATETIME,SasColor.teal,SasColor.white, true,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_ENDSECTION,SasColor.black,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_ERROR,SasColor.black,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_FORMAT,SasColor.teal,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_IMPSTRING,SasColor.purple,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_KEYWORD,SasColor.blue,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_MACRODEF,SasColor.black,SasColor.white, true,true);

        dsAttrMap.addElementAttributes(SasElements.DISP_MACROKEYWORD,SasColor.blue,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_MACROREF,SasColor.black,SasColor.white, true,true);

        dsAttrMap.addElementAttributes(SasElements.DISP_MACROSECTION,SasColor.navy,SasColor.white, true,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_MACROTEXT,SasColor.black,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_NORMAL,SasColor.black,SasColor.white,false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_NUMERIC,SasColor.teal,SasColor.white, true,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_PROCNAME,SasColor.navy,SasColor.offWhite, true,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_SECTION,SasColor.navy,SasColor.white, true,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_SELECT,SasColor.green,SasColor.white, false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_SELECTINACT,SasColor.green,SasColor.white, false, false);

        dsAttrMap.addElementAttributes(SasElements.DISP_STRING,SasColor.purple,SasColor.white, false, true);

        dsAttrMap.addElementAttributes(SasElements.DISP_UNDEFINED,SasColor.red,SasColor.white,false,false);

        dsAttrMap.addElementAttributes(SasElements.DISP_UNINITED,SasColor.red,SasColor.white,false,true);

        dsAttrMap.addElementAttributes(SasElements.DISP_USERKEYWORD, SasColor.blue, SasColor.white, false,false);

        // Each built-in scheme ends by adding the same plain 12-point monospaced font after its
        // element colors.
        dsAttrMap.addFontAttributes(PREDEFINED_FONT);

        return dsAttrMap;
    }


    /****************************************
    *                                       *
    *           getHtmlDefaultScheme        *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the default HTML Scheme.
     */
    protected AttributeMap getHtmlDefaultScheme()
    {
        AttributeMap htmldsAttrMap = new AttributeMap();

        // The HTML, Java, log and list schemes reuse the SasColor constants; all eight HTML
        // entries use a white background with both flags false.
        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_COMMENT, SasColor.green, SasColor.white, false, false);

        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_STRING_LITERAL,SasColor.red, SasColor.white, false, false);

        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_TAG_NAME,SasColor.blue, SasColor.white, false, false);

        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_PARAMETER_NAME,SasColor.purple, SasColor.white, false, false);

        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_MISCELLANEOUS, SasColor.black, SasColor.white, false, false);

        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_TAG_BOUNDARY, SasColor.black, SasColor.white, false, false);

        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_META_TAG,SasColor.purple, SasColor.white, false, false);

        htmldsAttrMap.addElementAttributes(HtmlElements.HTML_PARAMETER_VALUE, SasColor.cyan, SasColor.white, false, false);

        htmldsAttrMap.addFontAttributes(PREDEFINED_FONT);

        return htmldsAttrMap;
    }


    /****************************************
    *                                       *
    *           getJavaDefaultScheme        *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the default Java Scheme.
     */
    protected AttributeMap getJavaDefaultScheme()
    {
        AttributeMap javadsAttrMap = new AttributeMap();

        // All eight Java entries use a white background with both flags false; block comments, doc
        // comments and bookmarked code share one foreground, while line comments differ.
        javadsAttrMap.addElementAttributes(JavaElements.JAVA_REGULAR_CODE,SasColor.black,SasColor.white,false,false);

        javadsAttrMap.addElementAttributes(JavaElements.JAVA_STAR_COMMENT,SasColor.burgandy,SasColor.white,false,false);

        javadsAttrMap.addElementAttributes(JavaElements.JAVA_LINE_COMMENT,SasColor.green,SasColor.white,false,false);

        javadsAttrMap.addElementAttributes(JavaElements.JAVA_DOC_COMMENT,SasColor.burgandy,SasColor.white,false,false);

        javadsAttrMap.addElementAttributes(JavaElements.JAVA_STRING_LITERAL,SasColor.purple,SasColor.white,false,false);

        javadsAttrMap.addElementAttributes(JavaElements.JAVA_CHARACTER, SasColor.cyan, SasColor.white, false,false);

        javadsAttrMap.addElementAttributes(JavaElements.JAVA_RESERVED_WORD, SasColor.blue, SasColor.white, false, false);

        javadsAttrMap.addElementAttributes(JavaElements.JAVA_BOOKMARKED_CODE, SasColor.burgandy, SasColor.white, false, false);

        javadsAttrMap.addFontAttributes(PREDEFINED_FONT);

        return javadsAttrMap;
    }


    /****************************************
    *                                       *
    *           getLogDefaultScheme         *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the default Log Scheme.
     */
    protected AttributeMap getLogDefaultScheme()
    {
        AttributeMap logdsAttrMap = new AttributeMap();

        // Log notes, warnings and errors each get their own foreground, while source and memo
        // lines share the black used for plain text.
        logdsAttrMap.addElementAttributes(LogElements.DISP_LLNOTE, SasColor.blue, SasColor.white, false, false);

        logdsAttrMap.addElementAttributes(LogElements.DISP_LLWARN, SasColor.darkGreen, SasColor.white, false, false);

        logdsAttrMap.addElementAttributes(LogElements.DISP_LLERROR, SasColor.red, SasColor.white, false, false);

        logdsAttrMap.addElementAttributes(LogElements.DISP_LLSOURCE, SasColor.black, SasColor.white, false, false);

        logdsAttrMap.addElementAttributes(LogElements.DISP_LLMEMO,SasColor.black, SasColor.white, false, false);

        logdsAttrMap.addElementAttributes(LogElements.DISP_LLTITLE,SasColor.blue, SasColor.white, false, false);

        logdsAttrMap.addFontAttributes(PREDEFINED_FONT);

        return logdsAttrMap;
    }

    /****************************************
    *                                       *
    *           getListDefaultScheme        *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the default List Scheme.
     */
    protected AttributeMap getListDefaultScheme()
    {
        AttributeMap listdsAttrMap = new AttributeMap();

        // Titles and headers share blue, data and by-lines share black, and footnotes alone use
        // teal.
        listdsAttrMap.addElementAttributes(ListElements.DISP_LLTITLE, SasColor.blue, SasColor.white, false, false);

        listdsAttrMap.addElementAttributes(ListElements.DISP_LLDATA,SasColor.black, SasColor.white, false, false);

        listdsAttrMap.addElementAttributes(ListElements.DISP_LLHEADER,SasColor.blue, SasColor.white, false, false);

        listdsAttrMap.addElementAttributes(ListElements.DISP_LLBYLINE,SasColor.black, SasColor.white, false, false);

        listdsAttrMap.addElementAttributes(ListElements.DISP_LLFOOTNOTE,SasColor.teal, SasColor.white, false, false);

        listdsAttrMap.addFontAttributes(PREDEFINED_FONT);

        return listdsAttrMap;
    }


        /****************************************
    *                                       *
    *           getSasFusionScheme          *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the Sas Fusion Scheme.
     */

    protected AttributeMap getSasFusionScheme()
    {
        // Reached only through getScheme with the SAS type and the localized Fusion name; it sets
        // the same 23 SAS elements as the default SAS builder, so switching schemes replaces every
        // element's colors.
        AttributeMap fsAttrMap = new AttributeMap();

        fsAttrMap.addElementAttributes(SasElements.DISP_COMMENT, SasColor.teal, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_DATALINES, SasColor.gray, SasColor.white, false,false);

        // Datetime values are the only Fusion element with a non-white background, and procedure
        // names are the only Fusion element with its first flag set.
        fsAttrMap.addElementAttributes(SasElements.DISP_DATETIME, SasColor.teal, SasColor.yellow, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_ENDSECTION, SasColor.black, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_ERROR, SasColor.black, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_FORMAT, SasColor.black, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_IMPSTRING, SasColor.magenta, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_KEYWORD, SasColor.blue, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_MACRODEF, SasColor.green, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_MACROKEYWORD, SasColor.magenta, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_MACROREF, SasColor.navy, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_MACROSECTION, SasColor.purple, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_MACROTEXT, SasColor.gray, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_NORMAL, SasColor.black, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_NUMERIC, SasColor.green, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_PROCNAME, SasColor.purple, SasColor.white, true,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_SECTION, SasColor.purple, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_SELECT, SasColor.green, SasColor.white, false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_SELECTINACT, SasColor.green, SasColor.white, false, false);

        fsAttrMap.addElementAttributes(SasElements.DISP_STRING, SasColor.red, SasColor.white, false, false);

        fsAttrMap.addElementAttributes(SasElements.DISP_UNDEFINED, SasColor.black, SasColor.white, false, false);

        fsAttrMap.addElementAttributes(SasElements.DISP_UNINITED, SasColor.red, SasColor.white,false,false);

        fsAttrMap.addElementAttributes(SasElements.DISP_USERKEYWORD, SasColor.blue, SasColor.white, false,false);

        fsAttrMap.addFontAttributes(PREDEFINED_FONT);

        return fsAttrMap;
    }


    /****************************************
    *                                       *
    *           getSasRetroScheme           *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the Sas Retro Scheme.
     */
    protected AttributeMap getSasRetroScheme()
    {
        // Reached only through getScheme with the SAS type and the localized Retro name; it covers
        // the same SAS elements as the other three SAS builders.
        AttributeMap rsAttrMap = new AttributeMap();

        rsAttrMap.addElementAttributes(SasElements.DISP_COMMENT,SasColor.burgandy, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_DATALINES, SasColor.navy, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_DATETIME, SasColor.purple, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_ENDSECTION, SasColor.black, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_ERROR, SasColor.black, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_FORMAT, SasColor.black, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_IMPSTRING,SasColor.green, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_KEYWORD,SasColor.burgandy, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_MACRODEF,SasColor.teal, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_MACROKEYWORD,SasColor.blue, SasColor.white, true, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_MACROREF,SasColor.teal, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_MACROSECTION,SasColor.purple, SasColor.white, true, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_MACROTEXT,SasColor.navy, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_NORMAL,SasColor.black, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_NUMERIC,SasColor.burgandy, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_PROCNAME,SasColor.purple, SasColor.white, true, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_SECTION, SasColor.purple, SasColor.white, true, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_SELECT,SasColor.black, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_SELECTINACT, SasColor.black, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_STRING,SasColor.purple, SasColor.white, false, false);

        rsAttrMap.addElementAttributes(SasElements.DISP_UNDEFINED, SasColor.red, SasColor.white, false, false);

        // Uninitialized values reverse the usual pairing, white text on red, the one Retro entry
        // whose background is not white.
        rsAttrMap.addElementAttributes(SasElements.DISP_UNINITED,SasColor.white, SasColor.red, false,false);

        rsAttrMap.addElementAttributes(SasElements.DISP_USERKEYWORD,SasColor.burgandy, SasColor.white, false,false);

        rsAttrMap.addFontAttributes(PREDEFINED_FONT);

        return rsAttrMap;
    }


    /****************************************
    *                                       *
    *           getSasSwingScheme           *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns the Sas Swing Scheme.
     *
     */
    protected AttributeMap getSasSwingScheme()
    {
        // Reached only through getScheme with the SAS type and the localized Swing name; like the
        // default scheme, it sets both flags for macro definitions and macro references.
        AttributeMap ssAttrMap = new AttributeMap();

        ssAttrMap.addElementAttributes(SasElements.DISP_COMMENT, SasColor.teal, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_DATALINES, SasColor.black, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_DATETIME, SasColor.blue, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_ENDSECTION, SasColor.black, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_ERROR,  SasColor.black, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_FORMAT, SasColor.blue, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_IMPSTRING, SasColor.blue, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_KEYWORD, SasColor.purple, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_MACRODEF, SasColor.black, SasColor.white, true, true);

        ssAttrMap.addElementAttributes(SasElements.DISP_MACROKEYWORD, SasColor.navy, SasColor.white, true, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_MACROREF, SasColor.black, SasColor.white, true, true);

        // Macro sections are the only Swing element drawn on a non-white background.
        ssAttrMap.addElementAttributes(SasElements.DISP_MACROSECTION, SasColor.black, SasColor.lightGray, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_MACROTEXT, SasColor.black, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_NORMAL, SasColor.black, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_NUMERIC, SasColor.blue, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_PROCNAME, SasColor.blue, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_SECTION, SasColor.navy, SasColor.white, true, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_SELECT, SasColor.black, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_SELECTINACT, SasColor.black, SasColor.white, false,false);

        ssAttrMap.addElementAttributes(SasElements.DISP_STRING, SasColor.blue, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_UNDEFINED, SasColor.red, SasColor.white, false, false);

        ssAttrMap.addElementAttributes(SasElements.DISP_UNINITED, SasColor.red, SasColor.white,  false,true);

        ssAttrMap.addElementAttributes(SasElements.DISP_USERKEYWORD, SasColor.purple, SasColor.white,  false, false);

        ssAttrMap.addFontAttributes(PREDEFINED_FONT);



        return ssAttrMap;
    }


    /****************************************
    *                                       *
    *           saveUserDefinedScheme       *
    *                                       *
    *****************************************/

    /**
     *  Purpose:   Saves a scheme to the attribute.properties file in
     *             the user-defined section.
     *
     *          @param aMap      The Attribute Map to be saved.
     *          @param schemeType The type of scheme to be saved.
     *          @param checkpoint Whether the properties are written out afterwards.
     *
     *          @returns aString  The name of the saved scheme, or null if none was given.
     *
     */

    public String saveUserDefinedScheme(AttributeMap aMap, int schemeType, boolean checkpoint)
    {
        /* Prompt for name of scheme */

        String schemeName = promptUserForName(schemeType);

        // A cancelled or empty prompt returns null before any counter, property or working scheme
        // changes.
        if ((schemeName == null) || (schemeName.compareTo("") == 0))
        {
            return null;
        }

        // For a new name, promptUserForName has already appended it to the per-type list, so
        // raising the counter first makes saveSchemeSettings write a count that includes it. On a
        // replace the prompt lowered the counter, so the raise here leaves the count unchanged and
        // no list entry is added twice.
        switch (schemeType)
        {
            case CodeLanguage.LANGID_SAS:

                    numberOfSasUserSchemes++;
                    saveSchemeSettings(schemeType, false);
                    // The attribute manager receives the name with a type prefix, so a SAS scheme
                    // called Mine is stored as Sas.Mine; false here defers writing to disk to the
                    // checkpoint step below.
                    attrManager.saveScheme(aMap, "Sas." + schemeName, schemeType, false);
                    break;

            case CodeLanguage.LANGID_HTML:

                    numberOfHtmlUserSchemes++;
                    saveSchemeSettings(schemeType, false);
                    attrManager.saveScheme(aMap, "Html." + schemeName, schemeType, false);
                    break;

            case CodeLanguage.LANGID_JAVA:

                    numberOfJavaUserSchemes++;
                    saveSchemeSettings(schemeType, false);
                    attrManager.saveScheme(aMap, "Java." + schemeName, schemeType, false);
                    break;

            case CodeLanguage.LANGID_LOG:

                    numberOfLogUserSchemes++;
                    saveSchemeSettings(schemeType, false);
                    attrManager.saveScheme(aMap, "Log." + schemeName, schemeType, false);
                    break;

            case CodeLanguage.LANGID_LIST:

                    numberOfListUserSchemes++;
                    saveSchemeSettings(schemeType, false);
                    attrManager.saveScheme(aMap, "List." + schemeName, schemeType, false);
                    break;
        }

        // set the working scheme to the newly created scheme
        setWorkingScheme(schemeName, schemeType);

        // save the properties of the app
        if (checkpoint == true)
        {
            // When checkpoint is false the new count, name keys and scheme data stay in memory
            // until a later saveProperties call.
            defaults.saveProperties();
        }

        // The returned name has also become the working scheme for its type, though
        // saveWorkingSchemes must still copy it into the properties.
        return schemeName;
    }



    /****************************************
    *                                       *
    *           saveSchemeSettings          *
    *                                       *
    *****************************************/

    /**
     *  Purpose:   Saves the settings for all of the schemes of a type to the
     *             attribute.properties file.
     *
     *          @param schemeType The type of scheme settings being saved
     *          @param checkpoint Whether the properties are written out afterwards.
     *
     */

    public void saveSchemeSettings(int schemeType, boolean checkpoint)
    {
        String resourceBundleValue = "";
        String identifier = "";
        int aNumber = 0;
        Vector aList;

        // The switch selects the count key, the per-type key prefix, the counter and the per-type
        // list that belong to the given scheme type.
        switch (schemeType)
        {
            case CodeLanguage.LANGID_SAS:

                    resourceBundleValue = "UserDefinedScheme.NumberOfSasSchemes.txt";
                    identifier = "UserDefinedScheme.Sas.";
                    aNumber = numberOfSasUserSchemes;
                    aList = SasSchemeList;
                    break;

            case CodeLanguage.LANGID_HTML:

                    resourceBundleValue = "UserDefinedScheme.NumberOfHtmlSchemes.txt";
                    identifier = "UserDefinedScheme.Html.";
                    aNumber = numberOfHtmlUserSchemes;
                    aList = HtmlSchemeList;
                    break;

            case CodeLanguage.LANGID_JAVA:

                    resourceBundleValue = "UserDefinedScheme.NumberOfJavaSchemes.txt";
                    identifier = "UserDefinedScheme.Java.";
                    aNumber = numberOfJavaUserSchemes;
                    aList = JavaSchemeList;
                    break;

            case CodeLanguage.LANGID_LOG:

                    resourceBundleValue = "UserDefinedScheme.NumberOfLogSchemes.txt";
                    identifier = "UserDefinedScheme.Log.";
                    aNumber = numberOfLogUserSchemes;
                    aList = LogSchemeList;
                    break;

            case CodeLanguage.LANGID_LIST:

                    resourceBundleValue = "UserDefinedScheme.NumberOfListSchemes.txt";
                    identifier = "UserDefinedScheme.List.";
                    aNumber = numberOfListUserSchemes;
                    aList = ListSchemeList;
                    break;

            default:

                    // An unknown type returns before any property is written.
                    return;


        }

        // The stored count comes from the counter field while the name keys come from the list, so
        // callers keep the two equal before calling, as saveUserDefinedScheme and deleteScheme do
        // by adjusting the counter first.
        defaults.setPropertyInt(resourceBundleValue, aNumber);

        /* Loops through the entries in aList and adds them to the properties list */
        for (int i = 0; i < aList.size(); i++)
        {
            // Keys are renumbered from 1 in list order, so removing the first of three SAS names
            // rewrites keys 1 and 2 with the remaining two; the old key 3 has already been removed
            // by deleteScheme before it calls this method.
            defaults.setPropertyString(identifier + (i+1) + ".txt", (String) aList.elementAt(i));
        }

        // save the properties of the app
        if (checkpoint == true)
        {
            // Only writes to disk when asked; the two callers in this class pass false and save
            // afterwards themselves.
            defaults.saveProperties();
        }
    }



    /****************************************
    *                                       *
    *           promptUserForName           *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Prompt the user for a string name for this scheme
     *
     *   @returns aString   A string that stores the user-defined scheme name.
     */

    public String promptUserForName(int schemeType)
    {
        // All dialog texts and the mnemonic come from the localized resource, so changing a prompt
        // means editing the resource entries rather than this code.
        String msg      = resource.getString("CodeEditorSchemeManager.SaveSchemeAs.txt");
        String title    = resource.getString("CodeEditorSchemeManager.DialogTitle.txt");
        String question = resource.getString("CodeEditorSchemeManager.SchemeExists.txt");
        String warn     = resource.getString("CodeEditorSchemeManager.NoReplace.txt");
        char mnemonic   = resource.getChar("CodeEditorSchemeManager.SaveSchemeAs.mnemonic.txt");

        // The dialog has no parent window; a null or empty result from prompt() is treated as a
        // cancel just below.
        UserInputDialog nameBox = new UserInputDialog(null, title, msg);
        nameBox.setMnemonic(mnemonic);
        String schemeName = nameBox.prompt();

        int userChoice = 0;


        // If the user pressed CANCEL, returns null

        if ((schemeName == null) || (schemeName.compareTo("") == 0))
        {
            // Cancel returns null before any list or counter is touched, which
            // saveUserDefinedScheme relies on to abort cleanly.
            return null;
        }

        // If an invalid scheme name is entered, it will
        // prompt the user for another one

        if (isSchemePredefined(schemeName, schemeType) == true)
        {
            // A built-in name is refused with an information message instead of being offered for
            // replacement.
            JOptionPane.showMessageDialog( null, warn, title, JOptionPane.INFORMATION_MESSAGE );

            // Each retry recurses, adding one stack frame per refused name, until the user gives
            // an acceptable name or cancels.
            return promptUserForName(schemeType);
        }
        // If the scheme name already exists, prompt the
        // user whether we should replace it


        if (doesSchemeExist(schemeName) == true)
        {
            // doesSchemeExist searches CurrentSchemeList, which holds the names from the last
            // getSchemeList call plus names added by this method; built-in names in it were
            // already rejected above.
            userChoice = JOptionPane.showConfirmDialog(null, question, title, JOptionPane.YES_NO_OPTION);

            // If the user chooses to replace the scheme, returns
            // the schemeName, which will be added to the existing
            // list of scheme names

            if (userChoice == JOptionPane.YES_OPTION)
            {
                // A replace lowers the counter because saveUserDefinedScheme raises it again,
                // leaving the stored count the same for a name that is already in the list.
                switch(schemeType)
                {
                    case CodeLanguage.LANGID_SAS: numberOfSasUserSchemes--;   break;
                    case CodeLanguage.LANGID_HTML: numberOfHtmlUserSchemes--;  break;
                    case CodeLanguage.LANGID_JAVA: numberOfJavaUserSchemes--;  break;
                    case CodeLanguage.LANGID_LOG: numberOfLogUserSchemes--;   break;
                    case CodeLanguage.LANGID_LIST: numberOfListUserSchemes--;  break;
                    default: return null;
                }

                // The name is returned without being appended to either list, since it was already
                // found in CurrentSchemeList.
                return schemeName;
            }

            // If the selects NO, or closes the question, gives the user a chance to select
            // another scheme name

            else
            {
                // Choosing No or closing the question restarts the whole prompt, again by
                // recursion.
                return promptUserForName(schemeType);
            }
        }

        // A new name is appended to the per-type list here, before any saving, so the
        // saveSchemeSettings call in saveUserDefinedScheme writes it; this method therefore
        // changes state as well as returning a name.
        switch (schemeType)
        {
            case CodeLanguage.LANGID_SAS: SasSchemeList.add(schemeName); break;
            case CodeLanguage.LANGID_HTML: HtmlSchemeList.add(schemeName); break;
            case CodeLanguage.LANGID_JAVA: JavaSchemeList.add(schemeName); break;
            case CodeLanguage.LANGID_LOG: LogSchemeList.add(schemeName); break;
            case CodeLanguage.LANGID_LIST: ListSchemeList.add(schemeName); break;
            default: return null;
        }


        // Also added to CurrentSchemeList, so a second save under the same name in this session is
        // detected as existing and offered for replacement.
        CurrentSchemeList.add(schemeName);
        return schemeName;
    }



    /****************************************
    *                                       *
    *           doesSchemeExist             *
    *                                       *
    *****************************************/


    /**
     *  Purpose:    Returns true or false, depending on whether the
     *              schemeName exists
     *
     *          @param  schemeName   A scheme name
     *          @returns                True if a scheme named schemeName exists, false otherwise
     */

    public boolean doesSchemeExist(String schemeName)
    {
        // The check ignores scheme type and compares with the default-locale Collator, so names
        // that collate equal count as the same scheme.
        for (int i = 0; i < CurrentSchemeList.size(); i++)
        {
            if (coll.compare(schemeName, (String) CurrentSchemeList.elementAt(i))==0)
            {
                return true;
            }
        }

        // No match, including an empty CurrentSchemeList before any getSchemeList call, gives
        // false.
        return false;
    }



    /****************************************
    *                                       *
    *           isSchemePredefined          *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Returns true or false, depending on whether the schemeName
     *              is one of the basic or predefined schemes
     *
     *          @param  schemeName A scheme name.
     *          @param  schemeType The type of scheme the name is checked for.
     *          @returns               true if the schemeName is a basic scheme, false otherwise
     */

    public boolean isSchemePredefined(String schemeName, int schemeType)
    {
        String[] BasicSchemes = null;

        // A null name counts as predefined, so callers refuse it as a user scheme name.
        if (schemeName == null)
        {
            return true;
        }

        // Each type is checked only against its own built-in names, so Fusion is predefined for
        // SAS but is an ordinary name for HTML.
        switch(schemeType)
        {
            case CodeLanguage.LANGID_SAS:  BasicSchemes = SasBasicSchemes;   break;
            case CodeLanguage.LANGID_HTML:  BasicSchemes = HtmlBasicSchemes;  break;
            case CodeLanguage.LANGID_JAVA:  BasicSchemes = JavaBasicSchemes;  break;
            case CodeLanguage.LANGID_LOG:  BasicSchemes = LogBasicSchemes;   break;
            case CodeLanguage.LANGID_LIST:  BasicSchemes = ListBasicSchemes;  break;
        }


        // Loops through all of the elements in the basicSchemes list,
        // and returns true if a match is found

        for (int i = 0; i < BasicSchemes.length; i++)
        {
            // Matching uses the same Collator as getScheme, so for the five known types a name
            // refused here is one that getScheme would resolve to a built-in map.
            if (coll.compare(schemeName, BasicSchemes[i])==0)
            {
                return true;
            }
        }

        return false;
    }



    /****************************************
    *                                       *
    *           deleteScheme                *
    *                                       *
    *****************************************/

    /**
     *  Purpose:    Deletes schemeName from the present list of user-defined
     *              schemes, and resets the number of user-defined schemes
     *              to be one less than it originally was, before adding
     *              schemeName.
     */

    public void deleteScheme(String schemeName, int schemeType)
    {
        Vector list = null;
        String identifier = "";
        int    numberOfUserSchemes = 0;

        // Both texts are only needed for the refusal message shown when the name is built-in.
        String title    = resource.getString("CodeEditorSchemeManager.DialogTitle.txt");
        String cantDelete = resource.getString("CodeEditorSchemeManager.NoDelete.txt");


        // A built-in name is refused with a message and nothing else changes, so neither the lists
        // nor the properties are touched.
        if (isSchemePredefined(schemeName, schemeType) == true)
        {
            JOptionPane.showMessageDialog( null, cantDelete, title, JOptionPane.INFORMATION_MESSAGE );

            return;
        }

        // The counter is copied before any change, so the key removed below is the highest
        // numbered one; with three SAS schemes that is UserDefinedScheme.Sas.3.txt, and
        // saveSchemeSettings then rewrites keys 1 and 2 from the remaining list.
        switch(schemeType)
        {
            case CodeLanguage.LANGID_SAS:

                list = SasSchemeList;
                identifier = "UserDefinedScheme.Sas.";
                numberOfUserSchemes = numberOfSasUserSchemes;
                break;

            case CodeLanguage.LANGID_HTML:

                list = HtmlSchemeList;
                identifier = "UserDefinedScheme.Html.";
                numberOfUserSchemes = numberOfHtmlUserSchemes;
                break;

            case CodeLanguage.LANGID_JAVA:

                list = JavaSchemeList;
                identifier = "UserDefinedScheme.Java.";
                numberOfUserSchemes = numberOfJavaUserSchemes;
                break;

            case CodeLanguage.LANGID_LOG:

                list = LogSchemeList;
                identifier = "UserDefinedScheme.Log.";
                numberOfUserSchemes = numberOfLogUserSchemes;
                break;

            case CodeLanguage.LANGID_LIST:
                list = ListSchemeList;
                identifier = "UserDefinedScheme.List.";
                numberOfUserSchemes = numberOfListUserSchemes;
                break;
            default:
                return;

        }

        /* Loops through and removes the schemeName from the list */

        for (int i = 0; i < list.size(); i++)
        {
            // Matching entries are removed from the per-type list only; CurrentSchemeList is not
            // changed here and is rebuilt by the next getSchemeList call.
            if (coll.compare(schemeName, (String) list.elementAt(i))==0)
            {
                list.removeElementAt(i);
            }
        }

        /* Removes the scheme */
        attrManager.removeScheme(schemeName, schemeType, false);

        // Remove the property string
        defaults.removePropertyString(identifier + numberOfUserSchemes + ".txt");

        // Lowering the counter after the highest key has been removed lets saveSchemeSettings
        // write the new count and renumber the remaining names from 1.
        switch(schemeType)
        {
             case CodeLanguage.LANGID_SAS:  numberOfSasUserSchemes--;   break;
             case CodeLanguage.LANGID_HTML:  numberOfHtmlUserSchemes--;  break;
             case CodeLanguage.LANGID_JAVA:  numberOfJavaUserSchemes--;  break;
             case CodeLanguage.LANGID_LOG:  numberOfLogUserSchemes--;  break;
             case CodeLanguage.LANGID_LIST:  numberOfListUserSchemes--;  break;
        }

        // false defers the disk write to the saveProperties call at the end of this method.
        saveSchemeSettings(schemeType, false);

        // The type falls back to the localized Default scheme, which every type has; this changes
        // only the field until saveWorkingSchemes copies it into the properties.
        setWorkingScheme(m_strDefault, schemeType);

        // Unlike the save path, deletion writes the properties to disk at once, so the removed
        // key, the new count and the renumbered names persist immediately.
        defaults.saveProperties();

    }

}
