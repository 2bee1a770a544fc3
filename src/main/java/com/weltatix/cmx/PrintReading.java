/*
 * Renders a one-page printed report of one Reading through the AWT printing API, acting both as
 * the Pageable that describes the job and as the Printable that draws it. print draws only page
 * index 0, handing off to drawPage, which lays out a header, a list of label and value rows, and a
 * graph area. The y field holds the current baseline and is moved down one row before each line,
 * so rows come out in the order they are drawn. Which setting rows appear depends on
 * grid.saveGraphics, displayMode and useAgc. The graph is chosen by ascanModeTemp: a B-scan bar
 * plot, a gridded waveform painted by the reading's wave panel, or a large thickness number.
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

/**
 * Holds the reading to print and a default page format; pageCount is set to 1 in the constructor
 * and never changed here, so getNumberOfPages reports one page.
 */
public class PrintReading implements Pageable, Printable {

    private int pageCount;
    private Reading reading;

    private PageFormat pageFormat;

    /**
     * Pen position shared by drawPage's steps: x stays at the left edge of the imageable area and
     * y is the current text baseline.
     */
    private int x, y;

    private int rows, columns;

    private int nameColumnWidth;
    private int textFontHeight;
    private int titleFontHeight;

    private Font smallFont = new Font("Helvetica", Font.PLAIN, 8);
    private Font titleFont = new Font("Helvetica", Font.PLAIN, 12);

    private int leftMargin, topMargin;

    private int fontSize;

    public PrintReading(Reading reading) {
        super();
        this.reading = reading;
        pageFormat = new PageFormat();
        pageCount = 1;
    }

