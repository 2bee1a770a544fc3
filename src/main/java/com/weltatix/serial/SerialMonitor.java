package com.weltatix.serial;

/**
 * Watchdog thread that calls timeOut when no poke arrives within a 3 second window.
 */
public class SerialMonitor extends Thread{
	
	private volatile boolean idle, killed, enabled;
	private SerialMonitorUser	monitorUser;
	
	public SerialMonitor(SerialMonitorUser user){
		monitorUser = user;
		idle = true;
		killed = false;
		enabled = true;
	}
	public void pause(){enabled = false;}
	public void unpause(){enabled = true;}
	
	public void killIt(){
		killed = true;
	}
	
	public void poke(){
		// Clearing idle marks activity; run sets it again at the start of each window.
		idle = false;
	}
	
	public synchronized void run(){
		
		while(!killed){
			idle = true;
			try {sleep(3000);}catch (InterruptedException e) {}
			// Fires only if still enabled, not killed, and not poked during the sleep.
			if(enabled && !killed && idle) 
				monitorUser.timeOut();
		}
	}
}
