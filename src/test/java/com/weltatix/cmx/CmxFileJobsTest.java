/*
 * Drives the CMX file jobs the way a user would: each test clicks Main's File menu, answers the
 * file chooser through AppDriver and checks the open window, the bytes on disk or the exported
 * text. One Main, started once, serves every test, so its windows and the shared work folder build
 * up across tests, and each test uses file names of its own. Helpers find windows by the desktop's
 * selected frame and read cell texts on the Swing thread.
 */
package com.weltatix.cmx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JViewport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J13 New, J14 Open, J15 Save and J16 Excel for CMX logs and setup lists, through Main's File menu. */
class CmxFileJobsTest {

	/**
	 * Shared by all tests; the program is started only once, in start.
	 */
	static Main main;

	@BeforeAll
	static void start() throws Exception {
		main = AppDriver.start(8, 0); // TI-CMX
	}

	/** File > New, filled in as a user does; gives the log's window. */
	static Grid newLog(int type, String name, String from, String to, boolean graphics) throws Exception {
		// The form's fields are set and OK clicked within one Swing-thread call, so the window it
		// makes is the selected frame when selected runs.
		AppDriver.click(main, "MI_fileNew");
		NewGrid form = AppDriver.find(NewGrid.class);
		AppDriver.onEdt(() -> {
			form.typeCB.setSelectedIndex(type);
			form.nameT.setText(name);
			form.topLeftT.setText(from);
			form.botRightT.setText(to);
			form.saveGraphicsCB.setSelected(graphics);
			form.ok.doClick();
			return null;
		});
		return (Grid) selected();
	}

	static JInternalFrame selected() throws Exception {
		return AppDriver.onEdt(() -> main.desktop.getSelectedFrame());
	}

	/** Selects the window, then File > key and the file in its chooser; waits for the action to end. */
	static File fileAction(JInternalFrame w, String key, File f) throws Exception {
		AppDriver.onEdt(() -> {
			w.setSelected(true);
			return null;
		});
		AppDriver.click(main, key);
		AppDriver.chooseFile(f);
		// An empty call on the Swing thread returns only after the events already queued there,
		// including the chosen file's action, have run.
		AppDriver.onEdt(() -> null);
		return f;
	}

	static JInternalFrame open(File f) throws Exception {
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(f);
		return selected();
	}

	static File file(String name) {
		return new File(AppDriver.workDir, name);
	}

	/** The texts of the buttons in the window's scroll pane (a log's readings, a list's setups), in order. */
	static List<String> cells(Container c) throws Exception {
		// Only buttons whose grandparent is a scroll pane's viewport count, which leaves out
		// buttons elsewhere in the window; texts are trimmed of padding.
		return AppDriver.onEdt(() -> all(c, JButton.class, new ArrayList<>()).stream()
			.filter(b -> b.getParent().getParent() instanceof JViewport).map(b -> b.getText().trim()).collect(Collectors.toList()));
	}

	/** The components of the type under c, in order (on the Swing thread). */
	static <T> List<T> all(Component c, Class<T> type, List<T> into) {
		// A matching component is taken without searching its children.
		if (type.isInstance(c))
			into.add(type.cast(c));
		else if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				all(k, type, into);
		return into;
	}

	@Test
	void newGridAndSequentialLogsKeepTheirIdsThroughSaveAndOpen() throws Exception {
		Grid g = newLog(0, "PIPE", "B16", "D17", true);
		// Columns count from the letter and rows from the number given, so B16 to D17 spans B..D
		// and 16..17.
		assertEquals(Arrays.asList("B", "C", "D", "16", "17"), Arrays.asList(g.formatX(0), g.formatX(1), g.formatX(2), g.formatY(0), g.formatY(1)));
		byte[] b = Files.readAllBytes(fileAction(g, "MI_fileSave", file("PIPE.CGX")).toPath());
		// 3 columns times 2 rows gives 6 readings, so 3 blocks follow the 2-byte start and the
		// 528-byte first block.
		assertEquals(2 + 528 + 3 * 528, b.length); // six readings with graphics, two to a block
		// Four big-endian words: B is 1 with A as 0, and rows are stored one less, so 16 and 17
		// become 15 and 16.
		assertArrayEquals(new byte[] {0, 1, 0, 15, 0, 3, 0, 16}, Arrays.copyOfRange(b, 2 + 66, 2 + 74)); // xStart yStart xEnd yEnd
		Grid r = (Grid) open(file("PIPE.CGX"));
		assertEquals(6, r.numReads);
		assertEquals("B16", r.loc[0].location);
		assertEquals("D17", r.loc[5].location);

		Grid s = newLog(1, "LINE", "A8", "B2", false);
		// A8 to B2 gives 5 IDs: the digit runs 8, 9, then rolls to 0 as the letter steps A to B.
		assertEquals(5, s.numReads);
		assertEquals(Arrays.asList("A8", "A9", "B0", "B1", "B2"), Arrays.asList(s.formatSeq(0), s.formatSeq(1), s.formatSeq(2), s.formatSeq(3), s.formatSeq(4)));
		fileAction(s, "MI_fileSave", file("LINE.CGX"));
		r = (Grid) open(file("LINE.CGX"));
		assertEquals(5, r.numReads);
		assertEquals("A8", r.loc[0].location);
		assertEquals("B2", r.loc[4].location);
		assertEquals("B2", r.formatSeq(4));
	}

