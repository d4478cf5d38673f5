package com.ralnoro.editor;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

//A button which repeats a response when the mouse is pressed down.
//For this class to function properly, the handling of action events
//cannot block execution.
class CArrowRepeatButton extends BasicArrowButton implements MouseListener, Runnable
    {
        ////////////////////////////////////////////////////////////////////////////
        //
        // Data members
        //
        ////////////////////////////////////////////////////////////////////////////
        protected volatile boolean m_bIsDown;    //button is currently pressed down
        /**
         * Started by addNotify as a daemon, so an idle repeat thread never keeps the JVM alive;
         * removeNotify stops it. Null while the button is not displayable.
         */
        protected Thread  m_thrd;       //thread that makes everything happen
        protected volatile boolean m_bPleaseStop;//stop thrd when true
        protected int     m_nPeriod;    //number of milliseconds between repeat events

        ////////////////////////////////////////////////////////////////////////////
        //
        // Constructors/Finalizers
        //
        ////////////////////////////////////////////////////////////////////////////
        public CArrowRepeatButton(int direction)
        {
            this(direction, 100);
        }
        public CArrowRepeatButton(int direction, int period)
        {
            super(direction);
            m_nPeriod     = period;
            m_bIsDown     = false;
            m_bPleaseStop = false;
            addMouseListener(this);
        }
        ////////////////////////////////////////////////////////////////////////////
        //
        // Event handling/Control initialization
        //
        ////////////////////////////////////////////////////////////////////////////

        //The thread routine only passes the message along from a mouse
        //press event to all the action listeners.  The user should know
        //how to handle the same response from a different source.
        public void run()
        {
            try
            {
                // Timing example with the default period of 100: a press waits 500 ms, then fires
                // every 100 ms while held. A click shorter than 500 ms fires nothing from this
                // thread; the single action comes from the button's normal click handling.
                while( !m_bPleaseStop )
                {
                    //If the button is not down, go to sleep. The flag is checked under the
                    //monitor, so a press between the check and the wait is not lost.
                    synchronized(this)
                    {
                        if( !m_bIsDown )
                        {
                            wait();
                        }
                    } //end synchronized

                    //If the button is down, fire actions and sleep between messages.
                    if( m_bIsDown )
                    {
                        //Sleep for a 5 * period before repeat events start.
                        Thread.sleep(m_nPeriod * 5);
                        // The flag is checked only before each sleep. An event can therefore still
                        // fire once after the mouse is released, before the thread goes back to
                        // waiting.
                        while( m_bIsDown )
                        {
                            Thread.sleep(m_nPeriod);
                            // Listeners are called on the event dispatch thread, as Swing
                            // requires.
                            final ActionEvent evt = new ActionEvent(this,
																 ActionEvent.ACTION_PERFORMED,
                                                                 getActionCommand());
                            SwingUtilities.invokeLater( new Runnable()
                            {
                                public void run()
                                {
                                    fireActionPerformed(evt);
                                }
                            } );
                        } //end while
                    } //end if
                } //end while
            } //end try
            catch(InterruptedException ex) {}
        }

        ////////////////////////////////////////////////////////////////////////////
        //
        // Public members
        //
        ////////////////////////////////////////////////////////////////////////////

        public void mouseClicked(MouseEvent evt){}
        public void mouseEntered(MouseEvent evt){}
        public void mouseExited(MouseEvent evt){}
        /**
         * Synchronized because notify requires holding this object's monitor, the same one run
         * waits on.
         */
        public synchronized void mousePressed(MouseEvent evt)
        {
            m_bIsDown = true;
            notify();
        }
        public synchronized void mouseReleased(MouseEvent evt)
        {
            m_bIsDown = false;
        }

        /**
         * Ends the repeat thread when the button leaves a displayable window, so neither stays
         * alive; interrupt ends its wait or sleep at once.
         */
        public void removeNotify()
        {
            super.removeNotify();
            // A window disposed again calls this again, with the thread already ended.
            if( m_thrd != null )
            {
                m_thrd.interrupt();
                m_thrd = null;
            }
        }
        /**
         * Starts the repeat thread when the button is shown, again after each removeNotify.
         */
        public void addNotify()
        {
            super.addNotify();
            if( m_thrd == null )
            {
                m_thrd = new Thread(this);
                m_thrd.setDaemon(true);
                m_thrd.setName("ButtonRepeatThread");
                m_thrd.start();
            }
        }

        protected synchronized void finalize()
        {
            m_bPleaseStop = true;
            notify();
        }
    }
