package com.weltatix.mx;

//**************************************************************//
//***                      Stats                             ***//
//**************************************************************//
/**
 *	Class for holding statistical information:
 *	reading counts, mean, standard deviation, maximum and minimum.
 */
public class Stats{
	// Reading counts
	public int numReads;
	public int numClears;
	public int numObstructs;
	// Mean and other statistical info.
	public double mean, min, max, stdDev;
	
	public Stats(){
		numReads = 0;
		numClears = 0;
		numObstructs = 0;
		// Mean and other statistical info.
		mean = 0;
		// Sentinels: the first reading replaces both min and max. With no readings, these values
		// stay as they are.
		min = 200000;
		max = -200000;
		stdDev = 0;
	}
}
