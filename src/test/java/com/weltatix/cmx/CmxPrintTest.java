package com.weltatix.cmx;

import static com.weltatix.cmx.CmxFileJobsTest.file;
import static com.weltatix.cmx.CmxFileJobsTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J20: File > Print of a log, a reading, a setup list and a setup; each page of the Pageable Main builds is rendered. */
class CmxPrintTest {

	@BeforeAll
	static void start() throws Exception {
		CmxFileJobsTest.start();
	}

	/** Renders the pages; each must be drawn below its header line (the top 100 points). */
	static List<BufferedImage> printed(Pageable p, int pages) throws Exception {
		List<BufferedImage> images = AppDriver.onEdt(() -> AppDriver.render(p));
		assertEquals(pages, images.size());
		for (BufferedImage page : images)
			assertTrue(AppDriver.inked(page.getSubimage(0, 100, page.getWidth(), page.getHeight() - 100)) > 300);
		return images;
	}

	/** The ink inside the reading report's graph (162 x 130 at 300, 130 in the imageable area). */
	static int graphInk(BufferedImage page) {
		// 72 is the imageable area's offset on the default page, the same margin used at 335.
		return AppDriver.inked(page.getSubimage(72 + 300, 72 + 130, 162, 130));
	}

	/** The strings the pages from first on draw, in order; the page count is read before them, as the print system does. */
	static List<String> drawnStrings(Pageable p, int first) throws Exception {
		int pages = p.getNumberOfPages();
		List<String> drawn = new ArrayList<>();
		// This is a 612 × 792 point page; the subclass records every string before drawing it.
		Graphics g = new DebugGraphics(new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics()) {
			@Override
			public void drawString(String s, int x, int y) {
				drawn.add(s);
				super.drawString(s, x, y);
			}
		};
		// Starting after page 0 checks that a page draws completely even when earlier pages were
		// never printed.
		for (int i = first; i < pages; i++) {
			int page = i;
			AppDriver.onEdt(() -> p.getPrintable(page).print(g, p.getPageFormat(page), page));
		}
		return drawn;
	}

	@Test
	void logsReadingsSetupListsAndSetupsPrint() throws Exception {
		Grid g = (Grid) open(CmxLayoutTest.gridLog("PRINT.CGX", true));
		// The first toggle of the breakpoint bar turns colouring on, and printing waits until the
		// log is coloured.
		AppDriver.clickLater(AppDriver.onEdt(() -> CmxFileJobsTest.all(g.headerFields.bp, JToggleButton.class, new ArrayList<>()).get(0)));
		AppDriver.waitFor(() -> g.isColored ? g : null);
		printed(new PrintGrid(g), 2);
		Reading rf = CmxWindowsTest.clickReading(g, 0).reading;
		assertTrue(graphInk(printed(new PrintReading(rf), 1).get(0)) > 500); // RF wave
		List<String> axis = AppDriver.onEdt(() -> List.of(rf.gratOne.getText(), rf.gratTwo.getText(), rf.gratThree.getText(), rf.gratFour.getText()));
		List<String> drawn = drawnStrings(new PrintReading(rf), 0);
		// The four axis labels must be drawn one after another, in the window's order.
		assertTrue(Collections.indexOfSubList(drawn, axis) >= 0, axis + " not in " + drawn); // the window's axis
		assertTrue(graphInk(printed(new PrintReading(CmxWindowsTest.clickReading(g, 3).reading), 1).get(0)) > 500); // B-scan

		Grid seq = (Grid) open(CmxLayoutTest.seqLog("PRINTS.CGX", false));
		printed(new PrintGrid(seq), 2);
		// A log without graphics prints digits instead of a wave, so less ink is required in the
		// graph.
		assertTrue(graphInk(printed(new PrintReading(CmxWindowsTest.clickReading(seq, 0).reading), 1).get(0)) > 100); // digits

		SetupList l = (SetupList) open(CmxFiles.csx(file("PRINT.CSX"), "SETUP ONE", null, "THIRD"));
		printed(new PrintSetupList(l), 1);
		printed(new PrintSetup(CmxWindowsTest.openSetup(l, 2).setup), 1);
	}

	@Test
	void everyColumnOfAWideLogPrintsWhateverPageThePrintStartsAt() throws Exception {
		// 21 columns (x 0..20) by 2 rows.
		double[] t = new double[21 * 2];
		Arrays.fill(t, 0.5);
		Grid g = (Grid) open(CmxFiles.cgx(file("WIDE.CGX"), 1, false, "", null, 0, 1, 20, 2, t));
		AppDriver.click(CmxFileJobsTest.main, "MI_filePrint");
		List<String> all = drawnStrings(AppDriver.print(), 0);
		// Printing starts at page index 1, so every column heading must still appear without page
		// 0 having run.
		List<String> fromPage2 = drawnStrings(new PrintGrid(g), 1); // a page range that leaves out page 1
		for (int c = 0; c < 21; c++)
			assertTrue(all.contains(g.formatX(c)), g.formatX(c) + " not in " + all);
		for (int c = 0; c < 21; c++)
			assertTrue(fromPage2.contains(g.formatX(c)), g.formatX(c) + " not in " + fromPage2);
	}

	@Test
	void aFullPageOfRowsStaysInsideThePrintableArea() throws Exception {
		double[] t = new double[100];
		Arrays.fill(t, 0.5);
		Grid g = (Grid) open(CmxFiles.cgx(file("TALL.CGX"), 1, false, "", null, 0, 1, 0, 100, t));
		BufferedImage page = AppDriver.onEdt(() -> AppDriver.render(new PrintGrid(g))).get(1);
		// 720 is 72 points of margin plus 9 inches of 72 points; nothing may be inked below it.
		int bottom = 72 + 648; // the default page's imageable area ends there
		assertEquals(0, AppDriver.inked(page.getSubimage(0, bottom, page.getWidth(), page.getHeight() - bottom)));
	}
}
