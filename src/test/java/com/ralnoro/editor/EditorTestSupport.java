package com.ralnoro.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

/** Setup and Swing helpers shared by the editor's tests. */
public class EditorTestSupport
{
	/** Runs c on the EDT and returns its result; what it throws is thrown here as it is. */
	public static <T> T onEdt( Callable<T> c ) throws Exception
	{
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Throwable> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait( () -> {
			try
			{
				r.set( c.call() );
			}
			catch ( Throwable t )
			{
				e.set( t );
			}
		} );
		if ( e.get() instanceof Exception )
			throw (Exception)e.get();
		if ( e.get() != null )
			throw (Error)e.get();
		return r.get();
	}

	/**
	 * A new editor in a new frame (its getAppFrame()), on the settings file (null: settings kept
	 * in memory only); the frame is shown at the size unless width is 0. Call on the EDT.
	 */
	public static CodeEditor editorInFrame( String title, String settings, int width, int height )
	{
		JFrame frame = new JFrame( title );
		CodeEditor editor = new CodeEditor( frame, new CodeEditorDefaults( settings ) );
		frame.getContentPane().add( editor );
		if ( width > 0 )
		{
			frame.setSize( width, height );
			frame.setVisible( true );
		}
		return editor;
	}

	/** Disposes every window still displayable (frames, and dialogs left open). */
	public static void disposeWindows() throws Exception
	{
		onEdt( () -> {
			for ( Window w : Window.getWindows() )
				if ( w.isDisplayable() )
					w.dispose();
			return null;
		} );
	}

	/** Looks the keystroke up in the component's InputMap and runs the bound action from the ActionMap (call on the EDT). */
	public static void press( JComponent c, int keyCode, int modifiers )
	{
		KeyStroke ks = KeyStroke.getKeyStroke( keyCode, modifiers );
		Object binding = c.getInputMap( JComponent.WHEN_FOCUSED ).get( ks );
		assertNotNull( "no binding for " + ks, binding );
		Action action = c.getActionMap().get( binding );
		assertNotNull( "no action for " + binding, action );
		KeyEvent event = new KeyEvent( c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED );
		assertTrue( SwingUtilities.notifyAction( action, ks, event, c, modifiers ) );
	}

	/** Presses and releases a key with modifiers on a component, as key events (call on the EDT). */
	public static void typeKey( Component c, int keyCode, int modifiers )
	{
		long now = System.currentTimeMillis();
		c.dispatchEvent( new KeyEvent( c, KeyEvent.KEY_PRESSED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED ) );
		c.dispatchEvent( new KeyEvent( c, KeyEvent.KEY_RELEASED, now, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED ) );
	}

	/** Element type at the first occurrence of word, plus shift. */
	public static short typeAt( CodeEditor ed, String word, int shift )
	{
		TokenInfo ti = ed.getEditorPane().getCodeEditorDocument().getTokenInfo( ed.getText().indexOf( word ) + shift );
		return ti == null ? -99 : ti.getTokenType();
	}

	public static short typeAt( CodeEditor ed, String word )
	{
		return typeAt( ed, word, 0 );
	}

	/** Types text at the caret the way the keyboard does: KEY_TYPED events, Enter as a line break. */
	public static void type( CodeEditorPane pane, String text )
	{
		for ( char c : text.toCharArray() )
		{
			if ( c == '\n' )
				pane.replaceSelection( "\n" );
			else
				pane.dispatchEvent( new KeyEvent( pane, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c ) );
		}
	}

	/** Waits for a window of the given type to show. */
	public static <T extends Window> T showing( Class<T> type ) throws Exception
	{
		return poll( "no " + type.getSimpleName() + " showing", () -> {
			for ( Window w : Window.getWindows() )
				if ( type.isInstance( w ) && w.isShowing() )
					return type.cast( w );
			return null;
		} );
	}

