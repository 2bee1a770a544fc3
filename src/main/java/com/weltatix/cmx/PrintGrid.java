package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/*************************************************************************
 *
 * FILE:	PrintGrid
 *
 * DESCRIPTION: This class will print a Grid class. Given a quality grid,
 *		this class will print it.
 *
 */
public class PrintGrid implements Pageable, Printable{
    private PageFormat	pageFormat 	= null;		// Page format of output page
    private Grid	grid 		= null;		// Grid to print
    private int		totalPages	= 0;		// Total pages to print multi-pages pages
    private int		curX		= 0;		// Current X coord of cursor
    private int		curY		= 0;		// Current Y coord of cursor
    private int		colsPerPage	= 0;		// Number of grid coliumns per printed page
    private int		rowsPerPage	= 0;		// Number of grid rows per printed page
    private int		gridCols	= 0;		// Number of grid coliumns in log to print
    private int		numRows		= 0;		// Number of grid rows to print
    private int		rowPageCount	= 0;		// Number of pages down to print
    private int		colPageCount	= 0;		// Number of pages across to print
    private int		headerSize	= 0;		// Size of header on report
    private int		labelWidth	= 0;		// Width of label on report
    private Font	smallFont	= new Font("Helvetica",Font.PLAIN,8);	// Small font for the grid and details
    private Font	titleFont	= new Font("Helvetica",Font.PLAIN,12);	// Bigger font for the page header


    /******************************************************************
     *
     * PRINT GRID CONSTRUCTOR:	Initialize the data for the printout
     *
     * @param g		The grid to print
     */
    public PrintGrid(Grid g){
	grid    = g;
        pageFormat = new PageFormat();

	// Plan out how the page is to be used. This is done here from the small font's metrics, as
	// the print system reads getNumberOfPages before any page is printed.
	FontMetrics fm = new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(smallFont);
	headerSize   = titleFont.getSize();
	// The header height is taken out twice because the column heads and the first row start
	// two header heights below the top of the printable area.
	rowsPerPage  = (int)((pageFormat.getImageableHeight() - (headerSize*2)) / fm.getHeight());
	// "WOBST_W" sets the width budget of one grid cell in the small font.
	colsPerPage  = (int)(pageFormat.getImageableWidth() / fm.stringWidth("WOBST_W"));
	// One row and one column are kept back for the column heads and the row labels. If either
	// count drops to 0 here, the divisions below throw.
	rowsPerPage--;
	colsPerPage--;
	// Calc how many Pages across to print; a last block that is only partly filled counts as a
	// page, an empty one does not.
	colPageCount = (g.numCols + colsPerPage - 1) / colsPerPage;
	gridCols     = g.numCols;
	// Rows come from integer division, so any readings past the last full row are never printed. A
	// zero numCols throws ArithmeticException here.
	numRows      = g.numReads / g.numCols;
	rowPageCount = (numRows + rowsPerPage - 1) / rowsPerPage;
	// The extra page is the summary page printed at index 0. With 25 columns and 130 rows this
	// gives 3 pages across and 3 pages down, so 1 + 3*3 = 10 pages.
	totalPages   = 1 + (colPageCount * rowPageCount);
    }


    /******************************************************************
     *
     * DRAW HEADER:	Draw the report header on each page.
     *
     * @param g		The graphic to print to
     * @param pf	The pageFormat we are drawing to
     * @param pi	The current page index
     */
    private void drawHeader(Graphics g, PageFormat pf, int pi){
	int	x	= (int)pf.getImageableX();
	int	y	= (int)pf.getImageableY();
	curX	= x;
	curY	= y;

	// Set a bigger font
	g.setFont(titleFont);
	// These metrics are read while the title font is set.
	FontMetrics fm = g.getFontMetrics();
	int	inc1 = fm.getHeight();
	curY	 = curY + inc1;

	// Draw page number header
	String out = Main.res.getString("LB_Page")+" "+(pi+1)+Main.res.getString("LB_of")+" "+totalPages;
	// The page number is right-aligned against the right edge of the printable area.
	int curXs = (int)(pf.getImageableX() + pf.getImageableWidth() - fm.stringWidth(out));
	g.drawString(out,curXs,curY);

	// Draw current log name
	out = "Log Report for: "+grid.nameLog;
	// The log name is drawn on the same baseline as the page number, on the left side.
	g.drawString(out,curX,curY);
    }


