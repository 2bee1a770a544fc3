package com.weltatix.mx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 *	Printing class for MxFrame. Allows printing of data grid.
 */

//****************************************************************//
//***                     PrintMxGrid                      ***//
//****************************************************************//

public class PrintMxGrid implements Pageable, Printable {
    private int numPages;
    private MxFrame mxFrame;
    private PageFormat pageFormat; 
    
    private int x, y, columns, rows, frameColumns, frameRows, pagesDown, pagesAcross,
    			headerHeight, labelWidth;
    
    private Font font = new Font("Helvetica", Font.PLAIN, 8);
    
    public PrintMxGrid(MxFrame mxFrame) {
	this.mxFrame = mxFrame;
	pageFormat=new PageFormat();		// Use default paper and page
    
    // Integer division makes 10/11 zero, so this is always 1: the ten grid columns fit on one page
    // across.
    pagesAcross = 1 + 10/11;	// Pages across
	frameColumns = MxFrame.numCols;
	frameRows = MxFrame.numRows;
	// One page per 61 rows, plus one; for example, 100 rows give 1 + 1 = 2.
	pagesDown = 1 + frameRows/61;	// Number of pages high
	
    
    // Provisional count only: print() sets it to 2 when its first page is rendered, so pages from
    // index 2 on are refused.
    numPages = (1 + pagesAcross * pagesDown);


    }
    
    /**
     * Draws the page label and title on every page, but the job block and colour key only on page
     * 0. On page 0 it also sets headerHeight, which the grid offsets in print() depend on.
     */
    private void drawHeader(Graphics g, PageFormat pf, int pageIndex){
    	int fontSize;
    	FontMetrics fm;
    	
    	int left = (int)pf.getImageableX();
    	int middleX = (int)pf.getImageableWidth()/2; 	// Middle of page in x direction.
    	int top = (int)pf.getImageableY();
    	x = left; y = top;
    	
    	g.setFont(font);
    	fm = g.getFontMetrics();
    	fontSize = fm.getHeight();

		// Draw page of xxx label.
		String pageLabel = Main.res.getString("LB_Page") + " " + (pageIndex+1) + Main.res.getString("LB_of") + " " + numPages;

		// Reset on each call, so pages after the first keep this font-size height. Only page 0
		// goes on to replace it with the full block height.
		headerHeight = font.getSize();

		y += headerHeight;
		g.drawString(pageLabel, (int)(pf.getImageableWidth() - fm.stringWidth(pageLabel)), y);


		g.drawString(Main.res.getString("LB_Data_Report") + mxFrame.fileName, x, y);

		// Draw data output information
		g.setFont(font);
		fm = g.getFontMetrics();
		int increment = fm.getHeight();
		left += 10;		// Box left and right border
		y += increment;

		// Later pages stop here with headerHeight still at the font size.
		if (pageIndex!=0) return;

		String info;

		// Gage Information
		info = Main.res.getString("LB_Gauge_Info");
		y += increment;
		// Values column starts 10 points past the "gauge info" label, and the later fields line up
		// on it.
		x = 10 + left + fm.stringWidth(info);
		g.drawString(info, left, y);
		g.drawString(mxFrame.prefixLine0, x, y);
		g.drawString(mxFrame.prefixLine1, middleX, y);

		info = Main.res.getString("LB_Job_Name");
		y += increment;
		g.drawString(info, left, y);
		g.drawString(mxFrame.headerFields.jobNameT.getText(), x, y);

		info = Main.res.getString("LB_Date");
		y += increment;
		g.drawString(info, left, y);
		g.drawString(mxFrame.headerFields.dateT.getText(), x, y);

		info = Main.res.getString("LB_Operator");
		y += increment;
		g.drawString(info, left, y);
		g.drawString(mxFrame.headerFields.operatorT.getText(), x, y);

		info = Main.res.getString("LB_Comments");
		y += increment;
		g.drawString(info, left, y);
		g.drawString(mxFrame.headerFields.commentT0.getText(), x, y);

		info = mxFrame.headerFields.commentT1.getText();
		y += increment;
		g.drawString(info, x, y);

		info = mxFrame.headerFields.commentT2.getText();
		y += increment;
		g.drawString(info, x, y);

		info = mxFrame.headerFields.commentT3.getText();
		y += increment;
		g.drawString(info, x, y);

		// Spans from the top margin to the last comment line plus two lines of gap; print()
		// offsets the grid by this.
		headerHeight = y - top + 2 * increment;		// Height of the header block
		
		// Color key
		if (mxFrame.isColored) {
			// The key is drawn in the right-hand eighth of the page, then the cursor is restored
			// so the header layout is unchanged.
			int oldY = y;
			int oldX = x;
			int oldLeft = left;
			y = top;
			int keyX = 2 * middleX - middleX/4;
			x = keyX + fm.stringWidth("MMMMMMMMMM");
			y += increment;
			y += increment;
			y += increment;
			g.drawString(Main.res.getString("BT_Color") + ":", keyX, y);
			
			y += increment;
			g.setColor((mxFrame.breakpointPanel.colors[0]).darker());
			// Entry 0 is the over-range colour; entries 1 to 5 label their breakpoint values.
			for (int i = 0; i < mxFrame.breakpointPanel.NUM_BREAKS; i++) {
				g.setColor(Color.BLACK);
				if (i == 0) g.drawString(Main.res.getString("LB_Over_Range"), keyX, y);
				else g.drawString("        " + mxFrame.decFmt.format(mxFrame.breakpointPanel.vals[i]), keyX, y);
				g.setColor(mxFrame.breakpointPanel.colors[i].darker());
				g.fillRect(x, y - increment/2, increment - 4, increment - 4);
				y += increment;
			}

			// Reset coordinates to where they were
			y = oldY;
			x = oldX;
			left = oldLeft;
			
		}	// End if Colored
    }
	
