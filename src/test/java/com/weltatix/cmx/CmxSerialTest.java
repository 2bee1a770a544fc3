/*
 * Drives the program's CMX Import, Import all and Export over a serial line whose far end plays
 * the gauge, and checks that files cross it byte for byte. The local cgx and csx helpers build
 * small files, with one block of readings or two setups. GaugeLine sends or receives these files,
 * or a test reads and writes the far end itself to control the timing. One line and one program
 * serve every test; they are opened before the tests and the line is closed after them.
 */
package com.weltatix.cmx;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.weltatix.AppDriver;
import com.weltatix.GaugeLine;
import com.weltatix.dak3.Main;
import com.weltatix.util.BinaryFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J17, J18, J19: CMX Import, Import all and Export over a pseudo-terminal to the gauge stand-in. */
class CmxSerialTest {

	static GaugeLine line;
	static Main main;

	@BeforeAll
	static void start() throws Exception {
		line = new GaugeLine(38400);
		main = AppDriver.start(8, 0); // TI-CMX
	}

	@AfterAll
	static void stop() {
		line.close();
	}

	/** A grid log of one row without graphics: count 1, the header block, one block of readings. */
	static File cgx(File f, String name, double... mm) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			BinaryFile b = new BinaryFile(out);
			b.putInt(1);
			b.clearCRC();
			b.putChar((char) 1);
			b.putString(name, 21);
			b.putString("note", 21);
			b.putString(null, 11);
			b.putString(null, 11);
			b.putChar('\0');
			// Columns 0..mm.length-1 on row 0, so each value becomes one cell of a single row.
			for (int v : new int[] {0, 0, mm.length - 1, 0, 0})
				b.putInt(v);
			b.putInt(b.getCRC());
			CmxFiles.fill(b, 211);
			b.putString("job", 21);
			// Date, operator and four comments follow the job name, all empty; with the 20 filler
			// bytes after them the header block reaches 528 bytes.
			for (int n : new int[] {13, 21, 41, 41, 41, 41})
				b.putString("", n);
			CmxFiles.fill(b, 20);
			for (double v : mm) {
				b.clearCRC();
				b.putInt(0);
				// Each reading takes 20 bytes: a 2-byte flag word, four 4-byte floats and a 2-byte
				// CRC.
				for (double t : new double[] {v, 0, v, v})
					b.putFloat(t);
				b.putInt(b.getCRC());
			}
			// Pads the readings to one 528-byte block, so up to 26 readings fit; for example, two
			// readings leave 488 filler bytes.
			CmxFiles.fill(b, 528 - 20 * mm.length);
		}
		return f;
	}

	/** A setup list of two setups named A-SETUP and B-SETUP. */
	static File csx(File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			BinaryFile b = new BinaryFile(out);
			b.putInt(2);
			for (String name : new String[] {"A-SETUP", "B-SETUP"}) {
				b.clearCRC();
				b.putString(name, 21);
				b.putString("", 21);
				b.putInt(b.getCRC());
				// Each setup record is 528 bytes: two 21-byte strings, a 2-byte CRC and 484 zero
				// bytes.
				for (int j = 0; j < 484; j++)
					b.putChar('\0');
			}
		}
		return f;
	}

	@Test
	void j17ImportsALogAndASetupListAndOpensThem() throws Exception {
		File sent = cgx(new File(line.dir, "TANK.CGX"), "TANK", 0.25, 0.5);
		Future<?> gauge = line.send(sent);
		AppDriver.click(main, "MI_fileImport");
		File got = new File(AppDriver.workDir, "tank.cgx"); // saved under a lower-case name
		AppDriver.chooseFile(got);
		gauge.get(60, SECONDS);
		Grid log = AppDriver.find(Grid.class, g -> "TANK".equals(g.nameLog));
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.toPath()));
		// The log window's cells show each thickness through Main.formatLength, in file order.
		assertEquals(List.of(Main.formatLength(0.25), Main.formatLength(0.5)), GaugeLine.texts(log, ThicknessPoint.class));

		File sentSetups = csx(new File(line.dir, "LIST.CSX"));
		gauge = line.send(sentSetups);
		AppDriver.click(main, "MI_fileImport");
		File gotSetups = new File(AppDriver.workDir, "list.csx");
		AppDriver.chooseFile(gotSetups);
		gauge.get(60, SECONDS);
		SetupList list = AppDriver.find(SetupList.class);
		assertArrayEquals(Files.readAllBytes(sentSetups.toPath()), Files.readAllBytes(gotSetups.toPath()));
		assertEquals(List.of("A-SETUP", "B-SETUP"), GaugeLine.texts(list, JButton.class));
	}

	@Test
	void j18ImportsEveryLogTheGaugeSends() throws Exception {
		File one = cgx(new File(line.dir, "ONE.CGX"), "ONE", 1.0);
		File two = cgx(new File(line.dir, "TWO.CGX"), "TWO", 2.0, 3.0);
		File folder = new File(AppDriver.workDir, "all");
		folder.mkdir();
		Future<?> gauge = line.send(one, two);
		AppDriver.click(main, "MI_fileImportMulti");
		AppDriver.chooseFile(folder);
		gauge.get(60, SECONDS);
		GaugeLine.cancelWaitForMore();
		Grid logTwo = AppDriver.find(Grid.class, g -> "TWO".equals(g.nameLog));
		AppDriver.find(Grid.class, g -> "ONE".equals(g.nameLog));
		assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(folder, "ONE.CGX").toPath()));
		assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(folder, "TWO.CGX").toPath()));
		assertEquals(List.of(Main.formatLength(2.0), Main.formatLength(3.0)), GaugeLine.texts(logTwo, ThicknessPoint.class));
	}

	@Test
	void j19ExportsALogAndASetupListToTheGauge() throws Exception {
		// Before any transfer, the export is expected to be refused with the ED_Not_setup_grid
		// resource text.
		assertEquals(Main.res.getString("ED_Not_setup_grid"), GaugeLine.refusedExport(main));
		for (File f : new File[] {cgx(new File(AppDriver.workDir, "OUT.CGX"), "OUT", 0.1, 0.2),
				csx(new File(AppDriver.workDir, "OUT.CSX"))}) {
			// The receiver is started before the menu click, so the far end is waiting when the
			// program starts sending.
			Future<File> gauge = line.receive();
			AppDriver.click(main, "MI_fileExport");
			AppDriver.chooseFile(f);
			assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(gauge.get(60, SECONDS).toPath()));
		}
	}

	/**
	 * Plays the gauge by hand on the line's far end: after the program's first 'N' the log's header,
	 * then its first n blocks, each again on 'N' until answered 'K'; block 0 goes in two parts half a
	 * second apart, as a slow line may bring it.
	 */
	static Future<?> sendByHand(File log, int n) {
		return line.run(() -> {
			// h is the 26-byte header frame: 'L', ':', the 21-byte log name copied from file
			// offset 3 (past the 2-byte count and the type byte), ':', then the two count bytes.
			byte[] d = Files.readAllBytes(log.toPath()), h = new byte[26];
			h[0] = 'L';
			h[1] = h[23] = ':';
			System.arraycopy(d, 3, h, 2, 21);
			h[24] = d[0];
			h[25] = d[1];
			File far = new File(line.dir, "gauge");
			try (FileInputStream in = new FileInputStream(far); FileOutputStream out = new FileOutputStream(far)) {
				// Drops whatever is already waiting, then blocks until the program sends its first
				// 'N'.
				in.read(new byte[in.available()]);
				while (in.read() != 'N');
				// Index -1 sends the header frame; each i from 0 sends block i, the 528 bytes at
				// file offset 2 + 528 * i.
				for (int i = -1; i < n; i++) {
					byte[] f = h;
					if (i >= 0) {
						f = new byte[531];
						f[1] = (byte) i;
						for (int j = 0; j < 528; j++)
							f[530] += f[j + 2] = d[2 + 528 * i + j];
					}
					// b starts as 'N', so each frame is sent once straight away; a further 'N'
					// resends it, 'K' moves on to the next frame, and any other byte is ignored.
					for (int b = 'N'; b != 'K'; b = in.read())
						if (b == 'N') {
							out.write(f, 0, 26);
							// Only block 0 is split: its first 26 bytes, a 500 ms pause, then the
							// other 505. The header frame is only 26 bytes long, so its second
							// write is empty.
							Thread.sleep(i == 0 ? 500 : 0);
							out.write(f, 26, f.length - 26);
						}
				}
			}
			return null;
		});
	}

	@Test
	void j18TakesAFirstBlockInPartsAndClosesTheSavedLog() throws Exception {
		File sent = cgx(new File(line.dir, "PARTS.CGX"), "PARTS", 4.0);
		File folder = new File(AppDriver.workDir, "parts");
		folder.mkdir();
		AppDriver.click(main, "MI_fileImportMulti");
		AppDriver.chooseFile(folder);
		// n = 2 sends the header block and the one block of readings, which is the whole file.
		sendByHand(sent, 2).get(60, SECONDS);
		GaugeLine.cancelWaitForMore();
		AppDriver.find(Grid.class, g -> "PARTS".equals(g.nameLog));
		File got = new File(folder, "PARTS.CGX");
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.toPath()));
		// No file in the folder may be left open once the import ends.
		assertEquals(List.of(), GaugeLine.openFiles(folder));
	}

	@Test
	void j18EndsAFirstLogTheGaugeStopsSending() throws Exception {
		File folder = new File(AppDriver.workDir, "stop");
		folder.mkdir();
		AppDriver.click(main, "MI_fileImportMulti");
		AppDriver.chooseFile(folder);
		sendByHand(cgx(new File(line.dir, "STOP.CGX"), "STOP", 5.0), 1).get(60, SECONDS); // block 0 of 2, then nothing
		Thread.sleep(20000); // the program gives up after about ten silent 3 s watches
		String failed = Main.res.getString("ED_writingFile");
		JOptionPane pane = AppDriver.find(JOptionPane.class, p -> failed.equals(p.getMessage()));
		AppDriver.onEdt(() -> {
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		AppDriver.closeDialogs();
		// The log that was only partly received must not remain in the folder.
		assertFalse(new File(folder, "STOP.CGX").exists());
	}

	/** A cancelled choice and a chosen file that is not there leave the port free; no export leaves its watchdog running. */
	@Test
	void j19ExportsAfterACancelAndAMissingFile() throws Exception {
		// Monitor threads alive before the export; the test passes once every monitor thread still
		// running is one of these.
		Set<Thread> before = GaugeLine.monitors();
		AppDriver.click(main, "MI_fileExport");
		JFileChooser chooser = AppDriver.find(JFileChooser.class);
		AppDriver.onEdt(() -> { chooser.cancelSelection(); return null; });
		line.exportAfterMissing(main, new File(AppDriver.workDir, "MISSING.CGX"), cgx(new File(AppDriver.workDir, "AFTER.CGX"), "AFTER", 0.3));
		AppDriver.waitFor(() -> before.containsAll(GaugeLine.monitors()) ? true : null);
	}

	/** A gauge that answers the header at once, with no pause, and each block as it comes. */
	@Test
	void j19ExportsToAGaugeThatAnswersAtOnce() throws Exception {
		File f = cgx(new File(AppDriver.workDir, "QUICK.CGX"), "QUICK", 0.4, 0.6);
		Future<byte[]> gauge = line.run(() -> {
			File far = new File(line.dir, "gauge");
			try (DataInputStream in = new DataInputStream(new FileInputStream(far)); FileOutputStream out = new FileOutputStream(far)) {
				in.read(new byte[in.available()]);
				byte[] h = new byte[26], b = new byte[531];
				// Reads the header frame and answers 'K' at once. It then reads h[25] + 1 block
				// frames of 531 bytes and keeps the 528 data bytes of each after the two count
				// bytes, which rebuilds the file.
				in.readFully(h);
				ByteArrayOutputStream got = new ByteArrayOutputStream();
				got.write(h, 24, 2);
				out.write('K');
				for (int i = 0; i <= h[25]; i++) {
					in.readFully(b);
					got.write(b, 2, 528);
					out.write('K');
				}
				return got.toByteArray();
			}
		});
		AppDriver.click(main, "MI_fileExport");
		AppDriver.chooseFile(f);
		assertArrayEquals(Files.readAllBytes(f.toPath()), gauge.get(60, SECONDS));
		// the export closes its port once its progress box is gone; the next transfer needs the port
		AppDriver.waitFor(() -> GaugeLine.progressShowing() ? null : true);
	}
}
