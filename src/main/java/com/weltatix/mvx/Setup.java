/*
 * Parses one fixed-layout setup record from a BinaryFile into fields and, on demand, shows those
 * fields as a read-only internal frame of caption/value rows. The constructor expects the reader
 * to be at the start of a record and reads through to its end, so SetupList can build consecutive
 * Setups from one stream. actionPerformed, wired to a SetupList button, either raises this setup's
 * existing frame or builds a new one. buildFrame adds this Setup to setupList.openSetups and
 * internalFrameClosed removes it, so membership in that vector is how the code tells whether a
 * frame is open.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;
import com.weltatix.util.BinaryFile;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class Setup implements ActionListener, InternalFrameListener{
    /**
     * Cascade offset shared by every Setup frame: buildFrame places each new frame 20 px further
     * down and right, and the counter wraps after 6, so positions cycle through seven steps.
     */
    public static int numOpenSetups = 0;
    public final int WAVE_SIZE = 39 * 4;
    public final int NUM_READ_SIZE = 44 * 4;
    public String name;
    public String note;
    int flags;
    public boolean isDeleted;
    public int measMode;
    public int ascanMode;
    public boolean alarmOn;
    public boolean scanOn;
    double disk_time;
    double cal1_time;
    double cal1_len;
    double cal2_time;
    double cal2_len;
    double V;
    int materialType;
    int probeFlags;
    int pulseWidth;
    boolean pePositivePolarity;
    boolean eePositivePolarity;
    public int gain;
    public int agcLevel;
    public int peThreshold;
    public int eeThreshold;
    int gate1Len;
    int gateHoldLen;
    int currVPath;
    int screenDelay;
    int screenWidth;
    int lowLimit;
    int highLimit;
    public int lastProbeType;
	
    public int index;
    public SetupList setupList;
    public SetupFrame frame;
    
	public Setup(BinaryFile dataIn, SetupList sl, int i) throws Exception {
		setupList = sl;
		index = i;
		// A leading unsigned int is read and discarded only to keep the reader aligned with the
		// following fields.
		dataIn.getUnsignedInt();
		name = dataIn.getString(21);
		note = dataIn.getString(21);
		flags = dataIn.getChar();
		
		// bit 7 deleted, bits 6-5 measure mode, bits 4-2 display mode, bit 1 alarm, bit 0 scan
        isDeleted = 1 == ((flags >> 7) & 1);
        // Example: flags 0xA5 (1010 0101) gives isDeleted true, measMode 1, ascanMode 1, alarmOn
        // false and scanOn true.
        measMode = (flags >> 5) & 3;
        ascanMode = (flags >> 2) & 7;
		alarmOn = 1 == ((flags >> 1) & 1);
		scanOn = 1 == (flags & 1);
		
		// The byte after the flags is consumed unread so that the float fields start in the right
		// place.
		dataIn.getChar();
		
		disk_time = dataIn.getFloat();
		cal1_time = dataIn.getFloat();
		cal1_len = dataIn.getFloat();
		cal2_time = dataIn.getFloat();
		cal2_len = dataIn.getFloat();
		
		V = dataIn.getFloat();
		materialType = dataIn.getUnsignedInt();
		probeFlags = dataIn.getChar();
        // Bits 5-4 hold the pulse width, bit 1 the PE polarity and bit 0 the EE polarity; for
        // example, 0x23 gives pulseWidth 2 with both polarities positive.
        pulseWidth = (probeFlags >> 4) & 3;
        pePositivePolarity = 1 == ((probeFlags >> 1) & 1);
        eePositivePolarity = 1 == (probeFlags & 1);
        
        gain = dataIn.getChar();
        agcLevel = dataIn.getChar();
		peThreshold = dataIn.getChar();
		eeThreshold = dataIn.getChar();
		// The reads at this line and at the unsigned int below are discarded purely to step over
		// fields that are not kept.
		dataIn.getChar();
		gate1Len = dataIn.getInt();
		gateHoldLen = dataIn.getInt();
		dataIn.getUnsignedInt();
		currVPath = dataIn.getUnsignedInt();
		screenDelay = dataIn.getInt();
		screenWidth = dataIn.getInt();
		lowLimit = dataIn.getInt();
		highLimit = dataIn.getInt();
		lastProbeType = dataIn.getChar();
		// skip the rest of the record
		for(int j = 0; j < 433; j++) {
		    dataIn.getChar();
		}
	}
	
	public void outputSetup(BinaryFile dataOut) throws Exception {
		for (int i = 0; i < NUM_READ_SIZE; i++) {
			dataOut.putChar('\u00ff');
		}

	}
	
	public JInternalFrame buildFrame() {
		// The frame is closable and iconifiable but neither resizable nor maximizable.
		frame = new SetupFrame(this, Main.res.getString("LB_Setup") + (index + 1), false, true, false, true);
		frame.setTitle(Main.res.getString("LB_Setup") + (index + 1));
		JPanel pane = (JPanel) frame.getContentPane();
		frame.setResizable(false);
        // A single column with as many rows as labels are added; each SetupLabel fills one row.
        pane.setLayout(new GridLayout(0, 1));
        
        pane.add(new SetupLabel(Main.res.getString("LB_Setup_File"), setupList.name));
        pane.add(new SetupLabel(Main.res.getString("LB_Setup_Name"), name));
        pane.add(new SetupLabel(Main.res.getString("LB_Note"), note));
        pane.add(new SetupLabel(Main.res.getString("LB_Velocity"), velocity()));
        pane.add(new SetupLabel(Main.res.getString("LB_Measure_Mode"), measType()));
        pane.add(new SetupLabel(Main.res.getString("LB_Display_Mode"), ascanType()));
        pane.add(new SetupLabel(Main.res.getString("LB_Transducer"), Integer.toString(lastProbeType)));
        pane.add(new SetupLabel(Main.res.getString("LB_Gain"), Integer.toString(gain)));
        pane.add(new SetupLabel(Main.res.getString("LB_AGC"), Integer.toString(agcLevel)));
        pane.add(new SetupLabel(Main.res.getString("LB_PE_Thresh"), Integer.toString(peThreshold)));
        pane.add(new SetupLabel(Main.res.getString("LB_EE_Thresh"), Integer.toString(eeThreshold)));
        // These four lengths are stored in thousandths, so, for example, 12500 is shown through
        // formatLength as 12.5.
        pane.add(new SetupLabel(Main.res.getString("LB_Delay"), Main.formatLength(screenDelay / 1000.0)));
        pane.add(new SetupLabel(Main.res.getString("LB_Width"), Main.formatLength(screenWidth / 1000.0)));
        pane.add(new SetupLabel(Main.res.getString("LB_Gate_One"), Main.formatLength(gate1Len / 1000.0)));
        pane.add(new SetupLabel(Main.res.getString("LB_Gate_Hold"), Main.formatLength(gateHoldLen / 1000.0)));
        
		frame.setLocation(numOpenSetups * 20, numOpenSetups * 20);
		frame.setSize(300, 380);

		frame.setFrameIcon(new ImageIcon(StringTable.class.getResource(Main.st.tinyIconName())));
		
		numOpenSetups++;
		if (numOpenSetups > 6)
			numOpenSetups = 0;
		// Registration happens here so that actionPerformed and SetupListCloser can find the open
		// frame.
		setupList.openSetups.addElement(this);
		frame.setVisible(true);
		// Without this listener, internalFrameClosed would never remove the entry, and a later
		// click would only call moveToFront on a closed frame instead of rebuilding it.
		frame.addInternalFrameListener(this);
		return frame;
	}

	/**
	 * An entry in openSetups means a live frame exists; otherwise a new frame is built and
	 * inserted at index 0 of the list's desktop pane.
	 */
	public void actionPerformed(ActionEvent ev) {
		if(setupList.openSetups.contains(this)) {
			frame.moveToFront();
		}
		else {
			setupList.getDesktopPane().add(buildFrame(), 0);
		}
	}

	public void internalFrameClosing(InternalFrameEvent arg0) {}
	public void internalFrameClosed(InternalFrameEvent arg0) {
		// Removing the entry lets the next button click rebuild the frame.
		setupList.openSetups.remove(this);
	}
	public void internalFrameOpened(InternalFrameEvent arg0) {}
	public void internalFrameIconified(InternalFrameEvent arg0) {}
	public void internalFrameDeiconified(InternalFrameEvent arg0) {}
	public void internalFrameActivated(InternalFrameEvent arg0) {}
	public void internalFrameDeactivated(InternalFrameEvent arg0) {}
	
	/**
	 * ascanMode comes from a 3-bit field, so values 4 to 7 fall through to the error text.
	 */
	public String ascanType() {
		switch(ascanMode){
        case 0: 	return Main.res.getString("STAT_RF");
        case 1: 	return Main.res.getString("STAT_Rect");
        case 2: 	return Main.res.getString("STAT_BScan");
        case 3: 	return Main.res.getString("STAT_Digits");
        default: 	return Main.res.getString("STAT_Error");
		}
	}
	
	public String velocity() {
		// The raw double is shown unformatted, for example "5920.0".
		return Double.toString(V);
	}
	
	public String pePolarityType() {
		if(pePositivePolarity) {
			return Main.res.getString("STAT_Pos");
		}
		else {			
			return Main.res.getString("STAT_Neg");
		}
	}
	
	public String eePolarityType() {
		if(eePositivePolarity) {
			return Main.res.getString("STAT_Pos");
		}
		else {			
			return Main.res.getString("STAT_Neg");
		}
	}
	
	public String measType() {
		// measMode is 2 bits wide, so only the value 3 reaches the error branch.
		switch(measMode){
		case 0: 	return "P-E";
		case 1: 	return "P-E GT";
		case 2:		return "E-E";
		default:	return Main.res.getString("STAT_Error");
		}
	}
}
