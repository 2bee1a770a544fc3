/*
 * Draws one cylinder's values as points around a circle, placed clockwise from the top, each at
 * distance radius*(1-value/maxValue) from the center. A value of 0 lands on the circle and
 * maxValue lands at the center. setupView fixes the geometry and calls makePolygon, which fills
 * the point arrays. paint then draws either a compact filled shape or a detailed outline with a
 * value label at each angle, cross lines and a centered caption. When flipped, the drawing is
 * mirrored left to right in makePolygon and paint, and top to bottom through flipIt and flipText,
 * which both read the current component height.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
* Displays the values of one cylinder as a polygon inside a circle,
* optionally with a label for each value.
**/
public class MapCanvas extends JComponent
{
	private double [] values;
	private  int pointCount;

	private int[] xPoints;
	private int[] yPoints;
	private int radius = 75;
	private double maxValue = 1.00;
	private int margin = 10;	//space between outer edge and circle
	private int centerX = margin + radius;
	private int centerY = margin + radius;

	public boolean details = false;
	private boolean flipped = true;

	private int cylinderIndex;

	/**
	 * The list is kept by reference, not copied; each point array has one extra slot so the
	 * outline can return to its first point.
	 */
	public MapCanvas(double [] list, int index, boolean flip, boolean details)
	{

 		values = list;

 		cylinderIndex = index;
 		flipped = flip;
 		this.details= details;

 		pointCount = list.length;
		xPoints = new int[pointCount + 1];
 		yPoints = new int[pointCount + 1];

		setLayout(null);

		setupView();
	}
	public void setupView()
	{
		// Both modes use radius 75; detail mode widens the margin to 40 to leave room for labels
		// outside the circle, giving a 230-pixel square instead of 170.
		if(details)
		{
			radius = 75;
			margin = 40;
		}
		else
		{
			radius = 75;
			margin = 10;
		}
		centerX = margin + radius;
		centerY = margin + radius;
		// The size must be set before makePolygon because flipIt mirrors y against the component
		// height.
		setSize((margin+ radius)*2, (margin+ radius)*2);
		makePolygon();
	}
	/**
	 * Mirrors y within the height, e.g. height 170, pixLoc 10, fontHeight 0 gives 160.
	 */
	public int flipIt(int pixLoc, int fontHeight)
	{
		if(flipped)
		{
			return getBounds().height - (pixLoc) - fontHeight;
		}
		else
		return pixLoc;
	}
	/**
	 * Text variant: drawString uses the baseline, so the ascent is added back before mirroring,
	 * less 3 pixels.
	 */
	public int flipText(int pixLoc, int fontHeight)
	{
		if(flipped)
		{
			return (getBounds().height + fontHeight - pixLoc) - 3;
		}
		else
		return pixLoc;
	}
 	public Dimension getPreferredSize() { return getSize(); }

	void makePolygon()
	{
		double angle =0;
		double value;

		// The angle is raised before each use, so with 4 values the first point is at 90 degrees
		// (right of center), and index 4 wraps to values[0] at the same angle, closing the shape.
		for (int i = 0; i <= pointCount; i++)
		{
			angle += Math.PI*2/pointCount;	//pre-calculates the angle positions(xPoint, yPoint)
			try
			{	value = values[i % pointCount];
			}
			catch(NumberFormatException nfe)
			{	value = 0; }

			// Example: radius 75, value 0.2, maxValue 1.0 gives R = 60, 15 pixels inside the
			// circle.
			double R = radius * (1-value/maxValue);

			// mirror horizontally when flipped
			if(flipped)xPoints[i] = centerX + (int)(-Math.sin(angle) * R);
			else xPoints[i] = centerX + (int)(Math.sin(angle) * R);
			yPoints[i] = flipIt(centerY - (int)(Math.cos(angle) * R), 0);
		}
	}
	public void paint(Graphics g2)
	{
		double angle = 0;
    FontMetrics metrics = g2.getFontMetrics();
	g2.setColor(Color.black);
	if(!details)
	{
		g2.drawString(Main.res.getString("LB_Cyl_short")+(1+cylinderIndex), 5,15);
		g2.setColor(Color.black);
		g2.fillOval(margin, margin, 2*radius, 2*radius);
		g2.setColor(Color.lightGray);
		// fillPolygon closes the shape itself, so the repeated closing point is not passed.
		g2.fillPolygon(xPoints, yPoints, pointCount);
		g2.setColor(Color.black);
		g2.fillOval(margin+radius-4, flipIt(margin-8, 9), 8, 8);
	}
	else // details
	{
		angle = 0;
		// The polyline needs the extra closing point to draw the last edge.
		g2.drawPolyline(xPoints, yPoints, pointCount+1);

		// Labels sit at 1.3 times the radius (97.5 pixels), inside the 115 pixels to the edge in
		// detail mode, and are centered on their anchor by half the text width.
		for(int i = 0; i < pointCount; i++)
		{
			angle += Math.PI*2/pointCount;
			int x;
			if(flipped)	x = (int)(radius+margin - Math.sin(angle) * radius*1.3);
			else x = (int)(radius + margin + Math.sin(angle) * radius*1.3);
			int y = (int) (radius + margin - Math.cos(angle) * radius*1.3);
			String str = Main.formatLength(values[i]);
			g2.drawString(str,
										x - metrics.stringWidth(str)/2, flipText(y + metrics.getHeight()/3, metrics.getAscent() ));
		}
		g2.setColor(Color.gray);

//draws the outer circle and the lines across it
		g2.drawOval(margin, margin, radius*2, radius*2);

			// The angle continues from the label loop, whose n steps summed to a full turn, so
			// each of the n/2 lines runs through the center along a point's direction at 1.05
			// radius each way.
			int x1, x2;
			int y1, y2;
			for(int i = 0; i < pointCount/2; i++)
			{
				angle += Math.PI*2/pointCount;
				x1 = (int)(radius+margin - Math.sin(angle) * radius*1.05);
				x2 = (int)(radius+margin + Math.sin(angle) * radius*1.05);
				y1 = (int)(radius+margin - Math.cos(angle) * radius*1.05);
				y2 = (int)(radius+margin + Math.cos(angle) * radius*1.05);
				g2.drawLine(x1, flipIt(y1,0), x2, flipIt(y2,0));
			}

//box around "Cylinder #"
		String str = Main.res.getString("LB_Cyl_long") + (cylinderIndex+1);
		// Caption box is centered on the circle center with 4 pixels of padding on each side.
		int cLen = metrics.stringWidth(str);
		int textHeight = metrics.getHeight();

		g2.setColor(Color.white);
		g2.fillRect(radius+margin - cLen/2-4, radius + margin-textHeight/2-4, cLen+8, textHeight+8);
		g2.setColor(Color.lightGray);
		g2.drawRect(radius+margin - cLen/2-4, radius + margin-textHeight/2-4, cLen+8, textHeight+8);
		g2.setColor(Color.black);
		g2.fillOval(margin+radius-4, flipIt(margin-8, 8), 8, 8);
		g2.drawString(str, radius + margin - cLen/2, flipText(radius + margin + textHeight/2 - 2, metrics.getAscent()));
	}
	}
}
