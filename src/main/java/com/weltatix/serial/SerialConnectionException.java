/*
 * Checked error raised when a serial port cannot be opened or configured.
 */
package com.weltatix.serial;

public class SerialConnectionException
extends Exception{
	public SerialConnectionException(String s){
		super(s);
	}
	public SerialConnectionException(){
	}
}
