package com.weltatix.mx;

import com.weltatix.dak3.Main;
import com.weltatix.dak3.ShowDataFile;
import com.weltatix.oem.StringTable;
import com.weltatix.util.Csv;
import com.weltatix.util.Excel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Displays and manages a grid data file window.
 *
 */
public class MxFrame extends JInternalFrame implements ActionListener, ShowDataFile {
	public static final int CELL_WIDTH = 80;                 // grid cell width
	public static final int CELL_HEIGHT = 18;                // grid cell height 
	public static final int MINI_CELL_HEIGHT = 18;           // mini grid cell height
	public static final int MINI_CELL_WIDTH = 18;            // mini grid cell width

	public static final int numCols = 10;                    // number of columns per grid
	public static int numRows = 100;                   		 // number of rows per grid

	public String fileName = null; 							 // file name

	public String prefixLine0;     							 // gauge name
	public String prefixLine1;     							 // units

	/**
	 * Indexed as loc[column][row]. Sized from numRows when the instance is created, so a later
	 * change to the static numRows no longer matches arrays that already exist.
	 */
	public String[][] loc = new String[numCols][numRows];    // grid data

	public static int numOpenGrids = 0;                      // position offset for newly opened grids

	// headers
	public String jobName;
	public String date;
	public String operator;
	public String commentOne;
	public String commentTwo;
	public String commentThree;
	public String commentFour;
	
	private Vector cells = new Vector();       				// grid cells
	private boolean showValues;                             // flag to show mini-grid or data
	protected boolean isMetric = false;
	protected boolean isHighRes = false;
	protected DecimalFormat decFmt;
	protected boolean isColored = false;    


	// reference to main application
	public Main main;

	// reference to header fields
	public HeaderFields headerFields;

	public Stats stats = new Stats();                       // summary statistics
	public BreakpointPanel breakpointPanel;                 // color reference info

	public int whichFile = -1;						        // which column to graph (-1 if all)

	/**
	 * Constructor method.
	 *
	 * @param f			data file
	 * @param parent	calling frame
	 */

	public MxFrame(File f, Main parent) throws Exception {
		super(Main.res.getString("LB_File_Data"),true,true,true,true);

		LineNumberReader dataReader = null;
		String inputLine = null;

		main = parent;

		// read in data file
		try {
			dataReader = new LineNumberReader(new InputStreamReader
										  (new FileInputStream(f)));

			fileName = f.getName();
	
			// pick out title and units
			prefixLine1 = " ";
			prefixLine0 = " ";
			inputLine = dataReader.readLine();
			// An empty file, or one with no "FILE" line, fails here. The catch below turns every
			// read or format failure into a bare Exception.
			if (inputLine == null) throw new Exception();

			// Every line before the first one containing "FILE" is header text. Only the last two
			// are kept: prefixLine0 ends up as the second-to-last (gauge name) and prefixLine1 as
			// the last (units). With a single prefix line, prefixLine0 stays " ".
			while (-1 ==  inputLine.lastIndexOf("FILE")) {
				prefixLine0 = prefixLine1;
				prefixLine1 = inputLine;
				inputLine = dataReader.readLine();
				if (inputLine == null) throw new Exception();
			}

			System.out.println("line one was: " + prefixLine0);
			prefixLine0 = Main.st.translateMXGauge(prefixLine0);
			System.out.println("line one now: " + prefixLine0);

			// pick out information for grids
			for (int indx = 0; indx < numCols; indx++) {
				// Reads exactly numRows lines per column. Short files leave nulls in loc, and
				// stats() then fails on indexOf, which the constructor reports as an invalid file.
				for (int ii = 0; ii < numRows; ii++) {
					inputLine = dataReader.readLine();
					loc[indx][ii] = inputLine;
			}
			// After each column block comes either the next "FILE" label, "HeaderComments"
			// followed by seven lines, or end of file. Any other line rejects the file.
			inputLine = dataReader.readLine();
	
				// check for header
			if ((inputLine == null) || 
				inputLine.equals("HeaderComments")) {
		
				// Order is job, operator, date, then four comments. writeGrid writes them in the
				// same order, so the two must change together.
				jobName = dataReader.readLine();
				operator = dataReader.readLine();
				date = dataReader.readLine();
				commentOne = dataReader.readLine();
				commentTwo = dataReader.readLine();
				commentThree = dataReader.readLine();
				commentFour = dataReader.readLine();
			} else {
				if (inputLine != null)
				// if this wasn't header, try to read rest of file
					if (-1 ==  inputLine.lastIndexOf("FILE"))
						throw new Exception();
			}
		}
		 } catch (Exception e) {  throw new Exception(); }
		 finally { if (dataReader != null) dataReader.close(); }

		// calculate stats
		stats = stats();
	}

