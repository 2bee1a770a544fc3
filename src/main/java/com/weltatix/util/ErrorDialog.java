package com.weltatix.util;

import com.weltatix.dak3.Main;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Error messages: show blocks until the user closes it, showModeless returns at once.
 */
public class ErrorDialog{
	private JFrame frame;

	public ErrorDialog(JFrame frame){
		this.frame = frame;
	}

	/** A modal error message over parent, which may be null. */
	public static void show(Component parent, String message){
		// Blocks the calling thread until the user closes the message.
		JOptionPane.showMessageDialog(parent, message, Main.res.getString("STAT_Error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * A non-modal error dialog over the frame, built on the Swing thread; safe to call from the
	 * serial event thread.
	 */
	public void showModeless(final String title, final String message){
		// The dialog is built on the Swing thread, so the caller can be any thread.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
				final JDialog dialog = pane.createDialog(frame, title);
				// OK only hides the dialog; dispose it too.
				pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener(){
					public void propertyChange(PropertyChangeEvent e){
						// Any change of the value disposes the dialog, whichever way the pane was
						// answered.
						dialog.dispose();
					}
				});
				// createDialog makes a modal dialog; without this, setVisible would block the
				// Swing thread until it closed.
				dialog.setModal(false);
				dialog.setVisible(true);
			}
		});
	}
}
