package com.ralnoro.editor;

import static com.ralnoro.editor.EditorTestSupport.closeMessage;
import static com.ralnoro.editor.EditorTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 16, Print, Print Folding and Page Setup. There is no printer here, so the pages are drawn
 * through the print manager's Printable into an image, as a print job would ask for them.
 */
public class PrintTest extends SettingsFileEditorTest
{
	private PageFormat format;

	/** 648 points high: 49 lines of the 12 point editor font (13 points apart) per page. */
	private static final int TOP = 72, LINES_PER_PAGE = 49, STEP = 13;

	@Before
	public void setUp() throws Exception
	{
		open( "print", 500, 400 );
		onEdt( () -> {
			Paper paper = new Paper();
			paper.setSize( 612, 792 );
			paper.setImageableArea( 72, TOP, 468, LINES_PER_PAGE * STEP + 11 );
			format = new PageFormat();
			format.setPaper( paper );
			editor.setPageFormat( format );
			return null;
		} );
	}

	/** Job 16, Print: every line is printed with its line number, page after page. */
	@Test(timeout = 30000)
	public void printDrawsEveryLinePageByPage() throws Exception
	{
		StringBuilder text = new StringBuilder();
		for ( int i = 1; i <= 60; i++ )
			text.append( "x" ).append( i ).append( " = " ).append( i ).append( ";\n" );
		onEdt( () -> {
			editor.setText( text.toString() );
			editor.setLineNumbers( true, true );
			shown();
			return null;
		} );
		assertEquals( 61, editor.getLineCount() );

		CodeEditorPrintManager pm = editor.m_PrintManager;
		List<BufferedImage> pages = onEdt( () -> {
			assertEquals( 2, pm.getNumberOfPages() );
			return List.of( page( pm, 0 ), page( pm, 1 ) );
		} );
		assertEquals( "page 1: lines 1-49", LINES_PER_PAGE, inkedRows( pages.get( 0 ) ).size() );
		assertEquals( "page 2: lines 50-61 (61 is empty but numbered)", 12, inkedRows( pages.get( 1 ) ).size() );
		assertEquals( List.of( 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 ), inkedRows( pages.get( 1 ) ) );

		// lines that exactly fill a page print on that page alone
		onEdt( () -> {
			editor.setText( text.substring( 0, text.indexOf( "x49" ) ) );
			assertEquals( LINES_PER_PAGE, editor.getLineCount() );
			assertEquals( 1, pm.getNumberOfPages() );
			return null;
		} );
	}

	/** Job 16, Print Folding: only the lines left visible by folding are printed, each as in the full print. */
	@Test(timeout = 30000)
	public void printFoldingDrawsOnlyTopLevelLines() throws Exception
	{
		onEdt( () -> {
			editor.setText( "data a;\n  x = 1;\n  y = 2;\nrun;\n\nproc print data=a;\nrun;\n" );
			editor.setLineNumbers( true, true );
			shown();
			return null;
		} );
		CodeEditorPrintManager pm = editor.m_PrintManager;
		BufferedImage full = onEdt( () -> page( pm, 0 ) );

		List<Integer> shownLines = onEdt( () -> {
			editor.getEditorPane().collapseAll();
			List<Integer> l = new ArrayList<>();
			for ( int i = 0; i < editor.getLineCount(); i++ )
				if ( editor.getEditorPane().getViewFoldInfo().isTopLevelLine( i ) )
					l.add( i );
			return l;
		} );
		assertTrue( "folding hides lines: " + shownLines, shownLines.size() < editor.getLineCount() - 1 );

		BufferedImage folded = onEdt( () -> {
			pm.bCodeFolding = true; // the mode printCodeFolding sets while its job runs
			try
			{
				return page( pm, 0 );
			}
			finally
			{
				pm.bCodeFolding = false;
			}
		} );
		assertEquals( shownLines.size(), inkedRows( folded ).size() );
		for ( int k = 0; k < shownLines.size(); k++ )
			assertTrue( "printed row " + k + " is line " + shownLines.get( k ),
					sameRow( folded, k, full, shownLines.get( k ) ) );
	}

