package com.weltatix.cmx;

import com.weltatix.dak3.Main;
import com.weltatix.util.BinaryFile;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 *	This is a class for storing all of the run-time settings
 *	for a measurement mode.
 */
public class SetMeasure {

	//formats a time given in clicks as a readable length
	public static String convertClicksToLength(long clicks){
		
		
		
		//get the current length of this setup...
			double length=0;
			
			//no formatting in eng mode
			if(Main.st.isEng())return String.valueOf(clicks);
			else{
				//set value to inches; formatLength shows it in the chosen units
				length=clicks
									*1e-08
									*233000.0/2.0;
				
				//return the formatted data for showing to GUI
				return Main.formatLength(length);
			
					}
			
			
	
		}
		
	//Stored configuration data
	//If dual pulse enabled
	public boolean dualPulse;
	//Currently selected channel
	public int channel;
	//If AGC is active
	public boolean useAgc;
	
	//Envelope Zoom factor
	public int zoom;
	//Acquisition start delay
	public long delay;
	//Starting gain
	public int gain;
	//Surface start time
	public long startTime;
	//Stop time
	public int stopTime;

	//------GATE G1------

	//Initial time offset before threshold is checked
	public int holdOff;
	
	//Target amplitude
	public int threshold;

	//AGC Target amplitude
	public int agcTarget;
	//AGC Maximum gain
	public int agcMaxGain;
	
	//-----------------------------------------
	/*
	 * Number of gates in use; gate G2 is shown when
	 * greater than 1, gate G3 when greater than 2.
	*/
	public int numGates; 
	//Second start time
	public long startTimeG2;
	//Second stop time
	public int  stopTimeG2;
	//Second hold off
	public int holdOffG2;
	//-----------------------------------------
	//Second target amplitude
	public int thresholdG2;

	//Third start time
	public long startTimeG3;
	//Third stop time
	public int  stopTimeG3;
	//Third hold off
	public int holdOffG3;
	
	//-----------------------------------------
	//Third target amplitude
	public int thresholdG3;

	
	//Mutable label objects
	private SetupLabel dualPulseLabel;
	private SetupLabel channelLabel;
	private SetupLabel useAgcLabel;
	private SetupLabel zoomLabel;
	private SetupLabel delayLabel;
	private SetupLabel gainLabel;
	private SetupLabel startTimeLabel;
	private SetupLabel stopTimeLabel;
	private SetupLabel holdOffLabel;
	private SetupLabel thresholdLabel;
	private SetupLabel agcTargetLabel;
	private SetupLabel agcMaxGainLabel;
	private SetupLabel numGatesLabel;
	private SetupLabel startTimeG2Label;
	private SetupLabel stopTimeG2Label;
	private SetupLabel holdOffG2Label;
	private SetupLabel thresholdG2Label;
	private SetupLabel startTimeG3Label;
	private SetupLabel stopTimeG3Label;
	private SetupLabel holdOffG3Label;
	private SetupLabel thresholdG3Label;

	
	//-------------------------------------------------------------
	//constructor
	//Read the settings of a measurement mode from the binary file
	public SetMeasure(BinaryFile Dak3File) throws Exception
		{
		//flag bits: dual pulse, channel and AGC
		char bf=Dak3File.getChar();
		
		// In the flag byte, bit 7 is dual pulse, bits 6 to 5 are the channel (0 to 3) and bit 4 is
		// AGC. For example, 0xB0 gives dualPulse true, channel 1 and useAgc true.
		dualPulse=(1==(0x1&bf>>7));
		channel=(0x3&bf>>5);
		useAgc=(1==(0x1&bf>>4));
		// The read order and widths below set the record layout, and writeFile must follow them
		// one for one.
		zoom=Dak3File.getChar();
		delay=Dak3File.getLong();
		gain=Dak3File.getInt();
		startTime=Dak3File.getLong();
		stopTime=Dak3File.getInt();
		holdOff=Dak3File.getInt();
		threshold=Dak3File.getChar();
		agcTarget=Dak3File.getChar();
		agcMaxGain=Dak3File.getInt();
		//NUMBER OF GATES
		numGates=Dak3File.getChar();
		//unused padding byte
		Dak3File.getChar();
			
		startTimeG2=Dak3File.getLong();
		stopTimeG2=Dak3File.getInt();
		holdOffG2=Dak3File.getInt();
		thresholdG2=Dak3File.getChar();
		// Padding after the G2 threshold keeps the G3 block in the same layout as G2.
		Dak3File.getChar();
				
		startTimeG3=Dak3File.getLong();
		stopTimeG3=Dak3File.getInt();
		holdOffG3=Dak3File.getInt();
		thresholdG3=Dak3File.getChar();
		// Padding that closes the G3 block.
		Dak3File.getChar();
	
		}
	
