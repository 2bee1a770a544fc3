/*
 * Stand-in: a small replacement for the Java Communications API (javax.comm), which no
 * registry serves. It holds only the members this program calls and hands the port work
 * to jSerialComm (com.fazecast.jSerialComm).
 */
package javax.comm;

/** Thrown when a port cannot be opened, usually because another program holds it. */
public class PortInUseException extends Exception {
	public PortInUseException(String message){
		super(message);
	}
}
