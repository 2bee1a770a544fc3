/*
 * Drives the running application to open a grid and a setup file, open a setup and a reading from
 * them and colour the grid. It then checks that File > Print with each of the four frames selected
 * reaches a dialog other than the error. Rendering each Pageable through AppDriver must give the
 * expected page counts and enough ink, cells printed in their breakpoint colours, and, for a grid
 * larger than a page, a page count that stays fixed while every cell page is drawn.
 */
package com.weltatix.mvx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** J11: File > Print of a grid, a reading, a setup list and a setup; each page of each Pageable is drawn. */
class PrintTest {

	@Test
	void printsGridReadingSetupListAndSetup() throws Exception {
		Main main = AppDriver.start(6, 0); // TI-MVX
		AppDriver.click(main, "MI_setUnitsMetric");
		File plate = new File(AppDriver.workDir, "PLATE.GVX");
		// Three columns and six readings; the test later expects exactly four distinct non-white
		// cell backgrounds from these values.
		MvxFiles.gvx(plate, 3, 0.125, 0.25, -10000, 0.5, 0.75, 1.5);
		File setups = new File(AppDriver.workDir, "SETUPS.SVX");
		MvxFiles.svx(setups, "ONE", "", "THREE");
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(plate);
		Grid grid = AppDriver.find(Grid.class);
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(setups);
		SetupList list = AppDriver.find(SetupList.class);
		AppDriver.clickLater(MvxFiles.all(list, JButton.class).get(0));
		SetupFrame setup = AppDriver.find(SetupFrame.class);
		AppDriver.clickLater(MvxFiles.all(grid, ThicknessPoint.class).get(1));
		ReadingFrame reading = AppDriver.find(ReadingFrame.class);
		AppDriver.clickLater(MvxFiles.all(grid, JToggleButton.class).stream()
				.filter(b -> b.getText().equals(Main.res.getString("BT_Color"))).findFirst().get());
		// The cells' backgrounds are read only after the grid reports it is coloured.
		AppDriver.waitFor(() -> grid.isColored ? true : null);

		// Each frame is made the selected one on the event thread before Print, so each print
		// request concerns that frame; the dialog found must not carry the error title.
		for (JInternalFrame f : new JInternalFrame[] {grid, reading, list, setup}) {
			AppDriver.onEdt(() -> {
				f.setSelected(true);
				return null;
			});
			AppDriver.click(main, "MI_filePrint");
			// the print dialog, or the host's "no print service" message; never the must-select error
			JDialog d = AppDriver.find(JDialog.class);
			assertNotEquals(Main.res.getString("STAT_Error"), d.getTitle());
			AppDriver.closeDialogs();
		}

		List<BufferedImage> gridPages = AppDriver.render(new PrintGrid(grid));
		assertEquals(2, gridPages.size());
		assertTrue(AppDriver.inked(gridPages.get(0)) > 1500, "header and statistics page");
		assertTrue(AppDriver.inked(gridPages.get(1)) > 1500, "cells page");
		Color[] colors = grid.breakpointPanel.colors;
		Set<Color> onScreen = new HashSet<>(), printed = new HashSet<>();
		for (ThicknessPoint cell : MvxFiles.all(grid, ThicknessPoint.class))
			onScreen.add(cell.getBackground());
		// Printed cells are looked for in the darker() shade of each of the six breakpoint
		// colours, but recorded under the plain colour so the set compares directly with the
		// on-screen backgrounds.
		for (int i = 0; i < 6; i++)
			if (count(gridPages.get(1), colors[i].darker()) > 0)
				printed.add(colors[i]);
		// White cells carry no breakpoint colour, so they are dropped before comparing.
		onScreen.remove(Color.white);
		assertEquals(4, onScreen.size());
		assertEquals(onScreen, printed, "the cells print in their breakpoint colours");
		for (Pageable p : new Pageable[] {new PrintReading(reading.reading), new PrintSetupList(list),
				new PrintSetup(setup.setup)}) {
			List<BufferedImage> pages = AppDriver.render(p);
			assertEquals(1, pages.size());
			assertTrue(AppDriver.inked(pages.get(0)) > 1000, p.getClass().getSimpleName());
		}

		// a grid wider and longer than a page: every cell page the print system counts is drawn
		File wide = new File(AppDriver.workDir, "WIDE.GVX");
		// 21 columns by 120 rows, every reading 0.5.
		double[] lens = new double[21 * 120];
		Arrays.fill(lens, 0.5);
		MvxFiles.gvx(wide, 21, lens);
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(wide);
		PrintGrid print = new PrintGrid(AppDriver.find(Grid.class, g -> g.numCols == 21));
		int count = print.getNumberOfPages(); // as the print system reads it, before printing
		List<BufferedImage> widePages = AppDriver.render(print);
		// Rendering must leave the page count unchanged, so the count read first is the one used.
		assertEquals(count, print.getNumberOfPages());
		assertTrue(count >= 5);
		// Page 0 is left out; only the cell pages are held to the 4000-pixel threshold.
		for (int i = 1; i < count; i++)
			assertTrue(AppDriver.inked(widePages.get(i)) > 4000, "cells on page " + (i + 1));
	}

	/**
	 * Counts pixels whose full ARGB value equals c exactly; a blended edge in a near shade is not
	 * counted.
	 */
	static int count(BufferedImage img, Color c) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) == c.getRGB())
					n++;
		return n;
	}
}
