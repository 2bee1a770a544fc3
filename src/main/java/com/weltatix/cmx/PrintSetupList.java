/*
 * Prints the setups of a SetupList as a one-page table of numbers, names and notes below a page
 * header. print does all the drawing for page index 0 itself: it writes the header, sizes the
 * cells from the imageable area, then draws the setup rows, the column headings and the number
 * column, in that order. The shared x and y fields are reset between these passes. The Pageable
 * methods report one page with a default format.
 */
package com.weltatix.cmx;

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

    private int rows, columns;

    private int nameColumnWidth;
    private int textFontHeight;
    private int titleFontHeight;

    private Font smallFont = new Font("Helvetica", Font.PLAIN, 7);
    private Font titleFont = new Font("Helvetica", Font.PLAIN, 12);

    private int leftMargin, topMargin;

    private int fontSize;

    public PrintSetupList(SetupList list) {
        super();
        this.list = list;
        pageFormat = new PageFormat();
        pageCount = 1;
    }



    private void drawPage(Graphics g, PageFormat pf, int pageIndex) {
      x=(int)pf.getImageableX();
      y=(int)pf.getImageableY();

      g.setFont(titleFont);
      java.awt.FontMetrics fontMetrics=g.getFontMetrics();
      int fontHeight=fontMetrics.getHeight();
      String head=
      Main.res.getString("LB_Page")+" "+(pageIndex+1)+Main.res.getString("progD_of")+" "+pageCount;
      int headWidth=fontMetrics.stringWidth(head);

      fontSize=titleFont.getSize();
      y+=fontSize;
      g.drawString(head,(int)(pf.getImageableX()+pf.getImageableWidth()-headWidth),
      y);

      head=Main.res.getString("LB_Setup_List")+list.name;
      g.drawString(head,x,y);

      y+=fontHeight;
      g.setFont(smallFont);
      fontHeight=fontMetrics.getHeight();

      int col1=x+10;
    }

    /**
     * The layout is recomputed from pf on every call, so repeated calls for page 0 draw the same
     * table.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (pageIndex == 0) {
            // Print header.
            x=(int)pf.getImageableX();
            y=(int)pf.getImageableY();

            g.setFont(titleFont);
            java.awt.FontMetrics fontMetrics=g.getFontMetrics();
            int fontHeight=fontMetrics.getHeight();
            String head=
              Main.res.getString("LB_Page")+" "+(pageIndex+1)+Main.res.getString("LB_of")+pageCount;
            int headWidth=fontMetrics.stringWidth(head);

            fontSize=titleFont.getSize();
            y+=fontSize;
            g.drawString(head,(int)(pf.getImageableX()+pf.getImageableWidth()-headWidth),
            y);

            head=Main.res.getString("LB_Setup_List")+list.name;

            g.drawString(head,x,y);

            y+=fontHeight;
            int col1=x+10;

            g.setFont(smallFont);
            fontMetrics=g.getFontMetrics();

            // The number column is as wide as four W characters in the small font.
            nameColumnWidth=fontMetrics.stringWidth("WWWW");

            columns=3;
            // rows is how many small-font lines fit below two title sizes; h splits the imageable
            // height into rows + 1 parts and w splits the width into columns + 1 parts. A height
            // of 648, a font size of 12 and a line height of 9 give rows = 624 / 9 = 69 and h =
            // 648 / 70 = 9.
            rows=(int)((pf.getImageableHeight()-fontSize*2)/fontMetrics.getHeight());
            int h=(int)(pf.getImageableHeight()/(1.0+rows));
            int w=(int)(pf.getImageableWidth()/(1.0+columns));

            int number=pageIndex-1;
            x=col1+nameColumnWidth; // Leave space at the left for setup numbers.
            y=(int)pf.getImageableY()+fontSize*2+h; // Leave space at the top of the page to draw.

            // Setup i sits i + 1 cells below the heading row; a deleted setup still gets its row
            // and number, but its name and note cells are empty.
            for (int i = 0; i < list.numSetups; i++) {
                x=col1+nameColumnWidth;
                for (int j = 0; j < 2; j++) {
                    // Draw setup names and notes with their boxes.
                    g.setColor(Color.black);/* Text */
                    // The text baseline sits 2 points above the cell's bottom edge.
                    g.drawString(list.setupList[i].isDeleted?"":(j==0)?list.setupList[i].name:
                    list.setupList[i].note,
                    x+nameColumnWidth/2-2,y+h-2);
                    g.setColor(Color.lightGray);/* Lines */
                    g.drawRect(x,y,w,h);
                    x+=w; // Move over one collumn.
                }
                y+=h; // Move down one row.
            }

            // The loop above leaves the colour light gray, so black is set again; the headings and
            // the number column are both drawn in black.
            g.setColor(Color.black);
            x=col1+nameColumnWidth;
            // The heading row starts one cell height above the first setup row.
            y=(int)pf.getImageableY()+fontSize*2;
            for(int j=0;j<2;j++){
              g.drawString((j==0)?Main.res.getString("LB_Setup_Name"):
              Main.res.getString("LB_Note"),
              x+2+nameColumnWidth/2,y+h-2);
              g.drawRect(x,y,w,h);
              x+=w;
            }

            x=col1;
            y=(int)pf.getImageableY()+fontSize*2+h;

            for(int i=0;i<list.numSetups;i++){

              // Numbers are one-based, so setupList[0] is labelled 1.
              g.drawString(Integer.toString(i+1),x+nameColumnWidth/2-2,y+h-2);
              g.drawRect(x,y,nameColumnWidth,h);
              y+=h;
            }

            return PAGE_EXISTS;
        } else {
            return NO_SUCH_PAGE;
        }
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
