/*
 * Builds the fixed-position header of the setup display from a Grid: labels and HeaderField inputs
 * for job name, date, operator and four comment lines, a logo, a StatPanel and a BreakpointPanel.
 * Each HeaderField is built from the matching grid value, and the constructor stores the new
 * BreakpointPanel on the grid, so code holding the grid can reach that panel.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* The JPanel with the various TextFields and Labels in
* the Header section of Mvx Setup Display window.
***/

public class HeaderFields extends JPanel
{
	public JLabel jobNameL;
	public JLabel dateL;
	public JLabel operatorL;
	public JLabel logoL;
	public JLabel commentL;

	public JTextField jobNameT;
	public JTextField dateT;
	public JTextField operatorT;
	public JTextField commentT0;
	public JTextField commentT1;
	public JTextField commentT2;
	public JTextField commentT3;

	public HeaderFields(Grid grid)
	{
		// With no layout manager, every child needs an explicit setBounds call or it stays at zero
		// size and is not seen; the preferred width covers only the text fields, while the status
		// and breakpoint panels sit further right at x 365 and 520.
		setLayout(null);
		setPreferredSize(new Dimension(350, 160));

		jobNameL = new JLabel(Main.res.getString("LB_Job_Name"));
		jobNameL.setBounds(5, 2, 80, 20);
		add(jobNameL);
		jobNameT = new HeaderField(20, grid.jobName);
		add(jobNameT );
		jobNameT.setBounds(80, 2, 150, 20);
		jobNameT.setToolTipText(Main.res.getString("TT_jobName"));

		dateL = new JLabel(Main.res.getString("LB_Date"));
		dateL.setBounds(238, 2, 80, 20);
		add(dateL);
		dateT = new HeaderField(12, grid.date);
		dateT.setBounds(275, 2, 80, 20);
		add(dateT);
		dateT.setToolTipText(Main.res.getString("TT_date"));

		operatorL = new JLabel(Main.res.getString("LB_Operator"));
		operatorL.setBounds(5, 22, 150, 20);
		add(operatorL);

		// the logo image is loaded relative to the StringTable class
		logoL = new JLabel(new ImageIcon(StringTable.class.getResource(Main.st.wideIconName())));

		// Sits beside the comment label, in the gap left to the right of the operator row.
		logoL.setBounds(204, 44, 150, 20);
		add(logoL);


		operatorT = new HeaderField(20, grid.operator);
		operatorT.setBounds(80, 22, 150, 20);
		add(operatorT);
		operatorT.setToolTipText(Main.res.getString("TT_operator"));

		commentL = new JLabel(Main.res.getString("LB_Comments"));
		commentL.setBounds(5, 44, 80, 20);
		add( commentL );
		// The four comment rows are 22 pixels apart (y 66, 88, 110, 132) and span the full
		// 350-pixel width.
		commentT0 = new HeaderField(40, grid.commentOne);
		commentT0.setBounds(5, 66, 350, 20);
		add( commentT0 );
		commentT0.setToolTipText(Main.res.getString("TT_comment"));

		commentT1 = new HeaderField(40, grid.commentTwo);
		commentT1.setBounds(5, 88, 350, 20);
		add( commentT1 );
		commentT1.setToolTipText(Main.res.getString("TT_comment"));

		commentT2 = new HeaderField(40, grid.commentThree);
		commentT2.setBounds(5, 110, 350, 20);
		add( commentT2 );
		commentT2.setToolTipText(Main.res.getString("TT_comment"));

		commentT3 = new HeaderField(40, grid.commentFour);
		commentT3.setBounds(5, 132, 350, 20);
		add( commentT3 );
		commentT3.setToolTipText(Main.res.getString("TT_comment"));

		StatPanel sp = new StatPanel(grid);
		sp.setBounds(365, 0, 150, 140);
		add(sp);

		BreakpointPanel bpp = new BreakpointPanel(grid);
		bpp.setBounds(520, 0, 150, 160);
		add (bpp);
		// Keeps the panel reachable through the grid after construction.
		grid.breakpointPanel = bpp;
	}

}
