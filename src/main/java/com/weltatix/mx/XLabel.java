/*
 * Paints the column headers above the grid. Each column gets a raised light-gray box, CELL_WIDTH
 * pixels apart, with its label from MxFrame.formatX inside it; the preferred size spans every
 * column and is X_AXIS_HEIGHT pixels tall.
 */
package com.weltatix.mx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/*
* <p>Class for x label.</p>
*/

class XLabel extends JComponent{
	public static final int X_AXIS_HEIGHT = 24;
	public static final int Y_AXIS_WIDTH = 30;
	
	private MxFrame mxFrame;
	
	public XLabel(MxFrame mxFrame){
		
		this.mxFrame = mxFrame;
	
		// Size of grid: 10 columns, 80 pixels each
		this.setPreferredSize(new Dimension(MxFrame.CELL_WIDTH * MxFrame.numCols,
						  					X_AXIS_HEIGHT));
	
	}
	
	public void paint(Graphics g){
	
		//  Font setup
		int fontHeight = g.getFont().getSize() + 2;
		
		for (int x = 0; x < MxFrame.numCols; x++){
			g.setColor(Color.lightGray);
			// Each box starts 2 pixels into its cell and is 2 pixels narrower, which leaves a gap
			// between neighbouring headers.
			g.draw3DRect(x * MxFrame.CELL_WIDTH + 2, 0, (MxFrame.CELL_WIDTH - 2), 22, true);
			g.setColor(Color.black);
			g.drawString(mxFrame.formatX(x), x * MxFrame.CELL_WIDTH + 24, fontHeight);
		}
	
	}
}
