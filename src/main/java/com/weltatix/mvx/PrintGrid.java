/*
 * Prints a grid's readings as a paged report: page 0 holds the job details, summary statistics
 * and, for colored grids, a color key, and each later page shows one tile of the cell table. The
 * constructor measures the small font on a scratch image to fix how many rows and columns fit on a
 * page and how many pages there are, before any page is drawn. print then chooses the header for
 * the page index and maps that index to a row and column range. The drawing methods share the
 * textX and textY cursor fields, which each header method resets and print overwrites as it lays
 * out cells and labels.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * This class handles printing Grids of data in a paged view.
 */
public class PrintGrid implements Pageable, Printable {

    //PageFormat
    private PageFormat pageFormat;

    //all the things we might want to print
    private           Grid         grid;

    //number of pages to be printed out
    private int pageCount;

    //dimensions
    private           int         colsPerPage, rowsPerPage, numCols, numRows,
                                  pagesDown, pagesAcross, titleFontSize;

    //fonts for the cells and the title
    private Font smallFont = new Font("Helvetica", Font.PLAIN, 8);
    /**
     * Its point size also sets the height of the title band reserved above the table on every data
     * page.
     */
    private Font titleFont = new Font("Helvetica", Font.PLAIN, 12);

    /**
     * Width of the row label column, set from the width of "WWWW" on each data page; cell text is
     * also offset by half this width.
     */
    private int rowLabelWidth;
    /**
     * Drawing cursor shared by both header methods and print; each of them resets it before use,
     * so no position carries over between pages.
     */
    private int textX, textY;

    public PrintGrid(Grid grid) {
        this.grid = grid;
        pageFormat = new PageFormat();

        // The layout comes from the font metrics here, as the print system reads
        // getNumberOfPages before any page is rendered.
        FontMetrics fontMetrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(smallFont);
        // Must be set before rowsPerPage, which subtracts two title font sizes from the imageable
        // height.
        titleFontSize = titleFont.getSize();
        // One row is subtracted so the column label row fits; print splits the same height into
        // rowsPerPage + 1 cells.
        rowsPerPage = (int)((pageFormat.getImageableHeight() - 2*titleFontSize)/fontMetrics.getHeight()) - 1;
        // A column is sized by the width of "WOBST_W" in the small font, and one is subtracted for
        // the row label column.
        colsPerPage = (int)(pageFormat.getImageableWidth()/fontMetrics.stringWidth("WOBST_W")) - 1;
        numCols = grid.numCols;
        numRows = grid.numReads/grid.numCols;
        // Tiles run across first, then down, for example 10 columns at 8 per page and 30 rows at
        // 50 per page give pagesAcross 2 and pagesDown 1.
        pagesAcross = 1 + numCols/colsPerPage;
        pagesDown = 1 + numRows/rowsPerPage;
        // The extra page is the detail page at index 0, so the example above yields a pageCount of
        // 3.
        pageCount = 1 + pagesAcross*pagesDown;
    }


    /**
     * Draws the running header on each data page: the page number right-aligned and the report
     * title with the file name left-aligned on the same baseline.
     */
    private void printHeader(Graphics g, PageFormat pageFormat, int pageIndex) {

        //starting X and Y location. Text will be outputed from these locations.
        int sX = (int) pageFormat.getImageableX();
        int sY = (int) pageFormat.getImageableY();
        textX = sX;
        textY = sY;

        //Draw the Title of the Page
        g.setFont(titleFont);
        FontMetrics fontMetrics = g.getFontMetrics();
        //move down by the font height
        textY += fontMetrics.getHeight();

        //text string to be printed in the title
        String title = Main.res.getString("LB_Page") + " " +   (pageIndex + 1)
                       + Main.res.getString("LB_of") + " " + pageCount;

        // Subtracting the string width from the right edge of the imageable area right-aligns the
        // page title.
        g.drawString(title,  (int)(pageFormat.getImageableX() + pageFormat.getImageableWidth() - fontMetrics.stringWidth(title)), textY);
        String reportTitle = Main.res.getString("LB_Grid_Report") + grid.fileName;
        g.drawString(reportTitle, textX, textY);
    }