    /******************************************************************
     *
     * DRAW FIRST PAGE:  Draw the report header on the first page.
     *
     * @param g		The graphic to print to
     * @param pf	The pageFormat we are drawing to
     * @param pi	The current page index
     */
    private void drawFirstPage(Graphics g, PageFormat pf, int pi){
	int	x	= (int)pf.getImageableX();
	int	y	= (int)pf.getImageableY();
	int	inc;
	curX	= x;
	curY	= y;

	// Set a bigger font
	g.setFont(titleFont);
	FontMetrics fm = g.getFontMetrics();
	int inc1 = fm.getHeight();

	// Calc page number
	String out = Main.res.getString("LB_Page")+" "+(pi+1)+Main.res.getString("LB_of")+" "+totalPages;

	// Draw page number header
	headerSize = titleFont.getSize();
	curY = curY+headerSize;
	int curXs = (int)(pf.getImageableX() + pf.getImageableWidth() - fm.stringWidth(out));
	g.drawString(out,curXs,curY);

	// Draw current log name
	out = "Log Report for: "+grid.nameLog;
	g.drawString(out,curX,curY);

	// Print spacer and reset font
	curY += inc1;
	g.setFont(smallFont);
	// fm still holds the title font's metrics, so the small-font lines are spaced by the title
	// font height.
	inc = fm.getHeight();

	// Adjust for left margin
	x = x+10;

	// Print all the job header info
	out = Main.res.getString("LB_Job_Name");
	curY += inc;
	// The value column is placed from the width of the job name label and is reused for the date
	// and operator rows.
	curX = x + fm.stringWidth(out);
	g.drawString(out,x,curY);
	g.drawString(grid.jobName,curX,curY);

	out = Main.res.getString("LB_Date");
	curY += inc;
	g.drawString(out,x,curY);
	g.drawString(grid.date,curX,curY);

	out = Main.res.getString("LB_Operator");
	curY += inc;
	g.drawString(out,x,curY);
	g.drawString(grid.operator,curX,curY);

	out = Main.res.getString("LB_Comments");
	curY += inc;
	g.drawString(out,x,curY);
	// The value column is moved again from the comments label width and stays there for every
	// later row.
	curX = x + fm.stringWidth(out);
	g.drawString(grid.commentOne,curX,curY);
	out	= grid.commentTwo;
	curY	+= inc;
	g.drawString(out,curX,curY);
	out	= grid.commentThree;
	curY	+= inc;
	g.drawString(out,curX,curY);
	out	= grid.commentFour;
	curY	+= inc;
	g.drawString(out,curX,curY);
	// This adds a blank line before the units.
	curY	+= inc;

	out = Main.res.getString("LB_Units");
	curY += inc;
	g.drawString(out,x,curY);
	if(Main.isMetric)
	    out = Main.res.getString("STAT_Millimeters");
	else
	    out = Main.res.getString("STAT_Inches");
	g.drawString(out,curX,curY);

	out = Main.res.getString("STAT_Mean");
	curY += inc;
	g.drawString(out,x,curY);
	out = Main.formatLength(grid.stats.mean);
	g.drawString(out,curX,curY);

	out = Main.res.getString("STAT_Std_Dev");
	curY += inc;
	g.drawString(out,x,curY);
	out = Main.formatLength(grid.stats.stdDev);
	g.drawString(out,curX,curY);

	out = Main.res.getString("STAT_Maximum");
	curY += inc;
	g.drawString(out,x,curY);
	out = Main.formatLength(grid.stats.max);
	g.drawString(out,curX,curY);

	out = Main.res.getString("STAT_Minimum");
	curY += inc;
	g.drawString(out,x,curY);
	out = Main.formatLength(grid.stats.min);
	g.drawString(out,curX,curY);

	out = Main.res.getString("STAT_Readings");
	curY += inc;
	g.drawString(out,x,curY);
	out = Integer.toString(grid.stats.numReads);
	g.drawString(out,curX,curY);

	out = Main.res.getString("STAT_Clear");
	curY += inc;
	g.drawString(out,x,curY);
	out = Integer.toString(grid.stats.numClears);
	g.drawString(out,curX,curY);

	out = Main.res.getString("STAT_Obstructs");
	curY += inc;
	g.drawString(out,x,curY);
	out = Integer.toString(grid.stats.numObstructs);
	g.drawString(out,curX,curY);

	// If we are colored, print out the color scheme too
        if(grid.isColored){
	    curY += inc;
	    curY += inc;
	    curY += inc;
	    out = Main.res.getString("BT_Color")+":";
	    g.drawString(out,x,curY);
	    curY += inc;

	    // This color is always replaced inside the loop before anything is drawn.
	    g.setColor(grid.breakpointPanel.colors[0].darker());
	    for(int i=0; i<grid.breakpointPanel.NUM_BREAKS; i++){
		g.setColor(Color.BLACK);
		// Index 0 is labelled as over range, and every other entry shows its breakpoint value.
		if(i == 0)
		    out = Main.res.getString("LB_Over_Range");
		else
		    out = "        "+Main.formatLength(grid.breakpointPanel.vals[i]);
		g.drawString(out,x,curY);
		g.setColor(grid.breakpointPanel.colors[i].darker());
		// The swatch is centred near the text baseline and is inc-6 pixels square.
		g.fillRect(curX,curY-(inc/2),inc-6,inc-6);
		curY += inc;
	    }
	}
    }



