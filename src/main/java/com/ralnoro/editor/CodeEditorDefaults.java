package com.ralnoro.editor;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;

import javax.swing.event.EventListenerList;

/**
 * This class encapsulates the user preferences for the CodeEditor.  Note that it is not a derived 
 * class from Java's Properties class. The key names used elsewhere in this class (the Key_xxx fields)
 * should NOT be changed as it would cause all users existing settings to go away.
 * <p>
 * There are default keys that contain ".txt" at the end.  These are so that the resource files
 * do not have to specifically translate key names and values that are not visible to users.  
 * An example of such a key is the one for the tab size, CodeEditorDocument.TabSize.txt.
 * <p>
 * From a UI standpoint, please note that due to the fact that some of these properties truly
 * are document properties and some are not, the non-document properties are kept here within this
 * utility in some cases and in others these properties must be set on all existing open documents.
 * For those working with this class, be sure to retain this structure so that all fields that are
 * utility-based stay here while those that are document-based stay within the CodeEditorDocument.
 */
public class CodeEditorDefaults
{
	/**
	 * Key for storing in the preference property list which document tab size should be used in the editor. 
	 */
	public static final String Key_TabSize = "CodeEditorDocument.TabSize.txt";

	/**
	 * Key for storing in the preference property list whether to use smart indent. 
	 */
	public static final String Key_SmartIndent = "CodeEditorDocument.SmartIndent.txt";

	/**
	 * Key for storing in the preference property list which font name to use in the editor.
	 */
	public static final String Key_FontName = "CodeEditorDefaults.FontName.txt";

	/**
	 * Key for storing in the preference property list which font size to use in the editor.
	 */
	public static final String Key_FontSize = "CodeEditorDefaults.FontSize.txt";

	/**
	 * Key for storing in the preference property list whether code folding is enabled.
	 */
	public static final String Key_CodeFoldingEnabled = "CodeEditorGeneralPane.CodeFoldingEnabled.txt";

	/**
	 * Key for storing in the preference property list whether section lines are shown.
	 */
	public static final String Key_ShowSectionLines = "CodeEditorGeneralPane.ShowSectionLines.txt";

	/**
	 * Key for storing in the preference property list whether section brackets are shown.
	 */
	public static final String Key_ShowSectionBrackets = "CodeEditorGeneralPane.ShowSectionBrackets.txt";

	/**
	 * Key for storing in the preference property list whether line numbers are shown.
	 */
	public static final String Key_ShowLineNumbers = "CodeEditorGeneralPane.ShowLineNumbers.txt";

	/**
	 * Key for storing in the preference property list whether document coloring is enabled.
	 */
	public static final String Key_DocumentColoringEnabled = "CodeEditorGeneralPane.DocumentColoringEnabled.txt";

	/**
	 * Key for storing in the preference property list whether documents are read-only.
	 */
	public static final String Key_ReadOnly = "CodeEditorGeneralPane.ReadOnly.txt";
	
	/**
	 * Key for storing in the preference property list page format imageable X origin.
	 */
	public static final String Key_ImageableX = "CodeEditorPrintManager.Imageable.x.txt";

	/**
	 * Key for storing in the preference property list page format imageable Y origin.
	 */
	public static final String Key_ImageableY = "CodeEditorPrintManager.Imageable.y.txt";

	/**
	 * Key for storing in the preference property list page format imageable height.
	 */
	public static final String Key_ImageableHeight = "CodeEditorPrintManager.Imageable.height.txt";

	/**
	 * Key for storing in the preference property list page format imageable width.
	 */
	public static final String Key_ImageableWidth = "CodeEditorPrintManager.Imageable.width.txt";
	
	/**
	 * Key for storing in the preference property list page format height.
	 */
	public static final String Key_Height = "CodeEditorPrintManager.Height.txt";

	/**
	 * Key for storing in the preference property list page format width.
	 */
	public static final String Key_Width = "CodeEditorPrintManager.Width.txt";

	/**
	 * Key for storing in the preference property list page format orientation.
	 */
	public static final String Key_Orientation = "CodeEditorPrintManager.Orientation.txt";

	/**
	 * The path to the file location that is used to read and write the settings for the CodeEditor.
	 */
	protected String m_strFileName;
	
	/**
	 * The set of properties to use to store editor settings.
	 */
	protected Properties m_properties;
	
