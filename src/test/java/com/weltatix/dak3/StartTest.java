package com.weltatix.dak3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.weltatix.AppDriver;

import java.awt.BorderLayout;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startsWithTheMainWindowOfTheChosenGauge() throws Exception {
		Main main = AppDriver.start(8, 0); // TI-CMX
		assertEquals(6, Main.gaugeStyle);
		assertEquals("Data Comm - TI-CMX", main.getTitle());
		BorderLayout layout = (BorderLayout) main.contentPane.getLayout();
		assertSame(main.desktop, layout.getLayoutComponent(BorderLayout.CENTER));
		assertTrue(AppDriver.menuItem(main, "MI_fileNew").isVisible());
	}
}
