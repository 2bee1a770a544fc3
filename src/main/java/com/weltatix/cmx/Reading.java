package com.weltatix.cmx;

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

/*
 *      Reading  -- Stores a meas. reading, responsible for creating and linking to ReadingFrame
 */

public class Reading implements ActionListener, InternalFrameListener {

/* CONSTANTS */
    public static final char ZERO_THRESH = 0x007F;
    public static final char THRESH_RANGING = 0x0006;
    public static final int CLICKS_IN_US = 100;
    public static final int ZOOM_DELAY_CONVERT = 160;

/* STATIC VARIABLES - shared by all readings to cascade the open frames */
public static int numOpenReadings = 0;        // counts number of readings open


/* DISPLAY MODES */
// Description     Bit pattern
    public static final int NORMAL_RF = 0;      // 000
    public static final int RECTIFIED_RF = 1;   // 001
    public static final int BSCAN_RF = 2;       // 010
    public static final int DIGITS_DISPLAY = 3; // 011
    public static final int NUM_DISP_MODES = 4;

/* MEASUREMENT MODES */
public static final int PULSE_ECHO = 0;
public static final int PULSE_ECHO_COAT = 1;
public static final int PULSE_ECHO_TEMP = 2;
public static final int ECHO_ECHO = 3;
public static final int COATING_ONLY = 4;
public static final int EE_VERIFY = 5;
public static final int NUM_MEAS_MODE = 6;


/* INSTANCE VARIABLES */
public final int DSP_DATA_POINTS = 160;    // length of waveform data stored/displayed

    public JComboBox viewStat = new JComboBox();    // declared here to ease access to current
                                // value from ReadingFrame; added by buildFrame()