	/**
	 * This is the bundle that is used to return error messages and other such strings that may be
	 * needed by this class but are used at the utility level and not specific to a single file.
	 */
	protected CodeEditorResource m_bundle;
	
	/**
	 * For performing string comparisons.
	 */
	protected Collator coll = Collator.getInstance( Locale.getDefault() );

	/**
	 * Handles events that apply multiple listeners at one time.
	 */
	protected EventListenerList m_ListenerList = new EventListenerList();

	/**
	 * Constructor.  This constructs the utility in default mode.
	 */
	public CodeEditorDefaults()
	{
		// Each constructor creates the bundle and the empty Properties first, because
		// loadProperties reports through the bundle and loads into m_properties.
		m_bundle = new CodeEditorResource( com.ralnoro.editor.CodeEditorDefaults.class );  
		m_properties = new Properties();

		// Reading system properties can throw a SecurityException, for example in an applet. A
		// null path then makes loadProperties do nothing and saveProperties only notify listeners.
		try
		{
			//Set the path to defaults file.
			m_strFileName = System.getProperty( "user.home" ) + System.getProperty( "file.separator" ) + "CodeEditorDefs.txt";
		}
		catch( Exception e1)
		{
			//had some sort of security exception.  Set to null so that the properties file
			//cannot be written;
			m_strFileName = null;
		}
		// On a first run the file does not exist yet; loadProperties creates an empty one and
		// seeds the scheme defaults.
		loadProperties( m_strFileName );
	}

	/**
	 * Constructor.  This constructs the utility with a specific file path.
	 * @param strFileName Path to a defaults file.
	 */
	public CodeEditorDefaults( String strFileName )
	{
		m_bundle = new CodeEditorResource( com.ralnoro.editor.CodeEditorDefaults.class );  
		m_properties = new Properties();

		// A null path is accepted. Nothing is loaded, and saveProperties writes nothing but still
		// notifies listeners.
		m_strFileName = strFileName;
		loadProperties( m_strFileName );
	}

	/**
	 * Constructor.  This constructs the utility with an input stream where the 
	 * utility will read in values.
	 * @param inputStream input stream where the utility will read in values
	 * @throws IOException if it cannot read in the defaults for any reason.
	 */
	public CodeEditorDefaults( InputStream inputStream ) throws IOException
	{
		m_bundle = new CodeEditorResource( com.ralnoro.editor.CodeEditorDefaults.class );  
		m_properties = new Properties();

		// No file is bound to this instance, so saveProperties() never writes; use
		// saveProperties(OutputStream) to persist. Any IOException from the stream reaches the
		// caller.
		m_strFileName = null;
		loadProperties( inputStream );
	}
	
	/**
	 * Loads up the properties from a file.
	 * @param strFileName Name of the file to read.
	 */
	protected void loadProperties( String strFileName )
	{
		// A null path means there is no backing file, and the current properties are left as they
		// are.
		if( strFileName == null )
			return;

		boolean bCreate = false;  //did we need to create the file first?
		FileInputStream fileStream = null;

		try
		{
			try
			{
				// A missing file is treated as the first run. An empty file is created and then
				// opened, so later saves have a file to overwrite. If creation fails, the method
				// returns without loading anything.
				fileStream = new FileInputStream( strFileName );
			}
			catch( FileNotFoundException fe1 )
			{
				File file = new File( strFileName );
				try
				{
					file.createNewFile(); //created file.
					bCreate = true;  //we had to create a file.  need to make sure default values get set.
				}
				catch( Exception e )   //couldn't create the file.
				{
					System.out.println( m_bundle.getMessageString( "CodeEditorDefaults.CouldNotCreateFile.fmt.txt", strFileName ) );
					return;
				}
				fileStream = new FileInputStream( strFileName );
			}
			catch( SecurityException e2 )
			{
				System.out.print( m_bundle.getMessageString( "CodeEditorDefaults.ReadError.fmt.txt", strFileName ) );
			}

			// Properties.load merges into m_properties, and keys read from the file replace any
			// already present. Any exception while opening or reading is reported on the console,
			// and the scheme defaults below are then skipped.
			m_properties.load( fileStream );
			fileStream.close();
		}
		catch( Exception e )
		{
			System.out.print( m_bundle.getMessageString( "CodeEditorDefaults.LoadError.fmt.txt", strFileName ) );
			return;
		}

		//if it was a new file, then set some proper defaults.
		//set the schemes appropriately.
		if( bCreate )
		{
			// The scheme defaults are set only for a newly created file, and only in memory. They
			// reach disk on the next saveProperties.
			setPropertyString( "CodeEditorSchemeManager.WorkingSasScheme.txt", "Default" );
			setPropertyString( "CodeEditorSchemeManager.WorkingHtmlScheme.txt", "Default" );
			setPropertyString( "CodeEditorSchemeManager.WorkingJavaScheme.txt", "Default" );
			setPropertyString( "CodeEditorSchemeManager.WorkingLogScheme.txt", "Default" );
			setPropertyString( "CodeEditorSchemeManager.WorkingListScheme.txt", "Default" );
		}
	}

