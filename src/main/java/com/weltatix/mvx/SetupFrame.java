/*
 * Internal frame that keeps a reference to the Setup it displays and otherwise behaves as a plain
 * JInternalFrame.
 */
package com.weltatix.mvx;

import javax.swing.JInternalFrame;

public class SetupFrame extends JInternalFrame{

	public Setup setup;
	public SetupFrame(Setup s, String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		setup = s;
	}
}
