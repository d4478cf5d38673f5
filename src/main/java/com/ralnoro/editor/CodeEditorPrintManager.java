package com.ralnoro.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * Delegate object. Manages all printing activity for a CodeEditorPane; the
 * framework calls back to the delegate for printing parameters based on the
 * Pageable print source.
 * 
 * There are two modes in which to print: pure text and code folding. Pure text
 * prints every line of the document. Code folding prints only the top-level
 * lines, so folded sections are not printed.
 */
public class CodeEditorPrintManager implements Pageable, Printable
{
	private CodeEditorPane pane;
	private PageFormat format = null;
	private Font font;
	private int lineSpacing;
	private int linesPerPage;
	private int numPages;

	private int baseline = -1;

	protected CodeEditorDefaults defaults;

	// Printing Preferences
	public static float LINESPACEFACTOR = 1.1F;

	// Printing Flags
	protected boolean bCodeFolding = false; // If Code Folding Active, then TRUE

	public CodeEditorPrintManager( CodeEditorPane pane )
	{
		this.initialize( pane );
	}

	public void initialize( CodeEditorPane pane )
	{
		this.pane = pane;
		// The pane's scroll pane must be a CodeEditor, or this cast throws.
		defaults = ((CodeEditor) this.pane.getScrollPane()).getDefaults();
	}

	public void cleanup()
	{
		pane = null;
		defaults = null;
	}

	/*
	 * Shows the print dialog and prints if the user confirms.
	 */
	public void printDlg()
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();

		// load page format
		if ( format == null )
			format = defaults.loadPageFormat();

		// validate everything
		if ( !validatePrinter( printerJob ) )
			return;

		format = printerJob.validatePage( format );