	/**
	 * Job 16 without a printer: Print, Print Folding and Page Setup each only report that there is
	 * no print service and return; a later print is still a full (not folded) print.
	 */
	@Test(timeout = 30000)
	public void withoutAPrinterEachCommandReportsItAndReturns() throws Exception
	{
		assumeTrue( "no print service on this machine", PrinterJob.getPrinterJob().getPrintService() == null );
		onEdt( () -> {
			editor.setText( "data a;\n  x = 1;\n  y = 2;\nrun;\n" );
			shown();
			editor.getEditorPane().collapseAll();
			return null;
		} );

		for ( Runnable command : new Runnable[] {
				() -> editor.printCodeFolding( true ), editor::printDlg, editor::pageSetupDlg } )
		{
			SwingUtilities.invokeLater( command );
			String message = closeMessage( null, null );
			assertTrue( message, message.toLowerCase().contains( "print" ) );
			onEdt( () -> null ); // the command has returned
		}

		CodeEditorPrintManager pm = editor.m_PrintManager;
		BufferedImage page = onEdt( () -> page( pm, 0 ) );
		assertEquals( "all 4 lines (and the empty 5th) printed", 4, inkedRows( page ).size() );
	}

	/** A page format with fractions loads back the same where decimals are written with a comma. */
	@Test(timeout = 30000)
	public void pageFormatLoadsBackUnderACommaLocale() throws Exception
	{
		Locale old = Locale.getDefault();
		try
		{
			Locale.setDefault( Locale.GERMANY );
			Paper paper = new Paper();
			paper.setImageableArea( 72.5, 72, 467.5, 648 );
			PageFormat f = new PageFormat();
			f.setPaper( paper );
			new CodeEditorDefaults( settings ).savePageFormat( f );
			PageFormat back = new CodeEditorDefaults( settings ).loadPageFormat();
			assertEquals( 72.5, back.getImageableX(), 0 );
			assertEquals( 467.5, back.getImageableWidth(), 0 );
		}
		finally
		{
			Locale.setDefault( old );
		}
	}

	// ---- helpers ----

	/** Paints the editor once, as the screen does before a user prints. */
	private void shown()
	{
		frame.validate();
		editor.getEditorPane().paintImmediately( editor.getEditorPane().getVisibleRect() );
	}

	private BufferedImage page( CodeEditorPrintManager pm, int n )
	{
		BufferedImage img = new BufferedImage( 612, 792, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = img.createGraphics();
		g.setColor( java.awt.Color.white );
		g.fillRect( 0, 0, 612, 792 );
		assertEquals( Printable.PAGE_EXISTS, pm.print( g, pm.getPageFormat( n ), n ) );
		g.dispose();
		return img;
	}

	/** Print slots (0 = first line of the page) with any dark pixel above the baseline. */
	private static List<Integer> inkedRows( BufferedImage img )
	{
		List<Integer> rows = new ArrayList<>();
		for ( int slot = 0; slot < LINES_PER_PAGE; slot++ )
			if ( !rowPixels( img, slot ).chars().allMatch( c -> c == '.' ) )
				rows.add( slot );
		return rows;
	}

	private static boolean sameRow( BufferedImage a, int slotA, BufferedImage b, int slotB )
	{
		return rowPixels( a, slotA ).equals( rowPixels( b, slotB ) );
	}

	/** The pixels of a print line between mid-height of its letters and its baseline. */
	private static String rowPixels( BufferedImage img, int slot )
	{
		int baseline = TOP + slot * STEP + img.createGraphics().getFontMetrics( CodeEditorSchemeManager.PREDEFINED_FONT ).getAscent();
		StringBuilder s = new StringBuilder();
		for ( int y = baseline - 5; y < baseline; y++ )
			for ( int x = 0; x < img.getWidth(); x++ )
				s.append( (img.getRGB( x, y ) & 0xffffff) == 0xffffff ? '.' : '#' );
		return s.toString();
	}
}
