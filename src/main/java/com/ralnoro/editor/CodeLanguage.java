package com.ralnoro.editor;

/** Enumeration that defines which language we will highlight the text as.*/

public class CodeLanguage
{
   /** Constant that is returned by getID() for CodeLanguage TEXT.*/
   public final static int LANGID_TEXT = 1;
   /** Constant that is returned by getID() for CodeLanguage SAS.*/
   public final static int LANGID_SAS = 2;
   /** Constant that is returned by getID() for CodeLanguage HTML.*/
   public final static int LANGID_HTML = 3;
   /** Constant that is returned by getID() for CodeLanguage JAVA.*/
   public final static int LANGID_JAVA = 4;
   /** Constant that is returned by getID() for CodeLanguage SAS LOG.*/
   public final static int LANGID_LOG = 5;
   /** Constant that is returned by getID() for CodeLanguage SAS LIST.*/
   public final static int LANGID_LIST = 6;

   /** Do not highlight any of the on-screen text*/
   public static CodeLanguage TEXT = new CodeLanguage(LANGID_TEXT);
   /** Highlight on-screen text as SAS language code */
   public static CodeLanguage SAS = new CodeLanguage(LANGID_SAS);
   /** Highlight on-screen text as HTML code */
   public static CodeLanguage HTML = new CodeLanguage(LANGID_HTML);   
   /** Highlight on-screen text as JAVA code */
   public static CodeLanguage JAVA = new CodeLanguage(LANGID_JAVA);
   /** Highlight on-screen text as SAS LOG text */
   public static CodeLanguage LOG = new CodeLanguage(LANGID_LOG);
   /** Highlight on-screen text as SAS OUTPUT text */
   public static CodeLanguage LIST = new CodeLanguage(LANGID_LIST);

   /** m_LanguageID is the id of the CodeLanguage set when the constructor
    *  is called, and returned when getID() is called.
    */
   private int m_LanguageID = 0;
   
   /** This is the only constructor, so only the built in languages
    *  can exist.
    */
   private CodeLanguage(int nLanguageID)
   {
	  // The constructor is private, so the six static instances are the only CodeLanguage objects.
	  // Each passes an ID from 1 to 6, so the default 0 is never returned.
	  m_LanguageID = nLanguageID;
   }
   
   /** This method returns the id of the language to which this code is identifying.
    * @return the integer id of the language this code represents, one of
    *         the LANGID_ constants.
    */
   public int getID()
   {
	  // Returns one of the LANGID_ constants, so callers can switch on the result.
	  return m_LanguageID;
   }
}
