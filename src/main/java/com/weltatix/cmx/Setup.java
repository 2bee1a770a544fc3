/*
 * Holds one setup slot: it reads the slot from a BinaryFile, writes it back in the same field
 * order, and shows it in an internal frame for editing. The constructor and writeFile must agree
 * field for field: name and note under one CRC, then packed mode flags, the probe name, pulser and
 * capability bits, seven SetMeasure entries, calibration floats and a second CRC. buildFrame
 * creates SetupLabel fields and one tab per measurement, and registers the setup in
 * setupList.openSetups. Closing the frame in engineering mode runs parse, which reads the fields
 * back. parse depends on the labels that buildFrame created, so buildFrame must run first.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;
import com.weltatix.util.BinaryFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class Setup implements ActionListener,
                              InternalFrameListener
{
  //Setup flag constance
  public final int PULSE_ECHO            = 0;
  public final int PULSE_ECHO_COAT       = 1;
  public final int PULSE_ECHO_TEMP       = 2;
  public final int ECHO_ECHO             = 3;
  public final int COATING_ONLY          = 4;
  public final int NUM_MEAS_MODE         = 5;

  /**
   * Values of displayMode, which ascanType maps to resource strings.
   */
  public final int NORMAL_RF             = 0;
  public final int RECTIFIED_RF          = 1;
  public final int BSCAN_RF              = 2;
  public final int DIGITS_DISPLAY        = 3;
  public final int NUM_DISP_MODES        = 4;

  //DECLARATIONS
  public static int numOpenSetups          = 0;
  /**
   * Twenty spaces, appended before cutting a string to 19 characters, so short input is
   * space-filled to a fixed width.
   */
  private static String padding            = "                    ";

  //Public Variables
  public String name, note;
  public boolean isDeleted;
  public int alarmOn;
  public boolean scanOn;
  public int peakModeOff;
  public boolean isCustomMatl;

  public int measMode, displayMode;
  public String nameProbe;
  /**
   * pulseWidth holds the low two bits of pulserFlags; writeFile merges it back into those bits.
   */
  int pulseWidth, canMeasureHow;
  public boolean canPulseEcho, canPulseEchoCoat,
                 canPulseEchoTemp, canEchoEcho;

  public  static final int NUM_MEAS = 7;
  /**
   * The NUM_MEAS measurement entries, read and written in index order and shown one per tab.
   */
  SetMeasure[] setMeas = new SetMeasure[NUM_MEAS];

  public double probeDelay;
  public double onePointCalTime;
  public double onePointCalLength;
  public double twoPointCalTime;
  public double twoPointCalLength;
  public double systemVelocity;
  public double probeZeroFudge;

  public double coatVolocity;
  public double onePointCoatTime;
  public double onePointCoatLength;
  public double twoPointCoatTime;
  public double twoPointCoatLength;

  public int materialType;
  public double b_StartDelay;     //B-Scan Start Location
  public double b_DepthWidth;     //B-Scan front surface to back surface distance.
  public double lowLimit, highLimit;

  public int currProbeIndex;

  //Package variables
  int flags;
  int pulserFlags;
  int probeFlags;

  private SetupLabel nameLabel, noteLabel, measModeLabel, displayModeLabel,
                     transducerLabel, echoEchoLabel, tempCompLabel, coatingLabel,
                     pulseEchoLabel, probeDelayLabel,
                     oneCalTimeLabel, oneCalLenLabel, twoCalTimeLabel,
                     twoCalLenLabel, velocityLabel, probeZeroLabel,
                     coatVelocityLabel, oneCoatTimeLabel, oneCoatLenLabel,
                     twoCoatTimeLabel, twoCoatLenLabel, materialTypeLabel,
                     bStartLabel, bDepthLabel, lowLimitLabel, highLimitLabel,
                     probeIndexLabel;

  public int index;
  public SetupList setupList;
  public SetupFrame frame;
  private JTabbedPane tabs;

  /**
   * velFormat is replaced by setupUnits according to the unit system; timeFormat always keeps five
   * decimals.
   */
  DecimalFormat velFormat = new DecimalFormat("0.0000");
  DecimalFormat timeFormat = new DecimalFormat("0.00000");

  /**************************************************************************
   * Read one setup slot
   * @param f file
   * @param sl Setup List
   * @param i index of this Setup
   * @throws Exception
   *************************************************************************/
  public Setup(BinaryFile f, SetupList sl, int i) throws Exception
  {
    int saveCRC, readCRC;

    setupList = sl;
    index = i;

    // Clearing the running CRC here makes the first checksum cover only the name and note strings.
    f.clearCRC();
    name = f.getString(21);
    note = f.getString(21);

    saveCRC = f.getCRC();
    readCRC = f.getUnsignedInt();
    // This first mismatch alone doesn't mark the slot deleted; the second checksum below is also
    // consulted.
    isDeleted = saveCRC != readCRC;

    f.clearCRC();
    flags = f.getUnsignedInt();

    // Bit layout of flags: 11-14 measMode, 8-10 displayMode, 6-7 alarmOn, 5 scanOn, 3-4
    // peakModeOff, 2 isCustomMatl. For example, 0x0968 gives measMode 1, displayMode 1, alarmOn 1,
    // scanOn true, peakModeOff 1 and isCustomMatl false.
    measMode = 0x0f & (flags >> 11);     //4bits
    displayMode = 0x07 & (flags >> 8);   //3bits
    alarmOn = 0x03 & (flags >> 6);       //2bits
    scanOn = 1 == (1 & (flags >> 5));    //1bit
    peakModeOff = 0x03 & (flags >> 3);   //2bits
    isCustomMatl = 1 == (1 & (flags >> 2)); //1bit

    materialType = f.getChar();

    currProbeIndex = f.getChar();
    nameProbe = f.getString(21);

    pulserFlags = f.getChar();

    pulseWidth = 3 & pulserFlags; // Pulse width in the low two bits

    probeFlags = f.getInt();

    // Each capability is one bit of probeFlags, bits 3 down to 0.
    canEchoEcho    = 1 == (1 & (probeFlags >> 3)); //can echo-echo
    canPulseEchoTemp = 1 == (1 & (probeFlags >> 2)); //can do temp. comp
    canPulseEchoCoat = 1 == (1 & (probeFlags >> 1)); //can do coating
    canPulseEcho   = 1 == (1 & (probeFlags)); //can echo only
    //Measuring See Measurements
    for(int j = 0; j < NUM_MEAS; j++)
      setMeas[j] = new SetMeasure(f);

    // These floats are read in exactly the order writeFile puts them, so any new field must be
    // added at the same point in both methods.
    probeDelay = f.getFloat();
    onePointCalTime = f.getFloat();
    onePointCalLength = f.getFloat();
    twoPointCalTime = f.getFloat();
    twoPointCalLength = f.getFloat();

    systemVelocity = f.getFloat();
    probeZeroFudge = f.getFloat();
    coatVolocity = f.getFloat();
    onePointCoatTime = f.getFloat();
    onePointCoatLength = f.getFloat();
    twoPointCoatTime = f.getFloat();
    twoPointCoatLength = f.getFloat();

    b_StartDelay = f.getFloat();
    b_DepthWidth = f.getFloat();
    lowLimit = f.getFloat();
    highLimit = f.getFloat();

    saveCRC = f.getCRC();
    readCRC = f.getUnsignedInt();
    // The slot counts as deleted only when both checksums mismatch; a match in either block keeps
    // it live.
    isDeleted = isDeleted && (saveCRC != readCRC);

    //Read 96 unused bytes
    for(int j = 0; j < 96; j++)
      f.getChar();
  }


  /**************************************************************************
   * Setup : Copy contructor
   * @param other Setup to clone
   *************************************************************************/
  public Setup(Setup other)
  {
    // The copy shares setupList and index with the source. A deleted source yields a copy with
    // only those two fields and the flag set.
    setupList = other.setupList;
    index = other.index;

    if( other.isDeleted )
    {
      isDeleted = true;
      return;
    }

    isDeleted = false;

    // Strings are copied with new String, and each SetMeasure is copied through its own copy
    // constructor, so the copy has its own measurement objects.
    name = new String(other.name);
    note = new String(other.note);
    measMode = other.measMode;
    displayMode = other.displayMode;

    alarmOn = other.alarmOn;
    scanOn = other.scanOn;
    peakModeOff = other.peakModeOff;
    isCustomMatl = other.isCustomMatl;

    materialType = other.materialType;
    currProbeIndex = other.currProbeIndex;

    nameProbe = new String(other.nameProbe);

    pulserFlags = other.pulserFlags;
    pulseWidth = other.pulseWidth;

    canEchoEcho = other.canEchoEcho;
    canPulseEchoTemp = other.canPulseEchoTemp;
    canPulseEchoCoat = other.canPulseEchoCoat;
    canPulseEcho = other.canPulseEcho;

    // A fresh array is allocated here, so the copy's measurement entries are not the source's
    // array.
    setMeas = new SetMeasure[NUM_MEAS];

    for(int i = 0; i < NUM_MEAS; i++)
      setMeas[i] = new SetMeasure(other.setMeas[i]);

    probeDelay = other.probeDelay;
    onePointCalTime = other.onePointCalTime;
    onePointCalLength = other.onePointCalLength;
    twoPointCalTime = other.twoPointCalTime;
    twoPointCalLength = other.twoPointCalLength;

    systemVelocity = other.systemVelocity;
    probeZeroFudge = other.probeZeroFudge;
    coatVolocity = other.coatVolocity;
    onePointCoatTime = other.onePointCoatTime;
    onePointCoatLength = other.onePointCoatLength;

    twoPointCoatTime = other.twoPointCoatTime;
    twoPointCoatLength = other.twoPointCoatLength;
    b_StartDelay = other.b_StartDelay;
    b_DepthWidth = other.b_DepthWidth;
    lowLimit = other.lowLimit;

    highLimit = other.highLimit;
  }


  /**************************************************************************
   * Setup : Write this slot to a file.
   * @param f File to write to.
   * @throws Exception
   *************************************************************************/
  public void writeFile(BinaryFile f) throws Exception
  {
    // A deleted slot is written as 528 putChar calls of 0xff, with no CRC and none of the field
    // data.
    if( isDeleted )
    {
      for(int j=0; j<528; j++)
        f.putChar((char)0xff);
      return;
    }
    f.clearCRC();

    f.putString(name, 21);                  //  0 -20
    f.putString(note, 21);                  //  21 - 41

    // The CRC covers only the two strings just written, as the constructor expects when it
    // verifies the first block.
    f.putInt(f.getCRC());                   //  42 - 45

    f.clearCRC();

    // add the six flags
    flags = 0;
    // The same shift positions the constructor uses to unpack, so the word written round-trips
    // through reading.
    flags |= measMode << 11;
    flags |= displayMode << 8;
    flags |= alarmOn << 6;
    flags |= (scanOn ? 1 : 0) << 5;
    flags |= peakModeOff << 3;
    flags |= (isCustomMatl ? 1 : 0) << 2;

    f.putInt(flags);

    f.putChar((char)materialType);

    f.putChar((char)currProbeIndex);

    f.putString(nameProbe, 21);

    flags = pulserFlags;


    //Keep the upper bits and replace the pulse width bits
    flags &= 0xfc;

    // Bits 2-7 come from pulserFlags as read, and the low two bits come from pulseWidth. Example:
    // pulserFlags 0x47 and pulseWidth 2 give 0x44 | 2 = 0x46.
    flags |= pulseWidth;
    f.putChar((char)flags);

    // Only the four capability bits are rebuilt, so any other bits of probeFlags read from the
    // file are written as zero.
    flags = 0;
    flags |= (canEchoEcho ? 1 : 0) << 3;
    flags |= (canPulseEchoTemp ? 1 : 0) << 2;
    flags |= (canPulseEchoCoat ? 1 : 0) << 1;
    flags |= (canPulseEcho ? 1 : 0);

    f.putInt(flags);

    for(int i = 0; i < NUM_MEAS; i++)       //  Each Measurement
      setMeas[i].writeFile(f);

    f.putFloat(probeDelay);

    f.putFloat(onePointCalTime);
    f.putFloat(onePointCalLength);
    f.putFloat(twoPointCalTime);
    f.putFloat(twoPointCalLength);

    f.putFloat(systemVelocity);

    f.putFloat(probeZeroFudge);

    f.putFloat(coatVolocity);
    f.putFloat(onePointCoatTime);
    f.putFloat(onePointCoatLength);
    f.putFloat(twoPointCoatTime);
    f.putFloat(twoPointCoatLength);

    f.putFloat(b_StartDelay);
    f.putFloat(b_DepthWidth);

    f.putFloat(lowLimit);
    f.putFloat(highLimit);

    // The second CRC covers everything since the clear after the first one: flags, probe data,
    // measurements and floats.
    f.putInt(f.getCRC());

    // The 96 filler characters match the 96 the constructor skips, so the next slot starts where
    // the reader expects.
    for(int j = 0; j < 96; j++)
      f.putChar((char)0xff);
  }

  /**************************************************************************
   * Setup : Build a Frame
   * @return The created frame
   *************************************************************************/
  public JInternalFrame buildFrame()
  {
    // p2 holds the setup fields in two columns. The tabs, one per measurement, are placed below
    // them.
    JPanel p2 = new JPanel();
    tabs = new JTabbedPane(SwingConstants.BOTTOM);
    tabs.setBorder(new TitledBorder("Measure Parameters"));
    // The title shown is the localized setup label, the 1-based slot number and the list name.
    frame = new SetupFrame(this, Main.res.getString("LB_Setup") + (index+1),
         false,//resize
         true,//close
         false,//max
         true);//min

    frame.setTitle(Main.res.getString("LB_Setup")
                   + (index+1) + " : " + setupList.name);
    JPanel pane = (JPanel) frame.getContentPane();
    frame.setResizable(true);
    pane.setLayout( new BorderLayout() );

    p2.setLayout( new GridLayout(0,2) );
    p2.setBorder(new TitledBorder("Setup Parameters"));

    // Must run before the velocity labels are formatted, so velFormat matches the current unit
    // system.
    setupUnits();
    p2.add(nameLabel = new SetupLabel(Main.res.getString("LB_Setup_Name"), name));
    p2.add(noteLabel = new SetupLabel(Main.res.getString("LB_Note"),  note));
    // Engineering mode shows the raw mode numbers, which parse reads back with parseInt. Other
    // users see descriptive text instead.
    if(Main.st.isEng())
    {
      p2.add(measModeLabel = new SetupLabel(Main.res.getString("LB_Measure_Mode"), String.valueOf(measMode)));
      p2.add(displayModeLabel = new SetupLabel(Main.res.getString("LB_Display_Mode"), String.valueOf(displayMode)));
    }
    else
    {
      p2.add(measModeLabel = new SetupLabel(Main.res.getString("LB_Measure_Mode"), measType()));
      p2.add(displayModeLabel = new SetupLabel(Main.res.getString("LB_Display_Mode"), ascanType()));
    }
    p2.add(transducerLabel = new SetupLabel(Main.res.getString("LB_Transducer"), nameProbe));
    p2.add(probeIndexLabel = new SetupLabel("Probe Index", String.valueOf(1 + currProbeIndex)));

    // These labels exist only in engineering mode. parse reads them, which works because parse is
    // only reached in that mode.
    if( Main.st.isEng() )
    {
      p2.add(echoEchoLabel = new SetupLabel("Echo Echo",String.valueOf(canEchoEcho)));
      p2.add(tempCompLabel = new SetupLabel("Temp Comp",String.valueOf(canPulseEchoTemp)));
      p2.add(coatingLabel = new SetupLabel("Coating", String.valueOf(canPulseEchoCoat)));
      p2.add(pulseEchoLabel = new SetupLabel("Pulse Echo",String.valueOf(canPulseEcho)));

      p2.add(materialTypeLabel = new SetupLabel("materialType",String.valueOf(materialType)));
      p2.add(probeDelayLabel = new SetupLabel("Probe Delay", timeFormat.format(probeDelay)));
      p2.add(probeZeroLabel = new SetupLabel("Probe Zero", timeFormat.format(probeZeroFudge)));
    }
    p2.add(oneCalTimeLabel = new SetupLabel("One Cal Time",
                                            timeFormat.format(onePointCalTime)));
    p2.add(oneCalLenLabel = new SetupLabel("One Cal Len",
                                           Main.decFmt.format(onePointCalLength)));
    p2.add(twoCalTimeLabel = new SetupLabel("Two Cal Time",
                                            timeFormat.format(twoPointCalTime)));
    p2.add(twoCalLenLabel = new SetupLabel("Two Cal Len",
                                           Main.decFmt.format(twoPointCalLength)));

    p2.add(velocityLabel = new SetupLabel("Velocity", velFormat.format(systemVelocity)));
    p2.add(coatVelocityLabel = new SetupLabel("Coat Velocity", velFormat.format(coatVolocity)));

    p2.add(oneCoatTimeLabel = new SetupLabel("One Coat Time",
                                             timeFormat.format(onePointCoatTime)));
    p2.add(oneCoatLenLabel = new SetupLabel("One Coat Len",
                                            Main.decFmt.format(onePointCoatLength)));

    p2.add(twoCoatTimeLabel = new SetupLabel("Two Coat Time",
                                             timeFormat.format(twoPointCoatTime)));
    p2.add(twoCoatLenLabel = new SetupLabel("Two Coat Len",
                                            Main.decFmt.format(twoPointCoatLength)));

    p2.add(bStartLabel = new SetupLabel("B Start",
                                        Main.decFmt.format(b_StartDelay)));
    p2.add(bDepthLabel = new SetupLabel("B Depth",
                                        Main.decFmt.format(b_DepthWidth)));

    p2.add(lowLimitLabel = new SetupLabel("Low Limit",
                                          Main.decFmt.format(lowLimit)));
    p2.add(highLimitLabel = new SetupLabel("High Limit",
                                           Main.decFmt.format(highLimit)));

    pane.add(p2, BorderLayout.CENTER);

    for(int i = 0; i < NUM_MEAS; i++)
    {
      // Tab titles start as the indices 0-6. The tab position equals the measurement index until
      // tabs are removed.
      tabs.addTab(String.valueOf(i), setMeas[i].buildPanel());
    }

    pane.add(tabs, BorderLayout.SOUTH);

    // Non-engineering mode keeps only measurements 0 and 5. Tabs are removed from the highest
    // index down so the earlier indices stay valid during removal.
    if( !Main.st.isEng() )
    {
      tabs.setTitleAt(0, "P-E");
      tabs.setTitleAt(5, "E-E");
      tabs.removeTabAt(6);
      tabs.removeTabAt(4);
      tabs.removeTabAt(3);
      tabs.removeTabAt(2);
      tabs.removeTabAt(1);
    }

    // Frames cascade 20 pixels apart. Because of the wrap below, the offset ranges from 0 to 120.
    frame.setLocation(20 * numOpenSetups, 20 * numOpenSetups);

    if( Main.st.isEng() )
      frame.setSize(640,700);
    else
      frame.setSize(640,480);

    frame.setFrameIcon(new ImageIcon(StringTable.class.getResource(Main.st.tinyIconName())));
    // After the seventh frame the counter goes from 7 back to 0, so the eighth frame opens at the
    // origin again.
    numOpenSetups++;
    if(numOpenSetups > 6)
    {
      numOpenSetups = 0;
    }
    // Registering here lets actionPerformed bring an open frame to the front instead of building a
    // second one.
    setupList.openSetups.addElement(this);
    frame.setVisible(true);
    // Closing is left to internalFrameClosing, which decides whether to parse or just dispose.
    frame.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    frame.addInternalFrameListener(this);

    return frame;
  }

  /**************************************************************************
   * Setup : Parse panel for new data
   *
   *************************************************************************/
  public void parse()
  {
    try
    {
      // Each field is set red before it is parsed and black after. A value that fails to parse
      // leaves its field red, which points the user to it.
      name = nameLabel.textF.getText();
      name = name.toUpperCase();
      // Trimmed, upper-cased, then padded and cut to 19 characters. For example, "  probe "
      // becomes "PROBE" followed by 14 spaces.
      name = (name.trim() + padding).substring(0,19);
      note = noteLabel.textF.getText();
      note = note.toUpperCase();
      note = (note.trim() + padding).substring(0,19);

      measModeLabel.textF.setForeground(Color.red);
      measMode = Integer.parseInt(measModeLabel.textF.getText().trim());
      measModeLabel.textF.setForeground(Color.black);

      displayMode = Integer.parseInt(displayModeLabel.textF.getText().trim());
      nameProbe = transducerLabel.textF.getText();
      nameProbe = nameProbe.toUpperCase();
      nameProbe = (nameProbe.trim() + padding).substring(0,19);

      echoEchoLabel.textF.setForeground(Color.red);
      canEchoEcho = Boolean.parseBoolean(echoEchoLabel.textF.getText().trim());
      echoEchoLabel.textF.setForeground(Color.black);
      tempCompLabel.textF.setForeground(Color.red);
      canPulseEchoTemp = Boolean.parseBoolean(tempCompLabel.textF.getText().trim());
      tempCompLabel.textF.setForeground(Color.black);
      coatingLabel.textF.setForeground(Color.red);
      canPulseEchoCoat = Boolean.parseBoolean(coatingLabel.textF.getText().trim());
      coatingLabel.textF.setForeground(Color.black);
      pulseEchoLabel.textF.setForeground(Color.red);
      canPulseEcho = Boolean.parseBoolean(pulseEchoLabel.textF.getText().trim());
      pulseEchoLabel.textF.setForeground(Color.black);

      probeDelayLabel.textF.setForeground(Color.red);
      probeDelay = Double.parseDouble(probeDelayLabel.textF.getText().trim());
      probeDelayLabel.textF.setForeground(Color.black);
      onePointCalTime = Double.parseDouble(oneCalTimeLabel.textF.getText().trim());
      oneCalLenLabel.textF.setForeground(Color.red);
      onePointCalLength = Double.parseDouble(oneCalLenLabel.textF.getText().trim());
      oneCalLenLabel.textF.setForeground(Color.black);
      twoCalTimeLabel.textF.setForeground(Color.red);
      twoPointCalTime = Double.parseDouble(twoCalTimeLabel.textF.getText().trim());
      twoCalTimeLabel.textF.setForeground(Color.black);
      twoCalLenLabel.textF.setForeground(Color.red);
      twoPointCalLength = Double.parseDouble(twoCalLenLabel.textF.getText().trim());
      twoCalLenLabel.textF.setForeground(Color.black);
      velocityLabel.textF.setForeground(Color.red);
      systemVelocity = Double.parseDouble(velocityLabel.textF.getText().trim());
      velocityLabel.textF.setForeground(Color.black);
      probeZeroLabel.textF.setForeground(Color.red);
      probeZeroFudge = Double.parseDouble(probeZeroLabel.textF.getText().trim());
      probeZeroLabel.textF.setForeground(Color.black);
      coatVelocityLabel.textF.setForeground(Color.red);
      coatVolocity = Double.parseDouble(coatVelocityLabel.textF.getText().trim());
      coatVelocityLabel.textF.setForeground(Color.black);
      oneCoatTimeLabel.textF.setForeground(Color.red);
      onePointCoatTime = Double.parseDouble(oneCoatTimeLabel.textF.getText().trim());
      oneCoatTimeLabel.textF.setForeground(Color.black);
      oneCoatLenLabel.textF.setForeground(Color.red);
      onePointCoatLength = Double.parseDouble(oneCoatLenLabel.textF.getText().trim());
      oneCoatLenLabel.textF.setForeground(Color.black);
      twoPointCoatTime = Double.parseDouble(twoCoatTimeLabel.textF.getText().trim());
      twoCoatLenLabel.textF.setForeground(Color.red);
      twoPointCoatLength = Double.parseDouble(twoCoatLenLabel.textF.getText().trim());
      twoCoatLenLabel.textF.setForeground(Color.black);
      materialTypeLabel.textF.setForeground(Color.red);
      materialType = Integer.parseInt(materialTypeLabel.textF.getText().trim());
      materialTypeLabel.textF.setForeground(Color.black);
      bStartLabel.textF.setForeground(Color.red);
      b_StartDelay = Double.parseDouble(bStartLabel.textF.getText().trim());
      bStartLabel.textF.setForeground(Color.black);
      bDepthLabel.textF.setForeground(Color.red);
      b_DepthWidth = Double.parseDouble(bDepthLabel.textF.getText().trim());
      bDepthLabel.textF.setForeground(Color.black);
      lowLimitLabel.textF.setForeground(Color.red);
      lowLimit = Double.parseDouble(lowLimitLabel.textF.getText().trim());
      lowLimitLabel.textF.setForeground(Color.black);
      highLimitLabel.textF.setForeground(Color.red);
      highLimit = Double.parseDouble(highLimitLabel.textF.getText().trim());
      highLimitLabel.textF.setForeground(Color.black);
      probeIndexLabel.textF.setForeground(Color.red);
      // Displayed 1-based, stored 0-based
      currProbeIndex = Integer.parseInt(probeIndexLabel.textF.getText().trim()) - 1;
      probeIndexLabel.textF.setForeground(Color.black);

      for(int j = 0; j < NUM_MEAS; j++)     //  Each Measurement
      {
        // Each tab is selected before its measurement is parsed, so a failure leaves the offending
        // measurement's tab showing.
        tabs.setSelectedIndex(j);
        setMeas[j].parse();
      }
    }
    catch(Exception e)
    {
      // On any failure the frame stays open for correction. Fields parsed before the error have
      // already replaced the stored values.
      JOptionPane.showMessageDialog(frame, "Invalid Data Found!", "Error",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Disposal happens only after every field and measurement has parsed.
    frame.dispose();
  }

  /**************************************************************************
   * Setup : ActionPerformed handler
   *************************************************************************/
  public void actionPerformed(ActionEvent event)
  {
    // Membership in openSetups is what marks a frame as already open; internalFrameClosed removes
    // it.
    if( setupList.openSetups.contains(this) )
      frame.moveToFront();
    else
    {
      // A new frame is added to the desktop pane at position 0.
      setupList.getDesktopPane().add(buildFrame(),0);
    }
  }


  // Data Display Type
  public String ascanType()
  {
    // Any displayMode outside 0-3 falls through to the error string.
    switch(displayMode)
    {
      case NORMAL_RF : return Main.res.getString("STAT_RF");
      case RECTIFIED_RF : return Main.res.getString("STAT_Rect");
      case BSCAN_RF : return Main.res.getString("STAT_BScan");
      case DIGITS_DISPLAY : return Main.res.getString("STAT_Digits");
    }
    return Main.res.getString("STAT_Error");
  }

  public void setupUnits()
  {
    // Metric velocities are shown with no decimals; otherwise four decimals are shown.
    if(Main.isMetric)
      velFormat = new DecimalFormat("0.");
    else
      velFormat = new DecimalFormat("0.0000");
  }

  //  Measurement mode description
  public String measType()
  {
    // Text shown for measMode outside engineering mode. Values other than 0-4 give the error
    // string.
    switch(measMode)
    {
      case PULSE_ECHO       : return "COATING OFF - P-E" ;
      case PULSE_ECHO_COAT  : return "COATING ON - PECT";
      case PULSE_ECHO_TEMP  : return "TEMP COMP - PETP" ;
      case ECHO_ECHO        : return "THRU COAT - E-E"   ;
      case COATING_ONLY     : return "COATING ONLY - CT" ;
      default               : return Main.res.getString("STAT_Error");
    }
  }

  //------------------------------------------------ INTERNAL FRAME LISTENER --
  public void internalFrameClosing(InternalFrameEvent internalFrameEvent)
  {
    // parse disposes the frame only on success, but rebuildFrame runs either way.
    if(Main.st.isEng())
    {
      parse();
      setupList.rebuildFrame();
    }
    else
      frame.dispose();
  }
  public void internalFrameOpened(InternalFrameEvent internalFrameEvent)
  {
  }
  public void internalFrameIconified(InternalFrameEvent internalFrameEvent)
  {
  }
  public void internalFrameDeiconified(InternalFrameEvent internalFrameEvent)
  {
  }
  public void internalFrameClosed(InternalFrameEvent internalFrameEvent)
  {
    // Once removed, the next actionPerformed builds a new frame instead of raising this one.
    setupList.openSetups.remove(this);
  }
  public void internalFrameActivated(InternalFrameEvent internalFrameEvent)
  {
  }
  public void internalFrameDeactivated(InternalFrameEvent internalFrameEvent)
  {
  }
  //--------------------------------------> END INTERNAL FRAME LISTENER --

}
