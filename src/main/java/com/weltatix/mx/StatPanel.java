package com.weltatix.mx;

import com.weltatix.dak3.Main;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Display maximum, minimum, mean, standard deviation of MxFrame
 *	or individual file of MxFrame.
 */

//****************************************************************//
// This class displays max, min, mean, standard deviation data //
//****************************************************************//

class StatPanel extends JPanel implements ActionListener{
	// Main window that Status displays data for
	public MxFrame			grid;
	// File to view. 0 = Entire grid. 1 to 10 individual data files
	private final String[]	fileNames = {	Main.res.getString("CH_ALL"),
											Main.res.getString("FILE_01"),
											Main.res.getString("FILE_02"),
											Main.res.getString("FILE_03"),
											Main.res.getString("FILE_04"),
											Main.res.getString("FILE_05"),
											Main.res.getString("FILE_06"),
											Main.res.getString("FILE_07"),
											Main.res.getString("FILE_08"),
											Main.res.getString("FILE_09"),
											Main.res.getString("FILE_10")};
									
	public JComboBox		pickFile = new JComboBox(fileNames);
	
	
	// Statistical data labels
	JLabel meanT = new JLabel();
	JLabel stdDevT = new JLabel();
	JLabel maxT = new JLabel();
	JLabel minT = new JLabel();
	JLabel numReadsT = new JLabel();
	JLabel numClearsT = new JLabel();
	JLabel numObstructsT = new JLabel();
	
	public StatPanel(MxFrame callingFrame){
		super();			
		grid = callingFrame;
		// Eight rows for the eight label pairs added below; adding another pair needs a matching
		// row.
		setLayout(new GridLayout(8, 2));	
				
		// Initialize labels.
		update();
			
		// Add components to panels
		add(new JLabel(Main.res.getString("CH_Show")));
		add(pickFile);
			pickFile.setToolTipText(Main.res.getString("TT_Pick_File"));
			pickFile.addActionListener(this);
		add(new JLabel(Main.res.getString("STAT_Mean")));
		add(meanT);
		add(new JLabel(Main.res.getString("STAT_Std_Dev")));
		add(stdDevT);
		add(new JLabel(Main.res.getString("STAT_Maximum")));
		add(maxT);
		add(new JLabel(Main.res.getString("STAT_Minimum")));
		add(minT);
		add(new JLabel(Main.res.getString("STAT_Readings")));
		add(numReadsT);
		add(new JLabel(Main.res.getString("STAT_Clear")));
		add(numClearsT);
		add(new JLabel(Main.res.getString("STAT_Obstructs")));
		add(numObstructsT);
	}
	
	/**
	 *	Updates labels
	 */
	public void update(){
		
		// Units are taken from the gauge prefix lines, and setMetric() must run before the values
		// are formatted.
		grid.isMetric = grid.prefixLine1.endsWith("MM");
		grid.isHighRes = grid.prefixLine0.indexOf("PX") >= 0;
		
		grid.setMetric();
		
		meanT.setText(grid.decFmt.format(grid.stats.mean));
		stdDevT.setText(grid.decFmt.format(grid.stats.stdDev));
		maxT.setText(grid.decFmt.format(grid.stats.max));
		minT.setText(grid.decFmt.format(grid.stats.min));
		numReadsT.setText(Integer.toString(grid.stats.numReads));
		numClearsT.setText(Integer.toString(grid.stats.numClears));
		numObstructsT.setText(Integer.toString(grid.stats.numObstructs));		
	
	}
	
	/**
	 * An event listener for the pickFile combo box.
	 * 
	 * When the selected file changes, the grid's statistics are
	 * recalculated and the stats and breakpoint panels updated.
	 */
	public void actionPerformed(ActionEvent e){
		
		// Index 0 ("all") maps to -1; files 1 to 10 map to 0 to 9.
		grid.whichFile = pickFile.getSelectedIndex() - 1;
		// Stats must be recomputed before update() reads them into the labels.
		grid.stats = grid.stats();
			
		update();
		repaint();
		// The breakpoint panel is refreshed too, because it depends on the statistics of the
		// selected file.
		grid.breakpointPanel.update();
		grid.breakpointPanel.repaint();
		grid.repaint();
		
		}
}
