/*
 * Checks start-up three ways: with a gauge given, with the gauge selector answered when there is
 * no props.txt, and with a file named as the first argument. SettingsTest also uses pickGauge and
 * center. Every window is disposed after each test, so the next test finds only its own windows.
 */
package com.weltatix.dak3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;
import com.weltatix.mx.MxFileTest;
import com.weltatix.mx.MxFrame;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {

	/** Starts in the directory on another thread and answers the gauge selector that shows. */
	static Main pickGauge(File dir, String gauge, boolean showAtStartup) throws Exception {
		// Start-up runs on its own thread so this thread stays free to find and answer the
		// selector; get waits at most 60 seconds for the resulting Main.
		Future<Main> started = Executors.newSingleThreadExecutor().submit(() -> AppDriver.startIn(dir));
		GaugeSelector selector = AppDriver.find(GaugeSelector.class);
		AppDriver.onEdt(() -> {
			selector.showAtStartup.setSelected(showAtStartup);
			return null;
		});
		// The button must sit in the selector window, so a button with the same text elsewhere is
		// never clicked.
		AppDriver.clickLater(AppDriver.find(JButton.class, b -> gauge.equals(b.getText()) && SwingUtilities.getWindowAncestor(b) == selector));
		return started.get(60, TimeUnit.SECONDS);
	}

	static Object center(Main main) {
		// The centre holds either the desktop or the velocity panel, depending on the gauge; the
		// content pane is taken to use BorderLayout.
		return ((BorderLayout) main.contentPane.getLayout()).getLayoutComponent(BorderLayout.CENTER);
	}

	@AfterEach
	void closeWindows() throws Exception {
		AppDriver.onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	@Test
	void startsWithTheMainWindowOfTheChosenGauge() throws Exception {
		Main main = AppDriver.start(8, 0); // TI-CMX
		assertEquals(6, Main.gaugeStyle);
		assertEquals("Data Comm - TI-CMX", main.getTitle());
		assertSame(main.desktop, center(main));
		assertTrue(AppDriver.menuItem(main, "MI_fileNew").isVisible());
	}

	@Test
	void startsWithTheGaugeSelectorWithoutPropsTxt() throws Exception {
		// A fresh temporary directory has no props.txt, so the selector shows; its start-up box is
		// cleared, hence the unselected menu item below.
		Main main = pickGauge(Files.createTempDirectory("datacomm").toFile(), "TI-25DL", false);
		assertEquals(2, Main.gaugeStyle);
		assertEquals("Data Comm - TI-25DL", main.getTitle());
		assertSame(main.desktop, center(main));
		assertFalse(AppDriver.menuItem(main, "MI_fileNew").isVisible());
		assertTrue(AppDriver.menuItem(main, "MI_fileOpen").isVisible());
		assertFalse(main.showGaugeSelectorMI.isSelected());
	}

	@Test
	void opensTheFileNamedAsTheFirstArgument() throws Exception {
		File file = MxFileTest.write(Files.createTempDirectory("datacomm").toFile(), "ARG.TXT");
		Main main = AppDriver.start(4, 0, file.getPath()); // TI-007DL
		MxFrame frame = (MxFrame) AppDriver.waitFor(() -> main.desktop.getSelectedFrame());
		assertEquals("ARG.TXT", frame.getFileName());
		assertEquals(" 0.200", frame.loc[0][0]);
	}
}
