package com.weltatix.serial;

import com.weltatix.dak3.Main;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Opens a serial port at 8N1 with no flow control and feeds data events to the given listener.
 */
public class SerialConnection
implements CommPortOwnershipListener{
	public InputStream is;
	public OutputStream os;
	private FileOutputStream fileOut = null;
	private StringBuffer buffer1, buffer2;
	private CommPortIdentifier currentPortId;
	private CommPortIdentifier[] portIds;
	public SerialPort sPort;
	private boolean open, pending;
	private int spare1, spare2, spare3, spare4, currPort;
	private SerialPortEventListener listener;
	private String spareText;
	private SerialMonitor monitor;

	
	public SerialConnection(SerialPortEventListener l){
		this.listener = l;
		open = false;
	}

	/**
	 * A com value of 0 scans every known port and starts with the next one; otherwise
	 * Main.comPortName is opened, falling back to "usbserial0". Returns false if the port is in
	 * use, or, for a scan, if no port is listed or the port refuses its setup.
	 */
	public boolean openConnection(int com, int baudRate)
	throws SerialConnectionException{
		System.out.println("Entering OPEN CONNECTION with com= " + com + " comName= " + Main.comPortName);
		
		// list all com ports and try the next one
		if(com == 0){
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			int ii = 0;
			while(portList.hasMoreElements()){
				portList.nextElement();
				++ii;
				}
			// Ports are counted first, then listed again to fill an exact-size array.
			portIds = new CommPortIdentifier[ii];
			portList = CommPortIdentifier.getPortIdentifiers();
			ii = 0;
			while(portList.hasMoreElements()){
				portIds[ii] = (CommPortIdentifier)portList.nextElement();
				++ii;
			}
			// tryNextPort increments before opening, so the first attempt is port 1 and port 0
			// comes last.
			currPort = 0;
			return tryNextPort(baudRate);
		}
		
		// if a particular com port was chosen: open it
		String comName = Main.comPortName;
		// Java has no big standard on Serial ports!! Windows = COMx, Mac = cu.usbserial, Linux = ttyS0 etc. etc. etc.,
		// try guessing the right one
		try {
			currentPortId = CommPortIdentifier.getPortIdentifier(comName);
		}
		catch (NoSuchPortException e) {
			try {
				currentPortId = CommPortIdentifier.getPortIdentifier("usbserial0");
			}
			catch (NoSuchPortException e2) {
				throw new SerialConnectionException(e2.getMessage());
			}
		}
		try{
			// Waits up to 1000 ms for another owner to release the port.
			sPort = (SerialPort) currentPortId.open("GaugeReader", 1000);
		}catch (PortInUseException e)
		{
			return false;
		}
		try{
			setConnectionParameters(baudRate);
		}catch(SerialConnectionException e){
			sPort.close();
			throw e;
		}
		// open the input and output streams
		try{
			is = sPort.getInputStream();
			os = sPort.getOutputStream();
		}
		catch (IOException e)
		{
			sPort.close();
			throw new SerialConnectionException(Main.res.getString("ED_openSerial"));
		}
		
		try
		{
			sPort.addEventListener(listener);
		}
		catch (TooManyListenersException e)
		{
			sPort.close();
			throw new SerialConnectionException("too many listeners");
		}
		sPort.notifyOnDataAvailable(true);
		try{
			// A 30 ms receive timeout keeps reads from blocking; drivers that lack it are left as
			// they are.
			sPort.enableReceiveTimeout(30);
		}catch(UnsupportedCommOperationException e){}
		currentPortId.addPortOwnershipListener(this);
		open = true;
		return open;
	}
 
	public int getCurrPort(){return currPort;}

	/**
	 * Cycles to the next listed port, wrapping to 0. Needs portIds from a prior scan with com 0.
	 */
	public boolean tryNextPort(int baudRate){
		// try the next available port at speed = baudRate
			closeConnection();
			if(portIds.length == 0) return false;
			do{
				++currPort;
				if(currPort >= portIds.length) 
					currPort = 0;
			}while(null == portIds[currPort]);
			currentPortId = portIds[currPort];
			try{
				sPort = (SerialPort) currentPortId.open("GaugeReader", 1000);
			}catch (PortInUseException e){return false;}try{
				setConnectionParameters(baudRate);
			}catch(SerialConnectionException e){sPort.close(); return false;}
			// open the input and output streams
			try{
				is = sPort.getInputStream();
				os = sPort.getOutputStream();
			}catch (IOException e){
				sPort.close();
				return false;
			}
			try{
				sPort.addEventListener(listener);
			}catch (TooManyListenersException e){
				sPort.close();
				return false;
					}
				sPort.notifyOnDataAvailable(true);
				try{
					sPort.enableReceiveTimeout(30);
				}catch(UnsupportedCommOperationException e){}
				currentPortId.addPortOwnershipListener(this);
				open = true;
				return open;
		
	}

	public void setConnectionParameters(int baudRate) throws SerialConnectionException
	{
		// set the serial port parameters
		try{
			sPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			sPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
		}catch(UnsupportedCommOperationException e){
			throw new SerialConnectionException(Main.res.getString("ED_No_Set_Port_"));
		}
	}

	public void closeConnection(){
		// Does nothing unless a connection was marked open, so repeated calls are harmless.
		if(!open) return;
		if(sPort != null){
			try{
				is.close();
				os.close();
			}catch(IOException e) { System.err.println(e); }
			sPort.close();
			currentPortId.removePortOwnershipListener(this);
		}
		open = false;
	}

	public boolean isOpen(){return open;}

	public void ownershipChange(int type){
		if(type == CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED){
			System.err.println(Main.res.getString("ED_Port_in_use"));
		}
	}
}