	@Test
	void openShowsALogAndASetupList() throws Exception {
		Grid g = (Grid) open(CmxLayoutTest.gridLog("WALL.CGX", true));
		assertEquals("Grid:TANK 4", g.getTitle());
		assertEquals(Arrays.asList("0.250", "", "0.500", "0.125", "1.000", "0.375"), cells(g));
		assertEquals(Arrays.asList("B", "16"), Arrays.asList(g.formatX(0), g.formatY(0)));
		HeaderFields h = g.headerFields;
		assertEquals(Arrays.asList("JOB 7", "01/02/2024", "SAM", "FIRST COMMENT", "LAST"),
			Arrays.asList(h.jobNameT.getText(), h.dateT.getText(), h.operatorT.getText(), h.commentT0.getText(), h.commentT3.getText()));

		SetupList l = (SetupList) open(CmxFiles.csx(file("TANK.CSX"), "SETUP ONE", null, "THIRD"));
		assertEquals("Setup:" + file("TANK").getPath(), l.getTitle());
		List<String> setups = cells(l);
		// The list always shows 64 setups; the null name gives an empty cell at its place.
		assertEquals(64, setups.size());
		assertEquals(Arrays.asList("SETUP ONE", "", "THIRD", ""), setups.subList(0, 4));
	}

	@Test
	void savedLogAndSetupListOpenAgainUnchanged() throws Exception {
		File f = CmxLayoutTest.seqLog("SEQ.CGX", false);
		Grid g = (Grid) open(f);
		AppDriver.onEdt(() -> {
			g.headerFields.operatorT.setText("ann");
			return null;
		});
		File out = fileAction(g, "MI_fileSave", file("SEQ2.CGX"));
		byte[] want = Files.readAllBytes(f.toPath());
		// Only the 21-byte operator field at offset 325 changes: "ann" is saved upper case, then
		// NUL padding.
		for (int i = 0; i < 21; i++)
			want[2 + 323 + i] = (byte) (i < 3 ? "ANN".charAt(i) : 0);
		assertArrayEquals(want, Files.readAllBytes(out.toPath()));
		Grid r = (Grid) open(out);
		assertEquals(cells(g), cells(r));
		assertEquals("0.100", cells(r).get(0));
		assertEquals(Arrays.asList("A30", "ANN", "JOB 7", "THIRD"), Arrays.asList(r.loc[29].location, r.operator, r.jobName, r.commentThree));

		f = CmxFiles.csx(file("SET.CSX"), "SETUP ONE", null, "THIRD", "FOUR");
		SetupList l = (SetupList) open(f);
		out = fileAction(l, "MI_fileSave", file("SET2.CSX"));
		// A setup list opened and saved again must come out byte for byte the same.
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(out.toPath()));
		assertEquals(cells(l), cells(open(out)));
	}

	@Test
	void excelWritesTheLogAsCsv() throws Exception {
		Grid g = (Grid) open(CmxLayoutTest.gridLog("CSV.CGX", false));
		File csv = fileAction(g, "MI_fileExcel", file("CSV.CSV"));
		// An empty reading comes out as a quoted empty cell and a value as a bare number with
		// three decimals.
		assertEquals("\"Grid Name:\",\"TANK 4\"\r\n\"Note:\",\"EAST WALL\"\r\n\"Job Name:\",\"JOB 7\"\r\n"
			+ "\"Date:\",\"01/02/2024\"\r\n\"Operator:\",\"SAM\"\r\n\"Comments:\"\r\n\"FIRST COMMENT\"\r\n\"\"\r\n"
			+ "\"THIRD\"\r\n\"LAST\"\r\n\r\n\"Grid Readings\"\r\n\" \",\"B\",\"C\",\"D\"\r\n"
			+ "\"16\",0.250,\"\",0.500\r\n\"17\",0.125,1.000,0.375\r\n",
			new String(Files.readAllBytes(csv.toPath()), StandardCharsets.ISO_8859_1));

		Grid s = (Grid) open(CmxLayoutTest.seqLog("SEQCSV.CGX", false));
		List<String> rows = Files.readAllLines(fileAction(s, "MI_fileExcel", file("SEQ.CSV")).toPath(), StandardCharsets.ISO_8859_1);
		// Thirteen header lines come before the readings, so the 30th reading, A30, is at index 13
		// + 29 = 42.
		assertEquals(Arrays.asList("\"A01\",0.100", "\"A02\",0.116", "\"A03\",\"\""), rows.subList(13, 16)); // the IDs the window shows
		assertEquals("\"A30\",0.553", rows.get(42));
	}
}