	/**
	 * Writes out grid to requested file.
	 *
	 * @param dataOutStream	 file to write out data to
	 */
	public void writeGrid(FileOutputStream dataOutStream) {
		PrintWriter outFile = new PrintWriter(dataOutStream);
		int i, j;

		outFile.println();
		outFile.println(prefixLine0);    // title
		outFile.println(prefixLine1);    // units
			
		DecimalFormat fmt = new DecimalFormat("00");

		for (i = 0; i < numCols; i++) {
			// Produces the column label line that the reader later matches on "FILE", so it is not
			// translated.
			outFile.println("FILE      " + fmt.format(i+1));	// label
			for (j = 0; j < numRows; j++) {
				outFile.println(loc[i][j]);    // data
			}
		}

		// check if any header info is filled out
		if ((headerFields.jobNameT.getText().length() +
			 headerFields.operatorT.getText().length() +
			 headerFields.dateT.getText().length() +
			 headerFields.commentT0.getText().length() +
			 headerFields.commentT1.getText().length() +
			 headerFields.commentT2.getText().length() +
			 headerFields.commentT3.getText().length()) > 0) {
	
			// if yes
			outFile.println("HeaderComments");
			outFile.println(headerFields.jobNameT.getText());
			outFile.println(headerFields.operatorT.getText());
			outFile.println(headerFields.dateT.getText());
			outFile.println(headerFields.commentT0.getText());
			outFile.println(headerFields.commentT1.getText());
			outFile.println(headerFields.commentT2.getText());
			outFile.println(headerFields.commentT3.getText());
		}

		// close and clean up
		outFile.flush();
		// Closing the PrintWriter also closes the caller's stream.
		outFile.close();

	}

	/**
	 * Writes out grid to requested excel file.
	 *
	 * @param dataOutStream	 file to write out data to
	 */
	public void writeExcel(FileOutputStream dataOutStream) {
		Excel outFile = new Excel();
		outFile.setOutFile(dataOutStream);

		outFile.writeHeader();

		// title, units, header info
		outFile.writeString(0,0,Main.res.getString("LB_Gauge_Name"));
		outFile.writeString(0,1,prefixLine0);
		outFile.writeString(1,0,Main.res.getString("LB_Units"));
		outFile.writeString(1,1,prefixLine1);

		outFile.writeString(3,0,Main.res.getString("LB_Job_Name"));
		outFile.writeString(3,1,headerFields.jobNameT.getText());

		outFile.writeString(4,0,Main.res.getString("LB_Date"));
		outFile.writeString(4,1,headerFields.dateT.getText());

		outFile.writeString(5,0,Main.res.getString("LB_Operator"));
		outFile.writeString(5,1,headerFields.operatorT.getText());

		outFile.writeString(6,0,Main.res.getString("LB_Comments"));
		outFile.writeString(7,1,headerFields.commentT0.getText());
		outFile.writeString(8,1,headerFields.commentT1.getText());
		outFile.writeString(9,1,headerFields.commentT2.getText());
		outFile.writeString(10,1,headerFields.commentT3.getText());

		// data, headers, etc.
		outFile.writeString(12,0,Main.res.getString("LB_Grid_Readings"));
		int i, j;
        	// Excel layout: labels sit in column 0 and values in column 1. Column headers go on
        	// row 13, and grid row i goes on sheet row i+14 (for example, grid row 0 is sheet row
        	// 14).
        	for ( i = 0; i < numCols; i++) {
			outFile.writeString(13,i+1,formatX(i));
		}

		for (i = 0; i < numRows; i++) {
			outFile.writeString((i+14),0,formatY(i));
		}

		for (i = 0; i < numRows; i++) {
			for (j = 0; j < numCols; j++) {
				// loc is column-major, so the indices are swapped here to write one grid row per
				// sheet row.
				outFile.writeString((i+14),j+1,loc[j][i]);
			}
		}

		outFile.writeTrailer();
		outFile.close();
	}

