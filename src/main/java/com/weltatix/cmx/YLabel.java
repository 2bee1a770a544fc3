package com.weltatix.cmx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

//
// Axis Label for Contour Plot
//

class YLabel extends JComponent
{
	                                // size in pixels of the borders
    public static final int X_AXIS_HEIGHT = 24;
    /**
     * Only the width is used here; it sets the preferred width of this component.
     */
    public static final int Y_AXIS_WIDTH = 30;
    private Grid grid;

	/**
	 * Rows are numReads / numCols with integer division, so a partial last row gets no label;
	 * numCols of zero throws.
	 */
	public YLabel(Grid grid)
	{
	    this.grid = grid;

	        // set the size to be:
	        // (18 pixels in Y) * (numReads / numCols)

	    setPreferredSize(new Dimension(Y_AXIS_WIDTH, Grid.CELL_HEIGHT * (grid.numReads / grid.numCols)));
	}

	public void paint(Graphics g)
	{
		int leftSpacer = 8;

		    // font height in pixels, plus borders

		int topSpacer = g.getFont().getSize() + 2;

		// Each row is 18 pixels tall; with 10 rows the preferred height is 180 and the last box
		// starts at 164.
		for (int i = 0; i < grid.numReads / grid.numCols; i++) {
				// paint a light gray box (with raised border)

		    g.setColor(Color.lightGray);

			g.draw3DRect(0, 
						2 + i*Grid.CELL_HEIGHT,
						Y_AXIS_WIDTH - 2,
						Grid.CELL_HEIGHT - 2,
						 true);

	             // put on text at y position
	             // plus 8 pixel left margin

			g.setColor(Color.black);
			g.drawString(grid.formatY(i), 
						 leftSpacer,
						 topSpacer + i*Grid.CELL_HEIGHT);
		}
	}
}