		printerJob.setPrintable( this, format );
		try
		{
			printerJob.setPageable( this );
			if ( printerJob.printDialog() )
				printerJob.print();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	/*
	 * Prints only the top-level lines, optionally showing the print dialog.
	 */
	public void printCodeFolding( boolean displayDlg )
	{
		// Print callbacks read this flag while print runs, so it must be set before the job starts
		// and cleared afterwards.
		PrinterJob printerJob = PrinterJob.getPrinterJob();

		if ( !this.validatePrinter( printerJob ) )
			return;
		bCodeFolding = true; // turn on

		// load page format
		if ( format == null )
			format = defaults.loadPageFormat();

		format = printerJob.validatePage( format );

		printerJob.setPrintable( this, format );
		printerJob.setPageable( this );

		try
		{
			boolean success = true;

			if ( displayDlg )
				success = printerJob.printDialog();

			if ( success )
				printerJob.print();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}

		bCodeFolding = false; // turn off
	}

	/*
	 * Prints without showing the print dialog.
	 */
	public void print()
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();

		if ( !this.validatePrinter( printerJob ) )
			return;

		// load page format
		if ( format == null )
			format = defaults.loadPageFormat();

		format = printerJob.validatePage( format );

		printerJob.setPrintable( this, format );
		printerJob.setPageable( this );

		try
		{
			printerJob.print();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	public void pageSetupDlg()
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setPageable( this );
		printerJob.setPrintable( this );

		// load page format
		if ( format == null )
			format = defaults.loadPageFormat();

		format = printerJob.pageDialog( format );

		// pageDialog returns the original format when the user cancels, so a format is saved
		// either way.
		defaults.savePageFormat( format );
	}

	public int print( Graphics graphics, PageFormat pageFormat, int nPage )
	{
		// Recomputed on every page so the current pane font is used.
		setup();
		if ( nPage < 0 || nPage > getNumberOfPages() )
			return Printable.NO_SUCH_PAGE;

		Graphics2D g2d = (Graphics2D) graphics;

		if ( baseline == -1 )
			baseline = g2d.getFontMetrics( font ).getAscent();

		g2d.setColor( Color.white );
		g2d.fillRect( (int) pageFormat.getImageableX(),
				(int) pageFormat.getImageableY(),
				(int) pageFormat.getImageableWidth(),
				(int) pageFormat.getImageableHeight() );

		g2d.setFont( font );
		g2d.setColor( Color.black );

		// Find the first and last line of the page, clamped to the line count.
		int start = nPage * linesPerPage;
		// Pages are 0-based. With 49 lines per page, page 2 covers lines 98 to 146, and the end is
		// clamped to the last line.
		int end = start + linesPerPage - 1;

		if ( bCodeFolding )
		{
			if ( end >= pane.getViewFoldInfo().getTopLevelLineCount() )
				end = pane.getViewFoldInfo().getTopLevelLineCount() - 1;
		}
		else if ( end >= pane.getLineCount() )
			end = pane.getLineCount() - 1;

		int x = (int) pageFormat.getImageableX();
		int y = (int) pageFormat.getImageableY() + baseline;
		int lineStep = (int) (font.getSize() * LINESPACEFACTOR);

		CodeEditorView view = pane.getView();
		// The line-number column is the border width plus 10. Each number is right-aligned so it
		// ends 10 units before the text.
		int stringOffset = pane.isLineNumbers() == true ? pane
				.getBorderManager().getLineBorderWidth() + 10 : 0;

		for ( int i = start; i <= end; i++ )
		{
			int line = i;
			if ( bCodeFolding )
			{
				if ( i > pane.getViewFoldInfo().getTopLevelLineCount() )
					return Printable.PAGE_EXISTS;

				// getNthTopLevelLine takes a 1-based ordinal, hence i + 1.
				line = pane.getViewFoldInfo().getNthTopLevelLine( i + 1 );
			}

			if ( stringOffset > 0 )
			{
				FontMetrics fm = g2d.getFontMetrics();

				String str = String.valueOf( line + 1 );
				g2d.drawString( str, x + stringOffset - 10
						- fm.charsWidth( str.toCharArray(), 0, str.length() ),
						y );
			}

			view.printLine( g2d, line, x + stringOffset, y );
			y += lineStep;
		}

		return Printable.PAGE_EXISTS;
	}

	public void setup()
	{
		font = pane.getFont();
		lineSpacing = (int) (font.getSize() * LINESPACEFACTOR);
		// A 648-point imageable height with a 12-point font gives spacing (int)13.2 = 13 and
		// floor(648 / 13) = 49 lines.
		linesPerPage = (int) Math.floor( format.getImageableHeight()
				/ lineSpacing );
	}

	public int getNumberOfPages()
	{
		if ( linesPerPage == 0 )
			setup();

		int numLines;
		if ( bCodeFolding )
		{
			numLines = pane.getViewFoldInfo().getTopLevelLineCount();
		}
		else
		{
			numLines = pane.getLineCount();
		}

		// Rounds up: 100 lines at 49 per page gives 3 pages, 49 lines 1 page.
		return (numLines + linesPerPage - 1) / linesPerPage;
	}

	/**
	 * Implementation of <I>Pageable</I> interface. Get any PageFormat.
	 */
	public PageFormat getPageFormat( int nPage )
	{
		if ( format == null )
			format = defaults.loadPageFormat();

		return format;
	}

	/**
	 * Set the PageFormat.
	 * 
	 * @param pf
	 */
	public void setPageFormat( PageFormat pf )
	{
		format = pf;
		defaults.savePageFormat( format );
	}

	/**
	 * Implementation of <I>Pageable</I> interface. Get any Printable.
	 */
	public Printable getPrintable( int nPage )
	{
		return this;
	}

	public boolean validatePrinter( PrinterJob printerJob )
	{
		// With no print service, the page dialog is shown so one can be chosen. The result counts
		// as valid only if a service exists afterwards.
		if ( printerJob.getPrintService() == null )
		{
			// load page format
			if ( format == null )
				format = defaults.loadPageFormat();

			// display Java's own dialog
			PageFormat adjusted = printerJob.pageDialog( format );
			format = adjusted;
			defaults.savePageFormat( adjusted );

			if ( printerJob.getPrintService() == null )
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}
}
