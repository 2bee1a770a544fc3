/*
 * Builds a panel laid out by absolute position: six rows, each a color button beside a value
 * field, then a toggle that applies the colors to the grid. Defaults spread from near the grid
 * maximum down to near its minimum, with row 0 fixed at 25.0 as the over-range limit. A color
 * button opens a chooser that updates colors; the toggle parses every field into vals, warns if
 * they do not descend, and calls grid.showColors with its state.
 */
package com.weltatix.mvx;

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

/**
 * Panel with buttons (to pick colors) and text boxes (for numbers)
 * Also paint toggle
 */

class BreakpointPanel extends JPanel implements ActionListener
{
    /**
     * Static, so each new panel overwrites these for every instance.
     */
    public static double minBreak, incBreak;

    private JToggleButton paintToggle = new JToggleButton(Main.res.getString("BT_Color"));
    
    public final int NUM_BREAKS = 6;
    
    public Color colors[] = new Color[NUM_BREAKS];
    public ColorText colorTexts[] = new ColorText[NUM_BREAKS];
    public double vals[] = new double[NUM_BREAKS];

    public Grid grid;

    public BreakpointPanel(Grid grid)
    {
	this.grid = grid;

	int STATUS_FIELD_HEIGHT = 20;
	int STATUS_FIELD_WIDTH = 75;

	        // absolute layout for button placement

	setLayout(null);

		// set up default values

	incBreak = (grid.stats.max - grid.stats.min) / (NUM_BREAKS-1.0);
	// Example: min 0 and max 10 give incBreak 10/5 = 2 and minBreak 1, so rows 1 to 5 get 9, 7, 5,
	// 3, 1; row 0 would get 11 but is set to 25.0 below. If min equals max, every default equals
	// min.
	minBreak = grid.stats.min + incBreak / 2.0;

	for (int i = 0; i < NUM_BREAKS; i++) {
	    ColorButton b = new ColorButton(i);
	    
	        // place rainbow of colors on buttons
	
	    Color c = new Color((int) (127.0 * (1.0 + Math.sin( i * Math.PI / NUM_BREAKS))),
				(int) (127.0 * (1.0 + Math.cos(i * Math.PI / NUM_BREAKS))),
				(int) (127.0 * (1.0 + Math.sin(-i * Math.PI / NUM_BREAKS))));

	    // Each channel is 127 × (1 + a sine or cosine), so it stays within 0..254; i = 0 gives
	    // (127, 254, 127) and i = 3 gives (254, 127, 0).
	    b.setBackground(c);
	    colors[i] = c;
	    
		// align left column

	    b.setBounds(0, i*(STATUS_FIELD_HEIGHT+2),
			STATUS_FIELD_HEIGHT, STATUS_FIELD_HEIGHT);
	    b.addActionListener(this);
	    add(b);
	    b.setToolTipText(Main.res.getString("TT_breakPointColor"));

	    double val = minBreak + (NUM_BREAKS-1-i) * incBreak;
	    vals[i] = val;
	    ColorText t = new ColorText(Main.formatLength(val), i);
	    t.setToolTipText(Main.res.getString("TT_breakPointValue"));
	    colorTexts[i] = t;
		// align right column
	    
	    t.setBounds(STATUS_FIELD_HEIGHT+2, i*(STATUS_FIELD_HEIGHT+2),
			STATUS_FIELD_WIDTH, STATUS_FIELD_HEIGHT);

	    // Row 0 shows an Over Range label in place of a field; the field kept for it holds 25.0
	    // and is not added to the panel, but its text is still parsed when the toggle is pressed.
	    if (i == 0) {

		JLabel l = new JLabel(Main.res.getString("LB_Over_Range"));
		l.setBounds(STATUS_FIELD_HEIGHT+6, i*(STATUS_FIELD_HEIGHT+2),
			STATUS_FIELD_WIDTH, STATUS_FIELD_HEIGHT);
		add(l);

		vals[0] = 25.0;
		colorTexts[i] = new ColorText(Main.formatLength(25.0), i);
	    }
	    else {
		add(t);
	    }
	}

	colorTexts[0].setEditable(false);

	paintToggle.setBounds(0, NUM_BREAKS*(STATUS_FIELD_HEIGHT+2),
			      STATUS_FIELD_HEIGHT+2+STATUS_FIELD_WIDTH, STATUS_FIELD_HEIGHT);
	paintToggle.addActionListener(this);
	paintToggle.setToolTipText(Main.res.getString("TT_paintColor"));
	add(paintToggle);
    }

    public void actionPerformed(ActionEvent e)
    {        

	    // paint display if paint badge clicked

	if (this.paintToggle == e.getSource()) {
	    for (int i = 0; i < NUM_BREAKS; i++) {
		try {
	                // first get current numbers from fields
	            
		    StringBuffer sb = new StringBuffer(colorTexts[i].getText());

	                    // allow displays with "," rather than "."
	            
		    while (sb.indexOf(",") != -1)
			sb.setCharAt(sb.indexOf(","), '.');

		    // Each comma has already been turned into a dot, so "1,5" parses as 1.5.
		    vals[i] = Double.parseDouble(sb.toString());
		}
		catch (NumberFormatException f) {
		    colorTexts[i].setText(Main.res.getString("STAT_Error"));

		    // Stops at the first bad field, before the order check and showColors; rows parsed
		    // earlier keep their new values.
		    return;
		}
	    }

		// check that breakpoints entered in descending order

	    for (int i = 0; i < NUM_BREAKS-1; i++) {
		// Only a strictly smaller value above a larger one is flagged, so equal neighbors pass; a
		// warning shows for each such pair, but the colors are still applied.
		if (vals[i] < vals[i+1])
		    JOptionPane.showInternalMessageDialog(this, Main.res.getString("ED_Breakpoint_order"));
	    }

	    grid.showColors(paintToggle.isSelected());
	}
	    // change text field if number changed
	
	else if (e.getSource() instanceof ColorText) {
	    ColorText t = (ColorText) e.getSource();

	    try {
		vals[t.which] = Double.parseDouble(t.getText());
	    }
	    catch (NumberFormatException f) {
		t.setText(Main.res.getString("STAT_Error"));
	    }
	}
	    // call up color chooser if button clicked

	else if (e.getSource() instanceof ColorButton) {
	    ColorButton b = (ColorButton) e.getSource();
	    
	    Color c = JColorChooser.showDialog(this,
					       Main.res.getString("QD_Color_Title"),
					       b.getBackground());

	    if (c != null) {
		b.setBackground(c);
		colors[b.which] = c;
	    }
	}
    }

    class ColorButton extends JButton
    {
	int which;

	public ColorButton(int which)
	{
	    this.which = which;
	}
    }
    
    class ColorText extends JTextField
    {
	int which;
	
	public ColorText(String s, int which)
	{
	    super(s);
	    
	    this.which = which;
	}
    }
}
