package com.ralnoro.editor;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Utility class... basically a wrapper to PropertyResourceBundle.
 * 
 * Used to deal with language-dependent text.
 */
public class CodeEditorResource
{
	protected ResourceBundle m_bundle;

	/**
	 * Constructor
	 * 
	 * @param cl Class; locator of resource bundle
	 */
	public CodeEditorResource( Class cl )
	{
		String cln = cl.getName();

		// The class must be in a package. For com.ralnoro.editor.CodeEditorOptionsDialog the base name
		// becomes com.ralnoro.editor.PropertyBundle.
		int iLoc = cln.lastIndexOf( '.' );
		String baseName;
		baseName = cln.substring( 0, iLoc ) + ".PropertyBundle";
		m_bundle = getBundle( baseName, Locale.getDefault() );
	}

	/**
	 * Constructor
	 * 
	 * @param baseName
	 */
	public CodeEditorResource( String baseName )
	{
		m_bundle = getBundle( baseName, Locale.getDefault() );
	}

	/**
	 * Constructor using the given Locale instead of the default one.
	 * 
	 * @param cl
	 * @param locale
	 */
	public CodeEditorResource( Class cl, Locale locale )
	{
		String cln = cl.getName();
		m_bundle = getBundle( cln.substring( 0, cln.lastIndexOf( '.' ) ) + ".PropertyBundle", locale );
	}

	/**
	 * Loads a resource bundle for the baseName and Locale specified.
	 * 
	 * @param baseName String
	 * @param locale Locale
	 * @return ResourceBundle
	 */
	public ResourceBundle getBundle( String baseName, Locale locale )
	{
		return PropertyResourceBundle.getBundle( baseName, locale );
	}

	/**
	 * Returns the first character of the resource "id".
	 */
	public char getChar( String id )
	{
		String str = getString( id );
		// An empty value returns CharacterIterator.DONE rather than a real character.
		return new StringCharacterIterator( str ).first();
	}

	/**
	 * This method takes the value of the resource "id" and converts it into an
	 * integer.
	 * 
	 * @return 0 if the string could not be converted to int because the value 
	 *         was not formatted correctly according to what is expected.
	 */
	public int getInteger( String id )
	{
		String str = getString( id );
		int value = 0;
		
		try
		{
			// Parsing follows the default locale's separators and stops at the first non-numeric
			// character. intValue truncates, so "3.7" gives 3.
			value = NumberFormat.getInstance(Locale.getDefault()).parse(str).intValue();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return value;
	}

	public String getString( String id )
	{
		String ret;
		try
		{
			ret = m_bundle.getString( id );
		}
		catch ( MissingResourceException ex )
		{
			// The fallback key must exist in the bundle, or the MissingResourceException
			// propagates to the caller.
			ret = m_bundle.getString( "CodeEditorResource.NoResourceFound.txt" );
		}
		return ret;
	}

	/**
	 * Generate a formatted string.
	 * 
	 * @param id - String
	 * @param arg Object
	 * @return String
	 */
	public String getMessageString( String id, Object arg )
	{
		// arg must be non-null. Its string replaces {0} in the resource pattern.
		return MessageFormat.format( getString( id ), arg.toString() );
	}

	/**
	 * Replace two parameters of a string.
	 * 
	 * @param id
	 * @param arg1
	 * @param arg2
	 * @return String
	 */
	public String messageString( String id, Object arg1, Object arg2 )
	{
		return MessageFormat.format( getString( id ), arg1.toString(), arg2.toString() );
	}
}
