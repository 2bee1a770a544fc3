/*
 * Contract that a brand class fills in to give Main its text, icons, gauges and languages. The
 * constants number the gauge types from 0 to 6, and helpFileNames is indexed by those numbers, so
 * a type read through gaugeType(i) picks its help file prefix.
 */
package com.weltatix.oem;

public interface StringTable {
	public static final String VERSION = "REL 3.4";

	/**
	 * Gauge type codes, also used as indexes into helpFileNames; adding a type needs a matching
	 * entry there.
	 */
	public static final int G_MX1 = 0;
	public static final int G_MX2 = 1;
	public static final int G_MX5DL = 2;
	public static final int G_MVX = 3;
	public static final int G_PVX = 4;
	public static final int G_P8V = 5;
	public static final int G_CMX = 6;

	/**
	 * CheckStrings declares its own defaultGaugeNum of 5, which hides this one.
	 */
	public static final int defaultGaugeNum = 0;
	/**
	 * Indexed by gauge type 0..6; types 0 and 1 share help01_, types 3 and 4 share help03_.
	 */
	public static final String[]	helpFileNames =		{"help01_", "help01_", "help02_", "help03_", "help03_", "help04_", "help05_"};

	public String aboutTitle();
	public String aboutCompany();
	public String aboutWeb();

	public String flashName();
	public String tinyIconName();
	public String iconName();
	public String wideIconName();

	public String gaugeName(int gNum);
	public int gaugeType(int gNum);
	public int numGauges();

	public int numLanguages();
	public String languageName(int lNum);
	public String languageCode(int lNum);

	public boolean isEng();
	public void toggleEng();
	
	public String translateMXGauge(String text);
}