    /******************************************************************
     *
     * PRINT:	Given a graphic target and page index, print graph
     *			to that page area. Return success or failure based
     *			on printing progress.
     *
     * @param g			The graphic to print to
     * @param pf		The pageFormat we are drawing to
     * @param pi		The current page index
     * @return 		NO_SUCH_PAGE: we exceeded the page number indexed.
     *			PAGE_EXISTS:  we printed this page successfully
     */
    public int print(Graphics g, PageFormat pf, int pi){
	if(pi == 0){
	    // Print the print header
	    drawFirstPage(g,pf,pi);
	    return Printable.PAGE_EXISTS;
	}
	else if(pi < totalPages){
	    // Draw the page header
	    drawHeader(g,pf,pi);

	    // How long is our column label
	    g.setFont(smallFont);
	    FontMetrics fm = g.getFontMetrics();
	    labelWidth = fm.stringWidth("WWWW");

	    int	x	= (int)pf.getImageableX();
	    int	y	= (int)pf.getImageableY();

	    // Setup our box dimensions; the rows share the height below the two header heights
	    int cellHeight = (int)((pf.getImageableHeight() - (headerSize*2)) / (1 + rowsPerPage));
	    int cellWidth  = (int)(pf.getImageableWidth() / (1 + colsPerPage));
	    // The index is shifted past the summary page, so grid page 0 is print page 1. Pages go
	    // across first: for colPageCount = 3, print page 5 becomes grid page 4, which is column
	    // block 1 and row block 1.
	    pi--;
	    int startcol = (pi%colPageCount) * colsPerPage;
	    int endcol   = (1+(pi%colPageCount)) * colsPerPage;
	    // The last block across or down is cut to the real grid size, so an empty block draws only
	    // its header.
	    if(endcol > gridCols)
		endcol = gridCols;
	    int startrow = (pi/colPageCount) * rowsPerPage;
	    int endrow   = (1+(pi/colPageCount)) * rowsPerPage;
	    if(endrow > numRows)
		endrow= numRows;

	    // Draw all the "LOG" boxes
	    curX = x + labelWidth;
	    curY = y + headerSize + headerSize + cellHeight;

	    for(int row=startrow; row<endrow; row++){
		curX = x + labelWidth;
		for(int col=startcol; col<endcol; col++){
		    double val = grid.getCurrVal(col + (row * grid.numCols));
		    // Readings equal to -10000 or at or below -100000 always draw in black.
		    if(grid.isColored
		    &&   val != -10000.0
		    &&   val > -100000.00){
			// The breakpoints are scanned from low to high index. The last one whose value is
			// above the reading sets the color, and colors[0] is used when none do.
			g.setColor(grid.breakpointPanel.colors[0].darker());
			for(int k=0; k<grid.breakpointPanel.NUM_BREAKS; k++){
			    if(val < grid.breakpointPanel.vals[k]){
				g.setColor(grid.breakpointPanel.colors[k].darker());
			    }
			}
		    }
		    else
			g.setColor(Color.black);
		    // Draw the reading and the box
		    // If Recorded Log format
		    if(grid.logType == Grid.GRID_LOG){
			// Draw the reading and the box
			g.drawString(Main.formatLength(grid.getCurrVal(col + (row * grid.numCols))), curX+(labelWidth/2)-2, curY+cellHeight-2);
			g.setColor(Color.lightGray);
			g.drawRect(curX,curY,cellWidth,cellHeight);
			curX += cellWidth;
		    }
		    // If Real-Time Log Format
		    else{
			// Each grid column in real-time format draws four boxes, so it is much wider than the
			// colsPerPage planning allows for.
			curX += labelWidth;
			// The reading color is saved because each box outline switches to light gray before
			// the next value is drawn.
			Color saveColor = g.getColor();
			// Draw the Matl value
			g.drawString(Main.formatLength(grid.getMatlVal(col + (row * grid.numCols))), curX+12, curY+cellHeight-2);
			g.setColor(Color.lightGray);
			g.drawRect(curX,curY,cellWidth,cellHeight);
			curX += cellWidth;
			g.setColor(saveColor);
			// Draw the Coat value
			g.drawString(Main.formatLength(grid.getCoatVal(col + (row * grid.numCols))), curX+12, curY+cellHeight-2);
			g.setColor(Color.lightGray);
			g.drawRect(curX,curY,cellWidth,cellHeight);
			curX += cellWidth;
			g.setColor(saveColor);
			// Draw the Max value
			g.drawString(Main.formatLength(grid.getMaxVal(col + (row * grid.numCols))), curX+12, curY+cellHeight-2);
			g.setColor(Color.lightGray);
			g.drawRect(curX,curY,cellWidth,cellHeight);
			curX += cellWidth;
			g.setColor(saveColor);
			// Draw the Min value
			g.drawString(Main.formatLength(grid.getMinVal(col + (row * grid.numCols))), curX+12, curY+cellHeight-2);
			g.setColor(Color.lightGray);
			g.drawRect(curX,curY,cellWidth,cellHeight);
			curX += cellWidth;
		    }
		}
		curY += cellHeight;
	    }

	    // Draw all the column heads
	    g.setColor(Color.black);
	    curX = x + labelWidth;
	    // The column heads sit one cell above the first grid row. The grid rows start at
	    // headerSize*2 + cellHeight.
	    curY = y + headerSize + headerSize;
	    // Place each column header in it's box
	    for(int col=startcol; col<endcol; col++){
		// If Recorded-type grid
                if(grid.logType == Grid.GRID_LOG){
		    // The column heads keep the color last set in this loop, which is black, and are not
		    // drawn in light gray.
		    g.drawString(grid.formatX(col), 2+curX+(labelWidth/2), curY+cellHeight-2);
		    g.drawRect(curX,curY,cellWidth,cellHeight);
		    curX += cellWidth;
		}
		// Else Real-Time-type grid
		else{
		    curX += labelWidth;
		    g.drawString("Matl Read", curX+2, curY+cellHeight-2);
		    g.drawRect(curX,curY,cellWidth,cellHeight);
		    curX += cellWidth;
		    g.drawString("Coat Read", curX+2, curY+cellHeight-2);
		    g.drawRect(curX,curY,cellWidth,cellHeight);
		    curX += cellWidth;
		    g.drawString("Max Read", curX+2, curY+cellHeight-2);
		    g.drawRect(curX,curY,cellWidth,cellHeight);
		    curX += cellWidth;
		    g.drawString("Min Read", curX+2, curY+cellHeight-2);
		    g.drawRect(curX,curY,cellWidth,cellHeight);
		    curX += cellWidth;
		}
	    }

	    // Draw each row label
	    curX = x;
	    curY = y + headerSize + headerSize + cellHeight;
	    // Place each row label in its box
	    for(int row=startrow; row<endrow; row++){
		// If Recorded-type grid, only print the row number
		if(grid.logType == Grid.GRID_LOG){
		    g.drawString(grid.formatY(row), curX+(labelWidth/2)-2, curY+cellHeight-2);
		    g.drawRect(curX,curY,labelWidth,cellHeight);
		    curY += cellHeight;
		}
		// Else Real-Time-type grid, print the Sequence number
		else{
		    g.drawString(grid.formatSeq(row), curX+(labelWidth/2)-2, curY+cellHeight-2);
		    // Real-time row labels are boxed at twice labelWidth to line up with the extra
		    // labelWidth step taken before each group of four boxes.
		    g.drawRect(curX,curY,2*labelWidth,cellHeight);
		    curY += cellHeight;
		}
	    }

	    return Printable.PAGE_EXISTS;
	}
	else
	    return Printable.NO_SUCH_PAGE;
    }


    public int getNumberOfPages(){
	return totalPages;
    }


    /**
     * The same default PageFormat is returned for every page, whatever index is asked for.
     */
    public PageFormat getPageFormat(int pageIndex){
	return pageFormat;
    }


    /**
     * This object prints every page itself, so print() picks the content from the page index.
     */
    public Printable getPrintable(int pageIndex){
	return this;
    }
}
