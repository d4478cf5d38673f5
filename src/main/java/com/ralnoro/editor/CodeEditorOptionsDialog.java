package com.ralnoro.editor;

import com.ralnoro.swing.util.SASJavaHelp;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Holds a Tab pane for general and appearance settings.
 */
public class CodeEditorOptionsDialog extends JDialog implements KeyEventDispatcher
{
	JTabbedPane jtp = new JTabbedPane();
	CodeEditorGeneralPane genPane;
	JPanel genPanel; // general options pane
	CodeEditorAppearancePane appPane;
	JPanel appPanel; // appearance options pane

	CodeEditor m_Editor;
	
	CodeEditorResource resource;
	CodeEditorDefaults defaults;

	JButton OKButton = new JButton();
	JButton CancelButton = new JButton();
	JButton HelpButton = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	boolean m_ShowAppearancePane;
	boolean m_ShowAssignKeysButton;

	/**
	 * Constructor
	 *
	 * @param frame
	 * @param editor
	 */
	public CodeEditorOptionsDialog( Frame frame, CodeEditor editor )
	{
		// Both the appearance tab and the assign-keys button are shown by default.
		this( frame, editor, true, true );
	}

	/**
	 * Constructor
	 *
	 * @param dlg
	 * @param editor
	 */
	public CodeEditorOptionsDialog( Dialog dlg, CodeEditor editor )
	{
		this( dlg, editor, true, true );
	}
	
