/*
 * Opens logs and setup lists built by CmxFiles and drives their windows as a user would. It clicks
 * reading cells, changes the Show combo and the colour toggle, opens setups, copies one setup slot
 * to another and switches units. The helpers find components by walking the component tree on the
 * event thread, then wait for the windows that the clicks open. The program instance comes from
 * CmxFileJobsTest.start.
 */
package com.weltatix.cmx;

import static com.weltatix.cmx.CmxFileJobsTest.all;
import static com.weltatix.cmx.CmxFileJobsTest.cells;
import static com.weltatix.cmx.CmxFileJobsTest.file;
import static com.weltatix.cmx.CmxFileJobsTest.open;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J21: a log's reading windows, Show combo and breakpoint colours; a setup list's setups and Edit > Copy. */
class CmxWindowsTest {

	@BeforeAll
	static void start() throws Exception {
		CmxFileJobsTest.start();
	}

	/** Clicks reading i of the log, as a user clicks its cell; gives the reading window that opens. */
	static ReadingFrame clickReading(Grid g, int i) throws Exception {
		AppDriver.onEdt(() -> {
			// The log frame is selected before its cell is clicked; the click runs asynchronously,
			// and the window is then found through its reading being g.loc[i].
			g.setSelected(true);
			return null;
		});
		AppDriver.clickLater(cell(g, i));
		return AppDriver.find(ReadingFrame.class, f -> f.reading == g.loc[i]);
	}

	static ThicknessPoint cell(Grid g, int i) throws Exception {
		// Cells are taken in component-tree order, which these tests index as reading order.
		return AppDriver.onEdt(() -> all(g, ThicknessPoint.class, new ArrayList<>()).get(i));
	}

	static boolean shows(Component in, String text) throws Exception {
		return AppDriver.onEdt(() -> all(in, JLabel.class, new ArrayList<>()).stream().anyMatch(l -> text.equals(l.getText())));
	}

	@Test
	void readingWindowsShowTheirReading() throws Exception {
		Grid g = (Grid) open(CmxLayoutTest.gridLog("WAVE.CGX", true));
		ReadingFrame rf = clickReading(g, 0);
		assertEquals("Loc:B16", rf.getTitle());
		assertTrue(shows(rf, "0.250  IN"));
		assertEquals(0, rf.reading.ascanModeTemp); // RF wave
		// Paints the wave panel into a 160 x 128 image and counts pixels in Color.green.darker();
		// the sine samples must leave more than 100 of them.
		BufferedImage wave = new BufferedImage(160, 128, BufferedImage.TYPE_INT_RGB);
		AppDriver.onEdt(() -> {
			rf.reading.wavePanel.paint(wave.createGraphics());
			return null;
		});
		int green = 0;
		for (int x = 0; x < 160; x++)
			for (int y = 0; y < 128; y++)
				green += wave.getRGB(x, y) == Color.green.darker().getRGB() ? 1 : 0;
		assertTrue(green > 100, green + " pixels of the trace");
		ReadingFrame bscan = clickReading(g, 3);
		assertEquals(2, bscan.reading.ascanModeTemp);
		AppDriver.onEdt(() -> {
			// Index 1 switches the B-scan to digits, mode 3, which hides the graticule labels.
			bscan.reading.viewStat.setSelectedIndex(1); // digits
			return null;
		});
		assertEquals(3, bscan.reading.ascanModeTemp);
		assertFalse(bscan.reading.gratOne.isVisible());

		Grid plain = (Grid) open(CmxLayoutTest.gridLog("PLAIN.CGX", false));
		ReadingFrame digits = clickReading(plain, 4);
		assertEquals("Loc:C17", digits.getTitle());
		assertTrue(shows(digits, "1.000  IN"));
	}

	@Test
	void showComboAndBreakpointColoursRepaintTheLog() throws Exception {
		Grid g = (Grid) open(CmxLayoutTest.gridLog("SHOW.CGX", false));
		AppDriver.onEdt(() -> {
			g.value2Display.setSelectedIndex(2); // Min Read
			return null;
		});
		// Min Read shows each thickness minus 0.01; for example, 0.125 becomes 0.115, the smallest
		// value, which the header's min field also shows. The empty slot is blank.
		assertEquals(Arrays.asList("0.240", "", "0.490", "0.115", "0.990", "0.365"), cells(g));
		assertEquals("0.115", g.headerFields.sp.min.getText());

		Grid asc = (Grid) open(CmxLayoutTest.seqLog("ASC.CGX", false)); // readings rise from the first
		assertEquals(Arrays.asList("0.100", "0.553"), Arrays.asList(asc.headerFields.sp.min.getText(), asc.headerFields.sp.max.getText()));
		JToggleButton colour = AppDriver.onEdt(() -> all(asc.headerFields.bp, JToggleButton.class, new ArrayList<>()).get(0));
		AppDriver.clickLater(colour);
		BreakpointPanel bp = asc.breakpointPanel;
		// The colours come after an asynchronous click, so the first cell is read only once
		// isColored is set.
		assertEquals(bp.colors[5], AppDriver.waitFor(() -> asc.isColored ? all(asc, ThicknessPoint.class, new ArrayList<>()).get(0).getBackground() : null)); // 0.100: under every breakpoint
		assertEquals(bp.colors[0], cell(asc, 29).getBackground()); // 0.553: only under the top one
		assertEquals(Color.white, cell(asc, 2).getBackground()); // empty slot
	}

