/*
 * Runs an MX text file through the German interface: writes it as the gauge sends it, opens it and
 * checks its statistics, the saved text, the reopened frame, the CSV export, the breakpoint
 * colours and the printed pages. The open and saveAs helpers each wait for the result of a
 * file-dialog action: open for the new frame to be the selected one, saveAs for the written file
 * to be complete.
 */
package com.weltatix.mx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import javax.swing.DebugGraphics;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

public class MxFileTest {

	/**
	 * An MX text file as the gauge sends it: name and units lines, then ten FILE blocks of 100
	 * readings; block f holds 0.1*f + 0.100 + 0.001*row, with OBSTR in row 4 and CLR in row 5.
	 */
	public static File write(File dir, String name) throws Exception {
		StringBuilder b = new StringBuilder("MX-5/DL\r\nIN\r\n");
		for (int f = 1; f <= 10; f++) {
			b.append(String.format("FILE      %02d\r\n", f));
			for (int r = 0; r < 100; r++)
				b.append(r == 3 ? "OBSTR" : r == 4 ? "CLR" : String.format(Locale.ROOT, " %5.3f", 0.1 * f + 0.1 + 0.001 * r)).append("\r\n");
		}
		File file = new File(dir, name);
		Files.writeString(file.toPath(), b);
		return file;
	}

	static MxFrame open(Main main, File f) throws Exception {
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(f);
		// Only a selected MxFrame showing this file's name is returned, so a frame opened earlier
		// never satisfies the wait.
		return AppDriver.waitFor(() -> main.desktop.getSelectedFrame() instanceof MxFrame
			&& f.getName().equals(((MxFrame) main.desktop.getSelectedFrame()).getFileName()) ? (MxFrame) main.desktop.getSelectedFrame() : null);
	}

	static File saveAs(Main main, String key, String name) throws Exception {
		File f = new File(AppDriver.workDir, name);
		AppDriver.click(main, key);
		AppDriver.chooseFile(f);
		// A non-zero length only shows the write has started.
		AppDriver.waitFor(() -> f.length() > 0 ? f : null);
		AppDriver.onEdt(() -> null); // the write has ended
		return f;
	}

