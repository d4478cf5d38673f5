/*
 * Stand-in for the outside help-window library, which can't be had. It shows the help set
 * and topic id in a small non-modal window instead of the real help pages.
 */
package com.ralnoro.swing.util;

import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class SASJavaHelp
{
	private String m_helpSet;
	private Window m_owner = null;

	public SASJavaHelp()
	{
	}

	public SASJavaHelp(String helpSet)
	{
		m_helpSet = helpSet;
	}

	/** The window that will own the help window; none by default. */
	public void setActivationWindow(Window owner)
	{
		m_owner = owner;
	}

	/** Opens a non-modal window naming the help set and topic, and returns at once. */
	public void showContext(String id)
	{
		JDialog dlg = new JDialog(m_owner, "Help");
		JTextArea text = new JTextArea("Help set: " + m_helpSet + "\nTopic: " + id);
		text.setEditable(false);
		dlg.getContentPane().add(text);
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dlg.pack();
		dlg.setLocationRelativeTo(m_owner);
		dlg.setVisible(true);
	}
}
