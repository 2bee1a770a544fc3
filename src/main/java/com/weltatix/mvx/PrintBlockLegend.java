package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * This class is the legend for the grid display
 *
 */

public class PrintBlockLegend {

    private int count;

    public PrintBlockLegend(int c) {
	count = c;
    }

    public static int getHeight() {
	return 80;
    }
    public static int getWidth(int num) {
	// Legend circles sit in two rows, 30 wide each, with the top row holding the extra one when
	// the count is odd; for example 5 columns gives 13 + 30*3 = 103.
	return 13 + 30*((num+1)/2);
    }

    public void paint(Graphics g) {
	
	FontMetrics fm = g.getFontMetrics();

	int numSlots = count;

	int x, y, y2, cylinder, offsetY, circleHeight, offsetX;
	boolean top;
	
	for (int i=0; i<numSlots; i++) {
	    cylinder = i;

	    if (i < (count+1)/2) {
		top = true;
	    }
	    else {
		top = false;
		// The bottom row is numbered in reverse, so the numbers run clockwise around the two rows.
		cylinder = numSlots + (numSlots+1)/2 - i - 1;
	    }

	    if (top) {
		x = 30*i;
		y = 0;
		y2 = 20;
	    }
	    else {
		x = 30*(i-(count+1)/2);
		y =  30;
		y2 = 26;
	    }

	    offsetX = 10;
	    offsetY = 10;
	    circleHeight = 20;

	    g.setColor(Color.black);
	    g.fillOval(x+offsetX, y+offsetY, circleHeight, circleHeight);
	    g.fillOval(x+8+offsetX, y2+offsetY, circleHeight/5, circleHeight/5);
	    g.setColor(Color.white);
	    g.drawString(Integer.toString(cylinder+1), x+6+offsetX, y+14+offsetY);

	    // With an odd count, the slot after the middle circle is skipped and the loop bound is
	    // raised by one, so the bottom row still holds count/2 circles.
	    if ((count % 2 != 0) && (i == count/2)) {
		i++;
		numSlots++;
	    }
	}

	//Draw Rectangular Frame for grid legend
	g.setColor(Color.black);
	g.drawRoundRect(0, 0, g.getClipBounds().width - 2, g.getClipBounds().height - 2, 8, 8);

	//Draw Caption to Legend
	g.setFont(Font.decode("Arial-PLAIN-8"));
	fm = g.getFontMetrics();

	//Top string at the center of the legend
	g.drawString(Main.res.getString("LB_Dot_12_O_Clk"), g.getClipBounds().width/2 - fm.stringWidth(Main.res.getString("LB_Dot_12_O_Clk"))/2, 72);

	//Side strings at the center of the legend, rotated to fit the window of the Legend
	Graphics2D myG = (Graphics2D)g; 
	// Text after the rotation runs downward, so the x argument is a vertical position and negative
	// y moves toward the right edge.
	myG.rotate(Math.PI/2);
	myG.drawString(Main.res.getString("LB_FRONT"), (g.getClipBounds().width - fm.stringWidth(Main.res.getString("LB_FRONT")))/2, -2);
	myG.drawString(Main.res.getString("LB_BACK"),  (g.getClipBounds().width - fm.stringWidth(Main.res.getString("LB_BACK")))/2, -g.getClipBounds().height +  fm.getHeight());
    }
}
