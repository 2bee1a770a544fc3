/*
 * Stand-in: a small replacement for the Java Communications API (javax.comm), which no
 * registry serves. It holds only the members this program calls and hands the port work
 * to jSerialComm (com.fazecast.jSerialComm).
 */
package javax.comm;

import java.util.EventObject;

/**
 * An event of a SerialPort. Only DATA_AVAILABLE is ever sent; the other types exist because
 * callers name them in their switch statements.
 */
public class SerialPortEvent extends EventObject {
	public static final int DATA_AVAILABLE = 1;
	public static final int OUTPUT_BUFFER_EMPTY = 2;
	public static final int CTS = 3;
	public static final int DSR = 4;
	public static final int RI = 5;
	public static final int CD = 6;
	public static final int OE = 7;
	public static final int PE = 8;
	public static final int FE = 9;
	public static final int BI = 10;

	private final int eventType;

	/**
	 * javax.comm's constructor also takes old and new line states.
	 */
	public SerialPortEvent(SerialPort source, int eventType){
		super(source);
		this.eventType = eventType;
	}

	public int getEventType(){return eventType;}
}
