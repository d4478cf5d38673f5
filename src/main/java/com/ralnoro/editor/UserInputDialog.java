/*
 * Shows a modal dialog that asks for one line of text and returns it. prompt() starts a daemon
 * thread that trims the field to an optional length limit, then blocks in show() until OK, Enter,
 * Cancel or Escape disposes the dialog. Only OK and Enter store the text, so a cancelled prompt
 * returns null. The dialog adds itself as a global key dispatcher when built and removes itself in
 * OnOK and OnCancel. Call setMaxCharacters before prompt, and call prompt once per dialog, since a
 * Thread can be started only once.
 */
package com.ralnoro.editor;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UserInputDialog
	extends JDialog
	implements Runnable, KeyEventDispatcher
{
	protected CodeEditorResource resource;

	private GridBagLayout layout = new GridBagLayout();
	private JLabel msg = new JLabel();
	private JTextField textField = new JTextField();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private String m_Message;
	private String m_Title;
	private String m_Data;
	/**
	 * Any negative value means no limit; the constructor sets -1.
	 */
	protected int m_MaxCharacters;
	protected Thread m_thrd;
	/**
	 * Volatile because prompt() clears it on the calling thread while run() reads it on the
	 * monitor thread.
	 */
	protected volatile boolean m_ThreadRun;

	public UserInputDialog(Frame frame, String title, String msg)
	{
		super(frame);

		m_Message = msg;
		m_Title = title;
		m_Data = null;
		m_MaxCharacters = -1;
		// CodeEditorResource is built from the GoToLineDialog class.
		resource = new CodeEditorResource(GoToLineDialog.class);
		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		mgr.addKeyEventDispatcher(this);

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The size monitor thread is a daemon, so it never keeps the JVM alive. prompt() starts
		// it, so run() sees a limit set before then; a negative value ends the thread at once.
		m_thrd = new Thread(this);
		m_thrd.setDaemon(true);
		m_thrd.setName("Size Monitor");
		m_ThreadRun = true;
	}

	private void jbInit()
		throws Exception
	{
		this.getContentPane().setLayout(layout);
		msg.setText(m_Message);
		okButton.setText(resource.getString("Common.OK.txt"));
		cancelButton.setText(resource.getString("Common.Cancel.txt"));
		cancelButton.setDefaultCapable(true);
		GridLayout gl0 = new GridLayout(1, 2);
		JPanel butts = new JPanel(gl0);
		butts.add(okButton);
		butts.add(cancelButton);
		gl0.setHgap(10);
		GridLayout gl1 = new GridLayout(3, 1);
		JPanel	jp = new JPanel(gl1);
		gl1.setVgap(10);
		jp.add(msg);
		jp.add(textField);
		jp.add(butts);
		this.getContentPane().setLayout(layout);
		this.getContentPane().add(jp, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 7, 7), 0, 0));
		this.setTitle(m_Title);
		this.setModal(true);
		this.setResizable(false);
		this.setSize(250, 135);
		setLocationRelativeTo(getParent());
		okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					OnOK();
				}
			});
		cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					OnCancel();
				}									
			});
		textField.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {}												
				public void keyTyped(KeyEvent e) {OnKey(e);}									
			});
	}

	public void OnOK()
	{
		// The text is read before dispose, and only here is m_Data set, so OnCancel leaves it
		// null.
		m_Data = textField.getText();
		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		mgr.removeKeyEventDispatcher(this);
		dispose();
	}

	public void OnCancel()
	{
		KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		mgr.removeKeyEventDispatcher(this);
		dispose();
	}

	public void OnKey(KeyEvent e)
	{
		// keyTyped events carry a character, not a key code; Enter arrives as '\n', whose value
		// matches VK_ENTER.
		if (e.getKeyChar() == KeyEvent.VK_ENTER)
		{
			OnOK();
		}
	}

	public boolean dispatchKeyEvent(KeyEvent e)
	{
		// Key presses and typed events return false, so normal handling still sees them.
		if (e.getID() != KeyEvent.KEY_RELEASED)
		{
			return false;
		}

		// The dispatcher sees keys for every window, so isActive limits Escape to this dialog.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && isActive())
		{
			OnCancel();

			return true;
		}

		return false;
	}

	public void setMnemonic(char mnemonic)
	{
		msg.setDisplayedMnemonic(mnemonic);
		// Linking the label lets its mnemonic move focus to the text field.
		msg.setLabelFor(textField);
	}

	public String prompt()
	{
		// The thread must start before show(), because show() on a modal dialog does not return
		// until the dialog is disposed.
		m_thrd.start();
		show();
		// The monitor loop ends after its current 10 ms sleep.
		m_ThreadRun = false;
		return m_Data;
	}

	public void setMaxCharacters(int mc)
	{
		m_MaxCharacters = mc;
	}

	/**
	 * Polls every 10 ms and trims the text to the limit with a beep. For example, with a limit of
	 * 8, "abcdefghij" becomes "abcdefgh" with the caret at 8.
	 */
	public void run()
	{
		// The limit is read only once, so a later setMaxCharacters call does not reach a running
		// thread.
		if (m_MaxCharacters < 0)
		{
			return;
		}

		while (m_ThreadRun)
		{
			try
			{
				Thread.sleep(10);

				String s = textField.getText();

				if (s.length() > m_MaxCharacters)
				{
					getToolkit().beep();
					textField.setText(s.substring(0, m_MaxCharacters));
					textField.setCaretPosition(m_MaxCharacters);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
