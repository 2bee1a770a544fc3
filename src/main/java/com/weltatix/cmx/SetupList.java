/*
 * Loads a numbered list of instrument setups from a binary stream, shows them as a column of
 * buttons in an internal frame, lets the user copy one setup into another slot, and writes the
 * list back. The constructor fills setupList. buildFrame must then be called once to build the
 * window, menu and closer. rebuildFrame redraws only the buttons after setupList changes. Each
 * button sends its clicks to its own Setup. openSetups holds the Setup objects whose frames are
 * open, and both SetupListCloser and writeSetupFile read it.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;
import com.weltatix.util.BinaryFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class SetupList extends JInternalFrame
                       implements ActionListener{
/**
 * Length of setupList, taken from the stream's count; every loop over the slots is bounded by it.
 */
public int numSetups;
public Setup[] setupList;
public String name;
/**
 * Raw Vector shared with SetupListCloser, so its entries are cast to Setup wherever they are read.
 */
public Vector openSetups = new Vector();
/**
 * Static, so all list frames share one cascade position.
 */
public static int numOpenSetups = 0;
/**
 * Row i's button sits at y = i * CELL_HEIGHT and spans CELL_WIDTH.
 */
public static final int CELL_HEIGHT=18;
public static final int CELL_WIDTH=180;		
JMenuBar menuBar = new JMenuBar();
JMenu editMenu = new JMenu("Edit");
JMenuItem copy = new JMenuItem("Copy");


/**
 * The stream starts with an unsigned count, followed by that many setup records read in order; the
 * stream is closed here once all records are read, or one fails to.
 */
public SetupList(FileInputStream file) throws Exception {
	// The four flags make the frame resizable, closable, maximizable and iconifiable.
	super(Main.res.getString("LB_Setup_Short"), true, true, true, true);
	BinaryFile dataIn = new BinaryFile(file);
	try {
		numSetups = dataIn.getUnsignedInt();
		setupList = new Setup[numSetups];
		for(int i=0; i<numSetups; i++) {
			// The records share one stream position, so they are read strictly in slot order; each
			// Setup gets its owner and its slot index.
			setupList[i] = new Setup(dataIn, this, i);
		}
	} finally {
		file.close();
	}
}
	

/**
 * Writes an int header of 64, then every slot's record in index order, deleted slots included; the
 * stream is closed whether or not writing succeeds.
 */
public void writeSetupFile(FileOutputStream file) throws Exception {

	Object[] setupArray = openSetups.toArray();
	try {
		// In English mode, each open setup's parse() runs before any record is written.
		if(Main.st.isEng())
			for(int i=0; i<setupArray.length; i++)
				((Setup)setupArray[i]).parse();
	
		BinaryFile newSetups = new BinaryFile(file);
		newSetups.putInt(64);
		for(int i=0; i<this.numSetups; i++) {
			setupList[i].writeFile(newSetups);
		}
	} finally {
		file.close();
	}
}


/**
 * Run once per frame: besides the buttons it installs the menu, the copy listener and the closer.
 */
public void buildFrame(String fn) {
	name = fn;
	this.setTitle(Main.res.getString("LB_Setup_Short")+name);
	JPanel panel = new JPanel();
	// With a null layout, positions come from setBounds, and the preferred size set below gives
	// the scroll pane its extent; for example, 64 setups make the panel 1152 px tall.
	panel.setLayout(null);
	
	for (int i=0; i<numSetups; i++) {
		JButton button = new JButton(setupList[i].name);
		button.setBounds(0, i*CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT);
		button.setBackground(Color.white);
		button.addActionListener(setupList[i]);
		panel.add(button);
		// A deleted slot keeps its row but shows blank text and cannot be clicked.
		if(setupList[i].isDeleted) {
			button.setText("                    ");
			button.setEnabled(false);
			button.setToolTipText(Main.res.getString("TT_deleted_setup"));
		} else {
			 button.setEnabled(true);
			 button.setToolTipText(Main.res.getString("TT_detail"));
		}
	}
	panel.setPreferredSize(new Dimension(CELL_WIDTH, CELL_HEIGHT*numSetups));

	JScrollPane scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	scrollPane.setViewportBorder(BorderFactory.createEtchedBorder());
	// One scroll step is half a row, 9 px.
	scrollPane.getVerticalScrollBar().setUnitIncrement(CELL_HEIGHT/2);
	scrollPane.setRowHeaderView(new RowLabel(this));  

	this.setFrameIcon(new ImageIcon(
			StringTable.class
				.getResource(Main.st.tinyIconName())));
	
	// Frames cascade 20 px apart; the counter resets after reaching 7, so the offsets run 0 to 120
	// and the eighth frame opens at 0 again.
	this.setBounds(numOpenSetups*20, numOpenSetups*20, 250, 300);
	numOpenSetups++;
	if(numOpenSetups>6) numOpenSetups=0;
	this.setVisible(true);
	this.getContentPane().add(scrollPane);
	this.addInternalFrameListener(new SetupListCloser(this));

	editMenu.add(copy);
	menuBar.add(editMenu);
	this.setJMenuBar(menuBar);
	copy.addActionListener(this);
}