    /**
     * Fills page 0 with the title line, then label and value pairs for job data and statistics,
     * each on its own line below the last.
     */
    private void printDetailHeader(Graphics g, PageFormat pageFormat, int pageIndex) {

        //starting X and Y location. Text will be outputed from these locations.
        int sX = (int) pageFormat.getImageableX();
        int sY = (int) pageFormat.getImageableY();
        textX = sX;
        textY = sY;

        //Draw the Title of the Page
        g.setFont(titleFont);
        FontMetrics fontMetrics = g.getFontMetrics();
        int nHeight = fontMetrics.getHeight();

        //text string to be printed in the title
        String title = Main.res.getString("LB_Page") + " " +   (pageIndex + 1)
                       + Main.res.getString("LB_of") + " " + pageCount;

        // The baseline drops by the font's point size rather than its full line height, as
        // printHeader does.
        titleFontSize = titleFont.getSize();
        //move down by the title font size
        textY += titleFontSize;

        g.drawString(title,  (int)(pageFormat.getImageableX() + pageFormat.getImageableWidth() - fontMetrics.stringWidth(title)), textY);
        String reportTitle = Main.res.getString("LB_Grid_Report") + grid.fileName;
        g.drawString(reportTitle, textX, textY);

        textY += nHeight;


        //print the job file information
        g.setFont(smallFont);
        nHeight = fontMetrics.getHeight();

        // Labels on this page are indented 10 points from the imageable edge.
        sX += 10;
        //x location which to draw the value string
        String labelToDraw = Main.res.getString("LB_Job_Name");
        textY += nHeight;
        // Values start right after the job name label; Date and Operator reuse this column.
        textX = sX + fontMetrics.stringWidth(labelToDraw);
        g.drawString(labelToDraw, sX, textY);
        g.drawString(grid.jobName, textX, textY);

        labelToDraw = Main.res.getString("LB_Date");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(grid.date, textX, textY);

        labelToDraw = Main.res.getString("LB_Operator");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(grid.operator, textX, textY);

        labelToDraw = Main.res.getString("LB_Comments");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        // The value column moves to the end of the Comments label, and every value from here down,
        // units and statistics included, is drawn at this position.
        textX = sX + fontMetrics.stringWidth(labelToDraw);
        g.drawString(grid.commentOne, textX, textY);
        labelToDraw = grid.commentTwo;
        textY += nHeight;
        g.drawString(labelToDraw, textX, textY);
        labelToDraw = grid.commentThree;
        textY += nHeight;
        g.drawString(labelToDraw, textX, textY);
        labelToDraw = grid.commentFour;
        textY += nHeight;
        g.drawString(labelToDraw, textX, textY);
        // Leaves a blank line between the comment lines and the units line.
        textY += nHeight;

        labelToDraw = Main.res.getString("LB_Units");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Main.isMetric ? Main.res.getString("STAT_Millimeters") : Main.res.getString("STAT_Inches"), textX, textY);