	/**
	 * Writes out grid to requested comma-separated value file.
	 *
	 * @param dataOutStream	 file to write out data to
	 */
	public void writeCsv(FileOutputStream dataOutStream) {
		Csv outFile = new Csv();
		outFile.setOutFile(dataOutStream);

		// title, units, header info
		outFile.writeString(Main.res.getString("LB_Gauge_Name"));
		outFile.writeString(prefixLine0);
		outFile.nextLine();
		outFile.writeString(Main.res.getString("LB_Units"));
		outFile.writeString(prefixLine1);
		outFile.nextLine();

		outFile.writeString(Main.res.getString("LB_Job_Name"));
		outFile.writeString(headerFields.jobNameT.getText());
		outFile.nextLine();

		outFile.writeString(Main.res.getString("LB_Date"));
		outFile.writeString(headerFields.dateT.getText());
		outFile.nextLine();

		outFile.writeString(Main.res.getString("LB_Operator"));
		outFile.writeString(headerFields.operatorT.getText());
		outFile.nextLine();

		outFile.writeString(Main.res.getString("LB_Comments"));
		outFile.nextLine();
		outFile.writeString(headerFields.commentT0.getText());
		outFile.nextLine();
		outFile.writeString(headerFields.commentT1.getText());
		outFile.nextLine();
		outFile.writeString(headerFields.commentT2.getText());
		outFile.nextLine();
		outFile.writeString(headerFields.commentT3.getText());
		outFile.nextLine();
		outFile.nextLine();

		// data, headers, etc.
		outFile.writeString(Main.res.getString("LB_Grid_Readings"));
		outFile.nextLine();
		int i, j;
		// A blank first cell over the row labels puts each column label over its readings.
		outFile.writeString(" ");
        	for ( i = 0; i < numCols; i++) {
			outFile.writeString(formatX(i));
		}
		outFile.nextLine();

		// Writes every row label on one line as a separate index line. Each data line after it
		// also starts with its own row label.
		for (i = 0; i < numRows; i++) {
			outFile.writeString(formatY(i));
		}
		outFile.nextLine();

		for (i = 0; i < numRows; i++) {
			outFile.writeString(formatY(i));
			for (j = 0; j < numCols; j++) {
				// numeric readings are written as numbers, others as text
				try {
					// The parse is only a test. Readings such as "OBSTR" or "CLR" fall back to
					// text.
					Double.parseDouble(loc[j][i]);
					outFile.writeFloat(loc[j][i]);
				} catch (NumberFormatException e) {
					outFile.writeString(loc[j][i]);
				}
			}
			outFile.nextLine();
		}

		outFile.close();
	}

