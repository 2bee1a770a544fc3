/*
 * Checks the velocity panels' fields as materials are picked, custom values typed and units
 * switched, first on the two-velocity panel and then on the single one. The helpers make each edit
 * on the event thread and then wait for the field's text, since the expected text may only appear
 * after later repaints.
 */
package com.weltatix.velocity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class VelocityTest {

	/** The field shows text once the panel has repainted it. */
	static void shows(JTextField field, String text) throws Exception {
		AppDriver.waitFor(() -> text.equals(field.getText()) ? true : null);
	}

	/** Types the text into the field as a user does, then presses Enter. */
	static void type(JTextField field, String text) throws Exception {
		AppDriver.onEdt(() -> {
			field.setText(text);
			// A key release and then an action event reach the same kinds of listener that typing
			// and Enter would.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
			field.postActionEvent();
			return null;
		});
	}

	static void pick(JComboBox<?> combo, String material) throws Exception {
		AppDriver.onEdt(() -> {
			combo.setSelectedItem(material);
			return null;
		});
	}

	@Test
	void showsMaterialAndCustomVelocitiesInInchesAndMillimetres() throws Exception {
		Main main = AppDriver.start(1, 0); // TI-MX2: two velocities
		assertSame(main.mx2Panel, ((BorderLayout) main.contentPane.getLayout()).getLayoutComponent(BorderLayout.CENTER));
		// Each velocity field sits three containers below the panel, and its material combo shares
		// the field's parent.
		JTextField one = AppDriver.find(JTextField.class, f -> f.getParent().getParent().getParent() == main.mx2Panel);
		JTextField two = AppDriver.find(JTextField.class, f -> f.getParent().getParent().getParent() == main.mx2Panel && f != one);
		JComboBox<?> comboOne = AppDriver.find(JComboBox.class, c -> c.getParent() == one.getParent());
		JComboBox<?> comboTwo = AppDriver.find(JComboBox.class, c -> c.getParent() == two.getParent());
		shows(one, "0.2330 IN/US"); // common steel
		shows(two, "0.2330 IN/US");
		pick(comboOne, "Aluminum");
		shows(one, "0.2500 IN/US");
		type(two, ".25");
		shows(two, "0.2500 IN/US");
		// A typed value switches the combo to Custom.
		assertEquals("Custom", comboTwo.getSelectedItem());

		AppDriver.click(main, "MI_setUnitsMetric");
		shows(one, " 6350 M/S");
		// Unlike the material value in the first field, the typed value is not converted.
		assertEquals("0.2500 IN/US", two.getText()); // a custom value is left as typed
		type(two, "5000.5");
		// 5000.5 shows Error in metric, while 5000 is accepted.
		shows(two, "Error");
		type(two, "5000");
		shows(two, " 5000 M/S");
		pick(comboTwo, "Steel, common");
		shows(two, " 5918 M/S");

		AppDriver.click(main, "MI_setUnitsInches");
		shows(two, "0.2330 IN/US");
		AppDriver.clickLater(AppDriver.menuItemNamed(main, "TI-25P"));
		JTextField single = AppDriver.find(JTextField.class, f -> f.getParent().getParent().getParent() == main.mx1Panel);
		shows(single, "0.2330 IN/US");
		type(single, "0.1234");
		shows(single, "0.1234 IN/US");

		// a custom metric value left as typed when the units go to inches is not programmed as inches
		AppDriver.click(main, "MI_setUnitsMetric");
		type(single, "5000");
		shows(single, " 5000 M/S");
		AppDriver.click(main, "MI_setUnitsInches");
		AppDriver.clickLater(AppDriver.find(JButton.class, b -> SwingUtilities.isDescendingFrom(b, main.mx1Panel)
				&& Main.res.getString("BT_Program").equals(b.getText())));
		// Programming a metric custom value left under inch units shows Error in the field.
		shows(single, "Error");
	}
}