	//-------------------------------------------------------------------------
	//Construct a new copy of the provided instance
	public SetMeasure(SetMeasure Original)
	{
	// Only the stored values are copied; the label fields stay null, so buildPanel must be called
	// on the copy before parse.
	dualPulse=Original.dualPulse;
	channel=Original.channel;
	useAgc=Original.useAgc;
	zoom=Original.zoom;
	delay=Original.delay;
	gain=Original.gain;
	startTime=Original.startTime;
	stopTime=Original.stopTime;
	holdOff=Original.holdOff;
	threshold=Original.threshold;
	agcTarget=Original.agcTarget;
	agcMaxGain=Original.agcMaxGain;
	numGates=Original.numGates;
	startTimeG2=Original.startTimeG2;
	stopTimeG2=Original.stopTimeG2;
	holdOffG2=Original.holdOffG2;
	thresholdG2=Original.thresholdG2;
	startTimeG3=Original.startTimeG3;
	stopTimeG3=Original.stopTimeG3;
	holdOffG3=Original.holdOffG3;
	thresholdG3=Original.thresholdG3;
	}
	
	
	//-------------------------------------------------------------------------
	//Write the values of this instance to the binary file
	public void writeFile(BinaryFile Dak3File) throws Exception
	{
	// Packs the flags in the bit layout the constructor reads. A channel above 3 would spill into
	// the AGC bit and above.
	char bf=0;
	
	bf|=(dualPulse?1:0)<<7;
	bf|=channel<<5;
	bf|=(useAgc?1:0)<<4;
	
	Dak3File.putChar(bf);
	Dak3File.putChar((char)zoom);
	Dak3File.putLong(delay);
	Dak3File.putInt(gain);
	Dak3File.putLong(startTime);
	Dak3File.putInt(stopTime);
	Dak3File.putInt(holdOff);
	Dak3File.putChar((char)threshold);
	Dak3File.putChar((char)agcTarget);
	Dak3File.putInt(agcMaxGain);
	// Each padding char written as zero keeps the layout that the constructor skips over.
	Dak3File.putChar((char)numGates);
	Dak3File.putChar((char)0);
	Dak3File.putLong(startTimeG2);
	Dak3File.putInt(stopTimeG2);
	Dak3File.putInt(holdOffG2);
	Dak3File.putChar((char)thresholdG2);
	Dak3File.putChar((char)0);
	Dak3File.putLong(startTimeG3);
	Dak3File.putInt(stopTimeG3);
	Dak3File.putInt(holdOffG3);
	Dak3File.putChar((char)thresholdG3);
	Dak3File.putChar((char)0);
		
	}
	
