/*
 * Program entry point that loads saved settings through Main, applies the Swing look chosen by
 * Main.look and then builds Main around CheckStrings.
 */
package com.weltatix.oem;

import com.weltatix.dak3.Main;

import javax.swing.UIManager;

public class DataComm {

	public DataComm(){
		new Main(new CheckStrings());
	}
	
	public static void main(String args[]) {
		// Stored before Main.load runs; only the first argument is kept.
		if(args.length >= 1)
			Main.clickOnFileNames = args[0];
		Main.load();
		try {
			// Value 1 picks the cross-platform look and 2 picks Motif; 0 and every other value use
			// the system look.
			switch(Main.look){
			case 0:
				UIManager.setLookAndFeel(
						UIManager.getSystemLookAndFeelClassName());
				System.setProperty("swing.noxp", "off");
				break;
			case 1:
				UIManager.setLookAndFeel(
						UIManager.getCrossPlatformLookAndFeelClassName());
				break;
			case 2:
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
				break;
			default:
				UIManager.setLookAndFeel(
						UIManager.getSystemLookAndFeelClassName());
				System.setProperty("swing.noxp", "off");
			}
		}catch (Exception e) {
			// A look that fails to load leaves Swing's default look, and the program starts with it.
		}
		new DataComm();
	}

}
