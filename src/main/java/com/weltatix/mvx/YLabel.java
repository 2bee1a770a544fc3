/*
 * Row header strip for a Grid that draws one raised box per row, CELL_HEIGHT apart, each labelled
 * by owner.formatY. The row count is numReads / numCols using integer division, so a partial last
 * row gets no label; for example, 25 reads in 4 columns gives 6 rows.
 */
package com.weltatix.mvx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

class YLabel extends JComponent{
	public static final int Y_AXIS_WIDTH = 30;
	public static final int X_AXIS_HEIGHT = 24;
	private Grid owner;

	public YLabel(Grid g) {
		owner = g;
		setPreferredSize(new Dimension(Y_AXIS_WIDTH, Grid.CELL_HEIGHT * g.numReads / g.numCols));
	}
	
	public void paint(Graphics g) {
		int fontSize = g.getFont().getSize() + 2;
		for(int i = 0; i < owner.numReads / owner.numCols; i++) {
			g.setColor(Color.lightGray);
			g.draw3DRect(0, 
					 2 + Grid.CELL_HEIGHT * i,
					 Y_AXIS_WIDTH - 2,
					 Grid.CELL_HEIGHT - 2,
					 true);
			g.setColor(Color.black);
			g.drawString(owner.formatY(i), 8, Grid.CELL_HEIGHT * i + fontSize);
			
		}	
	}
}