    public WavePanel wavePanel; // content pane set to render readings

/* Graticule labels: 4 for RF/rect, 6 for B-scan */
public JLabel gratOne, gratTwo, gratThree, gratFour, gratFive, gratSix;

public int flags;                   // used for bitwise flag info

public boolean isDeleted;           // true if the stored reading is empty
    public int measureMode;         // EE, coatOnly, etc....
    public int displayMode;         // normal rect B-scan or digits
    public int ascanModeTemp;       // display mode used by the frame
    public boolean scanModeOn;      // bit 0 of flags
    public double dispThickness;    // thickness displayed to user
    public double coatingThickness;
    public double minThickness;
    public double maxThickness;
    public double b_StartDelay;
    public double b_DepthWidth;
    public double systemVelocity;   // velocity the reading was measured at
    public double probeDelay;
    public int numGates;        // number of gates used
    public int threshold;
    public int thresholdG2, thresholdG3;
    public int stopTime;            // time at end of gate 1
    public int stopTimeG2, stopTimeG3;
    public long startTime;      // time at start of gate 1
    public long startTimeG2, startTimeG3;
    public long delay;
    public long waveDataStart;
    public long detectTime;
    public long detectTimeG2, detectTimeG3;
    public double zeroCross, zeroCrossG2, zeroCrossG3;
    public int readingFlags;
    public boolean useAgc;
    public int gain;
    public int currProbeIndex;      // shows which transducer was used
    public int dispZoom;
    public int agcTarget;
    public int agcMaxGain;
    public int wave[];              // RF waveform data, extracted from reading
    public Grid grid;               // grid obj. the reading belongs to
    public String location;         // address of the reading
    public ReadingFrame frame;      // created by buildFrame() and also
                                // added to parent grid's list of open readings


/* CONSTRUCTORS */

// build this instance from contents of meas memory
// read binary data from the specified meas mem stream
public Reading(BinaryFile st, Grid parent, int i) throws Exception {

    int andMask = 1;  // to extract bits from byte

    this.grid = parent;
    int crc;
    int storedCrc, storedWaveCrc;

    st.clearCRC();
    flags = st.getUnsignedInt();
    // Starts out deleted; cleared below only when the header CRC word is not 0xFFFF, so an empty
    // slot keeps isDeleted true even though its header fields were read.
    isDeleted = true;
    // Flag layout: bit 0 is scan mode, bits 1-3 the display mode, bits 4-7 the measure mode.
    // Example: flags 0x35 gives measureMode 3, displayMode 2, scanModeOn true.
    measureMode = 0x0F & (flags >> 4);
    displayMode = 0x07 & (flags >> 1);
    scanModeOn = 1 == (andMask & flags);
    dispThickness = st.getFloat();
    coatingThickness = st.getFloat();
    minThickness = st.getFloat();
    maxThickness = st.getFloat();
    // The CRC has to be taken before the stored CRC word is read, so the word itself is not part
    // of the running sum.
    crc = st.getCRC();
    storedCrc = st.getUnsignedInt();

    // a CRC word of 0xFFFF marks an empty memory location
    if (storedCrc != 0xFFFF) {
        isDeleted = false;

        // A CRC mismatch on a used slot aborts loading of the whole stream, since the exception
        // propagates out of the constructor.
        if (crc != storedCrc) throw new Exception( "Reading Header CRC error: " + storedCrc);
    }
    // An empty slot's blank floats read as NaN; it holds no value to show, export or print.
    else dispThickness = coatingThickness = minThickness = maxThickness = Grid.DELETED_VAL;

    // Without graphics a record is the header only; the 8 pad chars after every 26th reading (i =
    // 25, 51, ...) must still be consumed to stay aligned with the next record.
    if (!grid.saveGraphics) {   // skip the scan pad bytes at the end of each row
       if (0 == ((i + 1)%26)) {
          for(int k=0; k<8; k++) {
            st.getChar();  }}}

    else {
    // With graphics the wave array is always allocated, even for an empty slot, because the
    // waveform block is read for every slot.
    wave = new int[DSP_DATA_POINTS];
    // The waveform block has its own CRC, restarted here and independent of the header CRC.
    st.clearCRC();
    b_StartDelay = st.getFloat();
    b_DepthWidth = st.getFloat();
    systemVelocity = st.getFloat();
    probeDelay = st.getFloat();
    numGates = st.getChar();
    threshold = st.getChar();
    thresholdG2 = st.getChar();
    thresholdG3 = st.getChar();
    stopTime = st.getUnsignedInt();
    stopTimeG2 = st.getUnsignedInt();
    stopTimeG3 = st.getUnsignedInt();
    startTime = st.getLong();
    startTimeG2 = st.getLong();
    startTimeG3 = st.getLong();
    delay = st.getLong();
    waveDataStart = st.getLong();
    detectTime = st.getLong();
    detectTimeG2 = st.getLong();
    detectTimeG3 = st.getLong();
    zeroCross = st.getFloat();
    zeroCrossG2 = st.getFloat();
    zeroCrossG3 = st.getFloat();
    readingFlags = st.getChar();
    useAgc = 1 == (andMask & readingFlags);
    // The spare char is read and discarded; outputReading writes '\0' in its place, so the record
    // size stays unchanged.
    st.getChar();                     // reading spare chars...
    gain = st.getUnsignedInt();
    currProbeIndex = st.getChar();
    dispZoom = st.getChar();
    agcTarget = st.getChar();
    agcMaxGain = st.getChar();

    // Exactly DSP_DATA_POINTS (160) samples are read; outputReading writes wave.length samples, so
    // the two must stay equal for the file layout to match.
    for (int k = 0; k < wave.length; k++) {
       wave[k] = st.getChar();
    }

    crc = st.getCRC();
    storedWaveCrc = st.getUnsignedInt();
    // A stored CRC word of 0xFFFF skips the check, so an empty slot's 0xFF-filled waveform does
    // not raise an error.
    if ((storedWaveCrc != 0xFFFF) && (crc != storedWaveCrc)) throw new Exception( "Waveform CRC error, loc=" + i );
    // The 4 pad chars after the waveform are read in graphics mode only; outputReading writes the
    // same 4 chars.
    for(int k=0; k<4; k++) {
       st.getChar();  } }// skip the pad bytes after the waveform

    // logType 0 derives the address by stepping the log's first ID forward i times; logType 1
    // builds a spreadsheet-style column letter plus row number. Any other logType leaves location
    // null.
    if (grid.logType == Grid.SEQUENTIAL_LOG) {

        location = getThisID(i, grid);}
    else if (grid.logType == Grid.GRID_LOG) {
       // get cur row num
         int row   = (i/grid.numCols)  + grid.startRow;
         // Index i runs row-major across numCols columns. Example: numCols 10, startRow 0,
         // startCol 0, i = 23 gives row 2, col 3, so location is "D3".
         int col    = (i%grid.numCols) + grid.startCol;

     // Only one wraparound is handled: col 26 gives "AA", col 27 "BB". From col 52 the letter goes
     // past 'Z'.
     if (col >= 26) {   // columns past Z use a doubled letter
           char c;
           col = col - 26;
           c = (char)(('A' + col));
           location = c + Character.toString(c);
     } else location = Character.toString( (char)( 'A' + col ) );

     // Rows are shown starting from 1 while the index counts from 0.
     location += Integer.toString( row + 1 );
    }
} // end construction from meas mem stream



// used when creating new Readings
public Reading(Grid parent, int i) {

        // Without graphics wave stays null, and outputReading never touches it in that mode.
        if (parent.saveGraphics) wave = new int[DSP_DATA_POINTS];
    grid = parent;
    isDeleted = true;
    dispThickness = coatingThickness = minThickness = maxThickness = Grid.DELETED_VAL;
} // end constructor


/* METHODS */
/* writes reading to the given stream */
public void outputReading(BinaryFile st, int i) throws Exception{

    // An empty slot is written as all 0xFF chars, sized to match the layout the constructor reads,
    // so the 0xFFFF CRC word marks it empty again on the next load.
    if(isDeleted) {
        if (grid.saveGraphics) {
        // Graphics mode fills 264 chars (66*4) for a header and waveform together; this branch
        // writes no extra scan pad after every 26th slot.
        for (int k = 0; k < 66 * 4; k++) {
           st.putChar((char) 0xff);}}
    else {
            // A header-only empty slot is 20 chars, plus 8 pad chars after every 26th slot,
            // matching what the constructor skips.
            for (int k = 0; k < 10 * 2; k++) {
          st.putChar((char) 0xff);}
        if (0 == ((i + 1)%26)) {  //to account for scan pad bytes
                for (int k = 0; k < 4 * 2; k++) {
                st.putChar((char) 0xff);}}} }

     else {
    st.clearCRC();
    st.putInt(flags);
    st.putFloat(dispThickness);
    st.putFloat(coatingThickness);
    st.putFloat(minThickness);
    st.putFloat(maxThickness);
    // The CRC is taken before the CRC word is written, mirroring the read side.
    st.putInt(st.getCRC());

    if (!grid.saveGraphics) {
            if (0 == ((i + 1)%26)) { //to account for scan pad bytes
                for (int k = 0; k < 4 * 2; k++) {
                st.putChar((char) 0xff);}}}

    else {
    st.clearCRC();
    st.putFloat(b_StartDelay);
    st.putFloat(b_DepthWidth);
    st.putFloat(systemVelocity);
    st.putFloat(probeDelay);
    st.putChar((char) numGates);
    st.putChar((char) threshold);
    st.putChar((char) thresholdG2);
    st.putChar((char) thresholdG3);
    st.putInt(stopTime);
    st.putInt(stopTimeG2);
    st.putInt(stopTimeG3);
    st.putLong(startTime);
    st.putLong(startTimeG2);
    st.putLong(startTimeG3);
    st.putLong(delay);
    st.putLong(waveDataStart);
    st.putLong(detectTime);
    st.putLong(detectTimeG2);
    st.putLong(detectTimeG3);
    st.putFloat(zeroCross);
    st.putFloat(zeroCrossG2);
    st.putFloat(zeroCrossG3);
    // Fields are written in exactly the order and widths the constructor reads them; any change
    // must be made on both sides.
    st.putChar((char)readingFlags);
    st.putChar('\0');  //reading spare chars
    st.putInt(gain);
    st.putChar((char) currProbeIndex);
    st.putChar((char) dispZoom);
    st.putChar((char) agcTarget);
    st.putChar((char) agcMaxGain);

    for (int k = 0; k < wave.length; k++)
           st.putChar((char) wave[k]);
    // The waveform CRC covers everything from b_StartDelay through the last sample.
    st.putInt(st.getCRC());
    for (int k = 0; k < 4; k++) {
          st.putChar((char) 0xff);}}}

} // end outputReading(...)

// Shows or hides the graticule labels and resizes the wave panel
// for the current display mode.
public void updateFrame() {

    // Only gratOne and gratTwo are assumed non-null, since buildFrame always creates at least four
    // labels. Five and six exist only after a B-scan build.
    if (ascanModeTemp == DIGITS_DISPLAY) { // if digits mode...
                        // ...no graticule
    gratOne.setVisible(false);
    gratTwo.setVisible(false);
    if (null != gratThree) gratThree.setVisible(false);
    if (null != gratFour) gratFour.setVisible(false);
    if (null != gratFive) gratFive.setVisible(false);
    if (null != gratSix) gratSix.setVisible(false);
    // Digits mode uses the same panel bounds as RF and rect; only the graticule is hidden.
    wavePanel.setBounds(10, 40, 160, 128); } // ...bigger wavePanel
    else if (ascanModeTemp == BSCAN_RF) { // B-Scan
    wavePanel.setBounds(30, 40, 128, 78);
    gratOne.setVisible(true);
    gratTwo.setVisible(true);
    if (null != gratThree) gratThree.setVisible(true);
    if (null != gratFour) gratFour.setVisible(true);
    if (null != gratFive) gratFive.setVisible(true);
    if (null != gratSix) gratSix.setVisible(true); }
    else { // RF or Rect
    wavePanel.setBounds(10, 40, 160, 128);
    gratOne.setVisible(true);
    gratTwo.setVisible(true);
    if (null != gratThree) gratThree.setVisible(true);
    if (null != gratFour) gratFour.setVisible(true);
    if (null != gratFive) gratFive.setVisible(true);
    if (null != gratSix) gratSix.setVisible(true);
    } // end else
}



/**
 * The value at RF and rect graticule division k, in the window and the print. Each division equals
 * velocity*zoom*4/25. Example: velocity 0.2, zoom 4 gives 0.128 per division after the delay
 * offset. This uses the whole dispZoom, not its low byte as RANGE does.
 */
double graticule(int k) {
    double tempVal = (systemVelocity * dispZoom * 4) / 25;
    // Same delay-to-depth conversion as the DELAY field, used as the graticule origin.
    double tempDelay = 0.5 * systemVelocity * (((double) delay / CLICKS_IN_US) - probeDelay);
    return tempDelay + (k * tempVal);
}

/**
 * Clicks are hundredths of a microsecond (CLICKS_IN_US = 100). Example: 2500 clicks is 25 us.
 */
double clickToTime(double clickStamp) {

    return (clickStamp / CLICKS_IN_US);

}



/* Builds the frame showing this reading's fields, waveform panel and
 * graticule, registers it in the grid's list of open readings and
 * returns it. The view combo box listener is added by the caller.
 */
public JInternalFrame buildFrame() {

    int currRow = 0;    // y position of the next field
    int inc = 12;       // row spacing
    int xGap = 100;      // x position of the value column
    double returnVal = 0;
    ReadingFrame readingFrame;  //  the frame that is to show
//  the info for this reading,
//  this method adds field to
//  this frame


    wavePanel = new WavePanel(this);
    wavePanel.setBorder(BorderFactory.createEtchedBorder());    // GIVE EACH READING A
                                // REFERENCE TO IT'S OWN WAVEPANEL
    /* creates a frame with a title */
    readingFrame = new ReadingFrame(this,
        Main.res.getString("LB_Loc")+ location,
                false, true, false, true);
    // frame is set before any field is built, so actionPerformed can find it once the reading is
    // listed in openLocs.
    frame = readingFrame;


    Container pane = readingFrame.getContentPane();
    readingFrame.setTitle(Main.res.getString("LB_Loc") + location);
    readingFrame.setResizable(true);
    // Without graphics there is no waveform to draw, so the frame is forced to digits display
    // whatever displayMode was stored.
    if (grid.saveGraphics) ascanModeTemp = displayMode;
    else ascanModeTemp = DIGITS_DISPLAY;
    pane.setLayout(null);
    pane.add(wavePanel);            // much easier without layout
    JLabel lb = new JLabel( Main.res.getString("LB_Grid") ); // LabelField
    lb.setBounds(20, 0, 150, 20);
    pane.add(lb);
    lb = new JLabel( grid.nameLog ); // alternateLabel
    lb.setBounds(20, 14, 250, 20);
    pane.add(lb);

    // big thickness banner
    if (measureMode != COATING_ONLY) {
    lb = new JLabel( Main.formatLength(dispThickness) + (Main.isMetric ? "  MM" : "  IN"));
    lb.setBounds(57, 172, 250, 40);
    lb.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
    pane.add(lb);
    }

    currRow = 200;

    if (measureMode == PULSE_ECHO_COAT || measureMode == COATING_ONLY) {

        JLabel l = new JLabel("Coat Thickness");  // not using lang file here
        JLabel r = new JLabel( Main.formatLength(coatingThickness) );
        l.setBounds(20, currRow, 150, 20);
        r.setBounds(xGap, currRow, 150, 20); pane.add(l); pane.add(r);

        currRow += inc;
    }

    if (scanModeOn) {
        JLabel l, r;

        l = new JLabel("Minimum");
        r = new JLabel( Main.formatLength(minThickness) );
        l.setBounds(20, currRow, 150, 20);
        r.setBounds(xGap, currRow, 150, 20); pane.add(l); pane.add(r);
        currRow += inc; l = new JLabel("Maximum");
        r = new JLabel( Main.formatLength(maxThickness) ); l.setBounds(20, currRow, 150, 20);
        r.setBounds(xGap, currRow, 150, 20); pane.add(l); pane.add(r);

        currRow += inc;

    } // end if scanModeOn

    // cat title and value fields
    JLabel left = new JLabel("Measure Mode");
    JLabel right = new JLabel( measType() );
    left.setBounds(20, currRow, 150, 20);
    right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

    currRow += inc;

    left = new JLabel("Display Mode");
    right = new JLabel( ascanType() );
    left.setBounds(20, currRow, 150, 20);
    right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

    currRow += inc;

    // engineering-only field
    if (Main.st.isEng()) {
        left = new JLabel("Scan Mode");
        right = new JLabel(String.valueOf(scanModeOn));
        left.setBounds(20, currRow, 150, 20);
        right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
        currRow += inc;
    }

    if (grid.saveGraphics) {    // cat title and value fields



    if (displayMode == BSCAN_RF) {      // B Scan mode
            left = new JLabel("BScan Start");
            right = new JLabel( Main.formatLength(b_StartDelay) );
        left.setBounds(20, currRow, 150, 20);
        right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
        currRow += inc;

        left = new JLabel("BScan Depth");
        right = new JLabel( Main.formatLength(b_DepthWidth) );
        left.setBounds(20, currRow, 150, 20);
        right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
        currRow += inc;
    }

    else {          // RF, rect, and digit modes
            // The delay is converted to time, the probe delay is subtracted, then the result is
            // halved for the round trip and multiplied by velocity. Example: delay 2500 clicks,
            // probeDelay 5, velocity 0.2 gives (25-5)*0.5*0.2 = 2.0.
            returnVal = (clickToTime(delay) - probeDelay) * 0.5 * systemVelocity;
       left = new JLabel("DELAY:");
       right = new JLabel(Main.decFmt.format(returnVal));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
       currRow += inc;

       // The low byte of dispZoom scales the range, 160 clicks per zoom step. Example: zoom 4,
       // velocity 0.2 gives 640/100*0.2*0.5 = 0.64.
       returnVal = (clickToTime(
               (ZOOM_DELAY_CONVERT * (dispZoom & 0xFF))) * systemVelocity * 0.5);
       left = new JLabel("RANGE:");
       right = new JLabel(Main.decFmt.format(returnVal));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
       currRow += inc; }

    left = new JLabel("Velocity");
    right = new JLabel( Main.formatLength(systemVelocity) );
    left.setBounds(20, currRow, 150, 20);
    right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

    currRow += inc;

    if (Main.st.isEng()) {

      left = new JLabel("Probe Zero");
            right = new JLabel( Main.formatLength(probeDelay) );
      left.setBounds(20, currRow, 150, 20);
      right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

      currRow += inc;

      left = new JLabel("Num. Gates");
      right = new JLabel(String.valueOf(numGates));
      left.setBounds(20, currRow, 150, 20);
      right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
      currRow += inc;

      left = new JLabel("AGC ON");
      right = new JLabel(String.valueOf(useAgc));
      left.setBounds(20, currRow, 150, 20);
      right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

      currRow += inc;
    }

    if (useAgc) {
                left = new JLabel("AGC Target");
                right = new JLabel(String.valueOf(agcTarget));
        left.setBounds(20, currRow, 150, 20);
        right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

        currRow += inc;

                left = new JLabel("AGC Max Gain");
                right = new JLabel(String.valueOf(agcMaxGain));
        left.setBounds(20, currRow, 150, 20);
        right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

        currRow += inc;}

    else {
        left = new JLabel("Gain");
        right = new JLabel(String.valueOf(gain));
        left.setBounds(20, currRow, 150, 20);
        right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
        currRow += inc;}

    left = new JLabel("Trans. Num.");
    right = new JLabel(String.valueOf(currProbeIndex));
    left.setBounds(20, currRow, 150, 20);
    right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
    currRow += inc;

        // The threshold is shown as its distance from the 127 midpoint in steps of 6. Example: 100
        // or 154 both give 27/6 = 4. The side of 127 is the polarity, as in polarityType.
        int tempThresh;

        // tells user threshold
        if (threshold <= ZERO_THRESH) tempThresh = ZERO_THRESH - threshold;
        else tempThresh = threshold - ZERO_THRESH;
        tempThresh = tempThresh / THRESH_RANGING;

        left = new JLabel("Threshold");
        right = new JLabel(String.valueOf(tempThresh));
    left.setBounds(20, currRow, 150, 20);
    right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
    currRow += inc;


    if (Main.st.isEng()) {
       // cat title and value fields
       left = new JLabel("Delay");
       right = new JLabel(convertClicksToLength(delay));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);

       currRow += inc;

       left = new JLabel("Wave Start");
       right = new JLabel(convertClicksToLength(waveDataStart));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
       currRow += inc;

       left = new JLabel("Gate Start");
       right = new JLabel(convertClicksToLength(startTime));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
       currRow += inc;

       left = new JLabel("Gate Stop");
       right = new JLabel(convertClicksToLength(stopTime));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
       currRow += inc;

       left = new JLabel("Detect Time");
       right = new JLabel(convertClicksToLength(detectTime));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
       currRow += inc;

       left = new JLabel("Zero Cross");
       right = new JLabel(Main.formatLength(zeroCross));
       left.setBounds(20, currRow, 150, 20);
       right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
       currRow += inc;
    }

    if (numGates > 1) {

        left = new JLabel("Gate 2 Start");
        right = new JLabel(convertClicksToLength(startTimeG2));
            left.setBounds(20, currRow, 150, 20);
            right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
            currRow += inc;


        if (Main.st.isEng()) {
           left = new JLabel("Gate 2 Stop");
           right = new JLabel(convertClicksToLength(stopTimeG2));
           left.setBounds(20, currRow, 150, 20);
           right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
           currRow += inc;

           left = new JLabel("Detect Time G2");
           right = new JLabel(convertClicksToLength(detectTimeG2));
           left.setBounds(20, currRow, 150, 20);
           right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
           currRow += inc;

           left = new JLabel("Zero Cross G2");
           right = new JLabel(Main.formatLength(zeroCrossG2));
           left.setBounds(20, currRow, 150, 20);
           right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
           currRow += inc;
        }

                int tempThreshG2, tempThreshG3;

                if (thresholdG2 <= ZERO_THRESH) tempThreshG2 = ZERO_THRESH - thresholdG2;
                else tempThreshG2 = thresholdG2 - ZERO_THRESH;
                tempThreshG2 = tempThreshG2 / THRESH_RANGING;

                left = new JLabel("Threshold G2");
                right = new JLabel(String.valueOf(tempThreshG2));
            left.setBounds(20, currRow, 150, 20);
            right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
            currRow += inc;

            // Gate 3 fields other than its threshold are engineering-only, while gate 2 start is
            // always shown.
            if (numGates > 2) {

                 if (Main.st.isEng()) {
              left = new JLabel("Gate 3 Start");
                right = new JLabel(convertClicksToLength(startTimeG3));
              left.setBounds(20, currRow, 150, 20);
              right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
              currRow += inc;

              left = new JLabel("Gate 3 Stop");
                right = new JLabel(convertClicksToLength(stopTimeG3));
              left.setBounds(20, currRow, 150, 20);
              right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
              currRow += inc;

              left = new JLabel("Detect Time G3");
                right = new JLabel(convertClicksToLength(detectTimeG3));
              left.setBounds(20, currRow, 150, 20);
              right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
              currRow += inc;

              left = new JLabel("Zero Cross G3");
                right = new JLabel(Main.formatLength(zeroCrossG3));
              left.setBounds(20, currRow, 150, 20);
              right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
              currRow += inc; }

                    if (thresholdG3 <= ZERO_THRESH) tempThreshG3 = ZERO_THRESH - thresholdG3;
                    else tempThreshG3 = thresholdG3 - ZERO_THRESH;
                    tempThreshG3 = tempThreshG3 / THRESH_RANGING;

                    left = new JLabel("Threshold G3");
                    right = new JLabel(String.valueOf(tempThreshG3));
                    left.setBounds(20, currRow, 150, 20);
                    right.setBounds(xGap, currRow, 150, 20); pane.add(left); pane.add(right);
                currRow += inc;
            }
        }

    JLabel lz = new JLabel( Main.res.getString("LB_View") );
    currRow += 5; // GAP

    viewStat = new JComboBox();
    // view status combo box initialized to current display mode
    // must add the action listener
    if (BSCAN_RF == displayMode) {
       viewStat.addItem( Main.res.getString("CH_BSCAN") );
       viewStat.addItem( Main.res.getString("CH_DIGITS") );
       switch (displayMode) {
       case BSCAN_RF: viewStat.setSelectedIndex(0); break;
       case DIGITS_DISPLAY: viewStat.setSelectedIndex(1); break;
       default: viewStat.setSelectedIndex(0); } }
    else if (grid.isDLPlus) {      // if Plus w/reg screen
       viewStat.addItem( Main.res.getString("CH_RF") );
       viewStat.addItem( Main.res.getString("CH_RECT") );
       viewStat.addItem( Main.res.getString("CH_DIGITS") );
       switch (displayMode) {
       case NORMAL_RF: viewStat.setSelectedIndex(0); break;
       case RECTIFIED_RF: viewStat.setSelectedIndex(1); break;
       case DIGITS_DISPLAY: viewStat.setSelectedIndex(2); break;
       default: viewStat.setSelectedIndex(0); }}
    else {
       viewStat.addItem( Main.res.getString("CH_DIGITS") );
       viewStat.setSelectedIndex(0); }

    lz.setBounds(20, currRow, 150, 20);
    viewStat.setBounds(xGap, currRow, 75, 20);
    pane.add(lz); pane.add(viewStat);
    }   // end if saveGraphics

