/*
 * Opens a two-column grid, sets its operator to "bob", saves it under a new name, then compares
 * the saved bytes and the grid read back from them with the original.
 */
package com.weltatix.mvx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** J6: File > Save writes the grid as .GVX, and it opens again with the same readings and header. */
class SaveTest {

	@Test
	void savedGridOpensAgainTheSame() throws Exception {
		Main main = AppDriver.start(7, 0); // TI-PVX
		File plate = new File(AppDriver.workDir, "PLATE.GVX");
		MvxFiles.gvx(plate, 2, 0.125, 0.25, -10000, 0.5);
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(plate);
		Grid grid = AppDriver.find(Grid.class);
		AppDriver.onEdt(() -> {
			grid.headerFields.operatorT.setText("bob");
			return null;
		});

		File saved = new File(AppDriver.workDir, "SAVED.GVX");
		AppDriver.click(main, "MI_fileSave");
		AppDriver.chooseFile(saved);
		byte[] expected = Files.readAllBytes(plate.toPath());
		// The expected file is the original with 21 bytes from offset 325 zeroed and BOB written
		// at their start: the save must reproduce every other byte and hold the operator
		// upper-cased and zero-padded.
		Arrays.fill(expected, 2 + 323, 2 + 344, (byte) 0);
		System.arraycopy("BOB".getBytes(), 0, expected, 2 + 323, 3);
		// Waits for the full length so the comparison never reads a partial write.
		AppDriver.waitFor(() -> saved.length() == expected.length ? true : null);
		assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));

		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(saved);
		Grid again = AppDriver.find(Grid.class, g -> g != grid);
		assertEquals(header(grid), header(again));
		for (int i = 0; i < 4; i++) {
			assertEquals(grid.loc[i].len, again.loc[i].len);
			assertEquals(grid.loc[i].flags, again.loc[i].flags);
			assertArrayEquals(grid.loc[i].wave, again.loc[i].wave);
		}
	}

	/**
	 * Joins the header fields with | so one assertEquals shows any field that differs.
	 */
	static String header(Grid g) {
		return String.join("|", g.fileName, g.note, g.numCols + "," + g.startRow + "," + g.startCol + "," + g.autoInc,
				g.jobName, g.date, g.operator, g.commentOne, g.commentTwo, g.commentThree, g.commentFour);
	}
}
