/*
 * Callback SerialMonitor fires after a quiet 3-second window while enabled.
 */
package com.weltatix.serial;

public interface SerialMonitorUser{
	public void timeOut();
}
