package com.ralnoro.testcontainer;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Job 23, File > Dump Debug Info in the test container: prints the document's element hierarchy.
 */
public class DumpDebugInfoTest
{
	private JFrame window;

	@After
	public void tearDown() throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			if ( window != null )
				window.dispose();
		} );
	}

	/** Job 23: the menu item prints the document's elements, one per line of text, with their offsets. */
	@Test(timeout = 30000)
	public void dumpPrintsTheElementHierarchy() throws Exception
	{
		CodeEditorTestContainer[] c = new CodeEditorTestContainer[1];
		SwingUtilities.invokeAndWait( () -> {
			c[0] = new CodeEditorTestContainer();
			c[0].init();
			window = new JFrame( "container" );
			window.getContentPane().add( c[0] );
			window.setSize( 400, 300 );
			window.setVisible( true );
			c[0].m_Editor.setText( "data a;\nrun;\n" );
			c[0].m_Editor.getEditorPane().requestFocusInWindow();
		} );
		for ( int i = 0; i < 100 && !c[0].m_Editor.getEditorPane().isFocusOwner(); i++ )
			Thread.sleep( 50 );
		assertTrue( "the editor has the focus, as after a click in it", c[0].m_Editor.getEditorPane().isFocusOwner() );

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut( new PrintStream( out, true ) );
		try
		{
			SwingUtilities.invokeAndWait( () -> {
				c[0].file.doClick(); // open the File menu, as a user does
				c[0].dump.doClick();
			} );
		}
		finally
		{
			System.setOut( old );
		}
		String dump = out.toString();
		assertTrue( dump, dump.contains( "Element Hierarchy" ) );
		assertTrue( dump, dump.contains( "1 paragraph [0, 14]" ) );
		assertTrue( dump, dump.contains( "2 content [0, 8]" ) ); // data a;
		assertTrue( dump, dump.contains( "2 content [8, 13]" ) ); // run;
	}
}
