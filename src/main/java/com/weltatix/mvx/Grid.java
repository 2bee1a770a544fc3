/*
 * Loads, shows and saves a grid of thickness readings kept in a fixed-layout binary file. A grid
 * is built either by reading that file or from given dimensions; both paths fill loc with one
 * Reading per cell and then compute stats. buildFrame must run before writeGrid, writeExcel or
 * writeCsv, because it creates headerFields, whose text those methods read. buildFrame also puts
 * one ThicknessPoint per reading into thicknessPoints, at the same index as in loc, and showColors
 * and updateView later recolor or resize those cells. GridCloser and the Close All button share
 * openLocs and engineMap to dispose child windows.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;
import com.weltatix.dak3.ShowDataFile;
import com.weltatix.oem.StringTable;
import com.weltatix.util.BinaryFile;
import com.weltatix.util.Csv;
import com.weltatix.util.Excel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class Grid
    extends JInternalFrame
    implements ActionListener, ShowDataFile
{
    /**
     * Raw flags value from the file; bits 4-6 hold the auto-increment code, and the whole value is
     * written back unchanged by writeGrid.
     */
    public int flags;
    /**
     * Auto-increment code from 0 to 7; autoIncType names only 0 to 4.
     */
    public int autoInc;
    public int numPages,	/* num pages of readings data (3 readings/page)	*/
	numReads,	/* num readings taken					*/
	startRow,	/* row for Y-axis label of first row		*/
	startCol;	/* column for X-axis label of first column	*/
    public Reading[] loc;	/* array of locations				*/
        public String jobName, date, operator, commentOne, commentTwo,
            commentThree, commentFour;
        public String note, fileName;
        public int numCols;
        public static final int CELL_WIDTH = 80;
        public static final int CELL_HEIGHT = 18;
        public static int numOpenGrids=0;	// used to cascade new grid windows
        /**
         * One ThicknessPoint per reading, filled by buildFrame in loc order; it stays empty until
         * then, so showColors and updateView do nothing before that.
         */
        private Vector thicknessPoints = new Vector();
        public static final int MINI_CELL_WIDTH = 18;
        public static final int MINI_CELL_HEIGHT = 18;
        /**
         * Reading objects whose detail frames are open; each one's frame is disposed on Close All
         * or when this grid closes.
         */
        public Vector openLocs = new Vector();
        /**
         * False until the zoom toggle sets it; updateView reads it to choose full-size or mini
         * cells.
         */
        private boolean detailed;
        /**
         * Created on the first engine-map click and reused; set back to null when disposed, so the
         * next click makes a new one.
         */
        public EngineMap engineMap = null;
        public JButton engineViewB, closeAllB;
        public JToggleButton zoomB;
        public Main main;
        /**
         * Created in buildFrame and null until then.
         */
        public HeaderFields headerFields;
        public Stats stats = new Stats();
        public BreakpointPanel breakpointPanel;

        /// color vars
        public boolean isColored = false;


    /**
     * Reads the header in the same field order writeGrid writes it, then one Reading record per
     * numReads from the same stream, and closes the stream at the end.
     */
    public Grid(FileInputStream fs, Main main) throws Exception
    {
        super(Main.res.getString("LB_Grid"), true,true,true,true);
        this.main = main;
    	BinaryFile file = new BinaryFile(fs);

    	// Leading count is read and discarded; writeGrid stores numPages - 1 here.
    	file.getUnsignedInt();
    	flags  =file.getChar();
    	// Takes bits 4-6 of flags; e.g. flags 0x35 shifted right by 4 is 0x3, so autoInc is 3.
    	autoInc = 0x07 & (flags>>4);
    				/* unused					*/
    	file.getChar();
    	numPages  =file.getUnsignedInt();	/* number of pages			*/
    	numReads  =file.getUnsignedInt();	/* number of readings		*/
        fileName = file.getString(21);		/* NULL terminated string		*/
        note = file.getString(21); 		/* note string			*/

        numCols = file.getChar();
    	startRow = file.getChar();
    	startCol = file.getChar();
    	// Skips the 238 reserved positions that writeGrid fills with 0xFF, so the header fields
    	// below are read from their fixed offsets.
    	for(int i=0;i<238;++i) file.getChar();

        ///////////////////////////////////////////////
        // header fields; a leading 0xFF marks an empty field

            jobName = file.getString(21);
                // Field widths 21, 13 and 41 match the widths writeGrid passes to putString.
                if(jobName.length()>0 && jobName.charAt(0)==255) jobName ="";
            date = file.getString(13);
                if(date.length()>0 && date.charAt(0)==255) date ="";
            operator = file.getString(21);
                if(operator.length()>0 && operator.charAt(0)==255) operator ="";
            commentOne = file.getString(41);
                if(commentOne.length()>0 && commentOne.charAt(0)==255) commentOne ="";
            commentTwo = file.getString(41);
                if(commentTwo.length()>0 && commentTwo.charAt(0)==255) commentTwo ="";
            commentThree = file.getString(41);
                if(commentThree.length()>0 && commentThree.charAt(0)==255) commentThree ="";
            commentFour = file.getString(41);
                if(commentFour.length()>0 && commentFour.charAt(0)==255) commentFour ="";

    	for(int i=0;i<20;++i) file.getChar();	/* unused			*/

    				// make the pointed-to instances
        	int i;
        	// Sized by the stored count; each Reading reads its own record in index order, so the
        	// records follow the header one after another.
        	loc = new Reading[numReads];

    	for(i=0;i<numReads;++i)
            loc[i] = new Reading(file,this, i);
        // Computed only after every reading is loaded, since stats() reads all loc entries.
        stats = stats();

    	fs.close();
    }

    /*	construct from scratch						*/

    public Grid(String filename, String note, int numReads, int numCols,
        int startRow, int startCol, int autoInc, Main main)
    {
        super(Main.res.getString("LB_Grid"), true,true,true,true);
        this.main = main;

        // Packs autoInc into bits 4-6, the bits the stream constructor unpacks; e.g. autoInc 3
        // gives flags 0x30.
        flags = autoInc&7;
        flags<<=4;
        this.autoInc = autoInc;

        // E.g. 10 readings give 2 + 10/3 = 5 pages.
        numPages = 2 + (numReads/3);
        this.numReads = numReads;
        this.fileName = filename;
        this.note = note;
        this.numCols = numCols;
        this.startRow = startRow;
        this.startCol = startCol;

        // Header fields start empty and are only filled from headerFields when the grid is saved.
        jobName =""; date ="";
        operator =""; commentOne =""; commentTwo ="";
        commentThree =""; commentFour ="";

        loc = new Reading[numReads];

        for(int i=0;i<numReads;++i) loc[i] = new Reading(this,i);
        stats = stats();
    }

    /*	output the grid page; subsequently output the readings	*/

    public void writeGrid(FileOutputStream fs) throws Exception
    {
    	// Writes the layout the stream constructor reads. headerFields must exist, so buildFrame
    	// has to have run, and its current text is both written and copied back into the header
    	// fields.
    	BinaryFile file = new BinaryFile(fs);

    	// The block count, as GaugeReader writes it: the blocks after the header.
    	file.putInt(numPages - 1);
    	file.putChar((char)flags);
    	file.putChar('\u00ff');		/* unused */

    	file.putInt(numPages);
    	file.putInt(numReads);
        file.putString(fileName, 21);
        file.putString(note, 21); 		/* note string			*/

        file.putChar((char)numCols);
    	file.putChar((char)startRow);
    	file.putChar((char)startCol);
    	// Reserved span filled with 0xFF, matching the 238 positions the reader skips.
    	for(int i=0;i<238;++i) file.putChar('\u00ff');	// unused

    	// now put the header fields
    	file.putString(jobName = headerFields.jobNameT.getText(), 21);
        file.putString(date = headerFields.dateT.getText(), 13);
        file.putString(operator = headerFields.operatorT.getText(), 21);
        file.putString(commentOne = headerFields.commentT0.getText(), 41);
        file.putString(commentTwo = headerFields.commentT1.getText(), 41);
        file.putString(commentThree = headerFields.commentT2.getText(), 41);
        file.putString(commentFour = headerFields.commentT3.getText(), 41);

    	for(int i=0;i<20;++i) file.putChar('\u00ff');	/* unused */

    				///////////////////////////////////////////
        	/// finally, write the readings themselves
    				///////////////////////////////////////////
    	for(int i=0;i<numReads;++i)
    		loc[i].outputReading(file);

    	// Pads with 3 - numReads%3 blank pages of 16*11 = 176 0xFF values each; e.g. 10 readings
    	// leave remainder 1 and get 2 pad pages, while 9 readings get 3.
    	int numPadPages = 3 - numReads%3;
    	for(int i=0;i<numPadPages;++i) {
    		for(int j=0;j<(16*11);++j)
    			file.putChar('\u00ff');
    	}
    }

    public void writeExcel(FileOutputStream fs)
    {
    	// Writes labels in column 0 and values in column 1 for rows 0 to 10, then the reading
    	// table from row 12 on; the job data comes from headerFields, so buildFrame must have run.
    	Excel p = new Excel();

        	p.setOutFile(fs);
                p.writeHeader();

                p.writeString(0,0,Main.res.getString("LB_Grid_Name"));
                p.writeString(0,1,fileName);
                p.writeString(1,0,Main.res.getString("LB_Note"));
                p.writeString(1,1,note);
                p.writeString(3,0,Main.res.getString("LB_Job_Name"));
                p.writeString(3,1,headerFields.jobNameT.getText());
                p.writeString(4,0,Main.res.getString("LB_Date"));
                p.writeString(4,1,headerFields.dateT.getText());
                p.writeString(5,0,Main.res.getString("LB_Operator"));
                p.writeString(5,1,headerFields.operatorT.getText());
                p.writeString(6,0,Main.res.getString("LB_Comments"));
                p.writeString(7,1,headerFields.commentT0.getText());
                p.writeString(8,1,headerFields.commentT1.getText());
                p.writeString(9,1,headerFields.commentT2.getText());
                p.writeString(10,1,headerFields.commentT3.getText());

                p.writeString(12,0,Main.res.getString("LB_Grid_Readings"));

                // Number of full rows; e.g. 20 readings in 4 columns give 5 rows, and only full
                // rows are written.
                int endX = numReads/numCols;
        	// Column labels go on row 13, shifted right by one to leave column 0 for the row
        	// labels.
        	for(int i=0;i<numCols;++i)
                    p.writeString(13,1+i,formatX(i));
        	for(int i=0;i<endX;++i)
                    p.writeString(14+i, 0, formatY(i));

        	// The reading at table row i and column j is loc[i*numCols + j], placed at sheet row
        	// 14+i; e.g. with 4 columns, table row 1 and column 2 is loc[6].
        	for(int i=0;i<endX;++i)
        		for(int j=0;j<numCols;++j)
        			p.writeString(14+i,1+j,Main.formatLength(loc[i*numCols+j].len));
            p.writeTrailer();
            p.close();
    }

    public void writeCsv(FileOutputStream fs)
    {
    	// Writes the same content as writeExcel as comma-separated lines: label/value pairs, each
    	// comment on its own line, a blank line, then the readings table.
    	Csv p = new Csv();

        	p.setOutFile(fs);
                p.writeString(Main.res.getString("LB_Grid_Name"));
                p.writeString(fileName);
                p.nextLine();
                p.writeString(Main.res.getString("LB_Note"));
                p.writeString(note);
                p.nextLine();
                p.writeString(Main.res.getString("LB_Job_Name"));
                p.writeString(headerFields.jobNameT.getText());
                p.nextLine();
                p.writeString(Main.res.getString("LB_Date"));
                p.writeString(headerFields.dateT.getText());
                p.nextLine();
                p.writeString(Main.res.getString("LB_Operator"));
                p.writeString(headerFields.operatorT.getText());
                p.nextLine();
                p.writeString(Main.res.getString("LB_Comments"));
                p.nextLine();
                p.writeString(headerFields.commentT0.getText());
                p.nextLine();
                p.writeString(headerFields.commentT1.getText());
                p.nextLine();
                p.writeString(headerFields.commentT2.getText());
                p.nextLine();
                p.writeString(headerFields.commentT3.getText());
                p.nextLine();
                p.nextLine();
                p.writeString(Main.res.getString("LB_Grid_Readings"));
                p.nextLine();

                int endX = numReads/numCols;
        	// A blank first cell puts the column labels above the reading columns.
        	p.writeString(" ");
        	for(int i=0;i<numCols;++i)
                    p.writeString(formatX(i));
                p.nextLine();
        	for(int i=0;i<endX;++i) {
                    p.writeString(formatY(i));
                    for(int j=0;j<numCols;++j) {
        		double x = 0;
        		try {
        		    // numeric values are written as numbers, others as text
        		    x = Double.parseDouble(Main.formatLength(loc[i*numCols+j].len));
        		    p.writeFloat(Main.formatLength(loc[i*numCols+j].len));
        		} catch(NumberFormatException e) {
        		    p.writeString(Main.formatLength(loc[i*numCols+j].len));
        		}
                    }
                    p.nextLine();
                }
            p.close();
    }

    public JInternalFrame buildFrame()
    {
        // Builds the window as a scrollable panel of cells with column and row headers, the header
        // fields above and a button bar below, then returns this frame.
        JPanel panel = new JPanel();
        JPanel jp = new JPanel();		/* for bottom of window	*/
        Font font;

        JLabel l = new JLabel(Main.res.getString("LB_Note"),null,SwingConstants.RIGHT);
        // The bottom-bar font is the label's default font made 2 points smaller.
        font = new Font(l.getFont().getName(),l.getFont().getStyle(),
            l.getFont().getSize()-2);
        l.setFont(font);
        JTextField t = new JTextField(note);
        t.setHorizontalAlignment(SwingConstants.RIGHT);
        t.setEditable(false);
        t.setFont(font);

        l.setToolTipText(Main.res.getString("TT_note"));
        t.setToolTipText(Main.res.getString("TT_note"));

        JLabel l2 = new JLabel(Main.res.getString("LB_Auto_Inc"),null,SwingConstants.RIGHT);
        l2.setFont(font);
        JTextField t2 = new JTextField(autoIncType());
        t2.setHorizontalAlignment(SwingConstants.RIGHT);
        t2.setEditable(false);
        t2.setFont(font);

        l2.setToolTipText(Main.res.getString("TT_autoInc"));
        t2.setToolTipText(Main.res.getString("TT_autoInc"));
        jp.add(l); jp.add(t);
        jp.add(l2); jp.add(t2);
        // Only one of engineViewB and zoomB is created; the other stays null, so actionPerformed
        // never matches it.
        if(main.hasEngineMap) {
            engineViewB = new JButton(Main.res.getString("BT_Engine_Map"));
            engineViewB.setFont(font);
            engineViewB.addActionListener(this);
            jp.add(engineViewB);
            engineViewB.setToolTipText(Main.res.getString("TT_engineView"));
        } else {
            zoomB = new JToggleButton(Main.res.getString("BT_Zoom"));
            zoomB.setFont(font);
            zoomB.addActionListener(this);
            jp.add(zoomB);
            zoomB.setToolTipText(Main.res.getString("TT_zoomB"));
        }

            closeAllB = new JButton(Main.res.getString("BT_Close_All"));
            closeAllB.setFont(font);
            closeAllB.addActionListener(this);
            jp.add(closeAllB);
        closeAllB.setToolTipText(Main.res.getString("TT_closeAll"));

        // Absolute placement lets each cell sit at its computed pixel position and lets updateView
        // move and resize cells later.
        panel.setLayout(null);		/* use absolute placement	*/

        for(int i=0;i<numReads;++i) {
                ThicknessPoint thicknessPoint = new
                    ThicknessPoint(Main.formatLength(loc[i].len), loc[i].len);
                thicknessPoints.add(thicknessPoint);
                // A deleted reading gets the value -6e38, which is below -100000, so stats() and
                // showColors treat it as cleared.
                if(loc[i].isDeleted) { //safety measure, also see ThicknessPoint
                    thicknessPoint.setText(""); //only used in gui
                    loc[i].len = thicknessPoint.val = -6e38;
                    thicknessPoint.setToolTipText(Main.res.getString("TT_deleted_reading"));
                } else {
                    thicknessPoint.setToolTipText(Main.res.getString("TT_detail"));
                }
        	// Cell i goes to column i%numCols and row i/numCols; e.g. with 4 columns, i = 6 lands
        	// at x = 160, y = 18.
        	thicknessPoint.setBounds(CELL_WIDTH*(i%numCols),
        		CELL_HEIGHT*(i/numCols),CELL_WIDTH,CELL_HEIGHT);
        	thicknessPoint.setBackground(Color.white);
        	thicknessPoint.addActionListener(loc[i]);
                panel.add(thicknessPoint);
                thicknessPoint.setEnabled(loc[i].isDeleted ? false:true);
        }
        // Height is evaluated as (CELL_HEIGHT*numReads)/numCols; e.g. 20 readings in 4 columns
        // give a 320 by 90 panel.
        panel.setPreferredSize(new Dimension(CELL_WIDTH*numCols,CELL_HEIGHT*numReads/numCols));
        JScrollPane jsp = new JScrollPane(panel, JScrollPane.
        	VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.getVerticalScrollBar().setUnitIncrement(9);
        jsp.getHorizontalScrollBar().setUnitIncrement(40);
        jsp.setViewportBorder(BorderFactory.createEtchedBorder());
        // The column and row header views are built from this grid and scroll along with the
        // cells.
        jsp.setColumnHeaderView(new XLabel(this));
        jsp.setRowHeaderView(new YLabel(this));
        setTitle(Main.res.getString("LB_Grid")+fileName);
        // the icon image is loaded relative to the StringTable class
        setFrameIcon(new ImageIcon(StringTable.class.getResource(Main.st.tinyIconName())));
        // Cascades windows by 20 pixels per open grid; the counter goes back to 0 once it passes
        // 6, so the offsets run from 0 to 120.
        setBounds(20*numOpenGrids, 20*numOpenGrids, 628,450);
    	numOpenGrids++;
    	if(numOpenGrids>6) numOpenGrids=0;
        setVisible(true);
                    // main panel inside frame:
        JPanel contentPane = (JPanel)getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jsp,BorderLayout.CENTER);
        // headerFields is created here, which is why saving and exporting need buildFrame first.
        headerFields = new HeaderFields(this);
        contentPane.add(headerFields, BorderLayout.NORTH);
                    // bottom of window
        contentPane.add(jp, BorderLayout.SOUTH);
        // GridCloser handles the child windows when this frame is closed, iconified or restored.
        addInternalFrameListener(new GridCloser(this));
        return this;
    }

   /** ShowDataFile interface method */
    public void showColors(boolean state)
    {
        isColored = state;
        // Obstructed (-10000) and cleared (below -100000) cells keep their color. Otherwise, with
        // coloring off a cell turns white; with coloring on it starts with colors[0], and then for
        // each break j where main.factor times the value is below vals[j] it takes colors[j], so
        // the last matching j wins. breakpointPanel must be set before coloring is turned on.
        for(int i=0;i<thicknessPoints.size();++i) {
                ThicknessPoint thicknessPoint = (ThicknessPoint)thicknessPoints.elementAt(i);
                if(thicknessPoint.val==-10000.0 || thicknessPoint.val < -100000.0) {
                    continue; // obstructed or cleared reading
                }
                if(!isColored) {
                    thicknessPoint.setBackground(Color.white);
                    continue;
                }
                thicknessPoint.setBackground(breakpointPanel.colors[0]);
                for(int j=0; j<breakpointPanel.NUM_BREAKS; j++)
                    if(main.factor * thicknessPoint.val < breakpointPanel.vals[j]) {
                        thicknessPoint.setBackground(breakpointPanel.colors[j]);
                    }
        }
    }

    public Stats stats()
    {
        // Sorts each reading into a group: -10000 counts as obstructed, below -100000 or deleted
        // counts as cleared, and every other value adds to the count, sum, sum of squares, max and
        // min.
        Stats s = new Stats();
        double len;
        double mean2=0.0;
	for(int i=0;i<numReads;++i) {
                len = loc[i].len;
		if(len==-10000.0)
			++s.numObstructs;
		else if(len < -100000.0 || loc[i].isDeleted)
			++s.numClears;
		else {
			++s.numReads;
			s.mean += len;
                        mean2 += len * len;
			if(len>s.max) s.max=len;
			if(len<s.min) s.min=len;
		}
	}
        // With no valid readings, mean and stdDev stay as new Stats() set them, and no division by
        // zero happens.
        if( s.numReads > 0 ) {
            // Population standard deviation from the sums, sqrt((n*Σx² - (Σx)²)/n²), using s.mean
            // while it still holds the sum, so this has to run before the division below; e.g.
            // readings 2 and 4 give (2*20 - 36)/4 = 1, so stdDev is 1 and mean is 3.
            s.stdDev =
                Math.sqrt((s.numReads*mean2 - s.mean*s.mean)/
                    (s.numReads*s.numReads));
            s.mean /= s.numReads;
        }
        return s;
    }

    public String autoIncType()
    {
    	// Codes 0 to 4 name no increment or a direction; 5 to 7, which the 3-bit field allows,
    	// fall to the error label.
    	switch(autoInc) {
    	case 0: return(Main.res.getString("STAT_NONE"));
    	case 1: return(Main.res.getString("STAT_NORTH"));
    	case 2: return(Main.res.getString("STAT_EAST"));
    	case 3: return(Main.res.getString("STAT_SOUTH"));
    	case 4: return(Main.res.getString("STAT_WEST"));
    	default: return(Main.res.getString("STAT_Error"));
    	}
    }

    public String formatY(int i)
    {
        // Rows count from 1 on top of startRow; e.g. startRow 0 and i 0 give "1".
        return Integer.toString(i+startRow+(1)); // numbers always increase down
    }

    public String formatX(int i)
    {
        // Letters start from 'A' (code 65) and are offset by startCol; from 26 on the letter is
        // doubled, e.g. startCol 2 and i 25 give 27, then 1, so "BB".
        i += startCol;
        if(i>=26) {
        	i -= 26;	/* prevents addition to go into puncuation	*/
        	char c = (char)(65+i);
        	return(Character.toString(c) + Character.toString(c));
        }
        return(Character.toString((char)(65+i)));
    }

    public void actionPerformed(ActionEvent ae)
    {
        Object obj = ae.getSource();
        // The engine map is made once, added to the desktop and brought to the front; later clicks
        // only bring it forward again. A vetoed selection is ignored.
        if(obj == engineViewB) {
            if(engineMap != null) {
                engineMap.moveToFront();
            } else {
                engineMap = new EngineMap(this);
                main.desktop.add(engineMap);
                engineMap.moveToFront();
                try {
                    engineMap.setSelected(true);
                } catch (PropertyVetoException x) {
                }
            }
        } else if(obj == zoomB) {
            // A pressed toggle means the compact view: selected sets detailed to false, so
            // updateView shows 18-by-18 cells with no text.
            detailed = !((JToggleButton)ae.getSource()).isSelected();
            updateView();
        } else if(obj == closeAllB) {
            // Takes entries from the end of openLocs until it is empty; each reading is removed
            // before its frame is disposed, so the loop never sees the same one twice.
            while(!openLocs.isEmpty()) {
                Reading reading = (Reading)openLocs.lastElement();
                openLocs.removeElement(reading);
                reading.frame.dispose();
            }
            if(engineMap!=null) {
                engineMap.dispose();
                // Cleared so the next engine-map click builds a new map.
                engineMap = null;
            }
        }
    }

    public void updateView()
    {
        // Lays out every cell again from its stored val: detailed mode shows formatted text in
        // 80-by-18 cells, otherwise the cells are blank and 18 by 18; e.g. cell 6 in 4 columns
        // moves to x = 36, y = 18 in compact mode.
        for(int i=0; i<thicknessPoints.size(); ++i) {
            ThicknessPoint thicknessPoint = (ThicknessPoint)thicknessPoints.elementAt(i);
            if(detailed) {
                // Deleted readings are set to -6e38 again before the text is formatted from val.
                if(loc[i].isDeleted) {
                    thicknessPoint.setText("");
                    thicknessPoint.val = -6e38;
                }
                thicknessPoint.setText(Main.formatLength(thicknessPoint.val));
                thicknessPoint.setBounds(CELL_WIDTH*(i%numCols),
                    CELL_HEIGHT*(i/numCols),CELL_WIDTH,CELL_HEIGHT);
            } else {
                thicknessPoint.setText("");
                thicknessPoint.setBounds(MINI_CELL_WIDTH*(i%numCols),
                    MINI_CELL_HEIGHT*(i/numCols),MINI_CELL_WIDTH,MINI_CELL_HEIGHT);
            }
        }
    }

    //// ShowDataFile Interface  /////////////////////
    public String getFileName() { return fileName; }

} // end class Grid
