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
		return AppDriver.inked(page.getSubimage(72 + 300, 72 + 130, 162, 130));
	}

	/** The strings the first page draws, in order. */
	static List<String> drawnStrings(Pageable p) throws Exception {
		List<String> drawn = new ArrayList<>();
		Graphics g = new DebugGraphics(new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics()) {
			@Override
			public void drawString(String s, int x, int y) {
				drawn.add(s);
				super.drawString(s, x, y);
			}
		};
		AppDriver.onEdt(() -> p.getPrintable(0).print(g, p.getPageFormat(0), 0));
		return drawn;
	}

	@Test
	void logsReadingsSetupListsAndSetupsPrint() throws Exception {
		Grid g = (Grid) open(CmxLayoutTest.gridLog("PRINT.CGX", true));
		AppDriver.clickLater(AppDriver.onEdt(() -> CmxFileJobsTest.all(g.headerFields.bp, JToggleButton.class, new ArrayList<>()).get(0)));
		AppDriver.waitFor(() -> g.isColored ? g : null);
		printed(new PrintGrid(g), 2);
		Reading rf = CmxWindowsTest.clickReading(g, 0).reading;
		assertTrue(graphInk(printed(new PrintReading(rf), 1).get(0)) > 500); // RF wave
		List<String> axis = AppDriver.onEdt(() -> List.of(rf.gratOne.getText(), rf.gratTwo.getText(), rf.gratThree.getText(), rf.gratFour.getText()));
		List<String> drawn = drawnStrings(new PrintReading(rf));
		assertTrue(Collections.indexOfSubList(drawn, axis) >= 0, axis + " not in " + drawn); // the window's axis
		assertTrue(graphInk(printed(new PrintReading(CmxWindowsTest.clickReading(g, 3).reading), 1).get(0)) > 500); // B-scan

		Grid seq = (Grid) open(CmxLayoutTest.seqLog("PRINTS.CGX", false));
		printed(new PrintGrid(seq), 2);
		assertTrue(graphInk(printed(new PrintReading(CmxWindowsTest.clickReading(seq, 0).reading), 1).get(0)) > 100); // digits

		SetupList l = (SetupList) open(CmxFiles.csx(file("PRINT.CSX"), "SETUP ONE", null, "THIRD"));
		printed(new PrintSetupList(l), 1);
		printed(new PrintSetup(CmxWindowsTest.openSetup(l, 2).setup), 1);
	}
}
