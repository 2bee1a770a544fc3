/*
 * Checks that Setup menu choices reach props.txt as they are made and come back after a restart,
 * that lengths follow the chosen units and resolution, and that Main.save and Main.load round-trip
 * every static setting. Menu clicks go through click, which waits for the action to finish. props
 * re-reads the file on each call, so each assertion sees what the last action saved.
 */
package com.weltatix.dak3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	@AfterEach
	void closeWindows() throws Exception {
		new StartTest().closeWindows();
	}

	static Properties props() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(AppDriver.workDir, "props.txt"))) {
			p.load(in);
		}
		return p;
	}

	/**
	 * The empty onEdt call is what makes click wait: the assertions after it read state that the
	 * menu action sets.
	 */
	static void click(JMenuItem item) throws Exception {
		AppDriver.clickLater(item);
		AppDriver.onEdt(() -> null); // the action has run
	}

	static boolean selected(Main main, String key) throws Exception {
		return AppDriver.menuItem(main, key).isSelected();
	}

	@Test
	void everySetupEntryIsSavedAndBackAfterARestart() throws Exception {
		Main main = AppDriver.start(7, 0); // TI-PVX: style 4 has the Resolution menu
		assertTrue(AppDriver.menuItem(main, "MI_setResolution").isVisible());
		// Turning the selector option on here is why the saved gaugeSelector is true and why
		// pickGauge finds the selector after the restart.
		click(AppDriver.menuItem(main, "MI_gaugeMenu")); // kept for the next save
		click(AppDriver.menuItem(main, "MI_setUnitsMetric"));
		click(AppDriver.menuItem(main, "MI_setResolutionHigh"));
		click(AppDriver.menuItem(main, "MI_setLookMotif"));
		assertEquals("Motif", UIManager.getLookAndFeel().getID());
		click(AppDriver.menuItem(main, "MI_setAuto"));
		assertEquals("0", props().get("comPort"));
		// The first listed port is chosen when there is one; with none, comPort stays 0 and
		// comPortName is empty, which the expected line below allows for with its trailing space.
		String port = main.setCom.length > 0 ? main.setCom[0].getText() : "";
		if (!port.isEmpty())
			click(AppDriver.menuItemNamed(main, port));

		click(AppDriver.menuItemNamed(main, "TI-25DL")); // MX: desktop without New and Units
		assertSame(main.desktop, StartTest.center(main));
		assertFalse(AppDriver.menuItem(main, "MI_fileNew").isVisible());
		assertFalse(AppDriver.menuItem(main, "MI_setUnits").isVisible());
		click(AppDriver.menuItemNamed(main, "TI-MX2")); // velocity panel, no File menu
		assertSame(main.mx2Panel, StartTest.center(main));
		assertFalse(AppDriver.menuItem(main, "MI_file").isVisible());
		assertTrue(AppDriver.menuItem(main, "MI_setUnits").isVisible());
		click(AppDriver.menuItemNamed(main, "TI-CMX"));
		assertSame(main.desktop, StartTest.center(main));
		assertTrue(AppDriver.menuItem(main, "MI_fileNew").isVisible());
		assertFalse(AppDriver.menuItem(main, "MI_setResolution").isVisible());

		// The menu bar is relabelled at once: menu 1 in Spanish, then menus 0 and 1 in German.
		click(AppDriver.menuItem(main, "MI_Spanish"));
		assertEquals("Configuraci\u00f3n", main.getJMenuBar().getMenu(1).getText());
		click(AppDriver.menuItem(main, "MI_German"));
		assertEquals("Einstellungen", main.getJMenuBar().getMenu(1).getText());
		assertEquals("Datei", main.getJMenuBar().getMenu(0).getText());

		// Expected: metric and high resolution on, look 2 for Motif, gauge 8 from the last switch,
		// language 1 for German, selector on, then the port flag and name.
		Properties p = props();
		assertEquals("true true 2 8 1 true " + (port.isEmpty() ? "0" : "1") + " " + port,
			String.join(" ", p.getProperty("isMetric"), p.getProperty("isHighRes"), p.getProperty("look"), p.getProperty("gauge"),
				p.getProperty("language"), p.getProperty("gaugeSelector"), p.getProperty("comPort"), p.getProperty("comPortName")));

		// pickGauge restarts in the same work directory; the saved selector flag makes the
		// selector show, and it is answered with its start-up box cleared.
		main.dispose();
		main = StartTest.pickGauge(AppDriver.workDir, "TI-CMX", false); // the selector is back
		assertEquals("Data Comm - TI-CMX", main.getTitle());
		assertEquals("Einstellungen", main.getJMenuBar().getMenu(1).getText());
		assertTrue(selected(main, "MI_setUnitsMetric") && selected(main, "MI_setResolutionHigh") && selected(main, "MI_setLookMotif"));
		assertEquals("Motif", UIManager.getLookAndFeel().getID());
		assertTrue(port.isEmpty() ? selected(main, "MI_setAuto") : AppDriver.menuItemNamed(main, port).isSelected());
		// The start-up box cleared in the selector wins over the true saved before the restart.
		assertFalse(main.showGaugeSelectorMI.isSelected());
	}

	@Test
	void formatsLengthsInTheChosenUnitsAndResolution() throws Exception {
		// At the start lengths show three decimals and labels two; high resolution adds a decimal,
		// metric multiplies by 25.4 (1.23456 gives 31.358 and 2.0 gives 50.8), and low metric
		// resolution rounds to 31.36.
		Main main = AppDriver.start(7, 0);
		// -10000 marks an obstruction; values past 100000 in size show blank when negative and
		// dashes when positive, while -100000 itself is still a number.
		assertEquals("OBST.", Main.formatLength(-10000.0));
		assertEquals("", Main.formatLength(-100000.5));
		assertEquals("-------", Main.formatLength(100000.5));
		assertEquals("-100000.000", Main.formatLength(-100000.0));
		assertEquals("1.235 2.00", Main.formatLength(1.23456) + " " + Main.formatLabel(2.0));
		click(AppDriver.menuItem(main, "MI_setResolutionHigh"));
		assertEquals("1.2346 2.00", Main.formatLength(1.23456) + " " + Main.formatLabel(2.0));
		click(AppDriver.menuItem(main, "MI_setUnitsMetric"));
		assertEquals("31.358 50.8", Main.formatLength(1.23456) + " " + Main.formatLabel(2.0));
		click(AppDriver.menuItem(main, "MI_setResolutionLow"));
		assertEquals("31.36 50.8 OBST.", Main.formatLength(1.23456) + " " + Main.formatLabel(2.0) + " " + Main.formatLength(-10000.0));
	}

	@Test
	void propsTxtRoundTripsAndAMissingKeyResetsEverySetting(@TempDir File dir) throws Exception {
		// Main.save and Main.load are pointed at the temporary directory through user.dir, so
		// props.txt is written there.
		System.setProperty("user.dir", dir.getPath());
		Main.comPortFlag = 1;
		Main.comPortName = "ttyS9";
		Main.look = 2;
		Main.isMetric = Main.isHighRes = true;
		Main.showGaugeSelector = false;
		Main.defaultPath = dir.getPath();
		Main.gaugeNumber = 3;
		Main.language = 2;
		Main.xPos = 1;
		Main.yPos = 2;
		Main.xSize = 3;
		Main.ySize = 4;
		Main.save();
		Main.comPortName = Main.defaultPath = null;
		Main.comPortFlag = Main.look = Main.gaugeNumber = Main.language = Main.xPos = Main.yPos = Main.xSize = Main.ySize = 0;
		Main.isMetric = Main.isHighRes = false;
		Main.showGaugeSelector = true;
		Main.load();
		assertEquals("1 ttyS9 2 true true false " + dir.getPath() + " 3 2 1 2 3 4", all());

		File props = new File(dir, "props.txt");
		// The multiline regex blanks only the ySize line, yet load then resets every setting to
		// its default: empty port name, selector on, the home directory as default path.
		Files.writeString(props.toPath(), Files.readString(props.toPath()).replaceAll("(?m)^ySize=.*$", ""));
		Main.load();
		assertEquals("0  0 false false true " + System.getProperty("user.home") + " 0 0 0 0 0 0", all());
	}

	/**
	 * Joins every setting in the order the expected strings use.
	 */
	static String all() {
		return String.join(" ", "" + Main.comPortFlag, Main.comPortName, "" + Main.look, "" + Main.isMetric, "" + Main.isHighRes,
			"" + Main.showGaugeSelector, Main.defaultPath, "" + Main.gaugeNumber, "" + Main.language, "" + Main.xPos,
			"" + Main.yPos, "" + Main.xSize, "" + Main.ySize);
	}
}
