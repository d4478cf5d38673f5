package com.ralnoro.editor;

import com.ralnoro.editor.language.ILanguageParser;
import com.ralnoro.editor.language.LogListLanguageParser;
import com.ralnoro.editor.language.SasLineDisplayInfo;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

/*
 * LogListDocument extends CodeEditorDocument to add functionality specific to
 *  LOG and LIST documents.
 */

public class LogListDocument
    extends CodeEditorDocument
{
    /**
     *  m_bAttributeInsertInProgress is set to true by insertTextAttributeBased()
     *   when it starts inserting attribute-based text.
     */
    public boolean m_bAttributeInsertInProgress = false;

    /**
     * Set through EnableLogListColoring, and stored even when the parser is not a
     * LogListLanguageParser.
     */
    private boolean m_bLogListColoringEnabled = true;

    public LogListDocument(CodeLanguage Region)
    {
        super();
        // Any language other than LOG or LIST falls back to LOG.
        if ((Region != CodeLanguage.LOG) && (Region != CodeLanguage.LIST)) {
            setLanguage(CodeLanguage.LOG);
        } else {
            setLanguage(Region);
        }
    }

    public LogListDocument(CodeLanguage Region,
                           CodeEditorDefaults defs)
    {
        super();
        // defs must not be null, since the document registers itself for its preference changes.
        m_defaults = defs;
        m_defaults.addPreferenceChangeListener(this);

        if ((Region != CodeLanguage.LOG) && (Region != CodeLanguage.LIST)) {
            setLanguage(CodeLanguage.LOG);
        } else {
            setLanguage(Region);
        }
    }

    public void setContents(String[] linetext,
                            com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] CC_Codes,
                            com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] LineTypes)
    {
        try {
            // Inserts at offset 0, ahead of any existing text. Failures are only printed.
            insertTextAttributeBased(0, linetext, CC_Codes, LineTypes);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     *  EnableLogListCodeColoring is used to set the flag indicating that a
     *   LOG or LIST document should use attribute-based or token-based code
     *   coloring. If the language parser is a LogListLanguageParser, the
     *   setting is passed on to it and the whole document is recolored.
     * @param bEnable - true to enable profile-based coloring of LOG/LIST SAS code,
     *                   false to enable attribute-based coloring of LOG/LIST code.
     */
    public void EnableLogListColoring(boolean bEnable)
    {
        m_bLogListColoringEnabled = bEnable;
        ILanguageParser parser = getLanguageParser();
        if (parser instanceof LogListLanguageParser) {
            ((LogListLanguageParser) parser).EnableLogListColoring(bEnable);
            // Recolors the whole document so existing text picks up the new mode.
            syntaxColorUpdate(0, getLength()); // recolor previous text
        }
    }

    /**
     * insertUpdate notifies the language parser of inserted text.
     */
    public void insertUpdate(DocumentEvent sde)
    {
        // Forwards only to the parser; the superclass method is not called.
        m_LanguageParser.interactiveInsert(sde.getOffset(), sde.getLength());
    }

    /**
     * removeUpdate notifies the language parser of removed text.
     */
    public void removeUpdate(DocumentEvent sde)
    {
        m_LanguageParser.interactiveDelete(sde.getOffset(), sde.getLength());
    }

    public boolean isLogListColoringEnabled()
    {
        return m_bLogListColoringEnabled;
    }

    /**
     *  openFile replaces the document's contents with the contents of the
     *   given file, dropping all CR characters while reading.
     * @param sFilename
     * @return true if the file was read, false if reading failed
     * @throws FileNotFoundException
     */
    public boolean openFile(String sFilename)
        throws FileNotFoundException
    {
        File toOpen = new File(sFilename);
        String text = new String();
        // The sizing hint is capped at one chunk because the buffer is emptied after each chunk.
        // File length is in bytes, so it is only an estimate.
        StringBuffer buffer = new StringBuffer( (int) Math.min(500000,
            toOpen.length()));
        // The document is emptied and m_Filename is set before the file is opened, so a missing
        // file still leaves an empty document.
        m_Filename = sFilename;

        int numRead = 500000;
        char[] readArray = new char[numRead];

        int charsRead = 0;
        boolean bDocColorFlag = IsDocumentColoringEnabled();
        // Coloring is turned off during loading and restored afterwards.
        EnableDocumentColoring(false);

        // first remove all lines from the document
        try {
            remove(0, getLength());
        }
        catch (Exception ble) { // don't care.
        }
        // Uses the platform default character encoding. The reader is closed when the try ends.
        try (BufferedReader inFile = new BufferedReader(new
                InputStreamReader(new FileInputStream(toOpen)))) {
            do {
                charsRead = inFile.read(readArray, 0, numRead);
                if (charsRead > 0) {
                    for (int i = 0; i < charsRead; i++) // weed out CR's
                    {
                        // Every CR is dropped, so CRLF becomes LF, but a lone CR ending a line is
                        // removed rather than turned into a newline.
                        if (readArray[i] != '\r') {
                            buffer.append(readArray[i]);
                        }
                    }
                    // Each chunk is appended at the current end of the document.
                    insertString(getLength(), buffer.toString(), SimpleAttributeSet.EMPTY);
                    buffer.delete(0, buffer.length());
                }
            }
            while (charsRead > 0);

        }
        catch (FileNotFoundException fnfe) {
            EnableDocumentColoring(bDocColorFlag);
            throw fnfe;
        }
        catch (Exception exe) {
            exe.printStackTrace();
            EnableDocumentColoring(bDocColorFlag);
            return false;
        }

        // finally, clear the change buffer
        clearUndoStack();
        EnableDocumentColoring(bDocColorFlag);

        return true;
    }

    /**
     * insertTextAttributeBased takes an array of Strings and their respective
     *  carriage control and line type information, inserts the text at the
     *  offset indicated in a single insertString() call and then sets the
     *  line type and carriage control attributes of each inserted line.
     *  Lines with overprint carriage control are skipped.
     * @param offset
     * @param textLines
     * @param CC_Codes
     * @param LineTypes
     * @throws BadLocationException
     */
    protected void insertTextAttributeBased(
        int offset, String[] textLines,
        com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl[] CC_Codes,
        com.ralnoro.iom.SAS.ILanguageServicePackage.LineType[] LineTypes)
        throws BadLocationException
    {
        // Any null array makes the call a no-op. CC_Codes and LineTypes are indexed by line, so
        // they must be at least as long as textLines.
        if ( (textLines == null) || (CC_Codes == null) || (LineTypes == null)) {
            return;
        }
        m_bAttributeInsertInProgress = true;
        int tokenOffset = offset; // keep working offset so we can set token boundaries.
        // The document's parser must be a LogListLanguageParser, or the cast throws.
        LogListLanguageParser parser = (LogListLanguageParser) getLanguageParser();
        SasLineDisplayInfo lineDisplayInfo[] = new SasLineDisplayInfo[
            textLines.length];
        StringBuffer insertTextBuffer = new StringBuffer();

        // collect all lines into one buffer and remember the start offset,
        //  carriage control and line type of each line
        for (int i = 0; i < textLines.length; i++) {
            // A skip-line code puts one blank line before the text, so the line itself starts one
            // character later.
            if (CC_Codes[i] == CarriageControl.CarriageControlSkipLine) {
                insertTextBuffer.append('\n');
                tokenOffset++;
            } else if (CC_Codes[i] == CarriageControl.CarriageControlSkipTwoLines) {
                insertTextBuffer.append("\n\n");
                tokenOffset += 2;
            } else if (CC_Codes[i] == CarriageControl.CarriageControlOverPrint) {
                // Overprint lines are not inserted and their lineDisplayInfo entry stays null, so
                // the attribute pass skips them.
                continue;
            }
            // the buffered insert is done on all iterations and
            //  into the position passed in by the caller, but the
            //  attribute insertion is keyed to the var tokenOffset on each loop
            insertTextBuffer.append(textLines[i] + "\n");
            lineDisplayInfo[i] = new SasLineDisplayInfo(tokenOffset, CC_Codes[i],
                LineTypes[i]);
            // Example: at offset 0, normal lines "ab" and "c" give "ab\nc\n" with start offsets 0
            // and 3.
            tokenOffset += (textLines[i].length() + 1);
        }

        // All lines go in through a single insertString call.
        insertString(offset, insertTextBuffer.toString(), null);

        // step through the inserted lines and let the parser set the
        //  line type and carriage control attributes on each of them.
        boolean locked = RequestLock();
        // Attributes are collected in a fresh map and then patched into the document's token map.
        TokenMap map = new TokenMap(this);
        for (int i = 0; i < textLines.length; i++) {
            if (lineDisplayInfo[i] != null) {
                parser.setLineAttributes(lineDisplayInfo[i].m_Offset,
                                         lineDisplayInfo[i].m_LineCarriageControl,
                                         lineDisplayInfo[i].m_LineType, map);
            }
        }
        getTokenMap().patchRanges(map);

        if (getTokenMap().validate(true) == false) {
        }
        // The lock is released only if this call acquired it.
        if (locked == true) {
            ReleaseLock();
        }
    }

}
