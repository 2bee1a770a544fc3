/*
 * Prints a one-page text report for a single Setup through the Pageable and Printable interfaces.
 * print draws page 0 through drawPage and answers NO_SUCH_PAGE for any other index, while the
 * Pageable methods report one page, a default PageFormat and this object as the printable.
 * drawPage puts a right-aligned page counter and a title on the first line, then one line per
 * setting, with a localized label at a fixed left x and its value in a second column.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintSetup implements Pageable, Printable {
	/**
	 * Always 1; it appears in the page counter and in getNumberOfPages.
	 */
	private int pageCount;
	private Setup setup;
	private PageFormat pageFormat;
	private int x, y;
	private int columns, rows, xp, yp, xa, ya, titleSize, labelWidth;

	private Font smallFont = new Font("Helvetica", Font.PLAIN, 8);
	private Font titleFont = new Font("Helvetica", Font.PLAIN, 12);

	public PrintSetup(Setup inSetup)
	{
		setup = inSetup;
		pageFormat = new PageFormat();
		pageCount = 1;
	}

	private void drawPage(Graphics g, PageFormat pf, int pageIndex)
	{
		int headWidth;

		x = (int)pf.getImageableX();
		y = (int)pf.getImageableY();

		g.setFont(titleFont);
		FontMetrics fm = g.getFontMetrics();

		int lineHeight = fm.getHeight();

		String S = new StringBuffer(Main.res.getString("LB_Page")).append(" ").append(pageIndex+1).
			append(Main.res.getString("LB_of")).append(" ").append(pageCount).
			toString();

		titleSize = titleFont.getSize();
		// Stepping down by the title point size places the first baseline below the imageable top.
		y += titleSize;

		headWidth = fm.stringWidth(S);

		// Right-aligns the page counter by subtracting its width from the imageable right edge.
		g.drawString(S, (int)(pf.getImageableX() + pf.getImageableWidth() - headWidth), y);

		g.drawString(new StringBuffer(Main.res.getString("LB_Setup_Report")).
			append(setup.name).
			toString(),x,y);
		y += lineHeight;
		g.setFont(smallFont);
		int smallLineHeight = g.getFontMetrics().getHeight();

		// Indents the settings 10 units from the title.
		x += 10;

		// labels are drawn at labelX, values at x
		int labelX = x;

		S = Main.res.getString("LB_Setup_File");
		y += smallLineHeight;
		// The value column is offset by this first label's width measured with the title-font
		// metrics fm, and every following value shares that x.
		x += fm.stringWidth(S);
		g.drawString(S, labelX, y);
		g.drawString(setup.setupList.name, x, y);

		S = Main.res.getString("LB_Number");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		// index is zero-based, so the printed number adds 1.
		g.drawString(Integer.toString(setup.index + 1), x, y);

		S = Main.res.getString("LB_Setup_Name");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(setup.name, x, y);

		S = Main.res.getString("LB_Note");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(setup.note, x, y);

		S = Main.res.getString("LB_Velocity");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(setup.velocity(), x, y);

		S = Main.res.getString("LB_Measure_Mode");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(setup.measType(), x, y);
		
		S = Main.res.getString("LB_Display_Mode");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(setup.ascanType(), x, y);

		S = Main.res.getString("LB_Transducer");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		// The probe type prints as its raw integer.
		g.drawString(Integer.toString(setup.lastProbeType), x, y);

		S = Main.res.getString("LB_Gain");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(Integer.toString(setup.gain), x, y);

		// Gain and AGC level both print regardless of measure mode.
		S = Main.res.getString("LB_AGC");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(Integer.toString(setup.agcLevel), x, y);

		S = Main.res.getString("LB_PE_Thresh");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(Integer.toString(setup.peThreshold), x, y);

		S = Main.res.getString("LB_EE_Thresh");
		y += smallLineHeight;
		g.drawString(S, labelX, y);
		g.drawString(Integer.toString(setup.eeThreshold), x, y);

		return;
	}

	/**
	 * Only page index 0 is drawn; any other index ends the job.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {

		if (pageIndex == 0)
		{
			drawPage(g, pf, pageIndex);
			return Printable.PAGE_EXISTS;
		}

		return Printable.NO_SUCH_PAGE;
	}

	public int getNumberOfPages()
	{
		return pageCount;
	}

	/**
	 * Returns the same PageFormat whatever the index.
	 */
	public PageFormat getPageFormat(int pageIndex)
	{
		return pageFormat;
	}

	public Printable getPrintable(int pageIndex)
	{
		return this;
	}
}
