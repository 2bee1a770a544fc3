/*
 * Drives the File > New form: a reversed corner pair and a malformed corner are each refused with
 * a message, then B2 to D5 makes an empty grid window.
 */
package com.weltatix.mvx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** J4: File > New, the NewGrid form, makes an empty grid window. */
class NewGridTest {

	@Test
	void newMakesAnEmptyGridWindow() throws Exception {
		Main main = AppDriver.start(6, 0); // TI-MVX
		AppDriver.click(main, "MI_fileNew");
		NewGrid form = AppDriver.find(NewGrid.class);
		AppDriver.onEdt(() -> {
			form.nameT.setText("plate 7");
			form.noteT.setText("roof");
			form.topLeftT.setText("D5");
			form.botRightT.setText("B2");
			return null;
		});
		AppDriver.clickLater(form.ok);
		// D5 to B2 runs backwards, so the size check answers.
		assertEquals(Main.res.getString("ED_Negative_size_"), AppDriver.answer(0));
		AppDriver.onEdt(() -> {
			form.topLeftT.setText("B ");
			return null;
		});
		AppDriver.clickLater(form.ok);
		assertEquals(Main.res.getString("ED_Upper_Left"), AppDriver.answer(0));

		AppDriver.onEdt(() -> {
			form.topLeftT.setText("B2");
			form.botRightT.setText("D5");
			form.autoIncCB.setSelectedIndex(3);
			return null;
		});
		AppDriver.clickLater(form.ok);
		Grid grid = AppDriver.find(Grid.class);
		assertFalse(form.isShowing());
		// The name is upper-cased and padded to 20 characters, as the note is below.
		assertEquals("Grid:PLATE 7             ", grid.getTitle());
		// Columns B to D give 3 and rows 2 to 5 give 4, so 12 readings; formatX(0) and formatY(3)
		// name the first column and the last row.
		assertEquals(12, grid.numReads);
		assertEquals(3, grid.numCols);
		assertEquals("B", grid.formatX(0));
		assertEquals("5", grid.formatY(3));
		List<ThicknessPoint> cells = MvxFiles.all(grid, ThicknessPoint.class);
		assertEquals(12, cells.size());
		for (ThicknessPoint cell : cells) {
			assertEquals("", cell.getText());
			assertFalse(cell.isEnabled());
		}
		List<JTextField> fields = MvxFiles.all(grid, JTextField.class);
		assertEquals("ROOF                ", fields.get(fields.size() - 2).getText());
		// Auto-increment index 3 shows as south.
		assertEquals(Main.res.getString("STAT_SOUTH"), fields.get(fields.size() - 1).getText());
		assertEquals("", grid.headerFields.jobNameT.getText());
		List<JLabel> stats = MvxFiles.all(MvxFiles.all(grid, StatPanel.class).get(0), JLabel.class);
		// All 12 empty cells count as clears.
		assertEquals("12", stats.get(11).getText()); // cleared
	}
}
