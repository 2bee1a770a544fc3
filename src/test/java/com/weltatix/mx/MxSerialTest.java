/*
 * Exercises MX Import over a serial line set up by GaugeLine. One test sends ten blocks of
 * readings from the gauge's side and checks the received file and the frame that opens from it;
 * the other closes the line before Import and checks that the open error appears and no progress
 * dialog stays up.
 */
package com.weltatix.mx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.weltatix.AppDriver;
import com.weltatix.GaugeLine;
import com.weltatix.dak3.Main;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** J23: MX Import of the text the gauge stand-in sends over a pseudo-terminal. */
class MxSerialTest {

	@Test
	void j23ImportsTheTextTheGaugeSendsAndOpensIt() throws Exception {
		try (GaugeLine line = new GaugeLine(9600)) {
			Main main = AppDriver.start(2, 0); // TI-25DL
			StringBuilder text = new StringBuilder("MX-5/DL\r\nINCH\r\n");
			for (int c = 0; c < 10; c++) {
				text.append(String.format("FILE%02d\r\n", c + 1));
				for (int r = 0; r < 100; r++)
					text.append(String.format(Locale.ROOT, "%6.3f\r\n", c + r / 1000.0));
			}
			File sent = new File(line.dir, "MX.TXT");
			Files.writeString(sent.toPath(), text);
			File got = new File(AppDriver.workDir, "MX.TXT");
			AppDriver.click(main, "MI_fileImport");
			AppDriver.chooseFile(got);
			// The text is sent only once the waiting label shows.
			AppDriver.find(JLabel.class, l -> Main.res.getString("QD_START_SENDING").equals(l.getText()));
			line.gauge.sendText(sent);
			line.gauge.close(); // as the README's run does
			// Done is pressed only after the whole text has arrived, judged by length.
			AppDriver.waitFor(() -> got.length() == sent.length() ? true : null);
			AppDriver.clickLater(AppDriver.find(JButton.class,
					b -> b.isEnabled() && Main.res.getString("BT_Done").equals(b.getText())));
			MxFrame frame = AppDriver.find(MxFrame.class);
			assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.toPath()));
			// The gauge name line becomes the gauge chosen at start.
			assertEquals("TI-25DL", frame.prefixLine0);
			assertEquals(" 0.000", frame.loc[0][0]);
			assertEquals(" 9.099", frame.loc[9][99]);
			AppDriver.find(JCell.class, cell -> " 4.050".equals(cell.getText()));
		}
	}

	@Test
	void j23StopsAfterThePortFailsToOpen() throws Exception {
		Main main;
		try (GaugeLine line = new GaugeLine(9600)) {
			main = AppDriver.start(2, 0);
		} // the gauge's cable is pulled after the start
		// Waits until the pseudo-terminal device is gone, so the port the program tries to open no
		// longer exists.
		AppDriver.waitFor(() -> new File("/dev/" + AppDriver.comPortName).exists() ? null : true);
		AppDriver.click(main, "MI_fileImport");
		AppDriver.chooseFile(new File(AppDriver.workDir, "MX.TXT"));
		assertEquals(Main.res.getString("ED_openSerial"), AppDriver.answer(JOptionPane.OK_OPTION));
		// After a pause, no visible in-progress dialog may remain: the import has stopped once the
		// port failed.
		Thread.sleep(1000);
		assertFalse(AppDriver.onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog
				&& w.isShowing() && Main.res.getString("QD_in_progress").equals(((JDialog) w).getTitle()))));
	}
}
