package com.weltatix.velocity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weltatix.AppDriver;
import com.weltatix.GaugeLine;
import com.weltatix.dak3.Main;

import java.awt.Label;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** J24: Program Gauge sends the velocity lines to the gauge stand-in over a pseudo-terminal. */
class VelocitySerialTest {

	/**
	 * Static, so that program() can reach the line opened in the test.
	 */
	static GaugeLine line;

	/** Presses Program Gauge on the panel, answers with '?' once the panel waits, gives the lines. */
	static String program(MXVelocity panel) throws Exception {
		AppDriver.clickLater(AppDriver.find(JButton.class, b -> SwingUtilities.isDescendingFrom(b, panel)
				&& Main.res.getString("BT_Program").equals(b.getText())));
		// answerVelocity must only send '?' once this box is shown.
		AppDriver.find(Label.class, l -> Main.res.getString("QD_Turn_on").equals(l.getText()));
		return line.gauge.answerVelocity();
	}

	@Test
	void j24ProgramsOneVelocityThenTwo() throws Exception {
		// Velocity programming runs at 1200 baud.
		try (GaugeLine l = new GaugeLine(1200)) {
			line = l;
			Main main = AppDriver.start(0, 0); // TI-25P, inches, Common Steel
			// One CRLF-ended line per velocity.
			assertEquals("0.2331 IN/US\r\n", program(main.mx1Panel));

			AppDriver.clickLater(AppDriver.menuItemNamed(main, "TI-MX2"));
			AppDriver.click(main, "MI_setUnitsMetric");
			MXVelocity panel = AppDriver.find(MXVelocity.class, p -> p.isMX2);
			JComboBox<?> first = AppDriver.find(JComboBox.class, c -> SwingUtilities.isDescendingFrom(c, panel));
			JComboBox<?> second = AppDriver.find(JComboBox.class, c -> SwingUtilities.isDescendingFrom(c, panel) && c != first);
			// The first velocity stays Steel, common (5918 M/S) and the second becomes Aluminum
			// (6350 M/S), both in metric.
			AppDriver.onEdt(() -> { second.setSelectedIndex(0); return null; }); // Aluminum
			assertEquals(" 5918 M/S\r\n 6350 M/S\r\n", program(panel));
		}
	}
}
