/*
 * A button that keeps a numeric value alongside its label.
 */
package com.weltatix.cmx;

import javax.swing.JButton;

class ThicknessPoint extends JButton {

    public double val;

		public ThicknessPoint(String label, double value) {
			super(label);
			val = value;
		}
	}
