package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/***************************************************************************/
/**		This class is a JPanel that allows the user to manually set the
 * breakpoint values and colors. The gui uses a null layout with a column of
 * ColorButtons, each followed by its ColorText, and a color toggle below.
 */
class BreakpointPanel extends JPanel implements ActionListener {
	public static double minBreak, incBreak;
	
	private JToggleButton colorToggle = new JToggleButton(Main.res.getString("BT_Color"));	// generic color toggle
	
	public final int NUM_BREAKS = 6;
	public Color[] colors = new Color[NUM_BREAKS];		// array of colors
	public ColorText[] colorTexts = new ColorText[NUM_BREAKS];		// array of text boxes
	public double[] vals = new double[NUM_BREAKS];		// the actual breakpoint values
	public Grid grid;
	
	/*************************************************************************
	 * Constructor
	 */
	public BreakpointPanel(Grid grid) {
		this.grid = grid;
		setLayout(null);	// the panel uses a null layout
		
		// calc initial breakpoint values:
		int size = 20;
		int textW = 75;
		// Breakpoints split the data range into five equal steps. For example, min 0 and max 10
		// give an increment of 2.
		incBreak = (grid.stats.max - grid.stats.min)/5.0;	// breakpoint increment
		// The lowest breakpoint sits half a step above the minimum. With min 0 and max 10 this is
		// 1.
		minBreak = grid.stats.min + incBreak/2.0;		// the smallest breakpoint
		ColorButton cb;
		Color c;
		// initialize and place the ColorButtons and ColorTexts
		for (int n = 0;  n < NUM_BREAKS; n++) {
			cb = new ColorButton(n);
			// Hues step by 30 degrees per row, and each channel stays within 0 to 254. Row 0, for
			// example, gets (127, 254, 127).
			c = new Color((int)(127*(1.0+Math.sin(n*Math.PI/6))),
				(int)(127*(1.0+Math.cos(n*Math.PI/6))),
				(int)(127*(1.0+Math.sin(-n*Math.PI/6))));
			cb.setBackground(c);
			colors[n] = c;
			// Each row is 22 pixels tall, a 20-pixel control plus a 2-pixel gap. The null layout
			// needs these absolute bounds.
			cb.setBounds(0, n*(2+size), size, size);	// y is how far down the panel the button is
			cb.addActionListener(this);
			add(cb);
			cb.setToolTipText(Main.res.getString("TT_breakPointColor"));
			// setup each text box
			double b = minBreak+(5-n)*incBreak;
			vals[n] = b;
			ColorText ta = new ColorText(Main.formatLength(b), n);
			ta.setToolTipText(Main.res.getString("TT_breakPointValue"));
			colorTexts[n] = ta;
			ta.setBounds(size+2, n*(2+size), textW, size);
			// The top row shows a label instead of an editable value. Its text box is still kept
			// in colorTexts so every index from 0 to NUM_BREAKS-1 has a field.
			if (n == 0) {
				JLabel lb = new JLabel(Main.res.getString("LB_Over_Range"));
				lb.setBounds(size+6, n*(2+size), textW, size);
				add(lb);
				vals[0] = 25.0;
				colorTexts[n] = new ColorText(Main.formatLength(25.0), n);
			} else {
				add(ta);
			}
		}
		colorTexts[0].setEditable(false);
		// the generic color toggle:
		colorToggle.setBounds(0, NUM_BREAKS*(2+size), size+2+textW, size);
		colorToggle.addActionListener(this);
		colorToggle.setToolTipText(Main.res.getString("TT_paintColor"));
		add(colorToggle);
	}
	
	/**
	 * Recomputes all breakpoints from the current grid statistics, using the same formula as the
	 * constructor, and overwrites every text field including row 0.
	 */
	public void updateVals() {
		incBreak = (grid.stats.max - grid.stats.min)/5.0;	// breakpoint increment
		minBreak = grid.stats.min + incBreak/2.0;		// the smallest breakpoint
		for (int n = 0;  n < NUM_BREAKS; n++) {
			double b = minBreak+(5-n)*incBreak;
			vals[n] = b;
			colorTexts[n].setText(Main.formatLength(b));
		}
	}
	/*************************************************************************
	 * Handles action events from:<br>
	 * the JToggleButton to toggle the colors<br>
	 * a ColorText to change a breakpoint value<br>
	 * a ColorButton to change a breakpoint color
	 */
	public void actionPerformed(ActionEvent e) {
		if (colorToggle == e.getSource()) {	// toggle the colors
			// first confirm the breakpoint order is correct:
			double d = 0.0;
			// Every field is parsed before the colors are shown. The first unparsable field shows
			// an error and returns, so showColors is not called.
			for (int n = 0;  n < NUM_BREAKS;  n++) {	// save the input values
				try {
					StringBuffer numberBuf = new StringBuffer(colorTexts[n].getText());
					// A decimal comma is turned into a point so Double.parseDouble accepts it.
					// Every comma is replaced, not only the first.
					while (numberBuf.indexOf(",") != -1)	// handle any commas
						numberBuf.setCharAt(numberBuf.indexOf(","), '.');
					d = Double.parseDouble(numberBuf.toString());
					vals[n] = d;
				} catch (NumberFormatException ex) {
					colorTexts[n].setText(Main.res.getString("STAT_Error"));
					return;
				}
			}
			// Breakpoints are expected to descend from row 0 down. Each ascending pair raises its
			// own dialog.
			for (int n = 0;  n < NUM_BREAKS-1;  n++) {	// compare across breakpoints
				if (vals[n] < vals[n+1])
					JOptionPane.showInternalMessageDialog(this, Main.res.getString("ED_Breakpoint_order"));
			}

			grid.showColors(colorToggle.isSelected());
		} else if (e.getSource() instanceof ColorText) {
			ColorText cTxt = (ColorText)e.getSource();
			double d = 0.0;
			try {	// save the changed breakpoint value
				// This path parses the text as typed, with no comma replacement. On failure the
				// stored value stays as it was.
				d = Double.parseDouble(cTxt.getText());
				vals[cTxt.which] = d;
			} catch (NumberFormatException ex) {
				cTxt.setText(Main.res.getString("STAT_Error"));
			}
		} else if (e.getSource() instanceof ColorButton) {	// change a breakpoint color
			ColorButton cButn = (ColorButton)e.getSource();
			// The chooser returns null when cancelled, and then the color is left unchanged.
			Color c = JColorChooser.showDialog(this, Main.res.getString("QD_Color_Title"), cButn.getBackground());
			if (c != null) {
				cButn.setBackground(c);
				colors[cButn.which] = c;
			}
		}
	}
	
	/*****************************************************************************
	 * ColorButton is a simple extension to a JButton in order to associate
	 * it with an entity from an array of entities based on an int 'which'
	 */
	class ColorButton extends JButton {
		int which;
		public ColorButton(int i) { which = i; }
	}

	/*****************************************************************************
	 * ColorText is a simple extension to a JTextField in order to associate
	 * it with an entity from an array of entities based on an int 'which'
	 */
	class ColorText extends JTextField {
		int which;
		public ColorText(String s, int i) {
			super(s);
			which = i;
		}
	}
}
