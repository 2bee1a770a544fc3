/*
 * Holds one stored measurement from a grid file: the constructor decodes a fixed-order binary
 * record and a grid position, outputReading writes the same fields back in the same order, and
 * buildFrame lays out an internal window showing the waveform, settings and scale labels. A
 * Reading acts as the click handler for its grid location, building its window on first use or
 * bringing it forward if it is already open, with the grid's openLocs list tracking which readings
 * have windows. ascanModeTemp holds the view chosen in the window's combo box while ascanMode
 * keeps the stored mode, and updateFrame and ascanType follow the temporary one.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;
import com.weltatix.util.BinaryFile;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class Reading implements ActionListener, InternalFrameListener {
    /**
     * Shared by all readings; each new window is offset 20 pixels per step, and the count goes
     * back to zero once it passes 6, so windows cascade through seven positions.
     */
    public static int numOpenReadings = 0;
    public final int WAVE_SIZE = 156;
    public final int NUM_READ_SIZE = 176;

    public JComboBox viewStat;
    public WavePanel wavePanel;
    public JLabel gratOne, gratTwo, gratThree, gratFour, gratFive, gratSix;
    public int flags;
    public boolean isDeleted;
    public int measMode;
    public int ascanMode;
    public int ascanModeTemp; // used for temporary changes in ascan display
    public boolean isPos;
    public int gain;

    public double len;
    public int gateOnePos;
    public int gateTwoPos;
    public int screenWidth;
    public int screenDelay;
    public int agcLevel;
    public int threshold;
    public int gatePixelStart;
    public int gateTwoPixelStart;
    /**
     * One sample per entry, read and written in array order; the array length fixes how many
     * sample values a record holds.
     */
    public int[] wave = new int[WAVE_SIZE];
    public Grid grid;
    public String location;
    public ReadingFrame frame;

    public Reading(BinaryFile inFile, Grid grd, int locNumber) throws Exception {
	grid = grd;
	// Packed bits: bit 1 is polarity, bits 2-4 the A-scan mode, bits 5-6 the measurement mode and
	// bit 7 the deleted mark; e.g. 0x8A gives isPos true, ascanMode 2, measMode 0 and isDeleted
	// true.
	flags = inFile.getChar();
	ascanMode = 0x07 & (flags >> 2); // 3 bits
	measMode = 0x03 & (flags >> 5); // 2 bits
	isPos = 1 == (0x01 & (flags >> 1)); // 1 bit
	isDeleted = 1 == (0x01 & (flags >> 7)); // 1 bit

	// Fields are read in the same order outputReading writes them; changing one order without the
	// other misaligns every later field of this record and of the records after it.
	gain = inFile.getChar();
	len = inFile.getFloat();
	gateOnePos = inFile.getUnsignedInt();
	gateTwoPos = inFile.getUnsignedInt();
	screenDelay = inFile.getUnsignedInt();
	screenWidth = inFile.getUnsignedInt();
	agcLevel = inFile.getChar();
	threshold = inFile.getChar();
	gatePixelStart = inFile.getUnsignedInt();
	gateTwoPixelStart = inFile.getUnsignedInt();

	for (int i = 0; i < wave.length; i++) {
	    wave[i] = inFile.getChar();
	}

	// Positions are numbered row by row across numCols columns, then shifted by the grid's start;
	// e.g. numCols 10, start 0/0 and locNumber 23 give row 2, column 3, so the location becomes
	// "D3".
	int rowNum = locNumber / grid.numCols;
	rowNum += grid.startRow;

	int colNum = locNumber % grd.numCols;
	colNum += grid.startCol;

	// convert number to ascii for excel type notation

	if (colNum >= 26) { // i.e 2 letters ie. AA
	    colNum -= 26;
	    char c = (char) (65 + colNum);
	    String firstLetter = Character.toString(c);
	    String secondLetter = Character.toString(c);
	    location = firstLetter + secondLetter;
	} else {
	    // 65 is 'A', so column 0 gives "A" and column 3 gives "D".
	    location = Character.toString((char) (65 + colNum));
	}

	// Rows are shown one-based, so row 2 becomes "3".
	location += Integer.toString(rowNum + 1);
    }

    /**
     * Builds a placeholder for a position with no stored data, marked deleted and with every field
     * set to a fixed fill value, so outputReading can still write a full-length record for it.
     */
    public Reading(Grid grd, int pos) { // initialize blank reading
	grid = grd;

	flags = 255;
	isDeleted = true;

	gain = 255;
	len = -6.805646932770577e+38;
	gateOnePos = 65535;
	gateTwoPos = 65535;
	screenDelay = 65535;
	screenWidth = 65535;
	agcLevel = 255;
	threshold = 255;
	gatePixelStart = 255;
	gateTwoPixelStart = 255;

	for (int i = 0; i < wave.length; i++) {
	    wave[i] = 255;
	}

    }

    /**
     * Only flags is written, not the ascanMode, measMode, isPos or isDeleted fields derived from
     * it, so changing those fields alone leaves the output unchanged.
     */
    public void outputReading(BinaryFile outFile) throws Exception {
	outFile.putChar( (char) flags);
	outFile.putChar( (char) gain);
	outFile.putFloat(len);
	outFile.putInt(gateOnePos);
	outFile.putInt(gateTwoPos);
	outFile.putInt(screenDelay);
	outFile.putInt(screenWidth);
	outFile.putChar( (char) agcLevel);
	outFile.putChar( (char) threshold);
	outFile.putInt(gatePixelStart);
	outFile.putInt(gateTwoPixelStart);

	for (int i = 0; i < wave.length; i++) {
	    outFile.putChar( (char) wave[i]);
	}

    }
    
    /**
     * Shows or hides the scale labels and resizes the wave panel to match ascanModeTemp: digits
     * (3) hides all the labels, B-scan (2) uses the narrower panel, and any other mode uses the
     * full one. buildFrame must run first, because gratOne and gratTwo are used without null
     * checks.
     */
    public void updateFrame() {
	if (ascanModeTemp == 3) { // digits
           gratOne.setVisible(false);
           gratTwo.setVisible(false);
           if (null != gratThree) { gratThree.setVisible(false); }
           if (null != gratFour) { gratFour.setVisible(false); }
	   if (null != gratFive) { gratFive.setVisible(false); }
	   if (null != gratSix) { gratSix.setVisible(false); }
	   wavePanel.setBounds( 10, 40, 160, 128);
	} else {
	   if (ascanModeTemp == 2) { // B-scan
              wavePanel.setBounds( 30, 40, 128, 78);
           } else {
              wavePanel.setBounds(10, 40, 160, 128);
           }
	   gratOne.setVisible(true);
           gratTwo.setVisible(true);
           if (null != gratThree) { gratThree.setVisible(true); }
           if (null != gratFour) { gratFour.setVisible(true); }
	   if (null != gratFive) { gratFive.setVisible(true); }
	   if (null != gratSix) { gratSix.setVisible(true); }
	}
    }

    /**
     * Creates a new window on each call: it resets ascanModeTemp to the stored mode, places every
     * component at fixed pixel coordinates, registers this reading in grid.openLocs and shows the
     * frame. The caller still has to add the frame to a desktop pane and connect viewStat to it,
     * as actionPerformed does.
     */
    public JInternalFrame buildFrame() {
	wavePanel = new WavePanel(this);
	wavePanel.setBorder(BorderFactory.createEtchedBorder());

	frame = new ReadingFrame(this, Main.res.getString("LB_Loc") + location, false, true, false, true);
	Container c = frame.getContentPane();
	frame.setTitle(Main.res.getString("LB_Loc") + location);
	frame.setResizable(false);
	ascanModeTemp = ascanMode;

	// With no layout manager, every setBounds call below sets the final position, and the frame
	// size set near the end must fit them all.
	c.setLayout(null);
	c.add(wavePanel);
	JLabel fLabel = new JLabel(Main.res.getString("LB_Grid"));   // file label
	fLabel.setBounds(20, 0, 150, 20);
	c.add(fLabel);
	JLabel fName = new JLabel(grid.fileName);
	fName.setBounds(20, 14, 250, 20);
	c.add(fName);

	// formatted length at bottom
	JLabel big = new JLabel(Main.formatLength( (len) ) +
                           (Main.isMetric ? "  MM" : "  IN") );
	big.setBounds(57, 172, 250, 40);
	big.setFont(new Font("SansSerif", Font.BOLD, 18));
	c.add(big);

	int lineHeight = 12;

	// Vertical position of the next settings row; it starts below the length label and moves down
	// 12 pixels per row, so skipped rows leave no gap.
	int cursor = 200;

	JLabel delayLabel = new JLabel(Main.res.getString("LB_Delay"));
	// Delay and width are divided by 1000.0 before formatting, so 2500 is shown as 2.5.
	JLabel delay = new JLabel(Main.formatLength(screenDelay / 1000.0));
	delayLabel.setBounds(20, cursor, 150, 20);
	delay.setBounds(100, cursor, 150, 20);
	c.add(delayLabel);
	c.add(delay);

	cursor += lineHeight;

	JLabel widthLabel = new JLabel(Main.res.getString("LB_Width"));
	JLabel width = new JLabel(Main.formatLength(screenWidth / 1000.0));
	widthLabel.setBounds(20, cursor, 150, 20);
	width.setBounds(100, cursor, 150, 20);
	c.add(widthLabel);
	c.add(width);

	cursor += lineHeight;

	JLabel measModeLabel = new JLabel(Main.res.getString("LB_Mode"));
	JLabel measOption = new JLabel(measType());
	measModeLabel.setBounds(20, cursor, 150, 20);
	measOption.setBounds(100, cursor, 150, 20);
	c.add(measModeLabel);
	c.add(measOption);

	cursor += lineHeight;

	// In mode 2 this row shows the AGC level instead of the gain, under a matching label.
	JLabel gainLabel = new JLabel(measMode == 2 ? Main.res.getString("LB_AGC"): Main.res.getString("LB_Gain"));
	JLabel gainReading = new JLabel(Integer.toString(measMode == 2 ? agcLevel : gain));
	gainLabel.setBounds(20, cursor, 150, 20);
	gainReading.setBounds(100, cursor, 150, 20);
	c.add(gainLabel);
	c.add(gainReading);

	cursor += lineHeight;

	JLabel threshLabel = new JLabel(Main.res.getString("LB_Threshold"));
	JLabel threshReading = new JLabel(Integer.toString(threshold));
	threshLabel.setBounds(20, cursor, 150, 20);
	threshReading.setBounds(100, cursor, 150, 20);
	c.add(threshLabel);
	c.add(threshReading);

	cursor += lineHeight;

	JLabel polarLabel = new JLabel(Main.res.getString("LB_Polarity"));
	JLabel polar = new JLabel(polarityType());
	polarLabel.setBounds(20, cursor, 150, 20);
	polar.setBounds(100, cursor, 150, 20);
	c.add(polarLabel);
	c.add(polar);

	cursor += lineHeight;

	// Gate rows appear only when measMode is not 0, and the second gate row only in mode 2.
	if (measMode != 0) {

	    JLabel gateOneLabel = new JLabel(Main.res.getString("LB_Gate_1"));
	    // The gate position is the screen delay plus the gate pixel scaled across the width; e.g.
	    // delay 1000, width 5000 and pixel 79 give 1000 + 79*5000/158.0 = 3500, shown as 3.5.
	    JLabel gateOne = new JLabel(Main.formatLength( (screenDelay +
		  (gatePixelStart * screenWidth / 158.0)) / 1000.0) );
	    gateOneLabel.setBounds(20, cursor, 150, 20);
	    gateOne.setBounds(100, cursor, 150, 20);
	    c.add(gateOneLabel);
	    c.add(gateOne);

	    cursor += lineHeight;

	    if (measMode == 2) {
		JLabel gateTwoLabel = new JLabel(Main.res.getString("LB_Gate_2"));
		JLabel gateTwo = new JLabel(Main.formatLength( (
		          gateTwoPixelStart * screenWidth / 158.0) / 1000.0));
		gateTwoLabel.setBounds(20, cursor, 150, 20);
		gateTwo.setBounds(100, cursor, 150, 20);
		c.add(gateTwoLabel);
		c.add(gateTwo);
		cursor += lineHeight;
	    }
	}


	JLabel viewLabel = new JLabel(Main.res.getString("LB_View"));
	cursor += 5;

	// Item order must match the index mapping in ReadingFrame.actionPerformed: B-scan lists B-scan
	// then digits, and other modes list RF, Rect and digits. The first selection follows the
	// stored ascanMode and falls back to the first item.
	viewStat = new JComboBox();
	if (2 == ascanMode) { // B-scan
	    viewStat.addItem(Main.res.getString("CH_BSCAN"));
	    viewStat.addItem(Main.res.getString("CH_DIGITS"));

	    switch (ascanMode) {

	    case 2:
		viewStat.setSelectedIndex(0);
		break;
	    case 3:
		viewStat.setSelectedIndex(1);
		break;
	    default:
		viewStat.setSelectedIndex(0);
	    }

	} else {
	    viewStat.addItem(Main.res.getString("CH_RF"));
	    viewStat.addItem(Main.res.getString("CH_RECT"));
	    viewStat.addItem(Main.res.getString("CH_DIGITS"));
	    switch (ascanMode) {
	    case 0:
		viewStat.setSelectedIndex(0);
		break;
	    case 1:
		viewStat.setSelectedIndex(1);
		break;
	    case 3:
		viewStat.setSelectedIndex(2);
		break;
	    default:
		viewStat.setSelectedIndex(0);
	    }
	}

	viewLabel.setBounds(20, cursor, 150, 20);
	viewStat.setBounds(100, cursor, 75, 20);
	c.add(viewLabel);
	c.add(viewStat);

        if (ascanMode == 2) { // B-scan

	    wavePanel.setBounds( 30, 30+ 10, 128, 78);

	    // Six labels run down the left side at the delay plus 0/5 through 5/5 of the width, 15
	    // pixels apart; e.g. delay 0 and width 10000 give 0, 2, 4, 6, 8 and 10.
	    gratOne = new JLabel( Main.formatLabel(screenDelay / 1000.0) );
	    gratTwo = new JLabel( Main.formatLabel( (
		      screenDelay + ((double) screenWidth * 1) / 5.0) / 1000) );
	    gratThree = new JLabel( Main.formatLabel( (
		        screenDelay + ((double) screenWidth * 2) / 5.0) / 1000) );
	    gratFour = new JLabel( Main.formatLabel( (
		       screenDelay + ((double) screenWidth * 3) / 5.0) / 1000) );
	    gratFive = new JLabel( Main.formatLabel( (
		      screenDelay + ((double) screenWidth * 4) / 5.0) / 1000) );
	    gratSix = new JLabel( Main.formatLabel(
		    (screenDelay + screenWidth) / 1000.0) );

	    gratOne.setBounds(3, 35, 60, 10);
	    gratTwo.setBounds(3, 50, 60, 10);
	    gratThree.setBounds(3, 65, 60, 10);
	    gratFour.setBounds(3, 80, 60, 10);
	    gratFive.setBounds(3, 95, 60, 10);
	    gratSix.setBounds(3, 110, 60, 10);

	    c.add(gratOne);
	    c.add(gratTwo);
	    c.add(gratThree);
	    c.add(gratFour);
	    c.add(gratFive);
	    c.add(gratSix);

	    Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	    gratOne.setFont(font);
	    gratTwo.setFont(font);
	    gratThree.setFont(font);
	    gratFour.setFont(font);
	    gratFive.setFont(font);
	    gratSix.setFont(font);

	} else { // RF, Rect or Digits

            wavePanel.setBounds( 10, 30+ 10, 160, 128);

	    // Four labels sit under the panel at 36, 68, 102 and 138 out of 156 across the width; e.g.
	    // delay 0 and width 15600 give 3.6, 6.8, 10.2 and 13.8. gratFive and gratSix are not
	    // created on this path, so updateFrame checks them for null.
	    gratOne = new JLabel( Main.formatLabel( (
		      screenDelay + (36. / 156. * screenWidth)) / 1000) );
	    gratTwo = new JLabel( Main.formatLabel( (
		      screenDelay + (68. / 156. * screenWidth)) / 1000) );
	    gratThree = new JLabel( Main.formatLabel( (
		      screenDelay + (102. / 156. * screenWidth)) / 1000) );
	    gratFour = new JLabel( Main.formatLabel( (
		      screenDelay + (138. / 156. * screenWidth)) / 1000) );

	    gratOne.setBounds(30, 170, 60, 10);
	    gratTwo.setBounds(64, 170, 60, 10);
	    gratThree.setBounds(96, 170, 60, 10);
	    gratFour.setBounds(132, 170, 60, 10);

	    c.add(gratOne);
	    c.add(gratTwo);
	    c.add(gratThree);
	    c.add(gratFour);

	    Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	    gratOne.setFont(font);
	    gratTwo.setFont(font);
	    gratThree.setFont(font);
	    gratFour.setFont(font);

	    // A stored digits mode starts with the scale labels hidden, matching the digits case in
	    // updateFrame.
	    if (ascanMode == 3) { // digits
		gratOne.setVisible(false);
		gratTwo.setVisible(false);
		if (null != gratThree) {
		    gratThree.setVisible(false);
		}
		if (null != gratFour) {
		    gratFour.setVisible(false);
		}
	    }

	}

	frame.setSize(192, 355);
	frame.setLocation(numOpenReadings * 20, numOpenReadings * 20);
	frame.setFrameIcon(new ImageIcon(
	    StringTable.class.getResource(Main.st.tinyIconName())));
	numOpenReadings++; // cascades the position of the next frame

	if (numOpenReadings > 6) {
	    numOpenReadings = 0;
	}

	// Added here and removed in internalFrameClosing; actionPerformed checks this list to decide
	// whether to build a new window.
	grid.openLocs.addElement(this);
	frame.setVisible(true);
	frame.addInternalFrameListener(this);

	return frame;

    }

    // InternalFrameListener methods
    public void internalFrameClosing(InternalFrameEvent e) {
	grid.openLocs.remove(this);
    }

    public void internalFrameClosed(InternalFrameEvent e) {}

    public void internalFrameOpened(InternalFrameEvent e) {}

    public void internalFrameIconified(InternalFrameEvent e) {}

    public void internalFrameDeiconified(InternalFrameEvent e) {}

    public void internalFrameActivated(InternalFrameEvent e) {}

    public void internalFrameDeactivated(InternalFrameEvent e) {}

    // ActionListener method
    public void actionPerformed(ActionEvent e) {
	// An open window is just brought to the front. Otherwise a new one is built, its combo box is
	// wired to the frame so that view changes reach ReadingFrame.actionPerformed, and it is added
	// at index 0 of the desktop pane, which paints it above the other components.
	if (grid.openLocs.contains(this)) {
	    frame.moveToFront();
	} else {
	    ReadingFrame frame = (ReadingFrame) buildFrame();
	    frame.reading.viewStat.addActionListener(frame);
	    grid.getDesktopPane().add(frame, 0);
	}
    }

    // Reading management methods

    public String ascanType() {

	// Follows ascanModeTemp, so it reports the view currently chosen in the window rather than the
	// stored mode.
	switch (ascanModeTemp) {

	case 0:
	    return Main.res.getString("STAT_RF");

	case 1:
	    return Main.res.getString("STAT_Rect");

	case 2:
	    return Main.res.getString("STAT_BScan");

	case 3:
	    return Main.res.getString("STAT_Digits");

	default:
	    return Main.res.getString("STAT_Error");

	}

    }

    public String polarityType() {

	if (isPos) {
	    return Main.res.getString("STAT_Pos");
	} else {
	    return Main.res.getString("STAT_Neg");
	}

    }

    public String measType() {

	// Mode names are fixed text; only the out-of-range case uses a resource string.
	switch (measMode) {

	case 0:
	    return "P-E";
	case 1:
	    return "P-E GT";
	case 2:
	    return "E-E";
	default:
	    return Main.res.getString("STAT_Error");

	}

    }
}