	static SetupFrame openSetup(SetupList l, int i) throws Exception {
		// Only buttons whose grandparent is a JViewport are counted, so that index i matches
		// setupList[i].
		AppDriver.clickLater(AppDriver.onEdt(() -> all(l, JButton.class, new ArrayList<>()).stream()
			.filter(b -> b.getParent().getParent() instanceof JViewport).toArray(JButton[]::new)[i]));
		return AppDriver.find(SetupFrame.class, f -> f.setup == l.setupList[i]);
	}

	static void input(String text) throws Exception {
		// Finds the open input dialog, enters the text and presses OK, as each Copy prompt needs.
		JOptionPane pane = AppDriver.find(JOptionPane.class, JOptionPane::getWantsInput);
		AppDriver.onEdt(() -> {
			pane.setInputValue(text);
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
	}

	@Test
	void setupWindowsAndCopySetups() throws Exception {
		File f = CmxFiles.csx(file("COPY.CSX"), "SETUP ONE", null, "THIRD");
		SetupList l = (SetupList) open(f);
		String list = file("COPY").getPath();
		SetupFrame one = openSetup(l, 0);
		assertEquals("Setup :1 : " + list, one.getTitle());
		assertTrue(AppDriver.onEdt(() -> all(one, JTextField.class, new ArrayList<>()).stream().map(t -> t.getText().trim())
			.collect(Collectors.toList()).containsAll(Arrays.asList("SETUP ONE", "NOTE 1", "THRU COAT - E-E", "Rectified", "D790"))));

		AppDriver.clickLater(l.copy); // Edit > Copy
		input("1");
		input("5");
		assertEquals("Copy from setup #1 to setup #5?", AppDriver.answer(JOptionPane.YES_OPTION));
		// Slot 4 starts empty because only three names are given; the copy counts as done once the
		// slot is no longer deleted.
		AppDriver.waitFor(() -> l.setupList[4].isDeleted ? null : l);
		assertEquals("SETUP ONE", cells(l).get(4));
		assertEquals("Setup :5 : " + list, openSetup(l, 4).getTitle());
		byte[] b = Files.readAllBytes(CmxFileJobsTest.fileAction(l, "MI_fileSave", file("COPY2.CSX")).toPath());
		byte[] a = Files.readAllBytes(f.toPath());
		// Setup records are 528 bytes long after the 2-byte count, so slot 0 of the original must
		// match slot 4 of the saved copy byte for byte.
		assertArrayEquals(Arrays.copyOfRange(a, 2, 2 + 528), Arrays.copyOfRange(b, 2 + 4 * 528, 2 + 5 * 528));
	}

	@Test
	void aSetupShowsItsStartTimeInMillimetresOnce() throws Exception {
		SetupList l = (SetupList) open(CmxFiles.csx(file("MM.CSX"), "SETUP ONE"));
		AppDriver.click(CmxFileJobsTest.main, "MI_setUnitsMetric");
		AppDriver.waitFor(() -> Main.isMetric ? l : null);
		try {
			SetupFrame f = openSetup(l, 0);
			// Worked: 500 x 10 ns = 5 microseconds; at 233000 in/s that is 1.165 in, halved for
			// the round trip to 0.5825 in.
			String start = AppDriver.onEdt(() -> all(f, SetupLabel.class, new ArrayList<>()).stream()
				.filter(s -> s.labelF.getText().equals("Start Time")).findFirst().get().textF.getText().trim());
			assertEquals(Main.formatLength(0.5825), start); // 500 clicks of 10 ns at 233000 in/s, there and back
		} finally {
			// Units are a program-wide setting read through Main.isMetric, so inches are restored
			// for the other tests even if the check fails.
			AppDriver.click(CmxFileJobsTest.main, "MI_setUnitsInches");
			AppDriver.waitFor(() -> Main.isMetric ? null : l);
		}
	}
}
