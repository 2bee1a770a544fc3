/*
 * Builds the header panel of a grid, laying out labels and upper-casing, length-capped HeaderField
 * inputs at fixed pixel positions. Each field starts with the matching value from the grid (job
 * name, date, operator and four comment lines). A StatPanel and a BreakpointPanel are placed to
 * the right, and the breakpoint panel is stored back on the grid.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * HeaderFields
 *
 * Panel with the job header fields, the statistics panel and the
 * breakpoint panel of a grid.
 */
public class HeaderFields extends JPanel {

    public JLabel jobNameL;
    public JLabel dateL;
    public JLabel operatorL;
    public JLabel logoL;
    public JLabel commentL;
    
    /**
     * Public so other code can read the entered text; commentT0 to commentT3 start from
     * grid.commentOne to grid.commentFour.
     */
    public JTextField jobNameT;
    public JTextField dateT;
    public JTextField operatorT;
    public JTextField commentT0;
    public JTextField commentT1;
    public JTextField commentT2;
    public JTextField commentT3;

    StatPanel sp;
    BreakpointPanel bp;

    /**
     * Constructor HeaderFields
     *
     * @param grid
     */
    public HeaderFields( Grid grid ) {
	// With no layout manager, every component needs its own setBounds call, or it is never given a
	// visible size.
	setLayout( null );
	this.setPreferredSize(new Dimension(  350, 160));
	
	jobNameL = new JLabel(Main.res.getString("LB_Job_Name"));
	jobNameL.setBounds(5,2,80,20);
	add(jobNameL);    
	// The initial text goes through HeaderFieldDocument, so it is upper-cased; a job name longer
	// than 20 characters is rejected whole, leaving the field empty.
	jobNameT = new HeaderField(20, grid.jobName); 
	add(jobNameT);
	jobNameT.setBounds(80,2,150,20);	
	jobNameT.setToolTipText(Main.res.getString("TT_jobName"));
    
	dateL = new JLabel(Main.res.getString("LB_Date"));
	dateL.setBounds(238,2,80,20);
	add(dateL);
        
	dateT = new HeaderField(12, grid.date);
	dateT.setBounds(275,2,80,20);
	add(dateT);
	dateT.setToolTipText(Main.res.getString("TT_date"));
    
	operatorL = new JLabel(Main.res.getString("LB_Operator"));
	operatorL.setBounds(5,22,150,20);
	add(operatorL);
        
	logoL = new JLabel(new ImageIcon(
		StringTable.class.
		getResource(Main.st.wideIconName())));
	logoL.setBounds(204,44,150,20);
	add(logoL);
	    
	operatorT = new HeaderField(20, grid.operator);
	operatorT.setBounds(80,22,150,20);
	add(operatorT);
	operatorT.setToolTipText(Main.res.getString("TT_operator"));
    
	commentL = new JLabel(Main.res.getString("LB_Comments"));
	commentL.setBounds(5,44,80,20);
	add(commentL);
    
	// Comment rows step down 22 pixels each (66, 88, 110, 132), and each allows up to 40
	// characters.
	commentT0 = new HeaderField(40, grid.commentOne);
	commentT0.setBounds(5,66,350,20);
	add(commentT0);
	commentT0.setToolTipText(Main.res.getString("TT_comment"));
    
	commentT1 = new HeaderField(40, grid.commentTwo);	
	commentT1.setBounds(5,88,350,20);
	add(commentT1);
	commentT1.setToolTipText(Main.res.getString("TT_comment"));
    
	commentT2 = new HeaderField(40, grid.commentThree);
	commentT2.setBounds(5,110,350,20);
	add(commentT2);
	commentT2.setToolTipText(Main.res.getString("TT_comment"));
    
	commentT3 = new HeaderField(40, grid.commentFour);
	commentT3.setBounds(5,132,350,20);
	add(commentT3);
	commentT3.setToolTipText(Main.res.getString("TT_comment"));
    
	sp = new StatPanel(grid);
	sp.setBounds(365,0,150,140);
	add(sp);

	bp = new BreakpointPanel(grid);
	bp.setBounds(520,0,150,160);
	add(bp);
	// Only this line gives the grid its breakpointPanel reference.
	grid.breakpointPanel = bp;
    }  
}
