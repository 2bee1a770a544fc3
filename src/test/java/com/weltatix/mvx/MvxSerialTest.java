/*
 * Drives MVX import, multiple import and export over a GaugeLine that sends or receives files,
 * checking that each file arrives byte for byte and opens. line and main are created once for all
 * tests, and line is closed at the end. gvx and empty build the grid files that are sent.
 */
package com.weltatix.mvx;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weltatix.AppDriver;
import com.weltatix.GaugeLine;
import com.weltatix.dak3.Main;
import com.weltatix.util.BinaryFile;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JInternalFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J8, J9, J10: MVX Import, Import all and Export over a pseudo-terminal to the gauge stand-in. */
class MvxSerialTest {

	static GaugeLine line;
	static Main main;

	@BeforeAll
	static void start() throws Exception {
		line = new GaugeLine(38400);
		main = AppDriver.start(6, 0); // TI-MVX
	}

	@AfterAll
	static void stop() {
		line.close();
	}

	/** A grid as the gauge keeps it: count 1, the header block, one page of three readings. */
	static File gvx(File f, String name, double... mm) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			BinaryFile b = new BinaryFile(out);
			b.putInt(1);
			b.putChar('\0');
			b.putChar('\u00ff');
			b.putInt(2);
			b.putInt(mm.length);
			b.putString(name, 21);
			b.putString("note", 21);
			b.putChar((char) mm.length);
			b.putChar('\0');
			b.putChar('\0');
			MvxFiles.fill(b, 238);
			b.putString("job", 21);
			// Date, operator and the four comments, all left empty.
			for (int n : new int[] {13, 21, 41, 41, 41, 41})
				b.putString("", n);
			MvxFiles.fill(b, 20);
			// Always three reading slots, one page; slots past mm.length get flag 0xff and length
			// 0.
			for (int i = 0; i < 3; i++) {
				b.putChar(i < mm.length ? '\0' : '\u00ff');
				b.putChar((char) 20);
				b.putFloat(i < mm.length ? mm[i] : 0);
				for (int j = 0; j < 4; j++)
					b.putInt(100);
				b.putChar((char) 50);
				b.putChar((char) 60);
				b.putInt(10);
				b.putInt(20);
				for (int j = 0; j < 156; j++)
					b.putChar((char) j);
			}
		}
		return f;
	}

	/** A grid of no readings as the gauge may send it: count 0, the header block alone. */
	static File empty(File f, String name) throws Exception {
		// The first 530 bytes are the two count bytes and the 528-byte header page; count,
		// numPages and numCols are patched at the offsets gvx wrote them to.
		byte[] b = Arrays.copyOf(Files.readAllBytes(gvx(f, name).toPath()), 530);
		b[1] = 0; // count
		b[5] = 1; // numPages
		b[50] = 1; // numCols
		Files.write(f.toPath(), b);
		return f;
	}

	@Test
	void j8ImportsAGridAndASetupListAndOpensThem() throws Exception {
		File sent = gvx(new File(line.dir, "PIPE.GVX"), "PIPE", 0.25, 0.5, 0.75);
		// send returns a Future at once; the import runs while the other side sends, and get waits
		// for the sending to finish.
		Future<?> gauge = line.send(sent);
		AppDriver.click(main, "MI_fileImport");
		File got = new File(AppDriver.workDir, "pipe.gvx"); // saved under a lower-case name
		AppDriver.chooseFile(got);
		gauge.get(60, SECONDS);
		Grid grid = AppDriver.find(Grid.class, g -> "PIPE".equals(g.fileName));
		// The saved file must equal what was sent, byte for byte.
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.toPath()));
		// The cells show the three lengths as Main.formatLength formats them.
		assertEquals(List.of(Main.formatLength(0.25), Main.formatLength(0.5), Main.formatLength(0.75)),
				GaugeLine.texts(grid, ThicknessPoint.class));

		File sentSetups = new File(line.dir, "LIST.SVX");
		MvxFiles.svx(sentSetups, "A-SETUP", "B-SETUP");
		gauge = line.send(sentSetups);
		AppDriver.click(main, "MI_fileImport");
		File gotSetups = new File(AppDriver.workDir, "list.svx");
		AppDriver.chooseFile(gotSetups);
		gauge.get(60, SECONDS);
		SetupList list = AppDriver.find(SetupList.class);
		assertArrayEquals(Files.readAllBytes(sentSetups.toPath()), Files.readAllBytes(gotSetups.toPath()));
		assertEquals(List.of("A-SETUP", "B-SETUP"), GaugeLine.texts(list, JButton.class));
	}

	@Test
	void j8ImportsATransferOfOneBlock() throws Exception {
		File setup = new File(line.dir, "SOLO.SVX");
		MvxFiles.svx(setup, "ONLY");
		// A one-setup list and a header-only grid are each imported and must open a window titled
		// with the file's first four letters.
		for (File sent : new File[] {setup, empty(new File(line.dir, "BARE.GVX"), "BARE")}) {
			Future<?> gauge = line.send(sent);
			AppDriver.click(main, "MI_fileImport");
			File got = new File(AppDriver.workDir, sent.getName());
			AppDriver.chooseFile(got);
			gauge.get(60, SECONDS);
			JInternalFrame opened = AppDriver.find(JInternalFrame.class, w -> w.getTitle().endsWith(sent.getName().substring(0, 4)));
			assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.toPath()));
			AppDriver.onEdt(() -> { opened.dispose(); return null; }); // the other tests look for their own
		}
	}

	@Test
	void j9ImportsEveryGridTheGaugeSendsAsGvxFiles() throws Exception {
		File one = gvx(new File(line.dir, "ONE.GVX"), "ONE", 1.0);
		File two = gvx(new File(line.dir, "TWO.GVX"), "TWO", 2.0, 3.0);
		File folder = new File(AppDriver.workDir, "all");
		folder.mkdir();
		File none = empty(new File(line.dir, "NONE.GVX"), "NONE");
		// The empty grid sits between the other two; all three must be saved, but only ONE and TWO
		// are looked for as open windows.
		Future<?> gauge = line.send(one, none, two);
		AppDriver.click(main, "MI_fileImportMulti");
		AppDriver.chooseFile(folder);
		gauge.get(60, SECONDS);
		GaugeLine.cancelWaitForMore();
		Grid gridTwo = AppDriver.find(Grid.class, g -> "TWO".equals(g.fileName));
		AppDriver.find(Grid.class, g -> "ONE".equals(g.fileName));
		assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(folder, "ONE.GVX").toPath()));
		assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(folder, "TWO.GVX").toPath()));
		assertArrayEquals(Files.readAllBytes(none.toPath()), Files.readAllBytes(new File(folder, "NONE.GVX").toPath()));
		// GaugeLine.openFiles must list nothing for the folder after the import.
		assertEquals(List.of(), GaugeLine.openFiles(folder));
		assertEquals(List.of(Main.formatLength(2.0), Main.formatLength(3.0)), GaugeLine.texts(gridTwo, ThicknessPoint.class));
	}

	@Test
	void j10ExportsAGridAndASetupListToTheGauge() throws Exception {
		// Before any file is chosen, refusedExport must return the ED_Not_setup_grid text.
		assertEquals(Main.res.getString("ED_Not_setup_grid"), GaugeLine.refusedExport(main));
		File setups = new File(AppDriver.workDir, "OUT.SVX");
		MvxFiles.svx(setups, "A-SETUP", "B-SETUP");
		// For a two-reading grid and then a setup list, receive is started before Export is
		// clicked, and what arrives must match the file.
		for (File f : new File[] {gvx(new File(AppDriver.workDir, "OUT.GVX"), "OUT", 0.1, 0.2), setups}) {
			Future<File> gauge = line.receive();
			AppDriver.click(main, "MI_fileExport");
			AppDriver.chooseFile(f);
			assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(gauge.get(60, SECONDS).toPath()));
		}
	}

	/** A chosen file that is not there leaves the port free; no export leaves its watchdog running. */
	@Test
	void j10ExportsAfterAMissingFile() throws Exception {
		// The monitor threads alive beforehand are recorded; after the missing file and then a
		// real export, none beyond those may remain.
		Set<Thread> before = GaugeLine.monitors();
		line.exportAfterMissing(main, new File(AppDriver.workDir, "MISSING.GVX"), gvx(new File(AppDriver.workDir, "AFTER.GVX"), "AFTER", 0.3));
		AppDriver.waitFor(() -> before.containsAll(GaugeLine.monitors()) ? true : null);
	}
}
