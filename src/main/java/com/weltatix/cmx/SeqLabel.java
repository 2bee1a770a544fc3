/*
 * Paints one raised gray cell per grid row, labeled with the text grid.formatSeq gives for that
 * row. The row count is numReads/numCols with integer division, so 10 reads in 4 columns give 2
 * rows and a partial last row gets no label.
 */
package com.weltatix.cmx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Draws the sequence labels for the rows of the grid. 
 *
 */
class SeqLabel extends JComponent {

	public static final int Y_AXIS_WIDTH = 80;
	public static final int X_AXIS_HEIGHT = 24;
    private Grid grid;

    public SeqLabel(Grid grid) {
            this.grid = grid;
            setPreferredSize(new Dimension(Y_AXIS_WIDTH,Grid.CELL_HEIGHT * grid.numReads/grid.numCols));
    }

    public void paint(Graphics g) {
            int fontHeight = g.getFont().getSize()+2;
            for (int row = 0; row < grid.numReads/grid.numCols; row++) {
                g.setColor(Color.lightGray);
                g.draw3DRect(0, 2 + (row * Grid.CELL_HEIGHT), Y_AXIS_WIDTH-2, Grid.CELL_HEIGHT-2, true);
                
                g.setColor(Color.black);
                String label = grid.formatSeq(row);
                g.drawString(label, 8, row * Grid.CELL_HEIGHT+fontHeight);
            }
    }
}
