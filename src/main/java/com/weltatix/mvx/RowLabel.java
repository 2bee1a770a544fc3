/*
 * Draws the numbered row header beside the setup list, one raised cell per setup, with its
 * preferred height sized to hold every row.
 */
package com.weltatix.mvx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

class RowLabel extends JComponent {

	public static final int X_AXIS_HEIGHT = 24;

	public static final int Y_AXIS_WIDTH = 30;


	private SetupList setupList;

	public RowLabel( SetupList setupList ) {

		this.setupList = setupList;

		setPreferredSize( new Dimension( RowLabel.Y_AXIS_WIDTH, SetupList.CELL_HEIGHT * setupList.numSetups ) );

	}


	public String format( int row ) {

		return Integer.toString( (row + 1) );
	}

	public void paint( Graphics g ) {

		// Each number's baseline sits the font size plus 2 pixels below the top of its row, and
		// numbers are one-based, so row 0 shows 1.
		int textOffset = g.getFont().getSize() + 2;

		for (int row = 0; row < setupList.numSetups; row++ ) {
			g.setColor( Color.lightGray );
			g.draw3DRect( 0, 2 + ( SetupList.CELL_HEIGHT * row ),
					RowLabel.Y_AXIS_WIDTH - 2, SetupList.CELL_HEIGHT - 2,
					true );
			g.setColor( Color.black );
			g.drawString( format( row ), 8,  ( SetupList.CELL_HEIGHT * row ) + textOffset );
		}

	}

}
