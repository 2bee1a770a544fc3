/*
 * Paints a narrow column of raised gray cells, one per setup in the shared SetupList, each with
 * its 1-based row number in black. The constructor sets the preferred height from numSetups, so
 * the height stays as it was when the label was built.
 */
package com.weltatix.cmx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

class RowLabel extends JComponent {

	public static final int Y_AXIS_WIDTH = 30;
	public static final int X_AXIS_HEIGHT = 24;
	
    private SetupList setupList;
    
    public RowLabel(SetupList setupList) {
            this.setupList = setupList;
            setPreferredSize(new Dimension(Y_AXIS_WIDTH,SetupList.CELL_HEIGHT * setupList.numSetups));
    }

    /**
     * Turns the 0-based row index into the shown number, so row 0 reads "1".
     */
    public String format(int row) {
            return Integer.toString(row+1);
    }
    public void paint(Graphics g) {
    		
    		int fontHeight = g.getFont().getSize()+2;
            
            for (int count = 0; count < setupList.numSetups; count++) {
                g.setColor(Color.lightGray);
                g.draw3DRect(0, 2 + (count * SetupList.CELL_HEIGHT), Y_AXIS_WIDTH-2, SetupList.CELL_HEIGHT-2, true);
                
                g.setColor(Color.black);
                String label = format(count);
                g.drawString(label, 8, count*SetupList.CELL_HEIGHT+fontHeight);
            }
    }
}
