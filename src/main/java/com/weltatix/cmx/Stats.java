/*
 * Reading counts and summary values; min starts above max until set.
 */
package com.weltatix.cmx;

public class Stats {
	
	public int numReads = 0;
	public int numClears = 0;
	public int numObstructs = 0;
	public double mean = 0.0;
	public double min = 200000.0;
	public double max = -200000.0;
	public double stdDev = 0.0;
}
