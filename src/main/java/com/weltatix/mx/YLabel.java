/*
 * Paints the row labels to the left of the grid. Each row gets a raised light-gray box,
 * CELL_HEIGHT tall, with its label from MxFrame.formatY inside it; the preferred size is
 * Y_AXIS_WIDTH wide and covers every row.
 */
package com.weltatix.mx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

	class YLabel extends JComponent{
		public static final int X_AXIS_HEIGHT = 24;
		public static final int Y_AXIS_WIDTH = 30;
		
		private MxFrame mxFrame;
		
		public YLabel(MxFrame mxFrame){
			
			this.mxFrame = mxFrame;
			
			// 18 pixels per row
			this.setPreferredSize(new Dimension(Y_AXIS_WIDTH, MxFrame.numRows*MxFrame.CELL_HEIGHT));


}
		
		public void paint(Graphics g){
			
			//  Font setup
			int fontHeight = g.getFont().getSize() + 2;
			
			for (int y = 0; y < MxFrame.numRows; y++){
				g.setColor(Color.lightGray);
				// Each box starts 2 pixels below its row top and is 2 pixels shorter, so adjacent
				// boxes never touch.
				g.draw3DRect(0, y * MxFrame.CELL_HEIGHT + 2, Y_AXIS_WIDTH - 2, MxFrame.CELL_HEIGHT - 2, true);
				g.setColor(Color.black);
				// Putting the baseline at the font size plus 2 below the row top keeps the text
				// inside its box.
				g.drawString(mxFrame.formatY(y), 8, y * MxFrame.CELL_HEIGHT + fontHeight);
			}
		}
	}