	/**
	 * Constructs frame window.
	 *
	 */
	public JInternalFrame buildFrame() {
		JPanel p = new JPanel();
		JPanel bottomPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		Font smallFont = new Font(p.getFont().getName(),						
						p.getFont().getStyle(),
						p.getFont().getSize() - 2);

		// zoom button
		JToggleButton b = new JToggleButton(Main.res.getString("BT_Zoom"));
		b.setFont(smallFont);
		b.addActionListener(this);
		b.setToolTipText(Main.res.getString("TT_zoomB"));

		// add button to panel
		bottomPanel.add(b);

		// create panel for data grid
		// and add data
		p.setLayout(null);
		// Cells are added column by column, so the cell for (col, row) is at numRows*col + row.
		// showColors and updateView rely on this ordering.
		for (int i = 0; i < numCols; i++) {
			for (int indx = 0; indx < numRows; indx++) {
				JCell cell = new JCell(loc[i][indx]);
				cell.setBounds(CELL_WIDTH*i,
							   CELL_HEIGHT * indx, 
							   CELL_WIDTH,
							   CELL_HEIGHT);	

				cell.setBackground(Color.white);
				cell.setOpaque(true);				
				p.add(cell);
				cells.add(cell);			
			}
		}

		// put data in scroll pane

		p.setPreferredSize(new Dimension(
    		CELL_WIDTH * numCols, CELL_HEIGHT * numRows));
		
		JScrollPane sp = new JScrollPane(p, 
						  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					   	  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// A vertical step of half the row height, matching the horizontal step of half the cell
		// width.
		sp.getVerticalScrollBar().setUnitIncrement(9);
		sp.getHorizontalScrollBar().setUnitIncrement(CELL_WIDTH/2);
	
		sp.setViewportBorder(BorderFactory.createEtchedBorder());
		sp.setColumnHeaderView(new XLabel(this));
		sp.setRowHeaderView(new YLabel(this));

		// set title and icon
		setTitle(Main.res.getString("LB_Title") + prefixLine0);
		// StringTable is used only as the anchor for loading the icon resource.
		setFrameIcon(new ImageIcon(StringTable.class.getResource(Main.st.tinyIconName())));

		// set dimensions
		setBounds((MxFrame.numOpenGrids * 20), (MxFrame.numOpenGrids * 20),
						628, 450);
	
		MxFrame.numOpenGrids ++;
		if (MxFrame.numOpenGrids > 6) MxFrame.numOpenGrids = 0;
		setVisible(true);	

		// gather it all together
		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout());

		contentPane.add(sp, BorderLayout.CENTER);

		// headerFields exists only after buildFrame. writeGrid, writeExcel and writeCsv must not
		// be called before this point.
		headerFields = new HeaderFields(this);
		contentPane.add(headerFields, BorderLayout.NORTH);

		contentPane.add(bottomPanel, BorderLayout.SOUTH);

		// listen for closing events
		addInternalFrameListener(new GridCloser(this));

		return this;
	}

	/**
	 * Highlight break point values on the grid
	 *
	 * @param b		show colors
	 */
	public void showColors(boolean b) {
		JLabel cur;
		isColored = b;

		for (int ii = 0; ii < numCols; ii++) {
			for (int indx = 0; indx < numRows; indx++) {
				cur = (JLabel) cells.elementAt(numRows*ii + indx);
				String cellText = loc[ii][indx];

				// Obstruction and clear markers keep their current background whether colors are
				// on or off.
				if ((-1 != cellText.indexOf("OBSTR")) || 
					(-1 != cellText.indexOf("CLR"))) {continue;}

				if (isColored) {	
					// Turns a sign separated from its digits into a parseable number. For example,
					// "+ 1.5" becomes "  1.5", and "- 2.0" is merged down to "-2.0". The loop
					// repeats until nothing more is replaced.
					String numberText = cellText.replace('+',' ');
					while (numberText != (numberText = numberText.replaceAll("- ","-"))) ;
					double rdg = Double.parseDouble(numberText);
					// Starts from colors[0]. Every breakpoint whose value is greater than the
					// reading overwrites the color, so the last matching index wins.
					cur.setBackground(breakpointPanel.colors[0]);				
					for (int iii = 0; iii < breakpointPanel.NUM_BREAKS; iii++) {
						if (rdg < breakpointPanel.vals[iii])
							cur.setBackground(breakpointPanel.colors[iii]);
					}				
				} else {	
					cur.setBackground(Color.white);
				}
			}
		}
	}

