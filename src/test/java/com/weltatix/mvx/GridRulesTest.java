/*
 * Checks the bytes of a newly written grid, the statistics computed when a grid is read back, and
 * the parsing of grid coordinates. All tests share one Main started before them.
 */
package com.weltatix.mvx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under J4-J12: the GVX layout a new grid is written in, the grid statistics, grid coordinates. */
class GridRulesTest {

	static Main main;

	@BeforeAll
	static void start() throws Exception {
		main = AppDriver.start(6, 0); // TI-MVX
	}

	@Test
	void newGridsWriteTheLayoutTheReaderReads() throws Exception {
		for (int rows : new int[] {2, 3}) { // 4 and 6 readings: a part page and a whole page
			File f = new File(AppDriver.workDir, "NEW" + rows + ".GVX");
			Grid grid = AppDriver.onEdt(() -> new Grid("NEW", "NOTE", 2 * rows, 2, 3, 4, 2, main));
			AppDriver.onEdt(() -> {
				grid.buildFrame();
				grid.headerFields.jobNameT.setText("JOB");
				try (FileOutputStream out = new FileOutputStream(f)) {
					grid.writeGrid(out);
				}
				return null;
			});
			byte[] b = Files.readAllBytes(f.toPath());
			// Two count bytes, then one 528-byte page for the header plus one per data page; byte
			// 1 holds numPages - 1.
			assertEquals(2 + 528 * (b[1] + 1), b.length); // the count, then header and count pages
			assertEquals(grid.numPages - 1, b[1]);
			assertEquals(0x20, b[2]);
			// The name starts at offset 8 and numCols sits at 50, where MvxFiles.gvx writes them
			// as well; the job name starts at 291.
			assertEquals("NEW", new String(b, 2 + 6, 3));
			assertEquals(2, b[2 + 48]);
			assertEquals("JOB", new String(b, 2 + 289, 3));

			Grid again = AppDriver.onEdt(() -> new Grid(new FileInputStream(f), main));
			assertEquals("NEW NOTE " + 2 * rows + " 2 3 4 2 JOB", String.join(" ", again.fileName, again.note,
					"" + again.numReads, "" + again.numCols, "" + again.startRow, "" + again.startCol, "" + again.autoInc,
					again.jobName));
			// Every reading of a new grid reads back as deleted, with a length below -100000.
			for (Reading r : again.loc)
				assertTrue(r.isDeleted && r.len < -100000);
		}
	}

	@Test
	void statisticsCountReadingsObstructionsAndClears() throws Exception {
		File f = new File(AppDriver.workDir, "STATS.GVX");
		MvxFiles.gvx(f, 5, 0.1, 0.2, 0.3, -10000, -1e30);
		// Of 0.1, 0.2, 0.3, -10000 and -1e30, only the first three count as readings, -10000 as
		// the obstruction and -1e30 as the clear; the deviation divides by 3: (0.01 + 0 + 0.01) /
		// 3.
		Stats s = AppDriver.onEdt(() -> new Grid(new FileInputStream(f), main).stats);
		assertEquals(0.1, s.min, 1e-6);
		assertEquals(0.3, s.max, 1e-6);
		assertEquals(0.2, s.mean, 1e-6);
		assertEquals(Math.sqrt(0.02 / 3), s.stdDev, 1e-6);
		assertEquals("3 1 1", s.numReads + " " + s.numObstructs + " " + s.numClears);

		NewGrid form = AppDriver.onEdt(() -> new NewGrid(main));
		// The Rectangle carries the zero-based column and row as width and height: AA is column 26
		// and row 12 is 11; B250 and AB1 are refused.
		assertEquals(new Rectangle(26, 11), form.parseGridCoord("AA12"));
		assertEquals(new Rectangle(1, 248), form.parseGridCoord("B249"));
		assertNull(form.parseGridCoord("B250"));
		assertNull(form.parseGridCoord("AB1"));
	}
}
