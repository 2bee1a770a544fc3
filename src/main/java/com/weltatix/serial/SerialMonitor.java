package com.weltatix.serial;

/**
 * Watchdog thread that calls timeOut when no poke arrives within a 3 second window.
 */
public class SerialMonitor extends Thread{
	
	private volatile boolean poked, killed, enabled;
	private SerialMonitorUser	monitorUser;
	
	public SerialMonitor(SerialMonitorUser user){
		monitorUser = user;
		poked = true;
		killed = false;
		enabled = true;
	}
	public void pause(){enabled = false;}
	public void unpause(){enabled = true;}
	
	public void killIt(){
		killed = true;
	}
	
	public void poke(){
		// Clearing poked marks activity; run sets it again at the start of each window.
		poked = false;
	}
	
	public synchronized void run(){
		
		while(!killed){
			poked = true;
			try {sleep(3000);}catch (InterruptedException e) {}
			// Fires only if still enabled, not killed, and not poked during the sleep.
			if(enabled && !killed && poked) 
				monitorUser.timeOut();
		}
	}
}