	/**
	 * Determine summary statistics.
	 *
	 */
	public Stats stats() {
		double val;
		double sumvals = 0.0;
		Stats st = new Stats();

		// whichFile of -1 covers every column; otherwise only that column is counted.
		if (whichFile == -1) {
			for (int indx = 0; indx < numCols; indx++) {
				for (int ii = 0; ii < numRows; ii++) {
					String cellText = loc[indx][ii];
	
					if (-1 != cellText.indexOf("OBSTR")) {
						st.numObstructs ++;
					} else if (-1 != cellText.indexOf("CLR")) {
						st.numClears ++;
					} else {
						String numberText = cellText.replace('+',' ');
						while (numberText != (numberText = numberText.replaceAll("- ","-"))) ;
						val = Double.parseDouble(numberText);
						st.numReads ++;
						st.mean += val;
						sumvals += val * val;
	
						if (val > st.max) st.max = val;
						if (val < st.min) st.min = val;
					}
				}
			}
		} else {
			for (int ii = 0; ii < numRows; ii++) {
				String cellText = loc[whichFile][ii];
		
				if (-1 != cellText.indexOf("OBSTR")) {
					st.numObstructs ++;
				} else if (-1 != cellText.indexOf("CLR")) {
					st.numClears ++;
				} else {
					String numberText = cellText.replace('+',' ');
					while (numberText != (numberText = numberText.replaceAll("- ","-"))) ;
						val = Double.parseDouble(numberText);
					st.numReads ++;
					st.mean += val;
					sumvals += val * val;

					if (val > st.max) st.max = val;
					if (val < st.min) st.min = val;
				}
			}
		}
		// std. dev. and mean (st.mean holds the sum of readings here)

		if (st.numReads > 0) {
			// Population standard deviation written as sqrt((n*Σx² − (Σx)²) / n²). For readings 1,
			// 2 and 3: (3*14 − 36)/9 = 0.667, whose square root is about 0.816.
			st.stdDev = Math.sqrt((st.numReads*sumvals - (st.mean*st.mean)) /
			 (st.numReads * st.numReads));
		}
	
		// With no numeric readings, this divides 0.0 by 0, giving NaN.
		st.mean = st.mean / st.numReads;

		return(st);
	}

	/**
	 * Return label for row.
	 *
	 * @param indx    row number (0 based)
	 */
	public String formatY(int indx) {
		return Integer.toString(indx + 1);
	}

	/**
	 * Return label for columns.
	 *
	 * @param indx    column number (0 based)
	 */
	public String formatX(int indx) {
		DecimalFormat fmt = new DecimalFormat("00");
		return Main.res.getString("FILE2") + fmt.format(indx+1);
	}

	/**
	 * Action method for zoom button
	 *
	 * @param event	action event
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() instanceof JButton) 
			return;
 
		// A selected zoom toggle means the mini grid, so values are shown only when it is
		// deselected.
		showValues = !((JToggleButton) event.getSource()).isSelected();
		updateView();
	}

	/**
	 * Redraws grid in proper form (data or mini grid)
	 */
	public void updateView() {
		for (int ii = 0; ii < numCols; ii++) {
			for (int indx = 0; indx < numRows; indx++) {
				JLabel cur = (JLabel) cells.elementAt(numRows*ii + indx);
				if (showValues) {
					cur.setText(loc[ii][indx]);
					cur.setBounds(CELL_WIDTH*ii, CELL_HEIGHT* indx,
														CELL_WIDTH, CELL_HEIGHT);
		} else {
	    			cur.setText("");
					// Mini cells are 18 by 18. Text is cleared so only the background colors
					// remain visible.
					cur.setBounds(MINI_CELL_WIDTH*ii, MINI_CELL_HEIGHT*indx,
								MINI_CELL_WIDTH, MINI_CELL_HEIGHT);
		}
			}
		}
	}

	/**
	 * Getter for file name
	 */
	public String getFileName() { return fileName; }

	/**
	 * Set/resets formatter, depending on units and resolution
	 */
	public void setMetric() {
		if (isHighRes) {
			if (isMetric) {
				// High resolution adds one more decimal place. Metric uses one fewer place than
				// the non-metric format at the same resolution.
				decFmt = new DecimalFormat("#0.000");
			} else {
				decFmt = new DecimalFormat("#0.0000");
			}
		} else {
			if (isMetric) {
				decFmt = new DecimalFormat("#0.00");
			} else {
				decFmt = new DecimalFormat("#0.000");
			}
		}
	}
}
