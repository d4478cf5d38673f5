package com.ralnoro.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//A spin button has a text field and two arrow buttons one of which
//decrements the value in the text field and the other which increments
//the value in the text field.
public class CSpinButton extends JPanel implements ActionListener, FocusListener
{
  ////////////////////////////////////////////////////////////////////////////
  //
  // Data members
  //
  ////////////////////////////////////////////////////////////////////////////

  protected JTextField m_data;    //Textfield where integer value is displayed
  protected CArrowRepeatButton m_inc;     //Adds m_nDelta to m_nCurrVal
  protected CArrowRepeatButton m_dec;     //Subtracts m_nDelta from m_nCurrVal
  protected int m_nMin, m_nMax, m_nInitial, m_nDelta, m_nPeriod;
  protected int m_nCurrVal;       //current value
  
  ////////////////////////////////////////////////////////////////////////////
  //
  // Event handling/Control initialization
  //
  ////////////////////////////////////////////////////////////////////////////   
  public CSpinButton(int nMin, int nMax, int nInitial, int nDelta, int nPeriod)
  {
    m_inc = new CArrowRepeatButton(SwingConstants.NORTH, nPeriod);
    m_dec = new CArrowRepeatButton(SwingConstants.SOUTH, nPeriod);
    
    m_data = new JTextField(""+nInitial);
    m_data.setHorizontalAlignment(JTextField.RIGHT);
    m_data.addFocusListener(this);
    
    m_dec.addActionListener(this);
    m_inc.addActionListener(this);
    
    m_nMin = nMin;
    m_nMax = nMax;
    m_nDelta = nDelta;
    m_nInitial = nInitial;
    m_nCurrVal = m_nInitial;
    m_nPeriod = nPeriod;

    setLayout(new java.awt.GridBagLayout());
    add(m_data,
        new java.awt.GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
            java.awt.GridBagConstraints.WEST,
            java.awt.GridBagConstraints.HORIZONTAL,
            new java.awt.Insets(0, 0, 0, 0), 0, 0));
    add(m_inc,
        new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.5,
            java.awt.GridBagConstraints.SOUTHEAST,
            java.awt.GridBagConstraints.BOTH,
            new java.awt.Insets(0, 0, 0, 0), 10, 0));
    add(m_dec,
        new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.5,
            java.awt.GridBagConstraints.NORTHEAST,
            java.awt.GridBagConstraints.BOTH,
            new java.awt.Insets(0, 0, 0, 0), 10, 0));
  }
  
  ////////////////////////////////////////////////////////////////////////////
  //
  // Public members
  //
  ////////////////////////////////////////////////////////////////////////////
  public synchronized void setValue(int nVal)
  {
    m_nCurrVal = nVal;
    m_data.setText(""+m_nCurrVal);
  }
  
  public synchronized int getValue()
  {
    return m_nCurrVal;
  }
  
  /**
   * The arrow buttons call this on the event dispatch thread, also for their repeat events.
   */
  public synchronized void actionPerformed(ActionEvent evt)
  {
    int nVal;           //calculated value to assign
    int nCurrVal;       //original value in text box
    boolean bInc;       //increment or decrement?
    
    bInc = (evt.getSource() == m_inc);          //otherwise assume !bInc
    
    //Try to get the curr val stored in the text field
    //If you can't get the curr val then do nothing.
    try
    {
      // The base is the text field, not m_nCurrVal, so a typed value the user has not committed is
      // stepped from. Unparseable text makes the arrows do nothing until checkBounds runs.
      nCurrVal = Integer.parseInt(m_data.getText());
    }
    catch (NumberFormatException nfe)
    {
      return;
    }
    nVal = nCurrVal;
    
    //Calculated the new value from the mouse press
    if ((bInc) && (nVal+m_nDelta <= m_nMax))
    {
      nVal = nVal+m_nDelta;
    }
    else if ((!bInc) && (nVal-m_nDelta >=m_nMin))
    {
      nVal = nVal-m_nDelta;
    }
    
    //Restrict the new value to be within the min and max and now set it
    nVal = Math.max(Math.min(m_nMax,nVal),m_nMin);
    if (nCurrVal != nVal)       //don't set if values were same.
    {
      setValue(nVal);
    }
  }
  
  public JTextField getDataEntryField()
  {
    return m_data;
  }
  
  /**
   * Only the three children are switched; the panel's own enabled flag is left as is, so isEnabled
   * reads the text field instead.
   */
  public void setEnabled(boolean val)
  {
    m_data.setEnabled(val);
    m_inc.setEnabled(val);
    m_dec.setEnabled(val);
  }
  
  public boolean isEnabled()
  {
    return m_data.isEnabled();
  }
  
   public void focusGained(FocusEvent evt) {}
   /**
    * Leaving the field is the only point where typed text is validated.
    */
   public void focusLost(FocusEvent evt)
   {
      checkBounds();
   }
  
  //Makes sure value sitting in text field is an integer.  If it's not,
  //then initial is inserted.  If value is outside current min, max range
  //then it is changed to min/max (respectively)
  public void checkBounds()
  {
    int val;
    
    try
    {
       // Example with min 1, max 5 and initial 3: "abc" becomes 3 and "9" becomes 5. Bad text
       // falls back to the initial value, not to the last good one.
       val = Integer.parseInt(m_data.getText());
    }
    catch (NumberFormatException nfe)
    {
       val = m_nInitial;
    }
    setValue(Math.min(m_nMax, Math.max(m_nMin,val)));
  }
}
