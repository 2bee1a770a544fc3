/*
 * Paints one reading as an A-scan trace with gate markers, a B-scan bar plot, or the thickness in
 * large digits, chosen by ascanModeTemp. The constructor converts each gate's start, stop, detect
 * and zero-crossing times into pixel columns just once. paintComponent then draws the grid, calls
 * paintGraph for the trace and gate lines, and adds the zero-crossing markers. Because the columns
 * are fixed at construction, later changes to the reading's times need a new panel. Column 200 is
 * where gates that are not shown are placed.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

class WavePanel extends JPanel {

	public Reading reading;
	/**
	 * Pixel columns for gate 1 (this row), gate 2 and gate 3; they stay 0 when dispZoom is 0.
	 */
	private int startX, stopX, detectX, zeroCrossX;
	private int startX2, stopX2, detectX2, zeroCrossX2;
	private int startX3, stopX3, detectX3, zeroCrossX3;

	public WavePanel(Reading owner) {
	
		reading = owner;
		setOpaque(true);
		setBackground(Color.lightGray);
		// A reading saved without graphics has no zoom (0) and no wave: no markers to place.
		if (reading.dispZoom == 0) return;
		double velocityFeetPerMicrosecond = 4.0*reading.dispZoom*reading.systemVelocity/25.0;
		double probeDelayInFeet = 0.5*reading.systemVelocity*(reading.delay/100.0 - reading.probeDelay);

		// Column = (time − delay) / zoom; for example, startTime 150, delay 50 and dispZoom 2 give
		// column 50.
		startX = (int)((reading.startTime-reading.delay)/reading.dispZoom);
		// Set 3 columns left of the detection point; paintGraph draws the arrowhead in the columns
		// detectX−3 to detectX−1.
		detectX = (int)((reading.detectTime-reading.delay)/reading.dispZoom) - 3;
		// zeroCross is an offset from detectTime, so the two are added before the delay is
		// subtracted.
		zeroCrossX = (int)(reading.zeroCross+reading.detectTime-reading.delay)/reading.dispZoom;
		
		// A zero stop time puts the gate's end at column 200; otherwise stopTime is a width after
		// startTime, so start 150, stop 100, delay 50 and zoom 2 give (250 − 50) / 2 = 100.
		if(reading.stopTime==0) stopX=200;
		else stopX = (int)((reading.stopTime+reading.startTime-reading.delay)/reading.dispZoom);
		
		startX2 = (int)((reading.startTimeG2-reading.delay)/reading.dispZoom);
		detectX2 = (int)((reading.detectTimeG2-reading.delay)/reading.dispZoom) - 3;
		zeroCrossX2 = (int)(reading.zeroCrossG2+reading.detectTimeG2-reading.delay)/reading.dispZoom;
		
		if(reading.stopTimeG2==0) stopX2=200;
		else stopX2 = (int)((reading.startTimeG2+reading.stopTimeG2-reading.delay)/reading.dispZoom);

		startX3 = (int)((reading.startTimeG3-reading.delay)/reading.dispZoom);
		detectX3 = (int)((reading.detectTimeG3-reading.delay)/reading.dispZoom) - 3;
		zeroCrossX3 = (int)(reading.zeroCrossG3+reading.detectTimeG3-reading.delay)/reading.dispZoom;
		
		if(reading.stopTimeG3==0) stopX3=200;
		else stopX3 = (int)((reading.startTimeG3+reading.stopTimeG3-reading.delay)/reading.dispZoom);

		// in single-gate modes a detection in an earlier gate pushes the later gates off screen
		if((reading.measureMode==Reading.PULSE_ECHO)||(reading.measureMode==Reading.PULSE_ECHO_COAT)||(reading.measureMode==Reading.PULSE_ECHO_TEMP)) {
			if(reading.detectTime!=0) {
				stopX2=200;
				startX2=200;
				detectX2=200;
				zeroCrossX2=200;
				stopX3=200;
				startX3=200;
				detectX3=200;
				zeroCrossX3=200;
			}
			if(reading.detectTimeG2!=0) {
				stopX3=200;
				startX3=200;
				detectX3=200;
				zeroCrossX3=200;
			}
		}
	}
		
	/**
	 * Draws the trace, then gates 1 to 3 in red: a gate that has detected ends in a right-pointing
	 * arrowhead, and one that has not ends in a tick or a vertical link to the next gate's
	 * threshold row.
	 */
	public void paintGraph(Graphics g) {
   	
   g.setColor(Color.green.darker());
		int threshold1Y, threshold2Y, threshold3Y;

	// Stops one sample short because NORMAL_RF joins sample i to sample i+1; 160 samples give 159
	// segments.
	for(int i=0; i<reading.wave.length-1; i++) {

		switch(reading.ascanModeTemp) {
			case Reading.RECTIFIED_RF:
				// In mode 1 the bars are mirrored about y = 128 when the threshold is above 127, as
				// the threshold lines are, so the trace always grows away from the midline.
				if (reading.threshold>127) 
					g.drawLine(i, 256-reading.wave[i], i, 128);
				else
					g.drawLine(i, reading.wave[i], i, 128);
			break;
			
			// Samples are halved to fit, and the threshold rows below are halved the same way.
			case Reading.NORMAL_RF: g.drawLine(i, reading.wave[i]/2, i+1, reading.wave[i+1]/2);
			break;
		}
	}
   	
	// Threshold rows follow the trace's scaling: halved in NORMAL_RF, otherwise used as they are,
	// or mirrored to 256 − t when gate 1's threshold is above 127, so a threshold of 200 gives row
	// 56. Gates 2 and 3 test gate 1's threshold too, so all three flip together.
	if(reading.ascanModeTemp==Reading.NORMAL_RF) threshold1Y=reading.threshold/2;
	else if(reading.threshold<=127) threshold1Y=reading.threshold;
		else threshold1Y=256-reading.threshold;

	if(reading.ascanModeTemp==Reading.NORMAL_RF) threshold2Y=reading.thresholdG2/2;
	else if(reading.threshold<=127) threshold2Y=reading.thresholdG2;
		else threshold2Y=256-reading.thresholdG2;
					
	if(reading.ascanModeTemp==Reading.NORMAL_RF) threshold3Y=reading.thresholdG3/2;
	else if(reading.threshold<=127) threshold3Y=reading.thresholdG3;
		else threshold3Y=256-reading.thresholdG3;

	g.setColor(Color.red);
	
	// Gate 1 ends in the arrowhead only if its detection falls before its stop column.
	if((reading.detectTime!=0)&&(detectX<stopX)) {
	
		g.drawLine(startX, threshold1Y, detectX, threshold1Y);
		g.drawLine(startX, threshold1Y+2, startX, threshold1Y-2);
		g.drawLine(detectX-3, threshold1Y+3, detectX-3, threshold1Y-3);
		g.drawLine(detectX-2, threshold1Y+2, detectX-2, threshold1Y-2);
		g.drawLine(detectX-1, threshold1Y+1, detectX-1, threshold1Y-1);
	
	} else if(reading.measureMode==Reading.ECHO_ECHO){
		
		g.drawLine(startX, threshold1Y, stopX, threshold1Y);
		g.drawLine(startX, threshold1Y+2, startX, threshold1Y-2);
		g.drawLine(stopX, threshold1Y, stopX, threshold2Y);
		
	} else {
	
		g.drawLine(startX, threshold1Y, stopX, threshold1Y);
		g.drawLine(startX, threshold1Y+2, startX, threshold1Y-2);
		g.drawLine(stopX, threshold1Y+2, stopX, threshold1Y-2);
	}

	// Echo-echo: while gate 2 has not detected, it links to gate 3 and gate 3 is drawn; once gate
	// 2 detects, gate 3 is left out.
	if(reading.measureMode==Reading.ECHO_ECHO) {
		if(reading.detectTimeG2 ==0) {
			g.drawLine(startX2, threshold2Y, stopX2, threshold2Y);
			g.drawLine(startX2, threshold2Y+2, startX2, threshold2Y-2);
			g.drawLine(stopX2, threshold2Y, stopX2, threshold3Y);
			if(reading.detectTimeG3==0) {
				g.drawLine(startX3, threshold3Y, stopX3, threshold3Y);
				g.drawLine(stopX3, threshold3Y+2, stopX3, threshold3Y-2);
			} else {
				g.drawLine(startX3, threshold3Y, detectX3, threshold3Y);
				g.drawLine(detectX3-3, threshold3Y+3, detectX3-3, threshold3Y-3);
				g.drawLine(detectX3-2, threshold3Y+2, detectX3-2, threshold3Y-2);
				g.drawLine(detectX3-1, threshold3Y+1, detectX3-1, threshold3Y-1);
			}
		} else {
			g.drawLine(startX2, threshold2Y, detectX2, threshold2Y);
			g.drawLine(startX2, threshold2Y+2, startX2, threshold2Y-2);
			g.drawLine(detectX2-3, threshold2Y+3, detectX2-3, threshold2Y-3);
			g.drawLine(detectX2-2, threshold2Y+2, detectX2-2, threshold2Y-2);
			g.drawLine(detectX2-1, threshold2Y+1, detectX2-1, threshold2Y-1);
		}
	} else if(reading.measureMode==Reading.EE_VERIFY){
		if(reading.detectTimeG2 ==0) {
			g.drawLine(startX2, threshold2Y, stopX2, threshold2Y);
			g.drawLine(startX2, threshold2Y+2, startX2, threshold2Y-2);
			g.drawLine(stopX2, threshold2Y, stopX2, threshold3Y);
		} else {
			g.drawLine(startX2, threshold2Y, detectX2, threshold2Y);
			g.drawLine(startX2, threshold2Y+2, startX2, threshold2Y-2);
			g.drawLine(detectX2-3, threshold2Y+3, detectX2-3, threshold2Y-3);
			g.drawLine(detectX2-2, threshold2Y+2, detectX2-2, threshold2Y-2);
			g.drawLine(detectX2-1, threshold2Y+1, detectX2-1, threshold2Y-1);
		}
		if(reading.detectTimeG3==0) {
			g.drawLine(startX3, threshold3Y, stopX3, threshold3Y);
			g.drawLine(startX3, threshold3Y+2, startX3, threshold3Y-2);
			g.drawLine(stopX3, threshold3Y+2, stopX3, threshold3Y-2);
		} else {
			g.drawLine(startX3, threshold3Y, detectX3, threshold3Y);
			g.drawLine(startX3, threshold3Y+2, startX3, threshold3Y-2);
			g.drawLine(detectX3-3, threshold3Y+3, detectX3-3, threshold3Y-3);
			g.drawLine(detectX3-2, threshold3Y+2, detectX3-2, threshold3Y-2);
			g.drawLine(detectX3-1, threshold3Y+1, detectX3-1, threshold3Y-1);
		}
	} else {
		if(reading.stopTime !=0) {
			if(reading.detectTimeG2 ==0) {
				g.drawLine(startX2, threshold2Y, stopX2, threshold2Y);
				g.drawLine(startX2, threshold2Y+2, startX2, threshold2Y-2);
				g.drawLine(stopX2, threshold2Y, stopX2, threshold3Y);
			} else {
				g.drawLine(startX2, threshold2Y, detectX2, threshold2Y);
				g.drawLine(startX2, threshold2Y+2, startX2, threshold2Y-2);
				g.drawLine(detectX2-3, threshold2Y+3, detectX2-3, threshold2Y-3);
				g.drawLine(detectX2-2, threshold2Y+2, detectX2-2, threshold2Y-2);
				g.drawLine(detectX2-1, threshold2Y+1, detectX2-1, threshold2Y-1);
			}
		}
		if(reading.stopTimeG2 !=0) {
			if(reading.detectTimeG3==0) {
				g.drawLine(startX3, threshold3Y, stopX3, threshold3Y);
				g.drawLine(startX3, threshold3Y+2, startX3, threshold3Y-2);
				g.drawLine(stopX3, threshold3Y+2, stopX3, threshold3Y-2);
			} else {
				g.drawLine(startX3, threshold3Y, detectX3, threshold3Y);
				g.drawLine(startX3, threshold3Y+2, startX3, threshold3Y-2);
				g.drawLine(detectX3-3, threshold3Y+3, detectX3-3, threshold3Y-3);
				g.drawLine(detectX3-2, threshold3Y+2, detectX3-2, threshold3Y-2);
				g.drawLine(detectX3-1, threshold3Y+1, detectX3-1, threshold3Y-1);
			}
		}		
	}
	
	
	}


	public void paintComponent(Graphics g) {
	
		super.paintComponent(g);

		// B-scan: one bar per column from 0 to 126, running from the top down to sample i+1, then
		// four horizontal guides; this mode draws no gate or zero-crossing lines.
		if(reading.ascanModeTemp==Reading.BSCAN_RF) {
			g.setColor(Color.green.darker());
			for(int i=0; i<127; i++) g.drawLine(i, 0, i, reading.wave[i+1]);				
		
			g.setColor(Color.lightGray.darker());
			g.drawLine(0, 16, 128, 16);
			g.drawLine(0, 31, 128, 31);
			g.drawLine(0, 47, 128, 47);
			g.drawLine(0, 62, 128, 62);
		
		} else { 

			// Both RF modes share one grid; a mode not listed here gets no grid but still reaches
			// paintGraph, which then draws only the gate lines.
			switch(reading.ascanModeTemp) {
				case Reading.NORMAL_RF:
				case Reading.RECTIFIED_RF:

					g.setColor(Color.lightGray.darker());
				
					// grid lines
					g.drawLine(0, 33, 160, 33);
					g.drawLine(0, 65, 160, 65);
					g.drawLine(0, 97, 160, 97);
				
					g.drawLine(29, 0, 29, 128);
					g.drawLine(63, 0, 63, 128);
					g.drawLine(95, 0, 95, 128);
					g.drawLine(131, 0, 131, 128);
					break;
			
				case Reading.DIGITS_DISPLAY:

					g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
					// Coating-only mode shows a small caption with the coating value; every other
					// mode shows dispThickness.
					if(reading.measureMode==Reading.COATING_ONLY) {

						g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
						g.drawString("COAT:", 5, 25);
						g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
						g.drawString(Main.formatLength(reading.coatingThickness), 50, 75);

					} else {

						g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
						g.drawString(Main.formatLength(reading.dispThickness), 50, 75);							
					}
					
					
					// Returning here keeps the trace and the markers off the digits view.
					return;
			}
			paintGraph(g);
			// Drawn after paintGraph so the markers sit over the trace.
			g.setColor(Color.blue.darker());
			// zero-crossing markers of the three gates
			g.drawLine(zeroCrossX, 0, zeroCrossX, 128);
			g.drawLine(zeroCrossX2, 0, zeroCrossX2, 128);
			g.drawLine(zeroCrossX3, 0, zeroCrossX3, 128);
						
		}	
	}
}
