/*
 * Reads a setup file consisting of an unsigned count followed by that many Setup records read back
 * to back from one BinaryFile. buildFrame must be called after construction: it stores the file
 * name shown in every Setup frame and lays out one fixed-size button per setup in a scrolling
 * column. Each button is wired to its Setup, so a click opens or raises that setup's frame.
 * openSetups holds the Setups whose frames are open; Setup adds and removes entries, and
 * SetupListCloser empties the vector when the list closes.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;
import com.weltatix.util.BinaryFile;

import java.awt.Color;
import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SetupList extends JInternalFrame {
	
	public static final int CELL_HEIGHT = 18;
	public static final int CELL_WIDTH = 180;
	/**
	 * This cascade counter is separate from Setup.numOpenSetups and only positions SetupList
	 * windows.
	 */
	public static int numOpenSetups = 0;
	
	public int numSetups;
	public Setup[] setupList;
	public String name;
	public Vector openSetups = new Vector();
	
	public SetupList(FileInputStream f) throws Exception{
		super(Main.res.getString("LB_Setup_Short"), true, true, true, true);
		BinaryFile dataIn = new BinaryFile(f);
		numSetups = dataIn.getUnsignedInt();
		setupList = new Setup[numSetups];
		for(int i = 0; i < numSetups; i++) {
			setupList[i] = new Setup(dataIn, this, i);
		}
		f.close();
	}
	public void writeGroup(FileOutputStream f) {
	}
	
	public void buildFrame(String fName) {
        name = fName;
        setTitle(Main.res.getString("LB_Setup_Short") + fName);
        JPanel innerPanel = new JPanel();
		// Because of the null layout, each button is placed by setBounds, and the explicit
		// preferred size below is what gives the scroll pane its content height, for example 180 x
		// 360 for 20 setups.
		innerPanel.setLayout(null);
		JButton buttons[] = new JButton[numSetups];
		for(int i = 0; i < numSetups; i++){
			buttons[i] = new JButton(setupList[i].name);	
			buttons[i].setBounds(0, i * CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT);
			buttons[i].setBackground(Color.white);
			buttons[i].addActionListener(setupList[i]);
			innerPanel.add(buttons[i]);
			if(setupList[i].isDeleted){
				// A deleted setup keeps its slot, but the button is blank and disabled, so button
				// positions still match setup indices and their row labels.
				buttons[i].setText("                    ");
				buttons[i].setEnabled(false);
				buttons[i].setToolTipText(Main.res.getString("TT_deleted_setup"));
			}
			else {
				buttons[i].setEnabled(true);
				buttons[i].setToolTipText(Main.res.getString("TT_detail"));
			}
		}
		innerPanel.setPreferredSize(new Dimension(CELL_WIDTH, CELL_HEIGHT * numSetups));

		//create a new scroll pane with this panel in it
		JScrollPane sp = new JScrollPane(innerPanel,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    sp.setViewportBorder(BorderFactory.createEtchedBorder());
	    // One unit of scrolling moves half a row, which is 9 px.
	    sp.getVerticalScrollBar().setUnitIncrement(CELL_HEIGHT/2);
		// As the row header, the RowLabel scrolls vertically in step with the buttons.
		sp.setRowHeaderView(new RowLabel(SetupList.this));

		setFrameIcon(new ImageIcon(StringTable.class.getResource(Main.st.tinyIconName())));
        setBounds(numOpenSetups * 20, numOpenSetups * 20, 250, 300);
        numOpenSetups++;
        if(numOpenSetups > 6)
            numOpenSetups = 0;
        setVisible(true);
        getContentPane().add(sp);
        // The closer ties the child Setup frames to this window's close, iconify and deiconify
        // events.
        addInternalFrameListener(new SetupListCloser(this));

	}
	

}
