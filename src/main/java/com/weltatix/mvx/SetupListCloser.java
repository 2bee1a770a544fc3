/*
 * Ties the open Setup frames to their SetupList window: closing the list disposes every open setup
 * frame, iconifying the list hides them, and deiconifying it shows them again.
 */
package com.weltatix.mvx;

import java.util.Enumeration;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class SetupListCloser implements InternalFrameListener{
	SetupList setupList;
	
	public SetupListCloser(SetupList sl) {
		setupList = sl;
	}
	
	public void internalFrameClosing(InternalFrameEvent arg0) {
		// Each frame is taken from the end and removed before dispose, so the loop shrinks the
		// vector on every pass regardless of any close events fired during dispose.
		while(!setupList.openSetups.isEmpty()) {
			Setup s = (Setup) setupList.openSetups.lastElement();
			setupList.openSetups.removeElement(s);
			s.frame.dispose();
		}
	}
	public void internalFrameClosed(InternalFrameEvent arg0) {}
	public void internalFrameOpened(InternalFrameEvent arg0) {}
	public void internalFrameIconified(InternalFrameEvent arg0){
		// Frames are only hidden and stay in openSetups, so deiconifying can show the same frames
		// again.
		Enumeration e = setupList.openSetups.elements();
		while(e.hasMoreElements()) {
			Setup s = (Setup) e.nextElement();
			s.frame.setVisible(false);
		}
	}
	public void internalFrameDeiconified(InternalFrameEvent arg0) {
		Enumeration e = setupList.openSetups.elements();
		while(e.hasMoreElements()) {
			Setup s = (Setup) e.nextElement();
			s.frame.setVisible(true);
		}
	}
	public void internalFrameActivated(InternalFrameEvent arg0) {}
	public void internalFrameDeactivated(InternalFrameEvent arg0) {}
}