	/**
	 * Constructor
	 * 
	 * @param dlg
	 * @param editor
	 * @param showAppearancePane
	 * @param showAssignKeysBtn
	 */
	public CodeEditorOptionsDialog( Dialog dlg, CodeEditor editor,
			boolean showAppearancePane, boolean showAssignKeysBtn )
	{
		super( dlg );
		
		m_Editor = editor;
		m_ShowAppearancePane = showAppearancePane;
		m_ShowAssignKeysButton = showAssignKeysBtn;

		// The bundle is found from this class's package, so this loads
		// com.ralnoro.editor.PropertyBundle.
		resource = new CodeEditorResource( CodeEditorOptionsDialog.class );
		defaults = m_Editor.getDefaults();
	
		// capture esc for cancel processing
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// The focus manager is global and holds this dialog until dispose removes it. Until then
		// the dialog stays reachable and sees key events from every window.
		kfm.addKeyEventDispatcher(this);
		
		try
		{
			// Any failure while building the UI is printed and swallowed, so the constructor can
			// return a partly built dialog.
			jbInit();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param frame
	 * @param editor
	 * @param showAppearancePane
	 * @param showAssignKeysBtn
	 */
	public CodeEditorOptionsDialog( Frame frame, CodeEditor editor,
			boolean showAppearancePane, boolean showAssignKeysBtn )
	{
		super( frame );

		m_Editor = editor;
		m_ShowAppearancePane = showAppearancePane;
		m_ShowAssignKeysButton = showAssignKeysBtn;

		resource = new CodeEditorResource( CodeEditorOptionsDialog.class );
		defaults = m_Editor.getDefaults();
	
		// capture esc for cancel processing
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		kfm.addKeyEventDispatcher(this);
		
		try
		{
			jbInit();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates and lays out the UI components
	 */
	private void jbInit() throws Exception
	{
		// setup gui components
		getContentPane().setLayout( gridBagLayout1 );

		OKButton.setText( resource.getString( "Common.OK.txt" ) );
		CancelButton.setText( resource.getString( "Common.Cancel.txt" ) );
		HelpButton.setText( resource.getString( "Common.Help.txt" ) );

		// setup pane tab
		genPane = new CodeEditorGeneralPane( this, m_Editor,
				!m_ShowAppearancePane, m_ShowAssignKeysButton );
		genPanel = new JPanel( new GridBagLayout() );
		genPanel.add( genPane, new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		jtp.add( resource.getString( "CodeEditorOptionsDialog.GeneralTab.txt" ), genPanel );
		
		// setup pane tab
		if ( m_ShowAppearancePane )
		{
			appPane = new CodeEditorAppearancePane( m_Editor );
			appPanel = new JPanel( new GridBagLayout() );
			appPanel.add( appPane, new GridBagConstraints(
					0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
			jtp.add( resource.getString( "CodeEditorOptionsDialog.AppearanceTab.txt" ), appPanel );
	
			// select last pane
			jtp.setSelectedIndex( defaults.getPropertyInt( "CodeEditorOptionsDialog.LastSelectedPane.txt", 0 ) );
		}
		else
		{
			// select general pane
			jtp.setSelectedIndex(0);
		}

		// setup button row and set button sizes
		Dimension buttonDimension = new Dimension( 100, 25 );
		OKButton.setMinimumSize( buttonDimension );
		OKButton.setPreferredSize( buttonDimension );
		OKButton.setMaximumSize( buttonDimension );
		CancelButton.setMinimumSize( buttonDimension );
		CancelButton.setPreferredSize( buttonDimension );
		CancelButton.setMaximumSize( buttonDimension );
		HelpButton.setMinimumSize( buttonDimension );
		HelpButton.setPreferredSize( buttonDimension );
		HelpButton.setMaximumSize( buttonDimension );

		Box btnBox = Box.createHorizontalBox();
		btnBox.add( Box.createHorizontalGlue() );
		btnBox.add( OKButton );
		btnBox.add( Box.createHorizontalStrut( 7 ) );
		btnBox.add( CancelButton );
		btnBox.add( Box.createHorizontalStrut( 7 ) );
		btnBox.add( HelpButton );

		// add components to dialog
		getContentPane().add( jtp, new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets( 10, 10, 5, 10 ), 0, 0 ) );
		getContentPane().add( btnBox, new GridBagConstraints(
			0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets( 5, 10, 10, 10 ), 0, 0 ) );

		// setup dialog
		setResizable( false );
		setSize( 545, 505 );
		// Modal, so showing the dialog blocks the caller until dispose.
		setModal( true );
		// The title-bar close disposes too, so the key dispatcher is removed.
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		setTitle( resource.getString( "CodeEditorOptionsDialog.Title.txt" ) );
		
		// These anonymous listeners hold a reference to this dialog, and dispose removes them
		// again.
		OKButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				onOK();
			}
		} );
		
		HelpButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				onHelp();
			}
		} );
		
		CancelButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				onClose();
			}
		} );
	}
	
	/**
	 * Push OK processing for all dialog panes.
	 */
	protected void onOK()
	{
		// save last selected pane
		defaults.setPropertyInt( "CodeEditorOptionsDialog.LastSelectedPane.txt",
				jtp.getSelectedIndex() );

		// push ok on panes
		if ( m_ShowAppearancePane )
		{
			// appPane exists only when the appearance tab was built, so the same flag guards
			// against null. Appearance changes are applied before general ones.
			appPane.onApplyChanges();
		}
		// Unlike onClose, this path does not call saveProperties itself.
		genPane.OnApply();

		// exit 
		dispose();
	}

	/**
	 * Exit the dialog.
	 */
	protected void onClose()
	{
		// save panel settings (may have changed from original)
		defaults.setPropertyInt( "CodeEditorOptionsDialog.LastSelectedPane.txt", jtp.getSelectedIndex() );
		defaults.saveProperties();
		
		dispose();
	}

	/**
	 * Show help for the pane that is currently opened.
	 */
	protected void onHelp()
	{
		String helpKey;
		// Index 0 is always the General tab, and any other index is treated as Appearance.
		if ( jtp.getSelectedIndex() == 0 )
		{
			helpKey = "editoroptions";
		}
		else
		{
			helpKey = "appearance";
		}
		
		SASJavaHelp sasHelp = new SASJavaHelp( "texteditor" );
		sasHelp.setActivationWindow( this );
		sasHelp.showContext( helpKey );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Dialog#dispose()
	 */
	public void dispose()
	{
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Unregister first, because the global dispatcher otherwise keeps this dialog alive and
		// keeps routing Escape to it.
		kfm.removeKeyEventDispatcher( this );

		// cleanup contained pieces
		m_Editor = null;

		if ( genPane != null )
		{
			genPane.cleanup();
			genPane = null;
		}
		if ( genPanel != null )
		{
			genPanel.removeAll();
			genPanel = null;
		}

		if ( appPane != null )
		{
			appPane.cleanup();
			appPane = null;
		}
		if ( appPanel != null )
		{
			appPanel.removeAll();
			appPanel = null;
		}

		if ( jtp != null )
		{
			jtp.removeAll();
			jtp = null;
		}

		getContentPane().removeAll();
		getContentPane().setLayout( null );
		removeAll();

		// Dropping the listeners breaks the links from the buttons back to this dialog.
		removeListeners( OKButton );
		OKButton = null;
		removeListeners( CancelButton );
		CancelButton = null;
		removeListeners( HelpButton );
		HelpButton = null;
		rootPane = null;

		resource = null;
		defaults = null;

		super.dispose();
	}
	
	/**
	 * Remove action listeners from the button.
	 * 
	 * @param button
	 */
	private void removeListeners( JButton button )
	{
		ActionListener[] list = button.getListeners( ActionListener.class );
		for ( int i = 0; i < list.length; i++ )
			button.removeActionListener( list[i] );
	}

	/** (non-Javadoc)
	 * Handle event dispatching for Esc key in any component.
	 */
	public boolean dispatchKeyEvent( KeyEvent evt )
	{
		// Only key releases are examined, so presses and typed events of Escape pass on to other
		// components.
		if ( evt.getID() != KeyEvent.KEY_RELEASED )
			return false;
		// The dispatcher sees events for all windows, so isActive limits Escape to this dialog
		// while it has focus.
		if ( evt.getKeyCode() == KeyEvent.VK_ESCAPE && isActive() )
		{
			onClose();
			return true; // i.e., do not process any additional listeners
		}
		return false;
	}
}