	//-------------------------------------------------------------------------
	//Construct a panel containing text displays for
	//editing (or just displaying) all of the stored 
	//data.  Note that this method caches label objects
	//for later parsing, so should be called once per 
	//instance to prevent old displays showing the wrong 
	//data after changes.
	//NEED TO CHECK IF DUAL PULSER AND ADJUST
	public JPanel buildPanel()
	{
	// Two columns per row: one SetupLabel for each displayed field.
	JPanel panel=new JPanel();
	
	panel.setLayout(new GridLayout(0,2));
	
	if(Main.st.isEng()){
		panel.add(dualPulseLabel=new SetupLabel("Dual Pulser",String.valueOf(dualPulse)));
		panel.add(channelLabel=new SetupLabel("Channel",String.valueOf(channel)));
		panel.add(useAgcLabel=new SetupLabel("AGC Active",String.valueOf(useAgc)));
		panel.add(zoomLabel=new SetupLabel("Zoom",String.valueOf(zoom)));
		panel.add(delayLabel=new SetupLabel("Delay",String.valueOf(delay)));
	}
	// Outside engineering mode, the AGC fields appear only with AGC on, and gain and gate count
	// appear only with AGC off.
	if(Main.st.isEng() || useAgc){
			panel.add(agcTargetLabel=new SetupLabel("AGC Target",String.valueOf(agcTarget)));
			panel.add(agcMaxGainLabel=new SetupLabel("AGC Max Gain",String.valueOf(agcMaxGain)));
	}
	if(Main.st.isEng() || !useAgc){
			panel.add(gainLabel=new SetupLabel("Gain",String.valueOf(gain)));
			panel.add(numGatesLabel=new SetupLabel("Num. Gates",String.valueOf(numGates)));
			
	}

	//Start time is always shown
	panel.add(startTimeLabel=new SetupLabel("Start Time",convertClicksToLength(startTime)));
	
		if(Main.st.isEng()){
			panel.add(stopTimeLabel=new SetupLabel("Stop Time",convertClicksToLength(stopTime)));
			panel.add(holdOffLabel=new SetupLabel("Hold Off",convertClicksToLength(holdOff)));
		}
			panel.add(thresholdLabel=new SetupLabel("Threshold",String.valueOf(threshold)));
		
		// G2 fields appear only when more than one gate is in use, and G3 fields only when more
		// than two are.
		if(Main.st.isEng() || numGates>1){
				panel.add(holdOffG2Label=new SetupLabel("Hold Off G2",convertClicksToLength(holdOffG2)));
				
				if(Main.st.isEng()){
					panel.add(startTimeG2Label=new SetupLabel("Start Time G2",convertClicksToLength(startTimeG2)));
					panel.add(stopTimeG2Label=new SetupLabel("Stop Time G2",convertClicksToLength(stopTimeG2)));
				}
				panel.add(thresholdG2Label=new SetupLabel("Threshold G2",String.valueOf(thresholdG2)));
				}
		if(Main.st.isEng() || numGates>2){
				panel.add(startTimeG3Label=new SetupLabel("Start Time G3",convertClicksToLength(startTimeG3)));
				
				if(Main.st.isEng()){
					panel.add(stopTimeG3Label=new SetupLabel("Stop Time G3",convertClicksToLength(stopTimeG3)));
					panel.add(holdOffG3Label=new SetupLabel("Hold Off G3",convertClicksToLength(holdOffG3)));
				}
				panel.add(thresholdG3Label=new SetupLabel("Threshold G3",String.valueOf(thresholdG3)));
				}
	
	return(panel);
	}
	
