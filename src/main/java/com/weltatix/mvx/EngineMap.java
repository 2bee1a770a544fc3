/*
 * Shows the grid's columns as MapCanvas cylinders in an internal frame, folded into two rows
 * between front and back images, with a detail toggle below. Each canvas gets the len values of
 * one grid column, read from the row-major grid.loc. The toggle pushes its state to every canvas
 * and re-lays out the frame, and closing the frame clears grid.engineMap.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Display map of engine
 */

public class EngineMap extends JInternalFrame implements InternalFrameListener, ActionListener
{
	public Grid grid;
	
	Vector cylinders = new Vector();

	JToggleButton detailToggle = new JToggleButton(Main.res.getString("BT_Show_Detail"));
    	
	public EngineMap(Grid g)
	{
		// Title
		
		super(Main.res.getString("QD_Engine_Map") + g.fileName, false, true, false, true);
		grid = g;

		// pack below replaces this size with the preferred size of the contents.
		setSize(600,400);
		setLocation(30, 30);
		setFrameIcon(new ImageIcon(com.weltatix.oem.StringTable.class.
                 		       getResource(Main.st.tinyIconName())));

        	Container content = getContentPane();
		content.setLayout(new BorderLayout());
		
		JLabel ll = new JLabel();
		// These icons are read as file paths relative to the working directory, not from the class
		// path like the frame icon.
		ll.setIcon(new ImageIcon("front.png"));
		content.add(ll, BorderLayout.WEST);
		
		JLabel rl = new JLabel();
		rl.setIcon(new ImageIcon("back.png"));
		content.add(rl, BorderLayout.EAST);
		
		JPanel engine = new JPanel();
		engine.setBackground(Color.WHITE);
		engine.setLayout(new GridLayout(2, grid.numCols));
		content.add(engine, BorderLayout.CENTER);
		
		JPanel controls = new JPanel();
		controls.setLayout(new FlowLayout());
		controls.add(detailToggle);
		controls.add(new JLabel("    "));
		controls.add(new JLabel("    "));
		controls.add(new JLabel(Main.res.getString("LB_Dot_indicates")));
		detailToggle.addActionListener(this);
		
		content.add(controls, BorderLayout.SOUTH);
		
		// Integer division, so entries of loc past the last full row are ignored.
		int numRows = grid.loc.length / grid.numCols;
		int numCols = grid.numCols;
		boolean firstHalf = true;
		
		// Build one canvas per grid column; the second half is laid out in reverse order
		for (int i = 0; i < numCols; i++) {
			int gridCol;
			firstHalf = true;
			gridCol = i;
			// The first half of the columns fills the top row in order and the rest fill the
			// bottom row reversed: with 6 columns half is 3, so i = 3, 4, 5 map to columns 5, 4,
			// 3, giving rows 0 1 2 and 5 4 3.
			if (i >= (1 + numCols)/2 ) {
				gridCol = ((1 + numCols)/2 + numCols - 1 - i);
				firstHalf = false;			
			}
				
			double[] colVals = new double[numRows];
			for (int j = 0; j < numRows; j++) {
				colVals[j] = grid.loc[j * numCols + gridCol].len;
			}
			
			MapCanvas mc = new MapCanvas(colVals, gridCol, firstHalf, false);
			cylinders.add(mc);
			engine.add(mc);
			// With an odd count, a blank cell follows the last top-row canvas so both rows hold
			// the same number of cells: 5 columns add 0, 1, 2, blank, 4, 3, and GridLayout with a
			// fixed row count lays that out as 2 rows of 3.
			if (numCols % 2 != 0 && i == numCols / 2)	{
				engine.add(new JLabel(" "));
			}		
		}

		pack();

		this.moveToFront();
		try {this.setSelected(true);}
        catch (PropertyVetoException e) {}
        
        this.setVisible(true);
		
		this.addInternalFrameListener(this);
		}
    
    // Clear the grid's reference when the internal frame is closed.

    public void internalFrameClosing(InternalFrameEvent e) {
        // Drops the grid's link to this map once the map is closing.
        grid.engineMap = null;
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }
    public void internalFrameIconified(InternalFrameEvent e) {
    }
    public void internalFrameDeiconified(InternalFrameEvent e) {
    }
    public void internalFrameActivated(InternalFrameEvent e) {
    }
    public void internalFrameDeactivated(InternalFrameEvent e) {
    }
		
    public void actionPerformed(ActionEvent ae) {
    	for (int i = 0; i < cylinders.size(); i++) {
    		((MapCanvas) cylinders.elementAt(i)).details = detailToggle.isSelected();
    		((MapCanvas) cylinders.elementAt(i)).setupView();
    		((MapCanvas) cylinders.elementAt(i)).repaint();
    	}
    	
    	// Resizes the frame to the canvases' preferred sizes after each has been set up again.
    	pack();
    	repaint();
        }
    }
