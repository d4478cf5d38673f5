package com.ralnoro.editor.language;

import com.ralnoro.editor.CodeEditorResource;

import java.io.IOException;
import java.io.Reader;

public class SpecialStringReader extends Reader 
{

	/* String being wrapped */
	private String str;
	private int length;
	/* Current position in the character stream */
	private int next = 0;
	/* position in the character stream previously mark()'d */
	private int mark = 0;

	/* Constructs a new string reader */
	public SpecialStringReader(String str) 
	{
		this.str = str;
		this.length = str.length();
	}

	/*
	 * Ensures that the stream is open and readable
	 * 
	 * A stream is closed when a call is made to close(). After that, an
	 * IOException will be thrown
	 */
	private void ensureOpen() throws IOException 
	{
		if (this.str == null)
		{	
		    CodeEditorResource res = new CodeEditorResource(SpecialStringReader.class);
			String errorMessage = res.getString("SpecialStringReader.StreamClosedExceptionMessage.txt");
			throw new IOException(errorMessage);
		}
	}
	
	public int getCurrentOffset() 
	{
		return next;
	}

	/* Read a single character */
	public int read() throws IOException 
	{
		synchronized (lock) 
		{
			ensureOpen();
			
			if (next >= length)
			{
				return (-1);
			}
			return str.charAt(next++);
		}
	}

	public int read(char cbuf[], int off, int len) throws IOException 
	{
		synchronized (lock) 
		{
			ensureOpen();
			if ((off < 0) || (off > cbuf.length) || (len < 0) || ((off + len) > cbuf.length) || ((off + len) < 0)) 
			{
				throw new IndexOutOfBoundsException();
			}
			else if (len == 0) 
			{
				return (0);
			}
			if (next >= length)
			{
				return (-1);
			}
			
			int n = Math.min(length - next, len);
			str.getChars(next, next + n, cbuf, off);
			next += n;
			return n;
		}
	}

	/* Skips a number of characters starting from the current stream position. */
	public long skip(long ns) throws IOException 
	{
		synchronized (lock) 
		{
			ensureOpen();
			if (next >= length)
			{
				return (0);
			}
			long n = Math.min(length - next, ns);
			next += n;
			return n;
		}
	}

	/** 
	 * Indicates if the stream is ready to be read */
	public boolean ready() throws IOException 
	{
		synchronized (lock) 
		{
			ensureOpen();
			return true;
		}
	}

	public boolean markSupported() 
	{
		return true;
	}

	/* Marks the current position in the stream */
	public void mark(int readAheadLimit) throws IOException 
	{
		if (readAheadLimit < 0)
		{
			CodeEditorResource res = new CodeEditorResource(SpecialStringReader.class);
			String errorMessage = res.getString("SpecialStringReader.ReadAheadExceptionMessage.txt");
			throw new IllegalArgumentException(errorMessage);
		}
		synchronized (lock) 
		{
			ensureOpen();
			mark = next;
		}
	}

	/* Resets the stream */
	public void reset() throws IOException 
	{
		synchronized (lock) 
		{
			ensureOpen();
			next = mark;
		}
	}

	/* Closes the stream */
	public void close()
	{
		this.str = null;
	}

} // end SpecialStringReader
