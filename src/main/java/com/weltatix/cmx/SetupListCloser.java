/*
 * Keeps a setup list's open setup frames in step with the list window: closing the list disposes
 * every one of them, iconifying it hides them, and deiconifying it shows them again. All other
 * frame events are ignored.
 */
package com.weltatix.cmx;

import java.util.Enumeration;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class SetupListCloser implements InternalFrameListener {

	SetupList setupList;

	public SetupListCloser(SetupList slObj)
	{
		setupList = slObj;
	}

	public void internalFrameClosing(InternalFrameEvent e) {
		Setup removeSetup;
		// Each entry is removed before its frame is disposed, and the loop runs until openSetups
		// is empty.
		while (!setupList.openSetups.isEmpty()) {
			removeSetup = ((Setup)setupList.openSetups.lastElement());
			setupList.openSetups.removeElement(removeSetup);
			removeSetup.frame.dispose();
		}
	}
	public void internalFrameClosed(InternalFrameEvent e) {
	}
	public void internalFrameOpened(InternalFrameEvent e) {
	}
	public void internalFrameIconified(InternalFrameEvent e){
		Enumeration tmp = setupList.openSetups.elements();
		while (tmp.hasMoreElements())
			((Setup)tmp.nextElement()).frame.setVisible(false);
	}
	public void internalFrameDeiconified(InternalFrameEvent e) {
		Enumeration tmp = setupList.openSetups.elements();
		while (tmp.hasMoreElements())
			((Setup)tmp.nextElement()).frame.setVisible(true);
	}
	public void internalFrameActivated(InternalFrameEvent e){
	}
	public void internalFrameDeactivated(InternalFrameEvent e){
	}
}
