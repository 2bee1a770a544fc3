/*
 * Plain holder of reading statistics, where min starts at 200000 and max at -200000.
 */
package com.weltatix.mvx;

public class Stats {
	public int numReads = 0;
	public int numClears = 0;
	public int numObstructs = 0;
	public double mean = 0;
	public double min = 200000;
	public double max = -200000;
	public double stdDev = 0;
}
