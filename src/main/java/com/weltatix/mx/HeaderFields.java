/*
 * Builds the header panel: labeled, uppercase, length-limited fields prefilled from the MxFrame's
 * job name, date, operator and four comment strings, a logo, and the frame's stat and breakpoint
 * panels to the right. Construction also stores the breakpoint panel on the frame, so the frame
 * holds the same instance shown here.
 */
package com.weltatix.mx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HeaderFields extends JPanel {

  public JLabel jobNameL;                // Job Name Label Field
  public JLabel dateL;                 // Date Label Field
  public JLabel operatorL;             // Operator Label Field
  public JLabel logoL;
  public JLabel commentL;              // Comments Label Field

  public JTextField jobNameT;              // Job Name Field
  public JTextField dateT;                 // Date Field
  public JTextField operatorT;             // Operator Field

  public JTextField commentT0;             // Comment Fields
  public JTextField commentT1;
  public JTextField commentT2;
  public JTextField commentT3;

  public HeaderFields(MxFrame grid) {

    // With no layout manager, each child is placed only by its setBounds call.
    setLayout(null);
    setPreferredSize(new Dimension(350,160));

    jobNameL = new JLabel(Main.res.getString("LB_Job_Name"));
    jobNameL.setBounds(5, 2, 80, 20);
    add(jobNameL);
    jobNameT = new HeaderField(20, grid.jobName);
    add(jobNameT);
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

    // The icon is loaded as a resource relative to StringTable's package, using the name supplied
    // by Main.st.
    logoL = new JLabel(new ImageIcon(StringTable.class.getResource(Main.st.wideIconName())));
    logoL.setBounds(204, 44, 150, 20);
    add(logoL);

    operatorT = new HeaderField(20, grid.operator);
    operatorT.setBounds(80, 22, 150, 20);
    add(operatorT);
    operatorT.setToolTipText(Main.res.getString("TT_operator"));

    commentL = new JLabel(Main.res.getString("LB_Comments"));
    commentL.setBounds(5, 44, 80, 20);
    add(commentL);
    // Comment lines stack every 22 pixels from y 66 to 132, each the full 350-pixel width.
    commentT0 = new HeaderField(80, grid.commentOne);
    commentT0.setBounds(5, 66, 350, 20);
    add(commentT0);
    commentT0.setToolTipText(Main.res.getString("TT_comment"));
    commentT1 = new HeaderField(80, grid.commentTwo);
    commentT1.setBounds(5, 88, 350, 20);
    add(commentT1);
    commentT1.setToolTipText(Main.res.getString("TT_comment"));
    commentT2 = new HeaderField(80, grid.commentThree);
    commentT2.setBounds(5, 110, 350, 20);
    add(commentT2);
    commentT2.setToolTipText(Main.res.getString("TT_comment"));
    commentT3 = new HeaderField(80, grid.commentFour);
    commentT3.setBounds(5, 132, 350, 20);
    add(commentT3);
    commentT3.setToolTipText(Main.res.getString("TT_comment"));

    // Stat and breakpoint panels occupy columns at x 365 and 520, each 160 pixels tall like the
    // panel.
    StatPanel sp = new StatPanel(grid);
    sp.setBounds(365, 0, 150, 160);
    add(sp);

    // Constructing BreakpointPanel reads grid.stats and grid.decFmt, so both must be set before
    // this panel is built.
    BreakpointPanel bp = new BreakpointPanel(grid);
    bp.setBounds(520, 0, 150, 160);
    add(bp);
    grid.breakpointPanel = bp;
  }
}
