/*
 * Shows a modal dialog with one button per gauge that Main.st lists, plus a check box, and blocks
 * in its constructor until the dialog closes. Pressing a gauge button stores that gauge's index
 * and type in main, clears main.ySize if the type changed, copies the check box state to
 * Main.showGaugeSelector and its menu item, then disposes the dialog. Closing the window ends the
 * program instead.
 */
package com.weltatix.dak3;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Dialog to select the gauge to use.
 */

public class GaugeSelector extends JDialog implements ActionListener
{
    private Main main;
    private JButton gaugeButtons[];
    JCheckBox showAtStartup;

    public GaugeSelector(Main m)
    {
	super();
	Container c = getContentPane();

	c.setLayout(new GridLayout(0,1));
	main = m;
	setTitle(Main.res.getString("QD_Select_Menu"));

	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener
	    (new WindowAdapter()
		 {
		     public void windowClosing(WindowEvent e)
			 {
			     System.exit(0);
			 }
		 }
	    );

	gaugeButtons = new JButton[1 + Main.st.numGauges()];

	for (int i = 0; i < Main.st.numGauges(); i++) {
	    gaugeButtons[i] = new JButton(Main.st.gaugeName(i));
 	    c.add(gaugeButtons[i]);
	    gaugeButtons[i].addActionListener(this);
	}

	showAtStartup = new JCheckBox(Main.res.getString("QD_Menu_at_Startup"), true);

	c.add(showAtStartup);
	
	// pack must come first so that getSize returns the laid-out size used for centering.
	this.pack();
	
	    	    // center
	
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = this.getSize();

	setLocation((screenSize.width - frameSize.width) / 2,
		    (screenSize.height - frameSize.height)/ 2);

	// Being modal, setVisible(true) returns only after actionPerformed disposes the dialog.
	this.setModal(true);
	this.setVisible(true);
    }
    
    /**
     * Respond to buttons.
     */

    public void actionPerformed(ActionEvent e)
    {
	Object source = e.getSource();

	for (int i = 0; i < Main.st.numGauges(); i++) {
	    if (source == gaugeButtons[i]) {

		// The comparison must run before gaugeStyle is overwritten below; picking another gauge of
		// the same type keeps ySize.
		if (Main.gaugeStyle != Main.st.gaugeType(i))
		    main.ySize = 0;

	        main.gaugeNumber = i;
	        main.gaugeStyle = Main.st.gaugeType(i);
		Main.showGaugeSelector = showAtStartup.isSelected();
		main.showGaugeSelectorMI.setSelected(Main.showGaugeSelector);
		this.dispose();
		return;
	    }

	}
    }
}