    /**
     * Draws the whole report onto g, starting from the imageable origin of pf; pageIndex only
     * feeds the page number in the header. x and y are reset first, so repeated calls for the same
     * page give the same output.
     */
    private void drawPage(Graphics g, PageFormat pf, int pageIndex) {

        x = (int)pf.getImageableX();
        y = (int)pf.getImageableY();

        g.setFont(titleFont);
        FontMetrics fontMetrics = g.getFontMetrics();
        int fontHeight = fontMetrics.getHeight();
        // For pageIndex 0 and pageCount 1, this is the page label, a space, 1, the "of" label, a
        // space and 1.
        String head =
            Main.res.getString("LB_Page") + " " + (pageIndex + 1) + Main.res.getString("LB_of") + " " +
            pageCount;
        int headWidth = fontMetrics.stringWidth(head);

        fontSize = titleFont.getSize();
        // drawString places text by its baseline, so y first drops by the title point size to keep
        // the first line inside the imageable area.
        y += fontSize;
        // Right-aligns the page header against the right edge of the imageable area.
        g.drawString(head, (int)(pf.getImageableX() + pf.getImageableWidth() - headWidth),
                     y);

        // The report title sits at the left edge on the same baseline as the page header; y moves
        // down one title line only after both are drawn.
        head = Main.res.getString("LB_Reading_Report") + reading.location;
        g.drawString(head, x, y);
        y += fontHeight;

        // Row spacing and the value column still use the title font's metrics.
        g.setFont(smallFont);
        fontHeight = fontMetrics.getHeight();

        int col1 = x + 10;
        int col2 = 0;
        int rowDistance = fontHeight;

        String gridNameLabel = Main.res.getString("LB_Grid_Name");
        y += rowDistance;
        // The value column starts just right of the grid-name label and is reused for every later
        // row.
        col2 = col1 + fontMetrics.stringWidth(gridNameLabel);
        g.drawString(gridNameLabel, col1, y);
        g.drawString(reading.grid.nameLog, col2, y);

        String thicknessLabel = Main.res.getString("LB_Thickness");
        y += rowDistance;
        g.drawString(thicknessLabel, col1, y);
        // In coating-only mode the thickness value is replaced by dashes; the coating row below is
        // printed in every mode.
        if (reading.measureMode == Reading.COATING_ONLY) {
            g.drawString("-------", col2, y);
        } else {
            // Main.isMetric picks the unit suffix after the formatted length; the coating, maximum
            // and minimum rows make the same choice.
            g.drawString(Main.formatLength(reading.dispThickness) +
                     (Main.isMetric ? "  MM" : "  IN"), col2, y);
        }

        thicknessLabel = "Coating:";
        y += rowDistance;
        g.drawString(thicknessLabel, col1, y);
        g.drawString(Main.formatLength(reading.coatingThickness) +
                     (Main.isMetric ? "  MM" : "  IN"), col2, y);

        thicknessLabel = "Maximum:";
        y += rowDistance;
        g.drawString(thicknessLabel, col1, y);
        g.drawString(Main.formatLength(reading.maxThickness) +
                     (Main.isMetric ? "  MM" : "  IN"), col2, y);

        thicknessLabel = "Minimum:";
        y += rowDistance;
        g.drawString(thicknessLabel, col1, y);
        g.drawString(Main.formatLength(reading.minThickness) +
                     (Main.isMetric ? "  MM" : "  IN"), col2, y);

        String measMode = Main.res.getString("LB_Mode");
        y += rowDistance;
        g.drawString(measMode, col1, y);
        g.drawString(reading.measType(), col2, y);

        measMode = "Scan Mode:";
        y += rowDistance;
        g.drawString(measMode, col1, y);
        g.drawString((reading.scanModeOn) ? "ON" : "OFF", col2, y);

        String transducer;
        // The setting rows below are printed only when the reading's grid has saveGraphics set;
        // otherwise the list ends after the scan mode row.
        if (reading.grid.saveGraphics) {
            // Display mode 2 is the B-scan view.
            if (reading.displayMode == Reading.BSCAN_RF) {
                transducer = "BScan Start:";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(Main.formatLength
                             (reading.b_StartDelay),
                             col2, y);
                transducer = "BScan Depth:";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(Main.formatLength
                             (reading.b_DepthWidth),
                             col2, y);
            } else {
                double xx;

                // The reading's delay is converted to time, the probe delay is subtracted, and the
                // result is multiplied by velocity and halved; a time of 10, a probe delay of 2
                // and a velocity of 0.25 give (10 - 2) * 0.5 * 0.25 = 1.
                xx =
                    (reading.clickToTime
                     (reading.delay) -
                     reading.probeDelay) * .5 *
                    reading.systemVelocity;
                transducer = "DELAY:";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(Main.decFmt.format(xx), col2, y);
                // dispZoom & 0xff keeps only the low eight bits, giving 0 to 255, so a value of -1
                // counts as 255; this is scaled by ZOOM_DELAY_CONVERT, turned into time, then
                // multiplied by velocity and halved.
                xx =
                    reading.clickToTime((reading.
                                        dispZoom &
                                        0xff) *
                                        Reading.ZOOM_DELAY_CONVERT) *
                    reading.systemVelocity * .5;
                transducer = "RANGE:";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(Main.formatLength(xx), col2, y);
            }

            transducer = "Velocity";
            y += rowDistance;
            g.drawString(transducer, col1, y);
            g.drawString(Main.formatLength(reading.systemVelocity),
                         col2, y);

            // With AGC on, the target, the maximum gain and both thresholds are printed; with it
            // off, the fixed gain and one threshold are printed.
            if (reading.useAgc) {
                transducer = "AGC Target:";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(String.valueOf(reading.agcTarget), col2,
                             y);

                transducer = "AGC Max Gain:";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(String.valueOf(reading.agcMaxGain), col2,
                             y);

                transducer = Main.res.getString("LB_Threshold");
                y += rowDistance;
                g.drawString(transducer, col1, y);
                // A threshold prints as its distance from ZERO_THRESH in THRESH_RANGING steps, on
                // either side, and integer division drops any remainder; ZERO_THRESH - 3 *
                // THRESH_RANGING and ZERO_THRESH + 3 * THRESH_RANGING both print 3.
                g.drawString(Integer.toString(((reading.threshold<=Reading.ZERO_THRESH)?(Reading.ZERO_THRESH -
                                 reading.threshold) :
                                (reading.threshold-Reading.ZERO_THRESH))/Reading.THRESH_RANGING),
                             col2, y);

                transducer = "Threshold G2: ";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(Integer.toString(((reading.thresholdG2<=Reading.ZERO_THRESH)?(Reading.ZERO_THRESH -
                                 reading.thresholdG2) :
                                (reading.thresholdG2-Reading.ZERO_THRESH))/Reading.THRESH_RANGING),
                             col2, y);
            } else {
                transducer = "Gain:";
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(String.valueOf(reading.gain), col2, y);

                transducer = Main.res.getString("LB_Threshold");
                y += rowDistance;
                g.drawString(transducer, col1, y);
                g.drawString(Integer.toString(((reading.
                                               threshold <=
                                               Reading.ZERO_THRESH) ? (Reading.ZERO_THRESH -
                                 reading.threshold) :
                                (reading.threshold-Reading.ZERO_THRESH))/Reading.THRESH_RANGING),
                             col2, y);
            }

            transducer = "Trans. Num.:";
            y += rowDistance;
            g.drawString(transducer, col1, y);
            // currProbeIndex is printed as stored, with no one-based adjustment.
            g.drawString(String.valueOf(reading.currProbeIndex),
                         col2, y);

        }

        /* GRAPH /////////////////////////// */
        int cx = 300, cy = 130;

        // The graph sits at fixed page coordinates (300, 130), not relative to the imageable area,
        // and ascanModeTemp rather than displayMode picks its layout.
        if (reading.ascanModeTemp == Reading.BSCAN_RF) {
            // horiz axis labels
            g.drawString(Main.formatLabel
                         (reading.b_StartDelay),
                         cx - 20, cy + 1);
            // With the label above, six depth labels run down the plot 16 points apart, at the
            // start plus 0/5 through 5/5 of the depth width; a start of 10 and a width of 50 give
            // labels 10, 20, 30, 40, 50 and 60.
            g.drawString(Main.formatLabel
                         (reading.b_StartDelay +
                          1.0 * reading.b_DepthWidth /
                          5.0), cx - 20, cy + 17);
            g.drawString(Main.formatLabel
                         (reading.b_StartDelay +
                          2.0 * reading.b_DepthWidth /
                          5.0), cx - 20, cy + 33);
            g.drawString(Main.formatLabel
                         (reading.b_StartDelay +
                          3.0 * reading.b_DepthWidth /
                          5.0), cx - 20, cy + 49);
            g.drawString(Main.formatLabel
                         (reading.b_StartDelay +
                          4.0 * reading.b_DepthWidth /
                          5.0), cx - 20, cy + 65);
            g.drawString(Main.formatLabel
                         (reading.b_StartDelay +
                          reading.b_DepthWidth), cx - 20,
                         cy + 81);

            // The frame starts one point up and left of cx, cy so that it encloses the bars, which
            // are drawn from the origin of wg.
            g.drawRect(cx - 1, cy - 1, 129,
                       81);

        } else {
            // Display mode 3 shows only the thickness value, without axes.
            if (reading.ascanModeTemp != Reading.DIGITS_DISPLAY) {
                // horiz axis labels, the reading window's graticule
                g.drawString(Main.formatLabel(reading.graticule(1)), cx + 23, cy + 142);
                g.drawString(Main.formatLabel(reading.graticule(2)), cx + 57, cy + 142);
                g.drawString(Main.formatLabel(reading.graticule(3)), cx + 89, cy + 142);
                g.drawString(Main.formatLabel(reading.graticule(4)), cx + 125, cy + 142);

                // drawRect covers width + 1 by height + 1 points, so 161 by 129 exactly outlines
                // the 162 by 130 clip region used for the graph below.
                g.drawRect(cx, cy, 161,
                           129);
            }
        }

        // A child Graphics translated to cx, cy and clipped to 162 by 130, so plot code draws from
        // 0, 0 and stays inside the box; disposing it leaves g usable.
        Graphics wg = g.create(cx, cy, 162, 130);

        if (reading.ascanModeTemp == Reading.BSCAN_RF) {
            wg.setColor(Color.green.darker());
            // Each of the first 127 wave samples becomes a one-point-wide bar hanging from the top
            // edge, with the sample as its height.
            for (int i = 0; i < 127; i++) {
              wg.fillRect(i, 0, 1, reading.wave[i]);
            }

            // Horiz grid lines.
            wg.setColor(Color.lightGray.darker());
            wg.drawLine(0, 16, 128, 16);
            wg.drawLine(0, 31, 128, 31);
            wg.drawLine(0, 47, 128, 47);
            wg.drawLine(0, 62, 128, 62);
        } else {
            // Normal and rectified RF draw the grid and then break to paintGraph; any other mode
            // skips the grid but still calls paintGraph.
            switch (reading.ascanModeTemp) {
            case Reading.NORMAL_RF:
            case Reading.RECTIFIED_RF:
            // Waveform grid lines.
            wg.setColor(Color.lightGray.darker());

            wg.drawLine(0, 33, 160, 33);
            wg.drawLine(0, 65, 160, 65);
            wg.drawLine(0, 97, 160, 97);
            wg.drawLine(29, 0, 29, 128);
            wg.drawLine(63, 0, 63, 128);
            wg.drawLine(95, 0, 95, 128);
            wg.drawLine(131, 0, 131, 128);

            break;

            case Reading.DIGITS_DISPLAY:
                wg.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
                wg.drawString(Main.formatLength(reading.dispThickness), 50, 75);
                // The early return skips the dispose at the end, so wg is disposed here; the wave
                // panel is not painted in this mode.
                wg.dispose();
                return;
            }
            reading.wavePanel.paintGraph(wg);
            wg.setColor(Color.blue.darker());
        }
        wg.dispose();
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {

        // Only page 0 exists; any other index returns NO_SUCH_PAGE, which tells the print system
        // the document has ended.
        if (pageIndex == 0) {
            g.setFont(smallFont);
            g.getFontMetrics();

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
     * Returns the same default format, created in the constructor, for every index.
     */
    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }
}
