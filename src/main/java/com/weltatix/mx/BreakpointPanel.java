/*
 * Shows six color breakpoints as a column of color buttons beside value fields, with a toggle
 * below that repaints the owning MxFrame in color or mono. The constructor derives default values
 * from the grid's stats and seeds colors from sine and cosine curves, and update() rewrites the
 * text from fresh stats. Pressing the toggle parses every field into vals, checks that they
 * descend and then calls grid.showColors, so vals only reflect edited text after a press.
 */
package com.weltatix.mx;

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

// Display breakpoints for color mapping and perform color painting if requested.

class BreakpointPanel extends JPanel implements ActionListener {

    private JToggleButton paintColorButton;            // Color/Mono
    public final int NUM_BREAKS = 6;
    public Color[] colors;
    public ColorText[] colorTexts;
    public double[] vals;
    /**
     * Static, so every panel shares these, and each construction or update() overwrites them.
     */
    public static double minBreak;
    public static double incBreak;
    public MxFrame grid;

    public BreakpointPanel(MxFrame grid) {
        paintColorButton = new JToggleButton(Main.res.getString("BT_Color"));
        colors = new Color[NUM_BREAKS];
        colorTexts = new ColorText[NUM_BREAKS];
        vals = new double[NUM_BREAKS];
        this.grid = grid;
        setLayout(null);
        ColorButton b;

        final int s = 20;
        int offset = 0;

        // Splits the stats range into five steps: for min 0 and max 10, incBreak is 2 and minBreak
        // is 1. Equal min and max give a step of zero, so all rows show the same value.
        incBreak = (grid.stats.max - grid.stats.min)/(NUM_BREAKS -1);
        minBreak = grid.stats.min + incBreak/2.0;

        for(int i = 0; i < NUM_BREAKS; i ++) {
            b = new ColorButton(i);
            // Channels come from the sine and cosine of pi*i/6, scaled into 0..254; row 0 gets
            // (127, 254, 127) and row 3 gets (254, 127, 0).
            Color c = new Color((int)(127.0*(1.0+Math.sin(Math.PI*i/NUM_BREAKS))),
                (int)(127.0*(1.0+Math.cos(Math.PI*i/NUM_BREAKS))),
                (int)(127.0*(1.0+Math.sin(-Math.PI*i/NUM_BREAKS))));
            b.setBackground(c);
            colors[i] = c;
            // Rows are 22 pixels apart, so offset runs 0, 22, ... 110 and the toggle sits at 132.
            b.setBounds(0, (offset = (i * (2+s))), s, s);
            b.addActionListener(this);
            add(b);
            b.setToolTipText(Main.res.getString("TT_breakPointColor"));
            // Values descend down the column: with the numbers above, row 1 gets 9 and row 5 gets
            // 1.
            double val = minBreak + (NUM_BREAKS-1-i)*incBreak;
            vals[i] = val;

            ColorText t = new ColorText(grid.decFmt.format(val), i);
            t.setToolTipText(Main.res.getString("TT_breakPointValue"));
            colorTexts[i] = t;
            t.setBounds(s+2, offset, 75, s);
            // Row 0 shows a label instead of its field; its field is replaced with one holding
            // 25.0 that is never added to the panel, and 25.0 becomes its value.
            if (i == 0) {
                JLabel l = new JLabel(Main.res.getString("LB_Over_Range"));
                l.setBounds(s+6, offset, 75, s);
                add(l);
                vals[0] = 25.0;
                colorTexts[i] = new ColorText(grid.decFmt.format(25.0), i);
            }
            else add(t);
        }
        // Keeps row 0's fixed value out of edits.
        colorTexts[0].setEditable(false);

        paintColorButton.setBounds(0, NUM_BREAKS * (2+s), s + 2 + 75, s);
        paintColorButton.addActionListener(this);
        paintColorButton.setToolTipText(Main.res.getString("TT_paintColor"));
        add(paintColorButton);
    }

    /**
     * Recomputes the breakpoint text from current stats; vals is only refreshed from the text when
     * the paint button is pressed. Row 0 keeps its fixed over-range value.
     */
    public void update() {
        incBreak = (grid.stats.max - grid.stats.min)/(NUM_BREAKS -1);
        minBreak = grid.stats.min + incBreak/2.0;
        // Starts at 1 so row 0's fixed text stays as set.
        for(int i = 1; i < NUM_BREAKS; i++) {
            double val = minBreak + (NUM_BREAKS-1-i)*incBreak;
            colorTexts[i].setText(grid.decFmt.format(val));
        }
    }

    public void actionPerformed(ActionEvent e) {
        if(paintColorButton == e.getSource()) {     // repaint canvas in color or mono
            // The first unparsable field is overwritten with the error text and painting stops;
            // rows before it keep their newly parsed values.
            for(int i=0; i < NUM_BREAKS; i++) {
                try {
                    vals[i] = Double.parseDouble(colorTexts[i].getText());
                }
                catch(NumberFormatException ee) {
                    colorTexts[i].setText(Main.res.getString("STAT_Error"));
                    return;
                }
            }
            // Each adjacent pair where a lower row exceeds the row above shows a message; the
            // repaint below still runs.
            for(int i=0; i < NUM_BREAKS-1; i++) {
                if( vals[i] < vals[i+1] ) {
                    JOptionPane.showInternalMessageDialog(this, Main.res.getString("ED_Breakpoint_order"));
                }
            }
            // The toggle's selected state picks color or mono.
            grid.showColors(paintColorButton.isSelected());
        }
        else if (e.getSource() instanceof ColorText) {
            ColorText t = (ColorText)e.getSource();
            try {
                // Stores an edited value in its own row's slot, or shows the error text if it will
                // not parse.
                vals[t.which] = Double.parseDouble(t.getText());
            }
            catch(NumberFormatException ee) {
                t.setText(Main.res.getString("STAT_Error"));
                return;
            }
        }
        else if(e.getSource() instanceof ColorButton) {
            ColorButton b = (ColorButton)e.getSource();
            // The chooser returns null when cancelled, which leaves the button and colors
            // unchanged.
            Color c = JColorChooser.showDialog(this, Main.res.getString("QD_Color_Title"), b.getBackground());
            if(c != null) {
                b.setBackground(c);
                colors[b.which] = c;
            }
        }
    }

    /**
     * Carries its row index so the one shared listener can tell which color slot to change.
     */
    class ColorButton extends JButton {
        int which;

        public ColorButton(int w) {
            which = w;
        }
    }

    class ColorText extends JTextField {
        int which;

        public ColorText(String str, int w) {
            super(str);
            which = w;
        }
    }
}
