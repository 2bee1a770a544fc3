/*
 * Checks that Help > Contents shows the page for the current gauge style in the current language,
 * and that About opens over the velocity panel titled in the interface language. contents opens
 * the help and returns the first line of the page shown.
 */
package com.weltatix.help;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weltatix.AppDriver;
import com.weltatix.dak3.Main;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class HelpTest {

	/** Opens Help > Contents and gives the first heading of the page it shows. */
	static String contents(Main main) throws Exception {
		AppDriver.onEdt(() -> null); // earlier clicks have run
		AppDriver.click(main, "MI_helpContents");
		// Polls until a showing HelpFrame has text, then disposes it so the next call cannot pick
		// up the old page; the heading is the text before the first newline.
		return AppDriver.waitFor(() -> {
			for (java.awt.Frame f : java.awt.Frame.getFrames())
				if (f instanceof HelpFrame && f.isShowing()) {
					Document d = ((HelpFrame) f).editorPane.getDocument();
					String text = d.getText(0, d.getLength()).trim();
					if (!text.isEmpty()) {
						f.dispose();
						return text.substring(0, text.indexOf('\n'));
					}
				}
			return null;
		});
	}

	@Test
	void contentsShowThePageOfTheStyleAndLanguageAndAboutNamesTheProgram() throws Exception {
		Main main = AppDriver.start(2, 2); // TI-25DL, Spanish
		assertEquals("TI-25DL, TI-25DL-MMX, TI-007DL instrumentos", contents(main));
		AppDriver.clickLater(AppDriver.menuItemNamed(main, "TI-25P"));
		AppDriver.click(main, "MI_German");
		assertEquals("TI-25P, TI-MX2 Ger\u00e4te", contents(main));

		AppDriver.click(main, "MI_helpAbout"); // over the velocity panel: no desktop
		JOptionPane about = AppDriver.find(JOptionPane.class);
		// With no desktop to hold it, the About dialog sits in an internal frame titled in German;
		// answer confirms it and returns its message.
		assertEquals("\u00dcber", ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, about)).getTitle());
		assertEquals("Data Comm\nAcme Gauge Works REL 3.4\nCopyright (c) 2004-8\nhttp://www.acme-gauges.example", AppDriver.answer(JOptionPane.OK_OPTION));

		AppDriver.clickLater(AppDriver.menuItemNamed(main, "TI-PVX"));
		AppDriver.click(main, "MI_English");
		assertEquals("TI-MMX-SDL, TI-MVX, TI-PVX gauges", contents(main));
	}
}