	@Test
	void opensSavesExportsAndPrintsAnMxFileInGerman() throws Exception {
		Main main = AppDriver.start(8, 1); // TI-CMX, German
		AppDriver.click(main, "MI_setUnitsMetric"); // kept when the user moves on to an MX gauge
		AppDriver.clickLater(AppDriver.menuItemNamed(main, "TI-25DL"));
		AppDriver.onEdt(() -> null);
		File a = write(AppDriver.workDir, "A.TXT");
		MxFrame frame = open(main, a);
		assertEquals("Ger\u00e4t Datei:TI-25DL", frame.getTitle());
		StatPanel stats = AppDriver.find(StatPanel.class);
		assertEquals("0.200", stats.minT.getText());
		assertEquals("1.199", stats.maxT.getText());
		// 980 readings are ten blocks of 100 less one OBSTR and one CLR each; the ten OBSTR rows
		// give the obstruction count.
		assertEquals("980", stats.numReadsT.getText());
		assertEquals("10", stats.numObstructsT.getText());
		AppDriver.onEdt(() -> {
			frame.headerFields.jobNameT.setText("job 7");
			return null;
		});

		// Save: the labels stay FILE whatever the language, the header block follows block 10
		String nl = System.lineSeparator();
		// The saved text starts with a line separator, then the written file with CRLF turned into
		// the platform separator and the gauge name replaced by the chosen TI-25DL, then
		// HeaderComments, the upper-cased job name and six empty lines for the six other header
		// lines.
		String expected = nl + Files.readString(a.toPath()).replace("\r\n", nl).replace("MX-5/DL", "TI-25DL")
			+ "HeaderComments" + nl + "JOB 7" + nl + nl.repeat(6);
		File b = saveAs(main, "MI_fileSave", "B.TXT");
		assertEquals(expected, Files.readString(b.toPath()));
		MxFrame reopened = open(main, b);
		assertNotSame(frame, reopened);
		assertArrayEquals(frame.loc, reopened.loc);
		assertEquals("JOB 7", reopened.headerFields.jobNameT.getText());

		// The export is expected in ISO-8859-1, so the German labels with ä and ß decode byte for
		// byte.
		String csv = Files.readString(saveAs(main, "MI_fileExcel", "C.CSV").toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(csv.startsWith("\"Ger\u00e4t Name:\",\"TI-25DL\"\r\n\"Ma\u00dfeinheiten:\",\"IN\"\r\n\"Auftrag:\",\"JOB 7\"\r\n"), csv);
		assertTrue(csv.contains("\r\n\" \",\"FILE01\",\"FILE02\",\"FILE03\","), csv); // over the readings, not the row labels
		assertTrue(csv.contains("\r\n\"1\", 0.200, 0.300, 0.400, 0.500, 0.600, 0.700, 0.800, 0.900, 1.000, 1.100\r\n"), csv);
		assertTrue(csv.contains("\r\n\"4\",\"OBSTR\",\"OBSTR\","), csv);
		// The last row is index 99: 0.299 in block 1 rising by 0.1 to 1.199 in block 10, and the
		// file ends with CRLF.
		assertTrue(csv.endsWith("\r\n\"100\", 0.299, 0.399, 0.499, 0.599, 0.699, 0.799, 0.899, 0.999, 1.099, 1.199\r\n"), csv);

		// Breakpoint colours: thickest reading over range, thinnest in the last colour, OBSTR left white
		BreakpointPanel bp = reopened.breakpointPanel;
		AppDriver.clickLater(AppDriver.find(JToggleButton.class, t -> "Farbe".equals(t.getText()) && t.getParent() == bp));
		AppDriver.waitFor(() -> reopened.isColored ? true : null);
		AppDriver.find(JCell.class, c -> c.getText().equals(" 0.200") && c.getBackground().equals(bp.colors[5]));
		AppDriver.find(JCell.class, c -> c.getText().equals(" 1.199") && c.getBackground().equals(bp.colors[0]));
		assertEquals(Color.white, AppDriver.find(JCell.class, c -> c.getText().equals("OBSTR")).getBackground());

		AppDriver.click(main, "MI_filePrint");
		Pageable job = AppDriver.print();
		List<BufferedImage> pages = AppDriver.render(job);
		assertEquals(2, job.getNumberOfPages());
		assertTrue(AppDriver.inked(pages.get(0)) > 20000 && AppDriver.inked(pages.get(1)) > 20000);
		int coloured = 0;
		for (int y = 0; y < pages.get(0).getHeight(); y++)
			for (int x = 0; x < pages.get(0).getWidth(); x++) {
				int rgb = pages.get(0).getRGB(x, y);
				// Counts pixels whose blue and red bytes differ; white, grey and black have equal
				// channels, so only coloured pixels count.
				if ((rgb & 0xFF) != (rgb >> 16 & 0xFF))
					coloured++;
			}
		assertTrue(coloured > 100, "coloured pixels " + coloured);
		ByteArrayOutputStream drawn = new ByteArrayOutputStream();
		// A DebugGraphics with LOG_OPTION logs its drawing calls to the stream, so the strings
		// page 0 draws can be searched as text.
		DebugGraphics.setLogStream(new PrintStream(drawn, true));
		DebugGraphics g = new DebugGraphics(pages.get(0).createGraphics());
		g.setDebugOptions(DebugGraphics.LOG_OPTION);
		job.getPrintable(0).print(g, job.getPageFormat(0), 0);
		for (int i = 1; i < 6; i++) // the colour key in the file's units, as in the window
			assertTrue(drawn.toString().contains("\"        " + bp.colorTexts[i].getText() + "\""), drawn.toString());

		// a page range of page 2 alone: the page is drawn as in the whole job
		AppDriver.click(main, "MI_filePrint");
		Pageable second = AppDriver.print();
		int w = pages.get(1).getWidth(), h = pages.get(1).getHeight();
		BufferedImage alone = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = alone.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, w, h);
		g2.setColor(Color.BLACK);
		// Page 2 is drawn with no page 1 before it; matching the whole job's page pixel for pixel
		// shows its drawing needs no state left by page 1.
		second.getPrintable(1).print(g2, second.getPageFormat(1), 1);
		assertArrayEquals(pages.get(1).getRGB(0, 0, w, h, null, 0, w), alone.getRGB(0, 0, w, h, null, 0, w));

		// the over-range breakpoint stays fixed when the statistics change to one file
		StatPanel reopenedStats = AppDriver.find(StatPanel.class, p -> p.grid == reopened);
		// After picking the second file, the colour toggle is pressed again and the wait is for
		// colouring to be off.
		AppDriver.onEdt(() -> { reopenedStats.pickFile.setSelectedIndex(1); return null; });
		AppDriver.clickLater(AppDriver.find(JToggleButton.class, t -> "Farbe".equals(t.getText()) && t.getParent() == bp));
		AppDriver.waitFor(() -> reopened.isColored ? null : true);
		assertEquals(25.0, bp.vals[0]);
	}
}
