/*
 * Opens a three-column grid with high resolution set, exports it as CSV and compares the whole
 * file. MvxFiles.gvx supplies the header texts and readings that the expected lines contain.
 */
package com.weltatix.mvx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** J7: File > Excel writes the grid as .CSV (here in the PVX's high resolution). */
class ExcelTest {

	@Test
	void excelWritesTheGridAsCsv() throws Exception {
		Main main = AppDriver.start(7, 0); // TI-PVX
		AppDriver.click(main, "MI_setResolutionHigh");
		File plate = new File(AppDriver.workDir, "PLATE.GVX");
		MvxFiles.gvx(plate, 3, 0.125, 0.25, -10000, 0.5, 0.75, 1.5);
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(plate);
		AppDriver.find(Grid.class);

		File csv = new File(AppDriver.workDir, "PLATE.CSV");
		AppDriver.click(main, "MI_fileExcel");
		AppDriver.chooseFile(csv);
		// The export may finish after the file is chosen, so wait until the file has content.
		AppDriver.waitFor(() -> csv.length() > 0 ? true : null);
		// Columns C to E and rows 2 and 3 follow the grid's start; high resolution gives four
		// decimals, -10000 becomes OBST., and every line ends in CRLF.
		assertEquals(String.join("\r\n", "\"Grid Name:\",\"PLATE\"", "\"Note:\",\"EAST WALL\"",
				"\"Job Name:\",\"TANK 4\"", "\"Date:\",\"03/04/2024\"", "\"Operator:\",\"ANN\"", "\"Comments:\"",
				"\"FIRST\"", "\"SECOND\"", "\"THIRD\"", "\"FOURTH\"", "", "\"Grid Readings\"",
				"\" \",\"C\",\"D\",\"E\"", "\"2\",0.1250,0.2500,\"OBST.\"", "\"3\",0.5000,0.7500,1.5000", ""),
				new String(Files.readAllBytes(csv.toPath()), StandardCharsets.ISO_8859_1));
	}
}