/**
 * Swaps in a fresh button panel and revalidates so the new scroll pane is laid out; the title,
 * bounds, menu and listeners stay as they were.
 */
public void rebuildFrame() {
	this.getContentPane().removeAll();
	JPanel panel = new JPanel();
	panel.setLayout(null);
	
	for (int i=0; i<numSetups; i++) {
		JButton button = new JButton(setupList[i].name);
		button.setBounds(0, i*CELL_HEIGHT, CELL_WIDTH, CELL_HEIGHT);
		button.setBackground(Color.white);
		button.addActionListener(setupList[i]);
		panel.add(button);
		if(setupList[i].isDeleted) {
			button.setText("                    ");
			button.setEnabled(false);
			button.setToolTipText(Main.res.getString("TT_deleted_setup"));
		} else {
			 button.setEnabled(true);
			 button.setToolTipText(Main.res.getString("TT_detail"));
		}
	}
	panel.setPreferredSize(new Dimension(CELL_WIDTH, CELL_HEIGHT*numSetups));

	JScrollPane scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	scrollPane.setViewportBorder(BorderFactory.createEtchedBorder());
	scrollPane.getVerticalScrollBar().setUnitIncrement(CELL_HEIGHT/2);
	scrollPane.setRowHeaderView(new RowLabel(this));
	
	this.getContentPane().add(scrollPane);
	this.revalidate();
}


/**
 * Handles only the Copy item; it keeps prompting until a copy is made, Cancel is chosen, or a
 * retry is declined.
 */
public void actionPerformed(ActionEvent e) {
	Setup temp;
	int source, dest, answer;
	boolean done=false;
	if(e.getSource()==copy) {
		while(!done) {
			try {
				// Slot numbers are 1-based; non-numeric text, or a cancelled dialog returning
				// null, makes parseInt throw into the catch below.
				source = Integer.parseInt(JOptionPane.showInputDialog(this,"Enter Setup number to copy"));
				dest = Integer.parseInt(JOptionPane.showInputDialog(this,"Enter Destination location number"));

				if((source<1)||(source>64)||(dest<1)||(dest>64))
					throw new Exception();

				// "No" asks again, "Cancel" gives up, only "Yes" copies
				answer = JOptionPane.showConfirmDialog(this, "Copy from setup #"+source+" to setup #"+dest+"?");
				done = answer!=JOptionPane.NO_OPTION;
				if(answer==JOptionPane.YES_OPTION) {
					// The copy is a new Setup built from the source, so the two slots are distinct
					// objects after the copy; it takes the number of its new slot.
					temp = new Setup(setupList[source-1]);
					// For example, source 3 and dest 10 put a copy of setupList[2] into
					// setupList[9], with index 9.
					temp.index = dest-1;
					setupList[dest-1]= temp;
					rebuildFrame();
				}
			} catch(Exception ex) {
				System.out.println(ex.getStackTrace());
				// showConfirmDialog returns 0 for Yes, so Yes keeps the loop asking again, and No,
				// Cancel or closing the dialog ends it.
				done = 0!=JOptionPane.showConfirmDialog(this, "Invalid Setup number, try again?");
			}
		}
	}
}
}