    // Without graphics ascanModeTemp is digits, so the RF branch below still builds graticule
    // labels, which are then hidden. gratFive and gratSix are created only for B-scan.
    if (ascanModeTemp == BSCAN_RF) { // add BSCAN_RF graticule for user
       wavePanel.setBounds(30, 40, 128, 78);

      gratOne = new JLabel(Main.formatLabel(b_StartDelay));
            // B-scan labels split the depth window into five equal steps, giving six labels.
            // Example: start 1.0, depth 5.0 gives 1, 2, 3, 4, 5, 6.
            gratTwo = new JLabel(Main.formatLabel(b_StartDelay + (1.0 * b_DepthWidth / 5)));
            gratThree = new JLabel(Main.formatLabel(b_StartDelay + (2.0 * b_DepthWidth / 5)));
            gratFour = new JLabel(Main.formatLabel(b_StartDelay + (3.0 * b_DepthWidth / 5)));
            gratFive = new JLabel(Main.formatLabel(b_StartDelay + (4.0 * b_DepthWidth / 5)));
            gratSix = new JLabel(Main.formatLabel(b_StartDelay + b_DepthWidth));

    gratOne.setBounds(3, 35, 60, 10);
    gratTwo.setBounds(3, 50, 60, 10);
    gratThree.setBounds(3, 65, 60, 10);
        gratFour.setBounds(3, 80, 60, 10);
        gratFive.setBounds(3, 95, 60, 10);
    gratSix.setBounds(3, 110, 60, 10);
    pane.add(gratOne);
    pane.add(gratTwo);
    pane.add(gratThree);
    pane.add(gratFour);
        pane.add(gratFive);
        pane.add(gratSix);

    Font f = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    gratOne.setFont(f);
    gratTwo.setFont(f);
    gratThree.setFont(f);
    gratFour.setFont(f);
    gratFive.setFont(f);
    gratSix.setFont(f);  } // end bScan specific settings