	//Update this instance using the displayed (possibly edited) text values;
	//each field is shown red while it is being parsed
	//NEED TO CHECK IF DUAL PULSER AND ADJUST/ SKIP ANY INPUT FROM DISPLAY FIELDS/LABELS
	public void parse() throws Exception
	{
	// Every label is read here, but buildPanel only creates all of them in engineering mode.
	// Otherwise some are null and parsing throws.
	dualPulseLabel.textF.setForeground(Color.RED);
	dualPulse=Boolean.parseBoolean(dualPulseLabel.textF.getText().trim());	
	dualPulseLabel.textF.setForeground(Color.BLACK);
	channelLabel.textF.setForeground(Color.RED);
	channel=Integer.parseInt(channelLabel.textF.getText().trim());	
	channelLabel.textF.setForeground(Color.BLACK);
	useAgcLabel.textF.setForeground(Color.RED);
	useAgc=Boolean.parseBoolean(useAgcLabel.textF.getText().trim());	
	useAgcLabel.textF.setForeground(Color.BLACK);
	zoomLabel.textF.setForeground(Color.RED);
	zoom=Integer.parseInt(zoomLabel.textF.getText().trim());	
	zoomLabel.textF.setForeground(Color.BLACK);
	delayLabel.textF.setForeground(Color.RED);
	delay=Long.parseLong(delayLabel.textF.getText().trim());	
	delayLabel.textF.setForeground(Color.BLACK);
	gainLabel.textF.setForeground(Color.RED);
	gain=Integer.parseInt(gainLabel.textF.getText().trim());	
	gainLabel.textF.setForeground(Color.BLACK);
	startTimeLabel.textF.setForeground(Color.RED);
	
	// Times are parsed as raw clicks, which matches the unformatted text shown in engineering
	// mode.
	startTime=Long.parseLong(startTimeLabel.textF.getText().trim());
	
	
	startTimeLabel.textF.setForeground(Color.BLACK);
	stopTimeLabel.textF.setForeground(Color.RED);
	stopTime=Integer.parseInt(stopTimeLabel.textF.getText().trim());	
	stopTimeLabel.textF.setForeground(Color.BLACK);
	holdOffLabel.textF.setForeground(Color.RED);
	holdOff=Integer.parseInt(holdOffLabel.textF.getText().trim());	
	holdOffLabel.textF.setForeground(Color.BLACK);
	thresholdLabel.textF.setForeground(Color.RED);
	threshold=Integer.parseInt(thresholdLabel.textF.getText().trim());	
	thresholdLabel.textF.setForeground(Color.BLACK);
	agcTargetLabel.textF.setForeground(Color.RED);
	agcTarget=Integer.parseInt(agcTargetLabel.textF.getText().trim());	
	agcTargetLabel.textF.setForeground(Color.BLACK);
	agcMaxGainLabel.textF.setForeground(Color.RED);
	agcMaxGain=Integer.parseInt(agcMaxGainLabel.textF.getText().trim());	
	agcMaxGainLabel.textF.setForeground(Color.BLACK);
	numGatesLabel.textF.setForeground(Color.RED);
	numGates=Integer.parseInt(numGatesLabel.textF.getText().trim());	
	numGatesLabel.textF.setForeground(Color.BLACK);
	startTimeG2Label.textF.setForeground(Color.RED);
	startTimeG2=Long.parseLong(startTimeG2Label.textF.getText().trim());
	startTimeG2Label.textF.setForeground(Color.BLACK);
	stopTimeG2Label.textF.setForeground(Color.RED);
	stopTimeG2=Integer.parseInt(stopTimeG2Label.textF.getText().trim());
	stopTimeG2Label.textF.setForeground(Color.BLACK);
	holdOffG2Label.textF.setForeground(Color.RED);
	holdOffG2=Integer.parseInt(holdOffG2Label.textF.getText().trim());	
	holdOffG2Label.textF.setForeground(Color.BLACK);
	thresholdG2Label.textF.setForeground(Color.RED);
	thresholdG2=Integer.parseInt(thresholdG2Label.textF.getText().trim());	
	thresholdG2Label.textF.setForeground(Color.BLACK);
	startTimeG3Label.textF.setForeground(Color.RED);
	startTimeG3=Long.parseLong(startTimeG3Label.textF.getText().trim());
	startTimeG3Label.textF.setForeground(Color.BLACK);
	stopTimeG3Label.textF.setForeground(Color.RED);
	stopTimeG3=Integer.parseInt(stopTimeG3Label.textF.getText().trim());	
	stopTimeG3Label.textF.setForeground(Color.BLACK);
	holdOffG3Label.textF.setForeground(Color.RED);
	holdOffG3=Integer.parseInt(holdOffG3Label.textF.getText().trim());	
	holdOffG3Label.textF.setForeground(Color.BLACK);
	thresholdG3Label.textF.setForeground(Color.RED);
	thresholdG3=Integer.parseInt(thresholdG3Label.textF.getText().trim());	
	thresholdG3Label.textF.setForeground(Color.BLACK);
	
	
	}
	
	
	
}