	/**
	 * This method saves the properties to the properties file that was either defaulted or passed to the 
	 * constructor.  It must be called for the data to be saved back to the file.
	 */
	public void saveProperties()
	{
		// Listeners are notified even with no file to write, so changes still propagate when there
		// is no backing file.
		if( m_strFileName == null )
		{
			firePreferenceChangeUpdate();
			return;
		}

		FileOutputStream fileStream = null;

		try
		{
			// FileOutputStream truncates the file, so the whole property set is rewritten on every
			// save. If the file cannot be opened, the method returns without notifying listeners.
			fileStream = new FileOutputStream( m_strFileName );
		}
		catch( FileNotFoundException fe1 )
		{
			System.out.println( m_bundle.getMessageString( "CodeEditorDefaults.FileNotFound.fmt.txt", m_strFileName ) );
			return;
		}

		//create the header string
		String strFileHeader = m_bundle.getString( "CodeEditorDefaults.FileHeader.txt" );

		try
		{
			// Properties.store writes the header as a comment line, followed by a date comment and
			// the entries. After an IOException the error is printed and listeners are still
			// notified below.
			m_properties.store( fileStream, strFileHeader );
			fileStream.close();
		}
		catch( IOException io1 )
		{
			System.out.println( m_bundle.getMessageString( "CodeEditorDefaults.IOError.fmt.txt", m_strFileName ) );
		}

		firePreferenceChangeUpdate();
	}

	/**
	 * Sets a property of type String.
	 * @param strKey Key name.
	 * @param strValue String value to set.
	 */
	public void setPropertyString( String strKey, String strValue )
	{
		// Properties rejects a null key or a null value with a NullPointerException.
		m_properties.setProperty( strKey, strValue );
	}

