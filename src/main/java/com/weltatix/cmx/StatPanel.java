/*
 * Shows a grid's summary statistics as an eight-row, two-column table of captions and values, with
 * the grid's own value selector in the last row. Picking another value stores its index in the
 * grid, recomputes the stats, redraws the grid, and refreshes the header's two stat panels.
 * updateVals only re-reads grid.stats, so grid.stats must be replaced before updateVals is called.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StatPanel extends JPanel implements ActionListener {

	Grid grid;

	JLabel mean;
	JLabel stdDev;
	JLabel max;
	JLabel min;
	JLabel numReads;
	JLabel numClears;
	JLabel numObstructs;

	public StatPanel(Grid entryGrid)
	{

		grid = entryGrid;

		setLayout(new GridLayout(8,2));
		add(new JLabel(Main.res.getString("STAT_Mean")));
		// Lengths pass through Main.formatLength; counts are shown as plain integers.
		add(mean = new JLabel(Main.formatLength(grid.stats.mean)));	

		add(new JLabel(Main.res.getString("STAT_Std_Dev")));
		add(stdDev = new JLabel(Main.formatLength(grid.stats.stdDev)));

		add(new JLabel(Main.res.getString("STAT_Maximum")));
		add(max = new JLabel(Main.formatLength(grid.stats.max)));

		add(new JLabel(Main.res.getString("STAT_Minimum")));
		add(min = new JLabel(Main.formatLength(grid.stats.min)));

		add(new JLabel(Main.res.getString("STAT_Readings")));
		add(numReads = new JLabel(Integer.toString(grid.stats.numReads)));

		add(new JLabel(Main.res.getString("STAT_Clear")));
		add(numClears = new JLabel(Integer.toString(grid.stats.numClears)));

		add(new JLabel(Main.res.getString("STAT_Obstructs")));
		add(numObstructs = new JLabel(Integer.toString(grid.stats.numObstructs)));

		add(new JLabel("Show:"));
		add(grid.value2Display);
		grid.value2Display.addActionListener(this);

	}

	public void updateVals() {

		mean.setText(Main.formatLength(grid.stats.mean));
		stdDev.setText(Main.formatLength(grid.stats.stdDev));
		max.setText(Main.formatLength(grid.stats.max));
		min.setText(Main.formatLength(grid.stats.min));
		numReads.setText(Integer.toString(grid.stats.numReads));
		numClears.setText(Integer.toString(grid.stats.numClears));
		numObstructs.setText(Integer.toString(grid.stats.numObstructs));

	}

	public void actionPerformed(ActionEvent e) {
		grid.val2disp = grid.value2Display.getSelectedIndex();
		// Recomputed first, because the redraw and both updateVals calls read the new grid.stats
		// object.
		grid.stats = grid.stats();
		grid.showColors(false);
		grid.updateView();
	
		grid.headerFields.bp.updateVals();
		grid.headerFields.sp.updateVals();

	}

}
