/*
 * Shows an image centered on screen in a borderless window owned by the given frame, sleeps the
 * calling thread for duration milliseconds, then disposes the window, all before the constructor
 * returns.
 */
package com.weltatix.dak3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * JWindow to display a logo for a given time
 */

public class SplashScreen extends JWindow
{
    public SplashScreen(ImageIcon i, Frame owner, int duration)
	{
	    super(owner);
	    
	    JLabel l1 = new JLabel(i);
	    getContentPane().add(l1, BorderLayout.CENTER);
	    pack();

	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension labelSize = l1.getPreferredSize();
	    setLocation(screenSize.width / 2 - labelSize.width / 2,
			screenSize.height / 2 - labelSize.height/ 2);
	    
	    setVisible(true);
	    try {
		// An interruption only prints a trace and closes the window early.
		Thread.sleep(duration);
	    }
	    catch(Exception e) {
		e.printStackTrace();
	    }
	    
	    dispose();
	}
}
