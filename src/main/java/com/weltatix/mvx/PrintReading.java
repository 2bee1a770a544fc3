/*
 * Prints a one-page report for a single Reading through the java.awt.print Pageable and Printable
 * interfaces. A print job gets this object from getPrintable and the page format from
 * getPageFormat, then calls print, which passes page 0 to drawPage and answers NO_SUCH_PAGE for
 * any other index. drawPage writes a right-aligned page counter and a title line, then a column of
 * localized labels with the reading's settings beside them, then a scan picture whose axis labels,
 * frame and contents depend on reading.ascanMode. The x and y fields serve as a drawing cursor
 * that drawPage resets from the imageable origin on every call.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintReading implements Pageable, Printable {
	/**
	 * Fixed at 1; both the page counter text and getNumberOfPages report this value.
	 */
	private int pageCount;
	private Reading reading;
	/**
	 * A default PageFormat handed out for every page index; drawPage lays out from whichever
	 * PageFormat print receives, not from this field.
	 */
	private PageFormat pageFormat;
	private int x, y;
	private int columns, rows, xp, yp, xa, ya, titleSize, labelWidth;

	private Font smallFont = new Font("Helvetica", Font.PLAIN, 8);
	private Font titleFont = new Font("Helvetica", Font.PLAIN, 12);

	public PrintReading(Reading inReading) {
		reading = inReading;
		pageFormat = new PageFormat();
		pageCount = 1;
	}

	private void drawPage(Graphics g, PageFormat pf, int pageIndex) {
		int headWidth;

		x = (int) pf.getImageableX();
		y = (int) pf.getImageableY();

		g.setFont(titleFont);
		FontMetrics fm = g.getFontMetrics();

		int lineHeight = fm.getHeight();

		// Builds the counter from resource strings, so page index 0 of 1 gives the LB_Page text, "
		// 1", the LB_of text, " 1".
		String S = new StringBuffer(Main.res.getString("LB_Page"))
				.append(" ").append(pageIndex + 1)
				.append(Main.res.getString("LB_of")).append(" ").append(
						pageCount).toString();

		titleSize = titleFont.getSize();
		// Moving down by the title font's point size puts the title baseline about one title
		// height below the imageable top.
		y += titleSize;

		headWidth = fm.stringWidth(S);

		// Right-aligns the page counter by subtracting its measured width from the imageable
		// area's right edge.
		g.drawString(S, (int) (pf.getImageableX() + pf.getImageableWidth() - headWidth), y);

		g.drawString(new StringBuffer(Main.res.getString("LB_Reading_Report"))
				.append(reading.location).toString(), x, y);
		y += lineHeight;
		g.setFont(smallFont);
		int smallLineHeight = g.getFontMetrics().getHeight();

		// Indents the settings block 10 units from the title's left edge.
		x += 10;

		// labels are drawn at labelX, values at x
		int labelX = x;

		S = Main.res.getString("LB_Grid_Name");
		y += smallLineHeight;
		// The value column offset is the width of this first label measured with the title-font
		// metrics fm, and every later value reuses this same x.
		x += fm.stringWidth(S);
		g.drawString(S, labelX, y);
		g.drawString(reading.grid.fileName, x, y);

		S = Main.res.getString("LB_Thickness");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		// The unit suffix follows Main.isMetric, giving "  MM" or "  IN" after the formatted
		// thickness.
		g.drawString(new StringBuffer(Main.formatLength(reading.len)).append(
				Main.isMetric ? "  MM" : "  IN").toString(), x, y);

		S = Main.res.getString("LB_Delay");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		// screenDelay is divided by 1000 before formatting, and so are screenWidth and both gate
		// positions below.
		g.drawString(Main.formatLength(reading.screenDelay / 1000.0), x, y);

		S = Main.res.getString("LB_Width");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(Main.formatLength(reading.screenWidth / 1000.0), x, y);

		S = Main.res.getString("LB_Mode");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(reading.measType(), x, y);

		// Mode 2 selects the AGC label with agcLevel; any other mode selects the gain label with
		// gain, and the value line makes the same choice.
		S = ((reading.measMode == 2) ? Main.res.getString("LB_AGC") : Main.res
				.getString("LB_Gain"));
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(Integer.toString(reading.measMode == 2 ? reading.agcLevel
				: reading.gain), x, y);

		S = Main.res.getString("LB_Threshold");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(Integer.toString(reading.threshold), x, y);

		S = Main.res.getString("LB_View");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(reading.ascanType(), x, y);

		S = Main.res.getString("LB_Polarity");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(reading.polarityType(), x, y);

		// Gate 1 appears for every nonzero measMode, and gate 2 only for mode 2.
		if (reading.measMode != 0) {
			S = Main.res.getString("LB_Gate_1");
			y += smallLineHeight;
			g.drawString(S, labelX, y);
			// Converts the gate pixel to a screen position: with screenDelay 1000, screenWidth
			// 2000 and gatePixelStart 79, (1000 + 79*2000/158)/1000 gives 2.0.
			g.drawString(Main.formatLength((reading.screenDelay
					+ reading.gatePixelStart * reading.screenWidth / 158.0)
					/ 1000.0), x, y);

			if (reading.measMode == 2) {
				S = Main.res.getString("LB_Gate_2");
				y += smallLineHeight;
				g.drawString(S, labelX, y);
				// Unlike gate 1, this offset leaves out screenDelay.
				g.drawString(Main.formatLength(reading.gateTwoPixelStart
						* reading.screenWidth / 158.0 / 1000.0), x, y);
			}
		}

		// The scan area sits at fixed page coordinates (300, 130), independent of the imageable
		// origin.
		x = 300;
		y = 130;

		// Six labels 16 units apart run from screenDelay to screenDelay + screenWidth in fifths;
		// with delay 0 and width 5000 they read 0 through 5.
		if (reading.ascanMode == 2) {
			// draw S scan axis
			g.drawString(Main.formatLabel(reading.screenDelay / 1000.0), x - 20,
					y + 1);
			g.drawString(Main.formatLabel((reading.screenDelay + 1.0 * reading.screenWidth / 5.) / 1000.0), x - 20, y + 17);
			g.drawString(Main.formatLabel((reading.screenDelay + 2.0 * reading.screenWidth / 5.) / 1000.0), x - 20, y + 33);
			g.drawString(Main.formatLabel((reading.screenDelay + 3.0 * reading.screenWidth / 5.) / 1000.0), x - 20, y + 49);
			g.drawString(Main.formatLabel((reading.screenDelay + 4.0 * reading.screenWidth / 5.) / 1000.0), x - 20, y + 65);
			g.drawString(Main.formatLabel((reading.screenDelay + reading.screenWidth) / 1000.0), x - 20, y + 81);
			g.drawRect(x - 1, y - 1, 129, 81);
		} else if (reading.ascanMode != 4) {
			g
					.drawString(Main
							.formatLabel((reading.screenDelay + 0.23076923076923078 * reading.screenWidth) / 1000.0),
							x + 23, y + 142);

			g
					.drawString(Main
							.formatLabel((reading.screenDelay + 0.4358974358974359 * reading.screenWidth) / 1000.0),
							x + 57, y + 142);

			g
					.drawString(Main
							.formatLabel((reading.screenDelay + 0.6538461538461539 * reading.screenWidth) / 1000.0),
							x + 89, y + 142);

			g
					.drawString(Main
							.formatLabel((reading.screenDelay + 0.8846153846153846 * reading.screenWidth) / 1000.0),
							x + 125, y + 142);

			g.drawRect(x, y, 161, 129);
		}

		// draw A Scan 
		Graphics gA = g.create(x, y, 162, 130);

		if (reading.ascanMode == 2) {
			// draw S scan
			gA.setColor(Color.green.darker());
			// Column i is a vertical line from the top down to wave[i + 1]/2, so wave is read at
			// indices 1 to 127 and must hold at least 128 entries.
			for (int i = 0; i < 127; ++i)
				gA.drawLine(i, 0, i, reading.wave[i + 1] / 2);

			gA.setColor(Color.lightGray.darker());
			gA.drawLine(0, 16, 128, 16);
			gA.drawLine(0, 31, 128, 31);
			gA.drawLine(0, 47, 128, 47);
			gA.drawLine(0, 62, 128, 62);
		} else {
			switch (reading.ascanMode) {
			// Modes 0 and 1 draw a light grid first so the waveform painted afterwards lies on top
			// of it.
			case 0:
			case 1:
				gA.setColor(Color.lightGray.darker());
				gA.drawLine(0, 33, 160, 33);
				gA.drawLine(0, 65, 160, 65);
				gA.drawLine(0, 97, 160, 97);

				gA.drawLine(29, 0, 29, 128);
				gA.drawLine(63, 0, 63, 128);
				gA.drawLine(95, 0, 95, 128);
				gA.drawLine(131, 0, 131, 128);

				break;
			// Mode 3 shows only the thickness in large text; it disposes gA itself because
			// returning here skips both paintGraph and the final dispose.
			case 3:
				gA.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
				gA.drawString(Main.formatLength((reading.len)), 50, 75);
				gA.dispose();
				return;
			// Mode 4 and any other value draw no grid but still paint the waveform.
			default:
				break;
			}
			reading.wavePanel.paintGraph(gA);
		}
		gA.dispose();
	}

	/**
	 * Only page index 0 exists, matching pageCount.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {

		if (pageIndex == 0) {
			g.setFont(smallFont);
			g.getFontMetrics();

			drawPage(g, pf, pageIndex);
			return Printable.PAGE_EXISTS;
		}

		return Printable.NO_SUCH_PAGE;
	}

	public int getNumberOfPages() {
		return pageCount;
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageFormat;
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}

}
