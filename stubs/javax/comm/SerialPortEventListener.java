/*
 * Stand-in: a small replacement for the Java Communications API (javax.comm), which no
 * registry serves. It holds only the members this program calls and hands the port work
 * to jSerialComm (com.fazecast.jSerialComm).
 */
package javax.comm;

import java.util.EventListener;

/** Receives the events of one SerialPort. */
public interface SerialPortEventListener extends EventListener {
	void serialEvent(SerialPortEvent event);
}