	/** Types text into the showing modal prompt with the given title and presses OK. */
	public static void answerPrompt( String title, String text ) throws Exception
	{
		JDialog d = poll( "prompt " + title, () -> {
			for ( Window w : Window.getWindows() )
				if ( w instanceof JDialog && w.isShowing() && title.equals( ((JDialog)w).getTitle() )
						&& find( (JDialog)w, JTextField.class, null ) != null )
					return (JDialog)w;
			return null;
		} );
		onEdt( () -> {
			find( d, JTextField.class, null ).setText( text );
			find( d, AbstractButton.class, "OK" ).doClick();
			return null;
		} );
		onEdt( () -> null ); // let the prompt's caller finish
	}

	/**
	 * Waits for a showing message box (one with no text field) with the given title (null: any),
	 * presses its button with the given text (null: its first button) and returns its message.
	 */
	public static String closeMessage( String title, String button ) throws Exception
	{
		return poll( "no message box " + (title == null ? "" : title), () -> {
			for ( Window w : Window.getWindows() )
				if ( w instanceof JDialog && w.isShowing() && (title == null || title.equals( ((JDialog)w).getTitle() ))
						&& find( (JDialog)w, JTextField.class, null ) == null )
				{
					JOptionPane op = find( (JDialog)w, JOptionPane.class, null );
					JButton b = op == null ? null : find( op, JButton.class, button );
					if ( b != null )
					{
						String m = String.valueOf( op.getMessage() );
						b.doClick();
						return m;
					}
				}
			return null;
		} );
	}

	/**
	 * From another thread, for a message box that a call blocking the EDT opens: closes it with
	 * the button of the given text and hands back its message ("no message box" if none shows).
	 */
	public static CompletableFuture<Object> answerMessage( String button )
	{
		CompletableFuture<Object> message = new CompletableFuture<>();
		Thread t = new Thread( () -> {
			try
			{
				message.complete( closeMessage( null, button ) );
			}
			catch ( Throwable e )
			{
				message.complete( "no message box" );
			}
		} );
		t.setDaemon( true );
		t.start();
		return message;
	}

	/** Calls the finder on the EDT every 50 ms until it finds something, for 10 seconds at most. */
	private static <T> T poll( String failure, Callable<T> finder ) throws Exception
	{
		for ( int i = 0; i < 200; i++ )
		{
			T found = onEdt( finder );
			if ( found != null )
				return found;
			Thread.sleep( 50 );
		}
		throw new AssertionError( failure );
	}

	/** The first component of the type in c (with the text, for a button). */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find( Container c, Class<T> type, String text )
	{
		for ( Component k : c.getComponents() )
		{
			if ( type.isInstance( k ) && (text == null || text.equals( ((AbstractButton)k).getText() )) )
				return (T)k;
			if ( k instanceof Container )
			{
				T t = find( (Container)k, type, text );
				if ( t != null )
					return t;
			}
		}
		return null;
	}

	public static List<Object> items( JComboBox combo )
	{
		List<Object> l = new ArrayList<>();
		for ( int i = 0; i < combo.getItemCount(); i++ )
			l.add( combo.getItemAt( i ) );
		return l;
	}

	public static List<Object> items( JList list )
	{
		List<Object> l = new ArrayList<>();
		for ( int i = 0; i < list.getModel().getSize(); i++ )
			l.add( list.getModel().getElementAt( i ) );
		return l;
	}

	/** Each line of a log or listing viewer as "tokenType text", the type being the one the view paints with. */
	public static List<String> lines( LogListViewer viewer )
	{
		CodeEditorDocument doc = viewer.getEditorPane().getCodeEditorDocument();
		List<String> out = new ArrayList<>();
		for ( int i = 0; doc.getStartOffsetForLine( i ) >= 0; i++ )
		{
			String text = doc.getLine( i ).replace( "\n", "" );
			if ( text.isEmpty() && doc.getStartOffsetForLine( i + 1 ) < 0 )
				break; // the empty line after the last '\n'
			TokenInfo token = doc.getTokenMap().getTokenInfo( doc.getStartOffsetForLine( i ) );
			out.add( (token == null ? "none" : String.valueOf( token.getTokenType() )) + " " + text );
		}
		return out;
	}

	/** The colour a viewer paints an element type in. */
	public static Color foreground( LogListViewer viewer, short type )
	{
		return StyleConstants.getForeground( viewer.getEditorPane().getElementAttributeMap().getElementAttributes( type ) );
	}
}
