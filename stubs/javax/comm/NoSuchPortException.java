/*
 * Stand-in: a small replacement for the Java Communications API (javax.comm), which no
 * registry serves. It holds only the members this program calls and hands the port work
 * to jSerialComm (com.fazecast.jSerialComm).
 */
package javax.comm;

/** Thrown when no port has the requested name. */
public class NoSuchPortException extends Exception {
	public NoSuchPortException(String message){
		super(message);
	}
}
