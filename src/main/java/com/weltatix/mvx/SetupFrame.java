package com.weltatix.mvx;

import javax.swing.JInternalFrame;

/**
 * Internal frame that keeps a back reference to the setup it displays.
 */
public class SetupFrame extends JInternalFrame{

	public Setup setup;
	public SetupFrame(Setup s, String label, boolean one, boolean two, boolean three, boolean four) {
		super(label, one, two, three, four);
		setup = s;
	}
}
