/*
 * Column header strip for a Grid that draws one raised box per column, CELL_WIDTH apart, each
 * labelled by owner.formatX. Its preferred width equals numCols cells, so it lines up with the
 * grid.
 */
package com.weltatix.mvx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

class XLabel extends JComponent {
	public static final int Y_AXIS_WIDTH = 30;
	public static final int X_AXIS_HEIGHT = 24;
	private Grid owner;

	public XLabel(Grid g) {
		owner = g;
		setPreferredSize(new Dimension(Grid.CELL_WIDTH * g.numCols, X_AXIS_HEIGHT));
	}
	
	public void paint(Graphics g) {
		int fontSize = g.getFont().getSize() + 2;
		for(int i = 0; i < owner.numCols; i++) {
			g.setColor(Color.lightGray);
			g.draw3DRect(2 + Grid.CELL_WIDTH * i,
					0, 
					Grid.CELL_WIDTH - 2,
					X_AXIS_HEIGHT - 2,
					true);
			g.setColor(Color.black);
			// Text is inset 32 px into each box, with its baseline at the font size plus 2.
			g.drawString(owner.formatX(i), 2 + Grid.CELL_WIDTH * i + 32, fontSize);
			
		}	
	}
}