        else { // add rect and RF graticule for user

           wavePanel.setBounds(10, 40, 160, 128);
            gratOne = new JLabel(Main.formatLabel(graticule(1)));
            gratTwo = new JLabel(Main.formatLabel(graticule(2)));
            gratThree = new JLabel(Main.formatLabel(graticule(3)));
            gratFour = new JLabel(Main.formatLabel(graticule(4)));

    gratOne.setBounds(30, 170, 60, 10);
    gratTwo.setBounds(64, 170, 60, 10);
    gratThree.setBounds(96, 170, 60, 10);
    gratFour.setBounds(132, 170, 60, 10);
    pane.add(gratOne);
    pane.add(gratTwo);
    pane.add(gratThree);
      pane.add(gratFour);

    Font f = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    gratOne.setFont(f);
    gratTwo.setFont(f);
    gratThree.setFont(f);
      gratFour.setFont(f);

    // if digits mode, not displayed BUT LEFT ALONE TO BE DISPLAYED
    // AT USER CONVENIENCE
    if (ascanModeTemp == DIGITS_DISPLAY) {
        gratOne.setVisible(false);
        gratTwo.setVisible(false);
        if (null != gratThree) gratThree.setVisible(false);
        if (null != gratFour) gratFour.setVisible(false);
    }
    }


