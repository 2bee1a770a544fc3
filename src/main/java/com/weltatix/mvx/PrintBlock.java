package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintBlock implements Pageable, Printable {

    //PageFormat
    private PageFormat pageFormat;

    //all the things we might want to print
    private Grid grid;
    private PrintBlockLegend legend;

    //number of pages to be printed out
    private int pageCount;

    //font used for the header text
    Font font = Font.decode("Arial-BOLD-11");

    //text position
    private int textX, textY;

    public PrintBlock(Grid grid) {
        this.grid = grid;
        pageFormat = new PageFormat();

        // Four column maps fit on a page, so this is the ceiling of numCols/4; for example 9
        // columns gives 1 + 8/4 = 3 pages. numCols of 0 gives 1 + (-1)/4 = 1, since integer
        // division truncates toward zero.
        pageCount = 1 + (grid.numCols - 1)/4;
        legend = new PrintBlockLegend(grid.numCols);
    }

    private void printHeader(Graphics g, PageFormat pageFormat, int pageIndex) {

        //starting X and Y location. Text will be outputed from these locations.
        int sX = (int)pageFormat.getImageableX();
        int sY = (int)pageFormat.getImageableY();
        textX = sX;
        textY = sY;

        //text string to be printed in the title
        String title = Main.res.getString("LB_Page") + " " + (pageIndex + 1)
                     + Main.res.getString("LB_of") + " " + pageCount;

        //move down by the font size
        textY += font.getSize();

        //Draw the Title of the Page
        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics();
        // Right-aligns the page title with the right edge of the imageable area.
        g.drawString(title,  (int)(pageFormat.getImageableX() + pageFormat.getImageableWidth() - fontMetrics.stringWidth(title)), textY);
        // The field keeps the bold title font for the next page's header.
        g.setFont(Font.decode("Arial-PLAIN-14"));
        fontMetrics = g.getFontMetrics();
        int nHeight = fontMetrics.getHeight();
        g.drawString(Main.res.getString("QD_Cylinder_Mapper"), textX, textY);

        //moves to next line (approximately double spaced)
        textY += nHeight;

        //print the job file information
        g.setFont(Font.decode("Arial-PLAIN-11"));
        nHeight = g.getFontMetrics().getHeight();

        //x location which to draw the value string; the first label's 14 point width leaves room
        // for the longer labels below
        textX = sX + fontMetrics.stringWidth(Main.res.getString("LB_Job_Name"));

        String stringToDraw = Main.res.getString("LB_Job_Name");
        textY += nHeight;
        g.drawString(stringToDraw, sX, textY);
        g.drawString(grid.headerFields.jobNameT.getText(), textX, textY);

        stringToDraw = Main.res.getString("LB_Date");
        textY += nHeight;
        g.drawString(stringToDraw, sX, textY);
        g.drawString(grid.headerFields.dateT.getText(), textX, textY);

        stringToDraw = Main.res.getString("LB_Inspector");
        textY += nHeight;
        g.drawString(stringToDraw, sX, textY);
        g.drawString(grid.headerFields.operatorT.getText(), textX, textY);

        stringToDraw = Main.res.getString("LB_Comments");
        textY += nHeight;
        g.drawString(stringToDraw, sX, textY);
        g.drawString(grid.headerFields.commentT0.getText(), textX, textY);
        textY += nHeight;
        g.drawString(grid.headerFields.commentT1.getText(), textX, textY);
        textY += nHeight;
        g.drawString(grid.headerFields.commentT2.getText(), textX, textY);
        textY += nHeight;
        g.drawString(grid.headerFields.commentT3.getText(), textX, textY);
        textY += nHeight;
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {

        // Readings are stored row-major in grid.loc, numCols values per read, so the length
        // divides into the number of reads per column.
        int numReads = grid.loc.length/grid.numCols;
        int numCols = grid.numCols;

        //Draw the legend at the right side of the clip area
        Graphics legendGraphics = g.create((int)(g.getClipBounds().getX() + g.getClipBounds().getWidth()) - PrintBlockLegend.getWidth(grid.numCols), 100, PrintBlockLegend.getWidth(grid.numCols), PrintBlockLegend.getHeight());
        legend.paint(legendGraphics);

        // Indexes run from 0, so pageIndex equal to pageCount is past the end.
        if (pageIndex >= pageCount) {
            return (Printable.NO_SUCH_PAGE);
        }
        else{
            printHeader(g, pageFormat, pageIndex);

            g.setFont(Font.decode("Arial-PLAIN-10"));
            //Draw up to four column maps on this page, two per row
            MapCanvas mc;
            Graphics h;

            for (int i = 0; i < 4; i++) {
                double array[];
                array = new double[numReads];
                // Page p holds columns 4p through 4p+3; the check below leaves slots empty on the
                // last page when numCols is not a multiple of four.
                int index = i + pageIndex*4;

                if (index < numCols) {
                    for (int j = 0; j < numReads; j++) {
                        // Gathers one column by stepping through the row-major array with a stride
                        // of numCols.
                        array[j] = grid.loc[index + j*numCols].len;
                    }
                    mc = new MapCanvas(array, index, false, true);
                    mc.details = true;

                    // Slots 0 and 1 go on the upper row at y 240, slots 2 and 3 on the lower row
                    // at y 480; i%2 selects the left or right position, 235 apart.
                    if (i > 1) {
                        h = g.create(75 + 235*(i%2), 480, 230, 230);
                        mc.paint(h);
                    }
                    else {
                        h = g.create(75 + 235*(i%2), 240, 230, 230);
                        mc.paint(h);
                    }
                }
            }
        }
        return(Printable.PAGE_EXISTS);
    }

    public int getNumberOfPages() {
        return pageCount;
    }

    public PageFormat getPageFormat(int i) {
        return pageFormat;
    }

    public Printable getPrintable(int i) {
        return this;
    }
}
