/*
 * Stand-in: a small replacement for the Java Communications API (javax.comm), which no
 * registry serves. It holds only the members this program calls and hands the port work
 * to jSerialComm (com.fazecast.jSerialComm).
 */
package javax.comm;

import java.util.EventListener;

/** Told when someone asks for a port this program owns. Nothing in this stand-in fires it. */
public interface CommPortOwnershipListener extends EventListener {
	int PORT_OWNERSHIP_REQUESTED = 3;

	void ownershipChange(int type);
}
