/*
 * Runs one test through the grid windows. A cell opens its reading window, whose view combo
 * switches to digits, and clicking an open cell brings its window forward. Zoom toggles cell text
 * and position, Close All shuts the reading windows, and Color paints cells by breakpoint. A setup
 * list opens a setup window.
 */
package com.weltatix.mvx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** J12: a cell's reading window and view combo, Zoom, Close All, breakpoint colours, a setup's window. */
class GridWindowsTest {

	@Test
	void gridAndSetupListOpenTheirWindows() throws Exception {
		Main main = AppDriver.start(5, 0); // TI-MMX-SDL
		File plate = new File(AppDriver.workDir, "PLATE.GVX");
		MvxFiles.gvx(plate, 3, 0.125, 0.25, -10000, 0.5, 0.75, 1.5);
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(plate);
		Grid grid = AppDriver.find(Grid.class);
		List<ThicknessPoint> cells = MvxFiles.all(grid, ThicknessPoint.class);

		// Cell 0 is C2 with 0.125; its labels show the gain 40, delay 1000, width 5000 and
		// threshold 5 that gvx wrote, delay and width in thousandths.
		AppDriver.clickLater(cells.get(0));
		ReadingFrame c2 = AppDriver.find(ReadingFrame.class, f -> f.getTitle().equals("Loc:C2"));
		assertEquals("Grid: PLATE 0.125  IN Delay: 1.000 Width: 5.000 Mode: P-E Gain: 40 Threshold: 5 Polarity: Positive View: 2.15 3.18 4.27 5.42",
				AppDriver.onEdt(() -> labels(c2)));
		Reading r = c2.reading;
		// More than 300 pixels off the background means the wave was drawn.
		int waveInk = AppDriver.onEdt(() -> ink(r.wavePanel));
		assertTrue(waveInk > 300, "wave drawn: " + waveInk);
		AppDriver.onEdt(() -> {
			r.viewStat.setSelectedItem(Main.res.getString("CH_DIGITS"));
			return null;
		});
		// Choosing digits sets ascanModeTemp to 3 and hides gratOne.
		assertEquals(3, r.ascanModeTemp);
		assertFalse(r.gratOne.isVisible());
		assertTrue(AppDriver.onEdt(() -> ink(r.wavePanel)) > 100); // the digits

		// Cell 2 is E2, the -10000 obstruction, written with A-scan mode 2; its combo offers only
		// two views.
		AppDriver.clickLater(cells.get(2));
		ReadingFrame e2 = AppDriver.find(ReadingFrame.class, f -> f.getTitle().equals("Loc:E2"));
		assertEquals(2, e2.reading.viewStat.getItemCount()); // B-scan and digits
		AppDriver.clickLater(cells.get(0));
		// Clicking C2 again moves its existing window to desktop index 0, so the count stays at
		// two.
		AppDriver.waitFor(() -> main.desktop.getIndexOf(c2) == 0 ? true : null); // brought forward, not opened again
		assertEquals(2, MvxFiles.all(main.desktop, ReadingFrame.class).size());

		// Cell 4 is D3 with 0.750: the first Zoom empties its text and moves it to x 18, the
		// second restores both.
		AppDriver.clickLater(grid.zoomB);
		AppDriver.waitFor(() -> cells.get(4).getText().isEmpty() && cells.get(4).getX() == 18 ? true : null);
		AppDriver.clickLater(grid.zoomB);
		AppDriver.waitFor(() -> cells.get(4).getText().equals("0.750") && cells.get(4).getX() == 80 ? true : null);

		AppDriver.clickLater(grid.closeAllB);
		AppDriver.waitFor(() -> !c2.isShowing() && !e2.isShowing() && grid.openLocs.isEmpty() ? true : null);

		JToggleButton paint = MvxFiles.all(grid, JToggleButton.class).stream()
				.filter(b -> b.getText().equals(Main.res.getString("BT_Color"))).findFirst().get();
		AppDriver.clickLater(paint);
		Color[] colors = grid.breakpointPanel.colors;
		AppDriver.waitFor(() -> grid.isColored ? true : null);
		// In reading order 0.125, 0.25, obstruction, 0.5, 0.75, 1.5: the obstruction is white and
		// the others take breakpoint colours 5, 5, 4, 3 and 0, lower as the length grows.
		assertEquals(List.of(colors[5], colors[5], Color.white, colors[4], colors[3], colors[0]),
				AppDriver.onEdt(() -> cells.stream().map(Component::getBackground).collect(Collectors.toList())));

		File setups = new File(AppDriver.workDir, "SETUPS.SVX");
		MvxFiles.svx(setups, "ONE", "", "THREE");
		AppDriver.click(main, "MI_fileOpen");
		AppDriver.chooseFile(setups);
		SetupList list = AppDriver.find(SetupList.class);
		// Button 2 opens the third setup, THREE, written with i = 2: velocity 3 / 4 = 0.75 and
		// gain 30 + 2 = 32.
		AppDriver.clickLater(MvxFiles.all(list, JButton.class).get(2));
		SetupFrame frame = AppDriver.find(SetupFrame.class);
		assertEquals(Main.res.getString("LB_Setup") + "3", frame.getTitle());
		// The last four fields show delay, width and gate values in thousandths, 1000 as 1.000.
		assertEquals(" " + list.name + " | THREE | NOTE 2 | 0.75 | P-E GT | Rectified | 12 | 32 | 50 | 6 | 7 | 1.000 | 4.000 | 0.250 | 0.500",
				AppDriver.onEdt(() -> MvxFiles.all(frame, JTextField.class).stream().map(JTextField::getText)
						.collect(Collectors.joining(" |"))));
	}

	static String labels(ReadingFrame f) {
		return MvxFiles.all(f, JLabel.class).stream().map(JLabel::getText)
				.collect(Collectors.joining(" "));
	}

	/**
	 * Counts the pixels whose colour differs from the background after painting c into an image of
	 * its own size.
	 */
	static int ink(JComponent c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) != c.getBackground().getRGB())
					n++;
		return n;
	}
}
