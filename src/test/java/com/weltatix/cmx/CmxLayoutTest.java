/*
 * Checks that a Grid reads the CGX layout CmxFiles writes, writes the same bytes back, and refuses
 * a header whose CRC fails. Each test builds a log on disk, parses it into a Grid on the event
 * thread, then compares either the bytes written back or the parsed fields. All tests share one
 * program started once before them.
 */
package com.weltatix.cmx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the CMX file jobs rest on: the CGX layout both ways, and the header CRC. */
class CmxLayoutTest {

	static final double N = Double.NaN;
	static Main main;

	@BeforeAll
	static void start() throws Exception {
		main = AppDriver.start(8, 0); // TI-CMX
	}

	/** Grid log B16..D17 (slot 1 empty). */
	static File gridLog(String name, boolean graphics) throws Exception {
		// Type 1 over columns 1..3 and rows 15..16 gives 3 x 2 = 6 slots in row order, so index 0
		// is B16, index 4 is C17 and index 5 is D17.
		return CmxFiles.cgx(new File(AppDriver.workDir, name), 1, graphics, "", null, 1, 15, 3, 16, 0.25, N, 0.5, 0.125, 1.0, 0.375);
	}

	/** Sequential log A01..A30 (slot 2 empty); 30 slots cross the 26-reading block of a log without graphics. */
	static File seqLog(String name, boolean graphics) throws Exception {
		double[] t = new double[30];
		for (int i = 0; i < 30; i++)
			t[i] = i == 2 ? N : 0.1 + i / 64.0;
		// The x values of -1 and rows 1..30 give 30 sequential slots, with thickness rising by
		// 1/64 from 0.1, so slot 29 holds 0.1 + 29/64.
		return CmxFiles.cgx(new File(AppDriver.workDir, name), 0, graphics, "A01", "A30", -1, 1, -1, 30, t);
	}

	static Grid read(File f) throws Exception {
		return AppDriver.onEdt(() -> {
			Grid g = new Grid(new FileInputStream(f), main);
			g.buildFrame();
			return g;
		});
	}

	@Test
	void logsReadAndWriteTheSameBytesWithAndWithoutGraphics() throws Exception {
		for (boolean graphics : new boolean[] {false, true}) {
			for (File f : new File[] {gridLog("g.CGX", graphics), seqLog("s.CGX", graphics)}) {
				Grid g = read(f);
				File out = new File(AppDriver.workDir, "out.CGX");
				try (FileOutputStream fos = new FileOutputStream(out)) {
					// Writing back must reproduce every byte, 0xFF padding and CRCs included, for
					// both log types with and without graphics.
					g.writeGrid(fos);
				}
				assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(out.toPath()), f + " " + graphics);
				assertEquals(graphics, g.saveGraphics);
				assertEquals("JOB 7", g.jobName);
				assertEquals("LAST", g.commentFour);
			}
			Grid g = read(gridLog("g.CGX", graphics));
			assertEquals(6, g.numReads);
			assertEquals("B16", g.loc[0].location);
			assertEquals("D17", g.loc[5].location);
			assertTrue(g.loc[1].isDeleted);
			assertEquals(0.125, g.loc[3].dispThickness, 1e-7);
			assertEquals(0.0125, g.loc[3].coatingThickness, 1e-7);
			assertEquals(graphics ? 4 : 0, g.loc[3].dispZoom);
			assertEquals(graphics ? 2 : 0, g.loc[3].displayMode);
			g = read(seqLog("s.CGX", graphics));
			assertEquals(30, g.numReads);
			assertEquals("A30", g.loc[29].location);
			assertEquals("A27", g.formatSeq(26));
			assertEquals(0.1 + 29 / 64.0, g.loc[29].dispThickness, 1e-7);
		}
	}

	@Test
	void aDamagedHeaderIsRefused() throws Exception {
		File f = gridLog("bad.CGX", true);
		byte[] b = Files.readAllBytes(f.toPath());
		// Offset 2 skips the count; in the header, the type byte plus strings of 21, 21, 11 and 11
		// bytes plus one more byte make 66, so 70 is the first byte of the third int, x1.
		b[2 + 70] ^= 1; // xEnd, inside the CRC
		Files.write(f.toPath(), b);
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(f);
		assertEquals("Grid Header CRC error", AppDriver.answer(JOptionPane.OK_OPTION));
		assertFalse(AppDriver.onEdt(() -> main.desktop.getAllFrames().length > 0));
		b[2 + 70] ^= 1;
		// The header CRC ends at 78 and 211 filler bytes put the job name at 289; flipping the low
		// bit turns J into K, and no CRC covers that byte.
		b[2 + 289] ^= 1; // job name, past the CRC: read as it is
		Files.write(f.toPath(), b);
		assertEquals("KOB 7", read(f).jobName);
	}
}
