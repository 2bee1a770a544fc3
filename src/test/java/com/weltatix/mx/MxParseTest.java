/*
 * Builds MX text files with chosen header lines, readings and trailing text, reads each by
 * constructing an MxFrame directly, and checks the per-block and all-block statistics, the header
 * lines and comments kept, and which layouts are refused.
 */
package com.weltatix.mx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.weltatix.dak3.Main;
import com.weltatix.oem.CheckStrings;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The MX text file rules MxFrame reads by (layout in the gauge's text, readings and their stats). */
class MxParseTest {

	@TempDir
	File dir;

	/**
	 * No application start runs here, so the static resource bundle and string table are set
	 * before any MxFrame is built.
	 */
	@BeforeAll
	static void tables() {
		Main.res = ResourceBundle.getBundle("com.weltatix.util.Res_EN");
		Main.st = new CheckStrings();
	}

	/** Header lines, then the blocks: the first readings of block 1 and 2 as given, the rest 0.400. */
	MxFrame read(String head, int blocks, String tail, String[] first, String[] second) throws Exception {
		StringBuilder b = new StringBuilder(head);
		for (int f = 0; f < blocks; f++) {
			b.append(String.format("FILE      %02d\r\n", f + 1));
			// Block 1 takes the first array, block 2 the second; every other row is 0.400.
			String[] given = f == 0 ? first : f == 1 ? second : new String[0];
			for (int r = 0; r < 100; r++)
				b.append(r < given.length ? given[r] : " 0.400").append("\r\n");
		}
		File file = new File(dir, "M.TXT");
		Files.writeString(file.toPath(), b + tail);
		return new MxFrame(file, null);
	}

	@Test
	void countsMarkersAndReadsSignedReadings() throws Exception {
		MxFrame m = read("MX-5/DL\r\nIN\r\n", 10, "", new String[] {" 0.100", "+ 0.900", "OBSTR", " CLR"},
			new String[] {"- 0.250", "-  0.5", "OBSTR"});
		m.whichFile = 0;
		Stats s = m.stats();
		assertEquals(0.100, s.min, 1e-9); // the first reading is the thinnest
		assertEquals(0.900, s.max, 1e-9);
		// 98 readings are 100 rows less the OBSTR and the CLR; signed forms such as "+ 0.900"
		// still count as readings.
		assertEquals(98, s.numReads);
		assertEquals(1, s.numObstructs);
		assertEquals(1, s.numClears);
		assertEquals((0.1 + 0.9 + 96 * 0.4) / 98, s.mean, 1e-9);
		m.whichFile = 1;
		s = m.stats();
		assertEquals(-0.5, s.min, 1e-9);
		assertEquals(0.4, s.max, 1e-9);
		assertEquals(99, s.numReads);
		// whichFile -1 covers all blocks: 98 + 99 + 8 × 100 = 997 readings, with the OBSTR of each
		// of the first two blocks.
		m.whichFile = -1;
		s = m.stats();
		assertEquals(997, s.numReads);
		assertEquals(2, s.numObstructs);
	}

	@Test
	void keepsTheLastTwoHeaderLinesAndTheHeaderComments() throws Exception {
		MxFrame m = read("junk\r\nPX-7/DL V2\r\nMM\r\n", 10, "HeaderComments\r\nJOB\r\nOP\r\nDATE\r\nC1\r\nC2\r\nC3\r\nC4\r\n",
			new String[0], new String[0]);
		// Only the last two lines before the first block are kept, so "junk" is dropped.
		assertEquals("TI-007DL V2", m.prefixLine0);
		assertEquals("MM", m.prefixLine1);
		assertEquals("JOB OP DATE C1 C2 C3 C4", String.join(" ", m.jobName, m.operator, m.date,
			m.commentOne, m.commentTwo, m.commentThree, m.commentFour));
	}

	@Test
	void refusesFilesOutOfLayout() {
		String[] none = new String[0];
		// Refused in turn: nine blocks, a reading after block 10, a comma decimal and no blocks at
		// all.
		assertThrows(Exception.class, () -> read("MX-5/DL\r\nIN\r\n", 9, "", none, none));
		assertThrows(Exception.class, () -> read("MX-5/DL\r\nIN\r\n", 10, " 0.400\r\n", none, none));
		assertThrows(Exception.class, () -> read("MX-5/DL\r\nIN\r\n", 10, "", new String[] {"0,400"}, none));
		assertThrows(Exception.class, () -> read("MX-5/DL\r\nIN\r\n", 0, "", none, none));
	}
}