    /**
	* print() decides what to print & handles multiple pages
	*/
	
	public int print(Graphics g,PageFormat pf,int pageIndex) {
	
	
		if (columns == 0) {	// Do first call specifics, whichever page a page range starts at
			x = (int)pf.getImageableX();
			y = (int)pf.getImageableY();			
				
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			// On the first call headerHeight is still 0, because drawHeader runs after this.
			rows = (int)((pf.getImageableHeight() - 2 * headerHeight)/fm.getHeight());
			columns = (int)((pf.getImageableWidth())/fm.stringWidth("WOBST.W"));
			rows--;
			columns--;
			
			// Printing is fixed at two pages: rows 0 to 49, then rows 50 to 99.
			numPages = 2;
		}
		if (pageIndex >= numPages) return NO_SUCH_PAGE;
		
		drawHeader(g, pf, pageIndex);
		
		/**
		 * Print data grid, 50 readings on each page.
		 */
		
		// Set font and get the width of three characters for the y axis labels
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		labelWidth = fm.stringWidth("WWW");
		
		x = (int)pf.getImageableX();
		y = (int)pf.getImageableY();
		// Calculate row height, column width
		int rowHeight = (int)(pf.getImageableHeight()/(50 + 12.0));
		int columnWidth = (int)(pf.getImageableWidth() / (1.0 + columns));

		int endRow, firstColumn = 0, firstRow;
		int endColumn = MxFrame.numCols;				// Width of frame.
		// Page 1 = 0 to 49, Page 2 = 50 to 99
		
		firstRow = (pageIndex == 0) ? 0:50;	// Set start row for 1st or 2nd page
		endRow = (pageIndex == 0) ? 50:100;	// Set final row for 1st or 2nd page
		
		x = (int)pf.getImageableX() + labelWidth;
		// Page 0 is pushed down by the full header block; page 1 only by the font-size header. The
		// extra row leaves room for the x-axis labels.
		y = (int)pf.getImageableY() + (pageIndex+1) * headerHeight + rowHeight;
		
		for (int screenY = firstRow; screenY < endRow; screenY++) {
			for (int screenX = firstColumn; screenX < endColumn; screenX++) {
				String cellText = mxFrame.loc[screenX][screenY];			
				// Cells holding OBSTR or CLR are drawn in black, since Double.parseDouble would
				// throw on them.
				if ((mxFrame.isColored) && (-1 == cellText.indexOf("OBSTR")) &&
					(-1 == cellText.indexOf("CLR"))) 
				{
					g.setColor((mxFrame.breakpointPanel.colors[0]).darker());
					// The colour ends up as that of the last breakpoint the reading is below. If
					// the reading is at or above all of them, it keeps colours[0].
					for (int z = 0; z < mxFrame.breakpointPanel.NUM_BREAKS; z++) {
						cellText = cellText.replace('+', ' ');
						// Repeats while the replacement still changes the string, so "-  5"
						// collapses to "-5" before parsing.
						while (cellText!=(cellText = cellText.replaceAll("- ", "-"))) {}
						if (Double.parseDouble(cellText) >= mxFrame.breakpointPanel.vals[z]) continue;
						g.setColor((mxFrame.breakpointPanel.colors[z]).darker());
					}
				}
				else g.setColor(Color.black);
				g.drawString(mxFrame.loc[screenX][screenY].trim(), x + labelWidth/2 - 2, y + rowHeight - 2);
				g.setColor(Color.lightGray);
				g.drawRect(x, y, columnWidth, rowHeight );
				x += columnWidth;			
			}
			y +=rowHeight;
			x = (int)pf.getImageableX() + labelWidth;
		}
		// Print x axis labels
		g.setColor(Color.black);
		x = (int)pf.getImageableX() + labelWidth;
		y = (int)pf.getImageableY() + (pageIndex+1) * headerHeight;

		for (int screenX = firstColumn; screenX < endColumn; screenX++) {
			g.drawString(mxFrame.formatX(screenX), x + 6, y + rowHeight - 2);
			g.drawRect(x, y, columnWidth, rowHeight);
			x += columnWidth;
		}

		// Print y axis labels
		x = (int)pf.getImageableX();
		y = (int)pf.getImageableY() + (pageIndex+1) * headerHeight + rowHeight;

		for (int screenY = firstRow; screenY < endRow; screenY++) {
			g.drawString (mxFrame.formatY(screenY), x + labelWidth / 2 - 2, y + rowHeight - 2);
			g.drawRect(x, y, labelWidth, rowHeight);
			y += rowHeight;
		}
		return PAGE_EXISTS;
	}
    
    public int getNumberOfPages(){
	return numPages;
    }
    public PageFormat getPageFormat(int pageIndex){
	return pageFormat;
    }
    public Printable getPrintable(int pageIndex){
	return this;
    }
    
  
      
}
