/*
 * Paints a Reading into a small pixel area according to ascanModeTemp. Mode 2 draws vertical bars
 * from the top plus horizontal guides, and mode 3 prints only the length in large digits. Modes 0
 * and 1 draw a graticule and then call paintGraph for the trace, gate lines and gate markers.
 * paintGraph is called only from paintComponent, after the background has been painted.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

class WavePanel extends JPanel{
    public Reading reading;
    
    public WavePanel(Reading r){
        reading = r;
        WavePanel.this.setOpaque(true);
        WavePanel.this.setBackground(Color.lightGray);
    }
    
    public void paintGraph(Graphics g) {
        g.setColor(Color.green.darker());
        // The loop stops one sample short because mode 0 also reads wave[i+1].
        for(int i=0; i < reading.wave.length -1; i++) {
            switch(reading.ascanModeTemp){
                // Mode 0 halves each sample around row 128, so 0 maps to y 128 and 100 maps to y
                // 78. Mode 1 draws a vertical bar from row 128 to 256 - sample when isPos and to
                // the sample itself otherwise.
                case 0:    g.drawLine(i, 128 - (reading.wave[i] / 2), i + 1, 128 - (reading.wave[i+1] / 2)); break;
                case 1: 
                    if(reading.isPos) {
                        g.drawLine(i, 256 - reading.wave[i], i, 128);
                    }
                    else {
                        g.drawLine(i, reading.wave[i], i, 128);
                    }
                break;
            }
        }
        //draw gate things
        int thresh = 12 * reading.threshold - 10;
        // Converts the threshold setting to a pixel height; for example, threshold 5 gives thresh
        // 50 and y = -2.25 + 21 - 1.75 = 17.
        int y = (int) (-0.0009 * thresh * thresh + 0.42 * thresh - 1.75);
        int y2;
        // In mode 0 the gate line sits y above or below row 64 depending on polarity, so y 17
        // gives 47 or 81; other modes use 128 - 2y, which gives 94.
        if(reading.ascanModeTemp == 0){
	        if(reading.isPos){
	            y2 = 64 - y;
	        }
	        else {
	            y2 = 64 + y;
	        }
        }
        else {
            y2 = 128 - (2 * y);
        }
        // measMode 0 draws no gate. Mode 1 draws one gate from gatePixelStart to the right edge at
        // 160 with a 4 px tick at its start. Any other value draws a first gate up to gateOnePos
        // and a second gate from gateOnePos + gateTwoPixelStart to the edge.
        if(reading.measMode != 0) {
            g.setColor(Color.red);
            if(reading.measMode == 1) {
                g.drawLine(reading.gatePixelStart, y2, 160, y2);
                g.drawLine(reading.gatePixelStart, y2 + 2, reading.gatePixelStart, y2 - 2);
            }
            else {
                g.drawLine(reading.gatePixelStart, y2, reading.gateOnePos, y2);
                g.drawLine(reading.gatePixelStart, y2 + 2, reading.gatePixelStart, y2 - 2);
                g.drawLine(reading.gateOnePos
                		+ reading.gateTwoPixelStart, y2, 160, y2);
                g.drawLine(reading.gateOnePos
                		+ reading.gateTwoPixelStart, y2 + 2, reading.gateOnePos
                		+ reading.gateTwoPixelStart, y2 - 2);
            }
        }
        g.setColor(Color.blue.darker());
        // The full-height marker sits 5 px left of gateOnePos; a second marker at gateTwoPos is
        // drawn only in measMode 2.
        g.drawLine(reading.gateOnePos - 5, 0, reading.gateOnePos - 5, 128);
        if(reading.measMode == 2) {
            g.drawLine(reading.gateTwoPos, 0, reading.gateTwoPos, 128);            
        }
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g); //paint background
        if(reading.ascanModeTemp == 2) {
            g.setColor(Color.green.darker());
			// Samples 1 to 127 are drawn, halved, as 127 columns from the top edge, so wave must
			// hold at least 128 values.
			for(int i=0; i < 127; i++) {
				g.drawLine(i, 0, i,	reading.wave[i + 1] / 2);
            }
            g.setColor(Color.lightGray.darker());
			g.drawLine(0, 16, 128, 16);
			g.drawLine(0, 31, 128, 31);
			g.drawLine(0, 47, 128, 47);
			g.drawLine(0, 62, 128, 62);
        }
        else { //A_SCAN or digits
            switch(reading.ascanModeTemp){
	            case 0:
	            case 1:
	                // Graticule lines for the 160 x 128 trace area.
	                g.setColor(Color.lightGray.darker());
	                g.drawLine(0, 33, 160, 33);
	                g.drawLine(0, 65, 160, 65);
	                g.drawLine(0, 97, 160, 97);
	                g.drawLine(29, 0, 29, 128);
	                g.drawLine(63, 0, 63, 128);
	                g.drawLine(95, 0, 95, 128);
	                g.drawLine(131, 0,  131, 128);
	                break;
	            case 3://show the reading as digits only
	                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
	                g.drawString(Main.formatLength(reading.len), 50, 75);
	                // Returning here skips paintGraph, so digits mode shows no trace or gates.
	                return;
	            default: 
	            	// Unknown modes skip the graticule but still reach paintGraph, where no trace
	            	// is drawn but the gate lines and markers are.
	            	break;
            }
            paintGraph(g);
        }
    }
}