        labelToDraw = Main.res.getString("STAT_Mean");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Main.formatLength(grid.stats.mean), textX, textY);

        labelToDraw = Main.res.getString("STAT_Std_Dev");

        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Main.formatLength(grid.stats.stdDev), textX, textY);

        labelToDraw = Main.res.getString("STAT_Maximum");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Main.formatLength(grid.stats.max), textX, textY);

        labelToDraw = Main.res.getString("STAT_Minimum");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Main.formatLength(grid.stats.min), textX, textY);

        labelToDraw = Main.res.getString("STAT_Readings");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Integer.toString(grid.stats.numReads), textX, textY);

        labelToDraw = Main.res.getString("STAT_Clear");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Integer.toString(grid.stats.numClears), textX, textY);

        labelToDraw = Main.res.getString("STAT_Obstructs");
        textY += nHeight;
        g.drawString(labelToDraw, sX, textY);
        g.drawString(Integer.toString(grid.stats.numObstructs), textX, textY);

        // Three blank lines separate the statistics from the color key.
        if (grid.isColored) {

            textY += nHeight;

            textY += nHeight;

            textY += nHeight;

            labelToDraw = Main.res.getString("BT_Color") + ":";
            g.drawString(labelToDraw, sX, textY);

            textY += nHeight;

            g.setColor(grid.breakpointPanel.colors[0].darker());
            // One key line per breakpoint: index 0 is labeled as over range, the rest show the
            // breakpoint value divided by Main.factor.
            for (int i=0; i<grid.breakpointPanel.NUM_BREAKS; i++) {

                g.setColor(Color.BLACK);
                if (i == 0) {
                    g.drawString(Main.res.getString("LB_Over_Range"), sX, textY);
                }
                else {
                    g.drawString("        " + Main.formatLength(grid.breakpointPanel.vals[i] / Main.factor), sX, textY);
                }
                g.setColor(grid.breakpointPanel.colors[i].darker());
                // The swatch sits in the value column and is raised by half a line so it lines up
                // with the text baseline.
                g.fillRect(textX, textY-nHeight/2, nHeight-6, nHeight-6);

                textY += nHeight;
            }
        }
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

        // Page 0 returns before the range check, so it always exists, even when pageCount is
        // small.
        if (pageIndex == 0) {
            printDetailHeader(g, pageFormat, pageIndex);

            return    (Printable.PAGE_EXISTS);
        }//Else pageIndex != 0

        if (pageIndex >= pageCount) {
            return (Printable.NO_SUCH_PAGE);
        }
        else{
            printHeader(g, pageFormat, pageIndex);

            g.setFont(smallFont);
            FontMetrics fontMetrics = g.getFontMetrics();
            rowLabelWidth = fontMetrics.stringWidth("WWWW");

            int sX = (int) pageFormat.getImageableX();
            int sY = (int) pageFormat.getImageableY();

            // The height left under the title band is split into rowsPerPage + 1 cells; the first
            // cell row holds the column labels.
            int cellHeight = (int)((pageFormat.getImageableHeight() - 2*titleFontSize)/(1 + rowsPerPage));
            int cellWidth = (int)(pageFormat.getImageableWidth()/(1 + colsPerPage));

            // Page 1 is the first tile; the index minus one modulo pagesAcross picks the tile
            // column. With pagesAcross 2 and 8 columns per page, page 2 covers columns 8 up to 16.
            int sCol = (pageIndex - 1)%pagesAcross*colsPerPage;
            int eCol = (1 + (pageIndex - 1)%pagesAcross)*colsPerPage;
            // Clamping keeps the last tile within the grid, so page 2 in that example stops at
            // column 10.
            if (eCol > numCols) eCol = numCols;
            // Integer division by pagesAcross picks the tile row, so pages in the same band of
            // pagesAcross share one row range.
            int sRow = (pageIndex - 1)/pagesAcross*rowsPerPage;
            int eRow = (1 + (pageIndex - 1)/pagesAcross)*rowsPerPage;
            if (eRow > numRows) eRow = numRows;

            textX = sX + rowLabelWidth;
            // Cells start one cell below the title band, leaving the first row free for the column
            // labels.
            textY = sY + 2*titleFontSize + cellHeight;

            for (int r = sRow; r < eRow; r++) {
                textX = sX + rowLabelWidth;
                for (int c = sCol; c < eCol; c++) {
                    double val = grid.loc[c + r*grid.numCols].len;
                    // Values equal to -10000.0 or not above -100000 are printed in black rather
                    // than colored.
                    if (grid.isColored && (val!=-10000.0)
                        && (val>-100000)) {
                        g.setColor(grid.breakpointPanel.colors[0].darker());
                        // Each breakpoint that the scaled value falls below overwrites the color,
                        // so the last matching index in array order wins; if none match, colors[0]
                        // remains.
                        for (int i=0; i<grid.breakpointPanel.NUM_BREAKS; i++) {
                            if (Main.factor * grid.loc[c + r*grid.numCols].len
                                    < grid.breakpointPanel.vals[i]) {
                                g.setColor(grid.breakpointPanel.colors[i].darker());
                            }
                        }

                    }
                    else {
                        g.setColor(Color.black);
                    }
                    // Cells are read row-major from loc, at index c + r * numCols.
                    g.drawString(Main.formatLength(grid.loc[c + r*grid.numCols].len), textX + rowLabelWidth/2 - 2, textY + cellHeight - 2);
                    g.setColor(Color.lightGray);
                    g.drawRect(textX, textY, cellWidth, cellHeight);
                    textX += cellWidth;
                }
                textY += cellHeight;
            }

            g.setColor(Color.black);
            textX = sX + rowLabelWidth;
            textY = sY + 2*titleFontSize;

            // Column labels fill the row reserved at the top of the table, one per column in this
            // tile.
            for (int c=sCol; c<eCol; c++) {
                g.drawString(grid.formatX(c), 2 + textX + rowLabelWidth/2, textY + cellHeight - 2);
                g.drawRect(textX, textY, cellWidth, cellHeight);
                textX += cellWidth;
            }

            textX = sX;
            // Row labels start at the same height as the first cell row so each one lines up with
            // its data row.
            textY = sY + 2*titleFontSize + cellHeight;
            for (int r=sRow; r<eRow; r++) {
                g.drawString(grid.formatY(r), textX + rowLabelWidth/2 - 2, textY + cellHeight - 2);
                g.drawRect(textX, textY, rowLabelWidth, cellHeight);
                textY += cellHeight;
            }
        }
        return(Printable.PAGE_EXISTS);
    }



    public int getNumberOfPages() {
        return pageCount;
    }

    /**
     * Every page is laid out with the same default PageFormat created in the constructor.
     */
    public PageFormat getPageFormat(int i) {
        return pageFormat;
    }

    /**
     * This object renders every page itself and uses the page index passed to print to tell the
     * pages apart.
     */
    public Printable getPrintable(int i) {
        return this;
    }
}