    // size to fit the fields and cascade from previously opened readings
    readingFrame.setSize(238, currRow + 60);
    // Each new frame is offset by 20 pixels from the previous one; the counter wraps after 7
    // frames (0..6) so frames stay near the corner.
    readingFrame.setLocation(numOpenReadings*20, numOpenReadings*20);

    // custom icon.
    readingFrame.setFrameIcon( new ImageIcon(StringTable.class.getResource(Main.st.tinyIconName())) );

    numOpenReadings++;
    if (numOpenReadings > 6) numOpenReadings = 0;   // restart the cascade

    // add this reading to parent grid's list of open readings
    grid.openLocs.addElement(this);

    // The frame listener is added after the frame is shown, so internalFrameClosing removes this
    // reading from openLocs when the user closes it.
    readingFrame.setVisible(true);
    readingFrame.addInternalFrameListener(this);

    return readingFrame;            // returned for the caller to add to the desktop


} // end - (myReading->buildFrame())


public void actionPerformed(ActionEvent e) {

       // An already open reading is brought to the front instead of being built a second time;
       // openLocs is how this is tracked.
       if (grid.openLocs.contains(this)) frame.moveToFront();
       else { ReadingFrame cframe = (ReadingFrame) buildFrame();
      cframe.reading.viewStat.addActionListener(cframe);
          // The frame is added at layer position 0 so it shows on top of the desktop.
          grid.getDesktopPane().add(cframe, 0); }

}


