package com.weltatix.cmx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

//
// Axis Labels for Contour Plot
//

class XLabel extends JComponent
{
	                                // size in pixels of the borders
    public static final int X_AXIS_HEIGHT = 24;
    /**
     * Column labels start this far right, leaving room for the Y axis labels beside the grid.
     */
    public static final int Y_AXIS_WIDTH = 30;
    private Grid grid;

	public XLabel(Grid grid)
	{
	    this.grid = grid;

	        // set the size to be:
	        // (80 pixels in X) * (numCols)

	    setPreferredSize(new Dimension(Grid.CELL_WIDTH * (grid.numCols), X_AXIS_HEIGHT));
	}

	/**
	 * One raised box per grid column, each 80 pixels wide; label text sits 4 pixels inside the
	 * box, offset by the Y axis width.
	 */
	public void paint(Graphics g)
	{
		    // font height in pixels, plus borders
		
		int topSpacer = g.getFont().getSize() + 2;

		for (int i = 0; i < grid.numCols; i++) {
				// paint a light gray box (with raised border)

		    g.setColor(Color.lightGray);

			g.draw3DRect(2 + i*Grid.CELL_WIDTH,
						 0, 
						 Grid.CELL_WIDTH - 2, 
						 X_AXIS_HEIGHT - 2, 
						 true);

	             // put on text at x position
	             // plus 4 pixel horizontal margin
	             // plus Y axis width on left of grid

			g.setColor(Color.black);
			g.drawString(grid.formatX(i), 
						 Y_AXIS_WIDTH + 4 + i*Grid.CELL_WIDTH, 
						 topSpacer);
		}
	}
}
