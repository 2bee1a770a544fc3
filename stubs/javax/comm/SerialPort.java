/*
 * Stand-in: a small replacement for the Java Communications API (javax.comm), which no
 * registry serves. It holds only the members this program calls and hands the port work
 * to jSerialComm (com.fazecast.jSerialComm).
 */
package javax.comm;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

/**
 * An open serial port. The constants take jSerialComm's own values so they pass straight
 * through. Until enableReceiveTimeout is called, a read waits for at least one byte.
 */
public class SerialPort {
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
	public static final int PARITY_NONE = com.fazecast.jSerialComm.SerialPort.NO_PARITY;
	public static final int FLOWCONTROL_NONE = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED;

	private final String name;
	private final com.fazecast.jSerialComm.SerialPort port;
	private SerialPortEventListener listener;
	private boolean notifying;

	SerialPort(String name, com.fazecast.jSerialComm.SerialPort port){
		this.name = name;
		this.port = port;
		port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
	}

	public String getName(){return name;}

	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity)
	throws UnsupportedCommOperationException{
		if(!port.setComPortParameters(baudRate, dataBits, stopBits, parity))
			throw new UnsupportedCommOperationException("port " + name + " refused " + baudRate + " baud");
	}

	public void setFlowControlMode(int mode) throws UnsupportedCommOperationException{
		if(!port.setFlowControl(mode))
			throw new UnsupportedCommOperationException("port " + name + " refused flow control " + mode);
	}

	/** From now on a read gives up after timeoutMs with nothing received and returns -1. */
	public void enableReceiveTimeout(int timeoutMs) throws UnsupportedCommOperationException{
		if(!port.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING, timeoutMs, 0))
			throw new UnsupportedCommOperationException("port " + name + " refused a receive timeout");
	}

	/** jSerialComm's stream with timeouts reported as -1 (it gives 0 for an array read). */
	public InputStream getInputStream() throws IOException{
		return new FilterInputStream(port.getInputStreamWithSuppressedTimeoutExceptions()){
			public int read(byte[] b, int off, int len) throws IOException{
				int n = super.read(b, off, len);
				return (n == 0 && len > 0) ? -1 : n;
			}
		};
	}

	public OutputStream getOutputStream() throws IOException{
		return port.getOutputStream();
	}

	public void addEventListener(SerialPortEventListener l) throws TooManyListenersException{
		if(listener != null) throw new TooManyListenersException();
		listener = l;
	}

	/**
	 * Turns the DATA_AVAILABLE events on or off; call it after addEventListener. The events come
	 * on jSerialComm's event thread, which calls again while unread bytes remain.
	 */
	public void notifyOnDataAvailable(boolean enable){
		if(enable && !notifying && listener != null){
			notifying = port.addDataListener(new SerialPortDataListener(){
				public int getListeningEvents(){
					return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
				}
				public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent e){
					listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
				}
			});
		}else if(!enable && notifying){
			port.removeDataListener();
			notifying = false;
		}
	}

	public void close(){
		port.removeDataListener();
		notifying = false;
		port.closePort();
	}
}
