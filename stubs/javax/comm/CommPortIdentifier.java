/*
 * Stand-in: a small replacement for the Java Communications API (javax.comm), which no
 * registry serves. It holds only the members this program calls and hands the port work
 * to jSerialComm (com.fazecast.jSerialComm).
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Names one serial port. The ports are those jSerialComm lists, named by their system name
 * (ttyUSB0, COM3, cu.usbserial-...).
 */
public class CommPortIdentifier {
	private final String name;
	private final com.fazecast.jSerialComm.SerialPort port;

	private CommPortIdentifier(String name, com.fazecast.jSerialComm.SerialPort port){
		this.name = name;
		this.port = port;
	}

	/**
	 * Only the serial ports jSerialComm finds are listed, never parallel ports, unlike javax.comm,
	 * which lists both kinds.
	 */
	public static Enumeration<CommPortIdentifier> getPortIdentifiers(){
		Vector<CommPortIdentifier> ids = new Vector<CommPortIdentifier>();
		for(com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts())
			ids.add(new CommPortIdentifier(p.getSystemPortName(), p));
		return ids.elements();
	}

	/**
	 * Finds a listed port by its system name. A name that is not listed but is the path of an
	 * existing file (e.g. /dev/ttyUSB0) is handed to jSerialComm as it is.
	 */
	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException{
		if(name == null) throw new NoSuchPortException("no port name given");
		for(com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts()){
			if(name.equals(p.getSystemPortName()))
				return new CommPortIdentifier(name, p);
		}
		if(name.indexOf('/') >= 0 && new File(name).exists()){
			try{
				return new CommPortIdentifier(name, com.fazecast.jSerialComm.SerialPort.getCommPort(name));
			}catch(RuntimeException e){}
		}
		throw new NoSuchPortException("no such port: " + name);
	}

	public String getName(){return name;}

	/** Opens the port. appName and timeoutMs are not used: a port that will not open is reported at once. */
	public SerialPort open(String appName, int timeoutMs) throws PortInUseException{
		if(port.isOpen() || !port.openPort())
			throw new PortInUseException("port " + name + " could not be opened");
		return new SerialPort(name, port);
	}

	/** Nothing in this stand-in asks for a port another owner holds, so no listener is ever told. */
	public void addPortOwnershipListener(CommPortOwnershipListener l){}

	public void removePortOwnershipListener(CommPortOwnershipListener l){}
}
