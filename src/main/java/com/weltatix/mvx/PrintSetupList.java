/*
 * Prints the setups of a SetupList as a one-page table through the Pageable and Printable
 * interfaces. For page index 0, print draws a page counter and title, sizes a grid from the
 * imageable area, then draws one row per setup with name and note cells, a header row with column
 * titles, and a left column of one-based row numbers. Every setup up to numSetups goes on this
 * single page. Any other index returns NO_SUCH_PAGE, and getNumberOfPages reports one page.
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

public class PrintSetupList implements Pageable, Printable {
	private int pageCount;
	private SetupList list;
	private PageFormat pageFormat;
	private int x, y;
	private int columns, rows, xp, yp, xa, ya, titleSize, labelWidth;

	private Font smallFont = new Font("Helvetica", Font.PLAIN, 7);
	private Font titleFont = new Font("Helvetica", Font.PLAIN, 12);

	public PrintSetupList(SetupList inList)
	{
		list = inList;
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
			append(Main.res.getString("progD_of")).append(" ").append(pageCount).
			toString();

		titleSize = titleFont.getSize();
		y += titleSize;

		headWidth = fm.stringWidth(S);

		g.drawString(S, (int)(pf.getImageableX() + pf.getImageableWidth() - headWidth), y);

		g.drawString(new StringBuffer(Main.res.getString("LB_Setup_List")).
			append(list.name).
			toString(),x,y);
		y += lineHeight;
		g.setFont(smallFont);
		int smallLineHeight = fm.getHeight();

		x += 10;
	}

	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		if (pageIndex == 0)
		{
			int left = (int)pf.getImageableX();
			int top = (int)pf.getImageableY();
			x = left;
			y = top;

			g.setFont(titleFont);
			FontMetrics fm = g.getFontMetrics();

			int lineHeight = fm.getHeight();

			String S = new StringBuffer(Main.res.getString("LB_Page")).
				append(" ").append(pageIndex+1).
				append(Main.res.getString("LB_of")).append(pageCount).toString();

			titleSize = titleFont.getSize();
			y += titleSize;

			int headWidth = fm.stringWidth(S);

			g.drawString(S, (int)(pf.getImageableX() + pf.getImageableWidth() - headWidth), y);

			g.drawString(new StringBuffer(Main.res.getString("LB_Setup_List")).append(list.name).toString(), x, y);
			y += lineHeight;

			left += 10;

			g.setFont(smallFont);
			FontMetrics smallFM = g.getFontMetrics();

			// The width of "WWWW" in the small font sets the number column's width and the text
			// offset inside each cell.
			labelWidth = smallFM.stringWidth("WWWW");
			columns = 3;
			// Counts the small-font lines that fit below two title heights: with imageable height
			// 648, titleSize 12 and line height 9, (648 - 24)/9 gives 69.
			rows = (int)((pf.getImageableHeight() - 2 * titleSize) / smallFM.getHeight());

			double dHeight = pf.getImageableHeight();
			// Dividing by rows + 1 leaves room for the header row; for the example above, 648/70
			// is about 9.26, truncated to 9.
			dHeight /= 1.0 + rows;
			int ySize = (int)dHeight;

			double dWidth = pf.getImageableWidth();

			// columns is 3, so each cell is a quarter of the imageable width, 468/4 giving 117,
			// though only two data columns follow the number column.
			dWidth /= (1.0 + columns);
			int xSize = (int)dWidth;

			pageIndex--;
			x = left + labelWidth;
			// Data rows start one row below the header, which sits at top + 2 * titleSize.
			y = top + 2 * titleSize + ySize;

			for (int j = 0; j < list.numSetups; j++)
			{
				// one row per setup: name and note cells
				x = left + labelWidth;

				for (int i=0; i < 2; i++)
				{
					g.setColor(Color.black);
					// A deleted setup keeps its cell borders but shows empty text; text baselines
					// sit two units above the cell bottom.
					g.drawString((list.setupList[j].isDeleted) ? "" :
						((i == 0) ? list.setupList[j].name : list.setupList[j].note),
							x+labelWidth/2 - 2,y+ySize-2);
					// Data cell borders are light gray, while the header and number cells drawn
					// later are black.
					g.setColor(Color.lightGray);
					g.drawRect(x,y,xSize,ySize);
					x += xSize;

				}
				y += ySize;
			}

			g.setColor(Color.black);
			x = left + labelWidth;
			y = top + 2 * titleSize;

			// The header row is drawn after the data rows, with the Setup Name and Note titles
			// across the two columns.
			for (int i=0; i < 2; i++)
			{
				String T = ((i == 0) ? Main.res.getString("LB_Setup_Name") : Main.res.getString("LB_Note"));
				g.drawString(T, 2 + x+labelWidth/2, y+ySize-2);
				g.drawRect(x, y, xSize, ySize);
				x += xSize;
			}

			x = left;
			y = top + 2 * titleSize + ySize;

			// The number column lists j + 1 for every index, including deleted setups.
			for (int j = 0; j < list.numSetups; j++)
			{
				g.drawString(Integer.toString(j+1), x+labelWidth/2 - 2,y+ySize-2);
				g.drawRect(x,y,labelWidth,ySize);
				y += ySize;

			}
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