public String ascanType() {
  switch(displayMode) {
  case NORMAL_RF: return Main.res.getString("STAT_RF");
  case RECTIFIED_RF: return Main.res.getString("STAT_Rect");
  case BSCAN_RF: return Main.res.getString("STAT_BScan");
  case DIGITS_DISPLAY: return Main.res.getString("STAT_Digits");
  default: return Main.res.getString("STAT_Error");
  }
}

public String convertClicksToLength(long clicks) {

   double len = 0.0;
   // Clicks become microseconds, as for the DELAY field, since the velocity is per microsecond;
   // halved for the round trip. The length is in inches: formatLength shows it in the chosen units.
    len = clickToTime(clicks) * systemVelocity / 2;

    return Main.formatLength(len);
}

public String polarityType() {
   // Values up to 127 count as positive polarity and values above as negative, matching the
   // threshold display.
   if (threshold <= ZERO_THRESH) return Main.res.getString("STAT_Pos");
   else return Main.res.getString("STAT_Neg");
}

public String measType() {
  switch(measureMode){
  case PULSE_ECHO: return "COATING OFF - P-E";
  case PULSE_ECHO_COAT: return "COATING ON - PECT";
  case PULSE_ECHO_TEMP: return "TEMP COMP - PETP";
  case ECHO_ECHO: return "THRU COAT - E-E";
  case COATING_ONLY: return "COATING ONLY - CT";
  case EE_VERIFY: return "THRU VERIFY - E-EV";
  default: return Main.res.getString("STAT_Error");
  }
}

    // removes this reading from the grid's list of open readings
    public void internalFrameClosing(InternalFrameEvent event) {
        grid.openLocs.remove(this);
    }

    public void internalFrameClosed(InternalFrameEvent event) {
    }
    public void internalFrameOpened(InternalFrameEvent event) {
    }
    public void internalFrameIconified(InternalFrameEvent event) {
    }
    public void internalFrameDeiconified(InternalFrameEvent event) {
    }
    public void internalFrameActivated(InternalFrameEvent event) {
    }
    public void internalFrameDeactivated(InternalFrameEvent event) {
    }


