package com.ralnoro.editor;

import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/** This class is intended to communicate directly with the IWorkspace. This 
 *  includes submit() and fetching the log and list output.
 */

public class EditorSubmit 
{
    /** Private member variable that stores a reference to the IWorkspace to use.
     * It should not be null.
     */
   private IWorkspace m_pWorkspace;
   /** Private member variable that stores a reference to the ILanguageService
    * of the IWorkspace, used to submit code and fetch its output.
    */
   private ILanguageService m_pSASLanguage;
   /**
    * The document whose entire text Submit sends.
    */
   private Document m_doc;

   /** Constructor, the only real constructor for this class. The
    * ILanguageService is obtained from the given IWorkspace.
    * @param pWorkspace The pointer to the IWorkspace that we are to communicate
    *                over, and send commands to.
    * @param doc The document whose text is submitted.
    */
   public EditorSubmit(IWorkspace pWorkspace,Document doc)
   {
      m_pWorkspace = pWorkspace;
      // The language service is fetched once here. A null workspace throws NullPointerException.
      m_pSASLanguage = pWorkspace.LanguageService();
      m_doc = doc;
   }

    /** This actually does the submission of code: the whole text of the
     * document is submitted to the language service.
     */
   public void Submit() throws BadLocationException, GenericError
   {
	  String szCodeText = "";
	  int nLength = 0;
	  try
	  {
		 nLength = m_doc.getLength();
		 // Offset 0 with the current length covers the whole document. BadLocationException and
		 // GenericError are passed on, so the caller learns that the code was not submitted.
		 szCodeText = m_doc.getText(0,nLength);
		 m_pSASLanguage.Submit(szCodeText);
	  }
	  catch (BadLocationException error)
	  {
		 throw error;
	  }   
	  catch (GenericError error)
	  {
		 throw error;
	  }   
   }
   
   public String[] GetLogText() throws GenericError
   {
      CarriageControlSeqHolder   seqCarriageControlSequence   = new CarriageControlSeqHolder();
      LineTypeSeqHolder          seqLinesTypeSequence         = new LineTypeSeqHolder();
	  StringSeqHolder            seqLinesSequence             = new StringSeqHolder();
	  try
	  {
        // Integer.MAX_VALUE sets no practical limit on the number of lines requested.
        m_pSASLanguage.FlushLogLines(
		   Integer.MAX_VALUE,
		   seqCarriageControlSequence,
		   seqLinesTypeSequence,
		   seqLinesSequence);		 
	  }
	  catch(GenericError error)
	  {
		 throw error;
	  }
	  // A failed call throws above, so the holder has been filled here.
	  return seqLinesSequence.value;
   }
   
   public String[] GetListText() throws GenericError
   {
      CarriageControlSeqHolder   seqCarriageControlSequence   = new CarriageControlSeqHolder();
      LineTypeSeqHolder          seqLinesTypeSequence         = new LineTypeSeqHolder();
	  StringSeqHolder            seqLinesSequence             = new StringSeqHolder();
	  try
	  {
        m_pSASLanguage.FlushListLines(
		   Integer.MAX_VALUE,
		   seqCarriageControlSequence,
		   seqLinesTypeSequence,
		   seqLinesSequence);		 
	  }
	  catch(GenericError error)
	  {
		 throw error;
	  }
	  return seqLinesSequence.value;
   }
   
   /**
    * Unlike GetLogText, this keeps each line's carriage-control and line-type entries alongside
    * the text.
    */
   public LogListHolder GetLog() throws GenericError
   {
      CarriageControlSeqHolder   seqCarriageControlSequence   = new CarriageControlSeqHolder();
      LineTypeSeqHolder          seqLinesTypeSequence         = new LineTypeSeqHolder();
	  StringSeqHolder            seqLinesSequence             = new StringSeqHolder();
	  try
	  {
        m_pSASLanguage.FlushLogLines(
		   Integer.MAX_VALUE,
		   seqCarriageControlSequence,
		   seqLinesTypeSequence,
		   seqLinesSequence);		 
	  }
	  catch(GenericError error)
	  {
		 throw error;
	  }
	  
	  return new LogListHolder(seqLinesSequence,
	                           seqCarriageControlSequence,
							   seqLinesTypeSequence);
   }
   
   /**
    * Same as GetLog, but for the listing output.
    */
   public LogListHolder GetList() throws GenericError
   {
      CarriageControlSeqHolder   seqCarriageControlSequence   = new CarriageControlSeqHolder();
      LineTypeSeqHolder          seqLinesTypeSequence         = new LineTypeSeqHolder();
	  StringSeqHolder            seqLinesSequence             = new StringSeqHolder();
	  try
	  {
        m_pSASLanguage.FlushListLines(
		   Integer.MAX_VALUE,
		   seqCarriageControlSequence,
		   seqLinesTypeSequence,
		   seqLinesSequence);		 
	  }
	  catch(GenericError error)
	  {
		 throw error;
	  }
	  
	  return new LogListHolder(seqLinesSequence,
	                           seqCarriageControlSequence,
							   seqLinesTypeSequence);
   }
}