	/**
	 * Gets a String value of a property given a key name.
	 * @param strKey Key name to query.
	 * @return A string value for the key specified.
	 */
	public String getPropertyString( String strKey )  //default is an empty string
	{
		try
		{
			// A missing key yields an empty string rather than null, so callers can compare
			// against "". Null comes back only if the lookup itself throws.
			String str = m_properties.getProperty( strKey );
			if( str == null )
			{
				return new String( "" );
			}
			else
			{
				return str;
			}
		}
		catch( Exception e1 )
		{
			System.out.println( e1 );
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets an int value of a property given a key name.  If the key does not exist, then it returns
	 * the iDefaultValue value specified.
	 * @param strKey Key name to query.
	 * @param iDefaultValue Default integer value if none was found.
	 * @return An integer value for the key specified.
	 */
	public int getPropertyInt( String strKey, int iDefaultValue )
	{
		String str = m_properties.getProperty( strKey );
		
		// An empty stored value is treated the same as a missing key.
		if( str == null || str.length() == 0 )
		{
			return iDefaultValue;
		}
		
		try
		{
			// NumberFormat parses the leading number with the default locale's separators and
			// ignores trailing text. In an English locale "12pt" gives 12, and "3.7" gives 3
			// through intValue. Text with no leading number falls back to iDefaultValue.
			NumberFormat nf = NumberFormat.getInstance( Locale.getDefault() );
			return nf.parse( str ).intValue();
		}
		catch( Exception e )
		{
			return iDefaultValue;
		}
	}

	/**
	 * Gets an int value of a property given a key name.  If the key does not exist, then it returns
	 * 0.
	 * @param strKey Key name to query.
	 * @return An integer value for the key specified.
	 */
	public int getPropertyInt( String strKey )
	{
		return getPropertyInt( strKey, 0 );
	}
	
	/**
	 * Set an int value under the strKey specified. 
	 * @param strKey Key name of the item to set.
	 * @param iValue value to assign to the specified key.
	 */
	public void setPropertyInt( String strKey, int iValue )
	{
		// String.valueOf writes plain digits without grouping; for example, 1200 is stored as
		// "1200".
		setPropertyString( strKey, String.valueOf( iValue ) );
	}
	
	/**
	 * Gets a double value of a property given a key name.  If the key does not exist, then it returns
	 * the iDefaultValue value specified.
	 * @param strKey Key name to query.
	 * @param iDefaultValue Default double value if none was found.
	 * @return A double value for the key specified.
	 */
	public double getPropertyDouble( String strKey, double iDefaultValue )
	{
		String str = m_properties.getProperty( strKey );
		
		if( str == null || str.length() == 0 )
		{
			return iDefaultValue;
		}
		
		try
		{
			// Parsed with the dot that setPropertyDouble writes, whatever the default locale; for
			// example, "72.5" gives 72.5.
			NumberFormat nf = NumberFormat.getInstance( Locale.ROOT );
			return nf.parse( str ).doubleValue();
		}
		catch( Exception e )
		{
			return iDefaultValue;
		}
	}

	/**
	 * Gets a double value of a property given a key name.  If the key does not exist, then it returns
	 * 0.
	 * @param strKey Key name to query.
	 * @return A double value for the key specified.
	 */
	public double getPropertyDouble( String strKey )
	{
		return getPropertyDouble( strKey, 0.0 );
	}
	
	/**
	 * Set a double value under the strKey specified. 
	 * @param strKey Key name of the item to set.
	 * @param iValue value to assign to the specified key.
	 */
	public void setPropertyDouble( String strKey, double iValue )
	{
		setPropertyString( strKey, String.valueOf( iValue ) );
	}
	
	/**
	 * Gets a boolean value of a property given a key name.  If the key does not exist, then it returns
	 * the bDefaultValue value specified.
	 * @param strKey Key name to query.
	 * @param bDefaultValue Default boolean value if none was found.
	 * @return A boolean value for the key specified.
	 */
	public boolean getPropertyBoolean( String strKey, boolean bDefaultValue )
	{
		String str = m_properties.getProperty( strKey );
		
		if( str == null || str.length() == 0 )
		{
			return bDefaultValue;
		}
		
		try
		{
			// Only a value the collator treats as equal to "true" yields true. Any other non-empty
			// value, such as "yes", yields false rather than bDefaultValue.
			if( Collator.getInstance( Locale.getDefault() ).compare( str, String.valueOf( true ) ) == 0 )
				return true;
			else
				return false;
		}
		catch( Exception e )
		{
			return false;
		}
	}
	
	/**
	 * Gets a boolean value of a property given a key name.  If the key does not exist, then it returns
	 * false.
	 * @param strKey Key name to query.
	 * @return A boolean value for the key specified.
	 */
	public boolean getPropertyBoolean( String strKey )
	{
		return getPropertyBoolean( strKey, false );
	}

	/**
	 * Sets a boolean value of a property given a key name.
	 * @param strKey Key name to set.
	 * @param bValue boolean value to set.
	 */
	public void setPropertyBoolean( String strKey, boolean bValue )
	{
		setPropertyString( strKey, String.valueOf( bValue ) );
	}
	
	/**
	 * Removes a particular property.
	 * @param strKey Key name of the property to remove.
	 */
	public void removePropertyString( String strKey )
	{
		// Removing a key that is not present has no effect.
		m_properties.remove( strKey );
	}

	/**
	 * Stores a font in the defaults.
	 * @param font A font to store.
	 * @param iFontType Font type index used to build the property key names.
	 * @param bSave false if the defaults should NOT be saved yet, true if so.
	 */
	public void storeFont( Font font, int iFontType, boolean bSave )
	{
		if( font == null )
		{
			return;
		}

		// Keys are numbered by font type. For example, iFontType 2 uses
		// "CodeEditorDefaults.2.FontName.txt" and "CodeEditorDefaults.2.FontSize.txt", which are
		// separate from Key_FontName and Key_FontSize. Only the name and size are kept, not the
		// style.
		String strPropName = "CodeEditorDefaults." + iFontType + ".FontName.txt";
		String strSizeName = "CodeEditorDefaults." + iFontType + ".FontSize.txt";

		setPropertyString( strPropName, font.getName() );
		setPropertyInt( strSizeName, font.getSize() );
		if( bSave )
			saveProperties();
	}

	/**
	 * Fetches a font from the defaults.
	 * @param iFontType Font type index used to build the property key names.
	 * @return The font found for this key or null if none is found.
	 */
	public Font getFont( int iFontType )
	{
		String strPropName = "CodeEditorDefaults." + iFontType + ".FontName.txt";
		String strSizeName = "CodeEditorDefaults." + iFontType + ".FontSize.txt";
		
		String strFontName = getPropertyString( strPropName );
		// A name with no size entry gets size 12. A missing or empty name returns null whatever
		// the size is, and a found font is always rebuilt as plain.
		int iSize = getPropertyInt( strSizeName, 12 );  //just in case their original font had no entry...
		if( strFontName == null || coll.compare( strFontName, "" ) == 0 )
			return null;
		else
			return new Font( strFontName, Font.PLAIN, iSize );
	}

	/**
	 * Fetches whether Code Folding is currently enabled. If the method could not find a value, then
	 * it returns as default true. 
	 * @return true if folding is enabled, false if not.
	 */
	public boolean getCodeFoldingEnabled()
	{
		// Folding, section lines, section brackets and coloring default to on when unset. Line
		// numbers and smart indent default to off.
		return getPropertyBoolean( CodeEditorDefaults.Key_CodeFoldingEnabled, true );
	}
	
	/**
	 * Sets whether code folding should be enabled by default. 
	 * @param bFoldingEnabled true if folding should be enabled, false if not.
	 * @param bSave true if the defaults should be saved, false if not.
	 */
	public void setCodeFoldingEnabled( boolean bFoldingEnabled, boolean bSave )
	{
		setPropertyBoolean( CodeEditorDefaults.Key_CodeFoldingEnabled, bFoldingEnabled );
		if( bSave )
			saveProperties();
	}

	/**
	 * Fetches whether Section Lines should be enabled by default. If the method could not find a value, then
	 * it returns as default true. 
	 * @return true if Section Lines are enabled, false if not.
	 */
	public boolean getShowSectionLines()
	{
		return getPropertyBoolean( CodeEditorDefaults.Key_ShowSectionLines, true );
	}
	
	/**
	 * Sets whether Section Lines should be enabled by default. 
	 * @param bShowSectionLines true if Section Lines should be enabled, false if not.
	 * @param bSave true if the defaults should be saved, false if not.
	 */
	public void setShowSectionLines( boolean bShowSectionLines, boolean bSave )
	{
		setPropertyBoolean( CodeEditorDefaults.Key_ShowSectionLines, bShowSectionLines );
		if( bSave )
			saveProperties();
	}

	/**
	 * Fetches whether Section Brackets should be enabled by default. If the method could not find a value, then
	 * it returns as default true. 
	 * @return true if Section Brackets are enabled, false if not.
	 */
	public boolean getShowSectionBrackets()
	{
		return getPropertyBoolean( CodeEditorDefaults.Key_ShowSectionBrackets, true );
	}
	
	/**
	 * Sets whether Section Brackets should be enabled by default. 
	 * @param bSectionBrackets true if Section Brackets should be enabled, false if not.
	 * @param bSave true if the defaults should be saved, false if not.
	 */
	public void setShowSectionBrackets( boolean bSectionBrackets, boolean bSave )
	{
		setPropertyBoolean( CodeEditorDefaults.Key_ShowSectionBrackets, bSectionBrackets );
		if( bSave )
			saveProperties();
	}

	/**
	 * Fetches whether Line Numbers should be enabled by default. If the method could not find a value, then
	 * it returns as default false. 
	 * @return true if Line Numbers are enabled, false if not.
	 */
	public boolean getShowLineNumbers()
	{
		return getPropertyBoolean( CodeEditorDefaults.Key_ShowLineNumbers, false );
	}
	
	/**
	 * Sets whether Line Numbers should be enabled by default. 
	 * @param bLineNumbers true if Line Numbers should be enabled, false if not.
	 * @param bSave true if the defaults should be saved, false if not.
	 */
	public void setShowLineNumbers( boolean bLineNumbers, boolean bSave )
	{
		setPropertyBoolean( CodeEditorDefaults.Key_ShowLineNumbers, bLineNumbers );
		if( bSave )
			saveProperties();
	}

	/**
	 * Gets whether smart indent is enabled. If the method could not find a value, then
	 * it returns as default false. 
	 * @return true if smart indent is enabled, false if not.
	 */
	public boolean getSmartIndent()
	{
		return getPropertyBoolean( CodeEditorDefaults.Key_SmartIndent, false );
	}
	
	/**
	 * Sets whether smart indent should be enabled by default or not. 
	 * @param bSmartIndent true if smart indent should be enabled, false if not.
	 * @param bSave true if the defaults should be saved, false if not.
	 */
	public void setSmartIndent( boolean bSmartIndent, boolean bSave )
	{
		setPropertyBoolean( CodeEditorDefaults.Key_SmartIndent, bSmartIndent );
		if( bSave )
			saveProperties();
	}

	/**
	 * Gets the current tab size. If the method could not find a value, then
	 * it returns as default 3. 
	 * @return The tab size.
	 */
	public int getTabSize()
	{
		// A stored value that fails to parse also falls back to 3. No range check applies, so 0 or
		// a negative stored size is returned as it is.
		return getPropertyInt( CodeEditorDefaults.Key_TabSize, 3 );
	}
	
	/**
	 * Sets the tab size to be applied for default. 
	 * @param iTabSize The tab size to be applied.
	 * @param bSave true if the defaults should be saved, false if not.
	 */
	public void setTabSize( int iTabSize, boolean bSave )
	{
		setPropertyInt( CodeEditorDefaults.Key_TabSize, iTabSize );
		if( bSave )
			saveProperties();
	}

	/**
	 * Gets whether or not document coloring should be enabled. If the method could not find a value, then
	 * it returns as default true. 
	 * @return true if document coloring is enabled, false if not.
	 */
	public boolean getDocumentColoring()
	{
		return getPropertyBoolean( CodeEditorDefaults.Key_DocumentColoringEnabled, true );
	}
	
	/**
	 * Sets whether or not document coloring should be enabled. 
	 * @param bDocumentColoring true if document coloring should be enabled, false if not.
	 * @param bSave true if the defaults should be saved, false if not.
	 */
	public void setDocumentColoring( boolean bDocumentColoring, boolean bSave )
	{
		setPropertyBoolean( CodeEditorDefaults.Key_DocumentColoringEnabled, bDocumentColoring );
		if( bSave )
			saveProperties();
	}

	/**
	 * Gets whether or not documents should be read-only (not editable). 
	 * @return always false.
	 */
	public boolean getReadOnly()
	{
		return false;
	}
	
	/**
	 * Does nothing; the read-only setting is not stored.
	 * @param bReadOnly ignored.
	 * @param bSave ignored.
	 */
	public void setReadOnly( boolean bReadOnly, boolean bSave )
	{
	}
	
	/**
	 * Stores a page format in the property list.
	 * @param pageFormat Page format to store.
	 */
	public void savePageFormat( PageFormat pageFormat )
	{
		// Paper values are in 1/72 inch and are not rotated by the orientation, so the orientation
		// is stored separately. Unlike the setters, this method always writes to disk and notifies
		// listeners.
		Paper paper = pageFormat.getPaper();
		setPropertyDouble( CodeEditorDefaults.Key_ImageableX, paper.getImageableX() );
		setPropertyDouble( CodeEditorDefaults.Key_ImageableY, paper.getImageableY() );
		setPropertyDouble( CodeEditorDefaults.Key_ImageableHeight, paper.getImageableHeight() );
		setPropertyDouble( CodeEditorDefaults.Key_ImageableWidth, paper.getImageableWidth() );
		setPropertyDouble( CodeEditorDefaults.Key_Height, paper.getHeight() );
		setPropertyDouble( CodeEditorDefaults.Key_Width, paper.getWidth() );
		setPropertyInt( CodeEditorDefaults.Key_Orientation, pageFormat.getOrientation() );
		saveProperties();
	}
	
	/**
	 * Retrieves a page format in the property list.  If nothing was found, then it uses a default
	 * page from the current PrinterJob.
	 * @return The PageFormat found or a default PageFormat from the current PrinterJob.
	 */
	public PageFormat loadPageFormat()
	{
		// Each value falls back on its own to the printer's default page, so a partly stored set
		// mixes saved and default values.
		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pageFormat = printJob.defaultPage();
		Paper paper = pageFormat.getPaper();
		
		double iX = getPropertyDouble( CodeEditorDefaults.Key_ImageableX, paper.getImageableX() );
		double iY = getPropertyDouble( CodeEditorDefaults.Key_ImageableY, paper.getImageableY() );
		double iWidth = getPropertyDouble( CodeEditorDefaults.Key_ImageableWidth, paper.getImageableWidth() );
		double iHeight = getPropertyDouble( CodeEditorDefaults.Key_ImageableHeight, paper.getImageableHeight() );
		double iPageHeight = getPropertyDouble( CodeEditorDefaults.Key_Height, paper.getHeight() );
		double iPageWidth = getPropertyDouble( CodeEditorDefaults.Key_Width, paper.getWidth() );
		int iOrientation = getPropertyInt( CodeEditorDefaults.Key_Orientation, pageFormat.getOrientation() );
		
		// getPaper returns a copy, so the changed paper takes effect only through setPaper.
		// Orientation is applied separately because the Paper values do not carry it.
		paper.setImageableArea( iX, iY, iWidth, iHeight );
		paper.setSize( iPageWidth, iPageHeight );	
		pageFormat.setPaper( paper );
		pageFormat.setOrientation( iOrientation );
		
		return pageFormat;
	}
	
	/**
	 * This method uses an input stream from which to read in the properties.  This allows, for instance, sending
	 * a properties file to an applet which would not normally have permissions to read this file.
	 * @param inputStream Input stream from which to read in the properties.
	 */
	public void loadProperties( InputStream inputStream ) throws IOException
	{
		if( m_properties == null )
			m_properties = new Properties();
		// The stream's entries are merged in: keys it contains replace existing ones, and all
		// other keys are kept.
		m_properties.load( inputStream );
	}

	/**
	 * This method uses an output stream to which properties should be saved.  This allows, for instance, sending
	 * the properties to an applet which would not normally have permissions to save this file.
	 * @param outputStream Output stream to which properties should be saved.
	 */
	public void saveProperties( OutputStream outputStream ) throws IOException
	{
		if( m_properties == null )
			return;
		// Unlike saveProperties(), this writes no header text and notifies no listeners, and the
		// stream is not closed here.
		m_properties.store( outputStream, null );
	}
	
	/**
	 * This method fires off all listeners when the preferences have been saved.
	 */
	protected void firePreferenceChangeUpdate()
	{
		// EventListenerList stores (class, listener) pairs, so the array is walked two entries at
		// a time from the end. The most recently added listener is notified first.
		Object[] listeners = m_ListenerList.getListenerList();
		
		for( int i = listeners.length - 2; i >= 0; i -= 2 )
		{
			if( listeners[i] == com.ralnoro.editor.PreferenceChangeListener.class )
			{
				((PreferenceChangeListener)listeners[i + 1]).preferenceChangeUpdate();
			}
		}
	}
	
	/**
	 * This method fires off all listeners when an appearance attribute changes.
	 * @param pane appearance pane that was changed.
	 */
	public void fireAttributeChangeUpdate( CodeEditorAppearancePane pane )
	{
		Object[] listeners = m_ListenerList.getListenerList();
		
		// This uses the same pairwise walk from the end as firePreferenceChangeUpdate.
		for( int i = listeners.length - 2; i >= 0; i -= 2 )
		{
			if( listeners[i] == com.ralnoro.editor.PreferenceChangeListener.class )
			{
				((PreferenceChangeListener)listeners[i + 1]).attributeChangeUpdate( pane );
			}
		}
	}
	
	/**
	 * Add a listener that listens to this class for a preference change.
	 * @param listener a listener that listens to this class for a preference change.
	 */
	public void addPreferenceChangeListener( PreferenceChangeListener listener )
	{
		// EventListenerList does not reject duplicates, so a listener added twice is notified
		// twice per event.
		m_ListenerList.add( com.ralnoro.editor.PreferenceChangeListener.class, listener );
	}
	
	/**
	 * Remove a listener that listens to this class for a preference change.
	 * @param listener a listener that listens to this class for a preference change.
	 */
	public void removePreferenceChangeListener( PreferenceChangeListener listener )
	{
		m_ListenerList.remove( com.ralnoro.editor.PreferenceChangeListener.class, listener );
	}
	
}  //end class CodeEditorDefaults