// helper method to return string containing descriptive name of file addr. held
// by the log
public static String getThisID(int i, Grid currentLog) {

   String ID = "", nextID = "";

       // Gives "" for an index past dataYEnd or for a log with no first ID.
       if ((i > currentLog.dataYEnd) || (currentLog.logFirstID.equals(""))) return "";

       // make local instance of user's initial log ID
       ID = new String(currentLog.logFirstID);

       // Steps forward i times from the first ID, an O(i) walk for each reading. If an increment
       // overflows, the ID stays at its last valid value.
       for (int k =0; k < i; k++) {
       nextID = incAddress(ID);

       // if next id not valid keep same; this means that the index for
       // this reading is higher than the highest address available
       if (!nextID.equals("")) ID = new String(nextID);
       }   // end for

       return ID;

} // end getThisID


// helper method to
// take a String and inc it by one...
// overflows or invalid characters return an empty String
public static String incAddress(String currentLocation) {

  // ret string
  boolean success = true;
  boolean unfinished = true;
  String result = "";
  // curr. char
  char c;

    // seperate string into char array for easy access
    char[] ca = currentLocation.toCharArray();

    // make working index
    int index = -1;

    // MAKE LAST LEGITMATE ARRAY INDEX
    if (ca.length != 0) {
       // Starts with the last character and carries leftward, like an odometer.
       index = ca.length-1;
       c = ca[index]; }
    // make sure you chose a proper final value if the if above is not reached
    else {
       // An empty string skips the loop and is returned as an empty result.
       unfinished = false;
       c = ' ';
    }

    // this loop will run until the first inc or an error is encountered
    while ((unfinished) && (index >= 0) && (success)) {

    // sentinels
    char high;
    char low;

    // Digits and uppercase letters each wrap within their own range. Example: "A9" becomes "B0",
    // and "AZ" becomes "BA".
    if ((c >= '0') && (c <= '9')) {  //0 - 9
        low = '0';
        high = '9';
    }

    // uppercase
    else if ((c >= 'A') && (c <= 'Z')) {
        low = 'A';
        high = 'Z';
    }

    // invalid character
    else {
        // Any other character, including lowercase, stops the loop and makes the result "".
        success = false;
        high = 122;  // make local sentinels so that code can cotinue...
        low = '0';
    }

    if (success) {
        // if in bounds increment char, else reset it and carry into the previous char
        if (c < high) {
            ca[index] = ++c;
            unfinished = false;
        }

        /* carry overflow instance */
        else {
                // Wraps this position to its low value and carries into the previous character,
                // which is then checked by its own range.
                ca[index] = low;

            c = low;


                // back up the index if you can
                if (index > 0) {
                    index--;
                    c = ca[index];
                }
            // carry out of the first char fails
            else success = false;
        }
    } // end if success
    } // end while loop

    /* at this point the array is in the correct form so convert it back to a String */
    if (success == true) result = String.valueOf(ca);

    return result;

}// end incAddress(..)


} // end Class Reading
