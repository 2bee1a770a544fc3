/*
 * Supplies one brand's fixed text, image file names, gauge list and language list to the rest of
 * the program through the StringTable interface. Gauges are two parallel arrays read by the same
 * index, so gaugeName(i) and gaugeType(i) describe one gauge. Language names and codes pair up by
 * index in the same way.
 */
package com.weltatix.oem;

public class CheckStrings
implements StringTable{
	
	// gauge information - name and type number
    private String[]	gaugeNames = { "TI-25P","TI-MX2","TI-25DL","TI-25DL-MMX",
                                       "TI-007DL", "TI-MMX-SDL", "TI-MVX","TI-PVX","TI-CMX"};
    /**
     * Must stay the same length as gaugeNames and in the same order, since numGauges counts only
     * the names; indexes 2, 3 and 4 all map to G_MX5DL.
     */
    private int[]		gaugeTypes = { G_MX1,   G_MX2,   G_MX5DL, G_MX5DL,
                                       G_MX5DL,   G_MVX,       G_MVX, G_PVX, G_CMX};
    /**
     * Hides the interface's defaultGaugeNum of 0, so the value read depends on whether it is
     * reached through CheckStrings or StringTable; 5 selects "TI-MMX-SDL".
     */
    public static final int defaultGaugeNum = 5;
    
    // language information
    public  String[]	languageList 		= { "MI_English", "MI_German", "MI_Spanish" };
    public  String[]	languageCodeList 	= { "EN", "GR", "SP" };
    
    
	public String aboutTitle(){return "Data Comm";}
	public String aboutCompany(){return "Acme Gauge Works";}
	public String aboutWeb(){return "http://www.acme-gauges.example";}

	public String flashName(){return "CheckFlash.jpg";}
	public String tinyIconName(){return "CheckTiny.gif";}
	public String iconName(){return "CheckIcon.gif";}
	public String wideIconName(){return "CheckLogo.gif";}

	/**
	 * An index outside 0..numGauges()-1 throws ArrayIndexOutOfBoundsException.
	 */
	public String gaugeName(int gNum){return gaugeNames[gNum];}
	public int gaugeType(int gNum){return gaugeTypes[gNum];}
	public int numGauges(){return gaugeNames.length;}
	
	public int numLanguages(){return languageList.length;}
	public String languageName(int lNum){return languageList[lNum];}
	public String languageCode(int lNum){return languageCodeList[lNum];}
	
	/**
	 * English mode is always off here, and toggling has no effect.
	 */
	public boolean isEng(){return false;}
	public void toggleEng(){}

	/**
	 * Only the first tag found, in this order, is replaced, so text holding both "PX-7/DL" and
	 * "MX-5/DL" keeps the latter; "MX-5/DL" becomes "TI-25DL". A null textIn throws
	 * NullPointerException.
	 */
	public String translateMXGauge(String textIn){
		if(textIn.indexOf("PX-7/DL") != -1)
			return textIn.replace("PX-7/DL", gaugeNames[4]);
		if(textIn.indexOf("MX-5/DL") != -1)
			return textIn.replace("MX-5/DL", gaugeNames[2]);
		if(textIn.indexOf("MMX-6/DL") != -1)
			return textIn.replace("MMX-6/DL", gaugeNames[3]);
		return textIn;
	}
}
