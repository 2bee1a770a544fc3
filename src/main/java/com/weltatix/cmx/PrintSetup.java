/*
 * Prints a one-page report of one Setup as label and value rows: its list file, number, name,
 * note, velocity, modes, B-scan range, probe and measurement settings. print draws only page index
 * 0 through drawPage, and the Pageable methods report one page with a default format. drawPage
 * moves the shared y baseline down one row before each row, so rows appear in the order they are
 * drawn.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PrintSetup implements Pageable, Printable {

    private int pageCount;
    private Setup setup;

    private PageFormat pageFormat;

    private int x, y;

    private int rows, columns;

    private int nameColumnWidth;
    private int textFontHeight;
    private int titleFontHeight;

    private Font smallFont = new Font("Helvetica", Font.PLAIN, 8);
    private Font titleFont = new Font("Helvetica", Font.PLAIN, 12);

    private int leftMargin, topMargin;

    private int fontSize;

    public PrintSetup(Setup setup) {
        super();
        this.setup = setup;
        pageFormat = new PageFormat();
        pageCount = 1;
    }

    /**
     * x and y are reset from pf on each call, so repeated calls for the same page give the same
     * output.
     */
    private void drawPage(Graphics g, PageFormat pf, int pageIndex) {

        x = (int)pf.getImageableX();
        y = (int)pf.getImageableY();

        g.setFont(titleFont);
        FontMetrics fontMetrics = g.getFontMetrics();
        int fontHeight = fontMetrics.getHeight();
        String head =
            Main.res.getString("LB_Page") + " " + (pageIndex + 1) + Main.res.getString("LB_of") + " " +
            pageCount;
        int headWidth = fontMetrics.stringWidth(head);

        fontSize = titleFont.getSize();
        // drawString positions text by its baseline, so y drops by the title point size before the
        // first line.
        y += fontSize;
        // Right-aligns the page header against the right edge of the imageable area.
        g.drawString(head, (int)(pf.getImageableX() + pf.getImageableWidth() - headWidth),
                     y);

        // The title and the setup name share the header's baseline, starting at the left edge.
        head = Main.res.getString("LB_Setup_Report") + setup.name;
        g.drawString(head, x, y);
        y += fontHeight;
        // Row spacing and the value column still use the title font's metrics.
        g.setFont(smallFont);
        fontHeight = fontMetrics.getHeight();

        int col1 = x + 10;
        int col2 = 0;
        int rowDistance = fontHeight;

        String setupFile = Main.res.getString("LB_Setup_File");
        y += rowDistance;
        // The value column starts one "Measure Mode" width right of col1, measured with the
        // metrics fetched under the title font, and every value aligns there.
        col2 = col1+fontMetrics.stringWidth("Measure Mode");
        g.drawString(setupFile, col1, y);
        g.drawString(setup.setupList.name, col2, y);

        String setupNumber = Main.res.getString("LB_Number");
        y += rowDistance;
        g.drawString(setupNumber, col1, y);
        // index is shown one-based, so index 0 prints as 1.
        g.drawString(Integer.toString(setup.index + 1), col2, y);

        String setupName = Main.res.getString("LB_Setup_Name");
        y += rowDistance;
        g.drawString(setupName, col1, y);
        g.drawString(setup.name, col2, y);

        String note = Main.res.getString("LB_Note");
        y += rowDistance;
        g.drawString(note, col1, y);
        g.drawString(setup.note, col2, y);

        String velocity = Main.res.getString("LB_Velocity");
        y += rowDistance;
        g.drawString(velocity, col1, y);
        // Velocity uses the setup's own velFormat, while the B-scan values below use Main.decFmt.
        g.drawString(setup.velFormat.format(setup.systemVelocity), col2, y);

        String measMode = Main.res.getString("LB_Measure_Mode");
        y += rowDistance;
        g.drawString(measMode, col1, y);
        g.drawString(setup.measType(), col2, y);

        measMode = Main.res.getString("LB_Display_Mode");
        y += rowDistance;
        g.drawString(measMode, col1, y);
        g.drawString(setup.ascanType(), col2, y);

        String bScanStart="B Scan Start:";
        y+=rowDistance;
        g.drawString(bScanStart,col1,y);
        g.drawString(Main.decFmt.format(setup.b_StartDelay),col2,y);

        String bScanDepth="B Scan Depth:";
        y+=rowDistance;
        g.drawString(bScanDepth,col1,y);
        g.drawString(Main.decFmt.format(setup.b_DepthWidth),col2,y);

        String transducer = Main.res.getString("LB_Transducer");
        y += rowDistance;
        g.drawString(transducer, col1, y);
        g.drawString(setup.nameProbe, col2, y);

        // The probe index, one-based as the setup window shows it.
        transducer = "Probe Index:";
        y += rowDistance;
        g.drawString(transducer, col1, y);
        g.drawString(Integer.toString(1 + setup.currProbeIndex), col2, y);

        transducer="Pulser Voltage:";
        y+=rowDistance;
        g.drawString(transducer,col1,y);
        g.drawString(Integer.toString(setup.pulserFlags),col2,y);

        transducer = Main.res.getString("LB_Gain");
        y += rowDistance;
        g.drawString(transducer, col1, y);
        // Gain and the PE threshold come from setMeas[0], and the AGC and EE values below come
        // from setMeas[5]; all are printed as raw integers, with none of the ZERO_THRESH
        // conversion used for reading reports.
        g.drawString(Integer.toString(setup.setMeas[0].gain), col2, y);

        transducer="PE Thresh.:";
        y+=rowDistance;
        g.drawString(transducer,col1,y);
        g.drawString(Integer.toString(setup.setMeas[0].threshold), col2, y);

        String agcTarget="AGC Target:";
        y+=rowDistance;
        g.drawString(agcTarget,col1,y);
        g.drawString(Integer.toString(setup.setMeas[5].agcTarget), col2, y);

        String agcMaxGain="AGC Max Gain:";
        y+=rowDistance;
        g.drawString(agcMaxGain,col1,y);
        g.drawString(Integer.toString(setup.setMeas[5].agcMaxGain), col2, y);

        transducer="EE Thresh. 1:";
        y+=rowDistance;
        g.drawString(transducer,col1,y);
        g.drawString(Integer.toString(setup.setMeas[5].threshold), col2, y);

        transducer="EE Thresh. 2:";
        y+=rowDistance;
        g.drawString(transducer,col1,y);
        g.drawString(Integer.toString(setup.setMeas[5].thresholdG2), col2, y);
    }

    /**
     * Only index 0 is drawn; any other index returns NO_SUCH_PAGE.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {

        if (pageIndex == 0) {
            drawPage(g, pf, pageIndex);
            return PAGE_EXISTS;
        } else {
            return NO_SUCH_PAGE;
        }
    }

    public int getNumberOfPages() {
        return pageCount;
    }

    /**
     * Returns the same default PageFormat, created in the constructor, for every index.
     */
    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }
}
