/*
 * Holds a log of thickness readings, either laid out as a rectangular grid or as a single
 * sequential column. It loads and saves the log in a binary format whose fixed header is
 * CRC-checked, exports it to Excel or CSV, and shows it as an internal frame of clickable cells.
 * Readings sit in loc in row-major order, and the cell buttons in points share those indices, so
 * getCurrVal, stats, showColors and updateView all address position i the same way. The val2disp
 * setting chooses which value of a reading getCurrVal returns. buildFrame must run before
 * writeGrid, writeExcel or writeCsv, because they read header text from the headerFields it
 * creates.
 */
package com.weltatix.cmx;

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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * The Grid class keeps track of a readings with or without scans.
 * The logs can be automatically or manually incremented.
 *
 */
public class Grid extends JInternalFrame implements ActionListener, ShowDataFile
  {
      /**
       * Full-size cell dimensions, used both when the cells are first placed and by updateView in
       * normal size.
       */
      public static final int CELL_HEIGHT= 18;    /* cell height in pixels */
      public static final int CELL_WIDTH= 80;     /* cell width in pixels */
      /**
       * Cell size used when zoomed out: square cells with no text.
       */
      public static final int MINI_CELL_HEIGHT= 18;
      public static final int MINI_CELL_WIDTH= 18;

      /**
       * Upper bound on readings per log; the file constructor rejects larger headers before
       * allocating loc.
       */
      public static final int MAX_NUM_READS= 5000;
      /**
       * Marker for a deleted value; getCoatVal, getMaxVal and getMinVal also return it when their
       * value does not apply.
       */
      public static final double DELETED_VAL= -6e38;
      /**
       * Returned by getCurrVal when the selected value does not apply to a reading; stats counts
       * anything above 100000 as a clear.
       */
      public static final double OVERRANGE= 6e38;

      /**
       * Shared by all grids: it offsets each new frame 20 pixels down and right and wraps back to
       * 0.
       */
      public static int numOpenGrids=0;
      /**
       * Packed header byte: bits 0-1 give logType, bit 2 gives saveGraphics and bit 3 gives
       * isDLPlus.
       */
      public int flags;
      public boolean isDLPlus;
      public boolean saveGraphics;
      /**
       * The two logType values; the file constructor throws on any other value.
       */
      public static final int SEQUENTIAL_LOG= 0x00;
      public static final int GRID_LOG= 0x01;
      public int logType;
      /**
       * Values of val2disp, in the same order as the items of value2Display.
       */
      public static final int VAL2DISP_LAST= 0;
      public static final int VAL2DISP_COAT= 1;
      public static final int VAL2DISP_MIN= 2;
      public static final int VAL2DISP_MAX= 3;
      public int val2disp= VAL2DISP_LAST;

      /**
       * Length of loc and points; for a grid log, the file constructor sets it to columns times
       * rows.
       */
      public int numReads;
      public String nameLog;
      public String note;
      public String logFirstID;
      public String logSecondID;
      /**
       * Inclusive column (X) and row (Y) bounds, written to and read from the file header.
       */
      int dataXStart;
      int dataYStart;
      int dataXEnd;
      int dataYEnd;
      int incrDirection;
      public int numCols;       /* numCols is only valid for a grid log */
      public int startRow;
      public int startCol;

      /**
       * Row-major: the reading at row r and column c is loc[r*numCols + c].
       */
      public Reading loc[];
      public String jobName, date, operator, commentOne, commentTwo, commentThree, commentFour;
      /**
       * One ThicknessPoint per reading, filled by buildFrame in the same order as loc.
       */
      private Vector points= new Vector();
      /**
       * False while the zoom toggle is selected; updateView then draws mini cells.
       */
      private boolean normalSize= true;
      /**
       * Readings whose detail windows are open; closeAllB and GridCloser dispose them last-first.
       */
      public Vector  openLocs= new Vector();

      public JButton closeAllB;
      public JToggleButton zoomB;

      /**
       * Lists the four display choices; buildFrame fills it and adds it to the button panel.
       */
      public JComboBox value2Display= new JComboBox();

      public Main main;

      /**
       * Created only in buildFrame, so it is null until the frame has been built.
       */
      public HeaderFields headerFields;
      public Stats stats= new Stats();

      public BreakpointPanel breakpointPanel;  //pass in to Reading panel so it gets color changes when done
      public boolean isColored = false;

    /**
     * Constructor used when Grid is being loaded in from a file.
     *
     * @param FileInputStream, Main
     */
      public Grid(FileInputStream fis,Main main) throws Exception
      {
          // Title key plus the four true flags: resizable, closable, maximizable, iconifiable.
          super (Main.res.getString("LB_Grid"), true, true, true, true);   //resizable Internal frames
          int i;
          this.main= main;
          BinaryFile inFile= new BinaryFile(fis);   //use new BinaryFile class to share CRC accum for entire log header
          // Skips the block count that writeGrid stores ahead of the header.
          inFile.getUnsignedInt();
          // Restarts the CRC so that it covers exactly the bytes from flags through incrDirection,
          // matching the span writeGrid checksums.
          inFile.clearCRC();
          // Example: flags 0x0D (binary 1101) gives logType 1 (grid), saveGraphics true and
          // isDLPlus true.
          flags= inFile.getChar();
          // remember to isolate dlplus flag when setting toggle
          isDLPlus= (1==((flags>>3)&0x01));
          logType= flags&0x03;
          saveGraphics= (1==((flags>>2)&0x01));
          nameLog= inFile.getString(21);
          note= inFile.getString(21);
          logFirstID= inFile.getString(11);
          logSecondID= inFile.getString(11);
          inFile.getChar();     // Don't need this data
          dataXStart= inFile.getInt();
          dataYStart= inFile.getInt();
          dataXEnd= inFile.getInt();
          dataYEnd= inFile.getInt();
          incrDirection= inFile.getInt();
          // The stored CRC follows incrDirection; a mismatch aborts loading before any reading is
          // built.
          if (inFile.getCRC() != inFile.getUnsignedInt()) throw new Exception("Grid Header CRC error");
          // Skips the 211 filler characters that writeGrid pads with 0xff.
          for(i=0;i<211;i++)  inFile.getChar();    //filler  USED CRC will not be accurate beyond here, but don't care
          jobName= inFile.getString(21);
          // A field whose first character is 0xff was stored as unwritten filler, so it loads as
          // empty; the same check follows each header string.
          if ((jobName.length()>0) && (jobName.charAt(0)==0xff)) jobName="";
          date= inFile.getString(13);
          if ((date.length()>0) && (date.charAt(0)==0xff)) date="";
          operator= inFile.getString(21);
          if ((operator.length()>0) && (operator.charAt(0)==0xff)) operator="";
          commentOne= inFile.getString(41);
          if ((commentOne.length()>0) && (commentOne.charAt(0)==0xff)) commentOne="";
          commentTwo= inFile.getString(41);
          if ((commentTwo.length()>0) && (commentTwo.charAt(0)==0xff)) commentTwo="";
          commentThree= inFile.getString(41);
          if ((commentThree.length()>0) && (commentThree.charAt(0)==0xff)) commentThree="";
          commentFour= inFile.getString(41);
          if ((commentFour.length()>0) && (commentFour.charAt(0)==0xff)) commentFour="";
          // Skips 20 characters that writeGrid fills with 0xff.
          for (i=0;i<20;i++) inFile.getChar();   //response factors removed
          // The display origin comes from the lower bounds, so formatX and formatY label from the
          // stored start rather than from A and 1.
          startRow= dataYStart;
          startCol= dataXStart;
          if (logType == GRID_LOG)
          {
              // Example: X from 0 to 3 and Y from 0 to 9 give 4 columns times 10 rows, so 40
              // readings.
              numReads= (dataYEnd-dataYStart+1)*(dataXEnd-dataXStart+1);
              numCols= (dataXEnd-dataXStart+1);
          }
          else if (logType == SEQUENTIAL_LOG)
          {
              // A sequential log uses only the Y range: Y from 5 to 24 gives 20 readings in one
              // column.
              numReads= (dataYEnd-dataYStart+1);
              numCols= 1;
          }
          else
          {
              throw new Exception("Invalid LOG type!");
          }
          // Checked before loc is allocated, so an oversized header cannot force a huge array.
          if (numReads > MAX_NUM_READS) throw new Exception("Out of Memory Error!  Try a smaller GRID!");
          loc= new Reading[numReads];
          // finally read the data!!
          for (i=0;i<numReads;i++)
          {
              // Readings must be read in index order, because each consumes its own block of the
              // stream right after the header.
              loc[i]= new Reading(inFile,this,i);
          }
          // Statistics start from the default val2disp (last reading).
          stats= stats();
          // The constructor closes the stream it was given, so the caller must not read from it
          // afterwards.
          fis.close();
      }

    /**
     * Constructor used when creating a new Grid.
     *
     * @param String, String, int, int, int, int, int, Main
     */
      public Grid(String nameLog, String note, int numReads, int numCols, int startRow, int startCol, int incrDirection, Main main)
      {
          super (Main.res.getString("LB_Grid"), true, true, true, true);   //resizable Internal frames
          int i;
          this.main= main;
          this.numReads= numReads;
          this.nameLog= nameLog;
          this.note= note;
          this.numCols= numCols;
          this.startRow= startRow;
          this.startCol= startCol;
          this.incrDirection= incrDirection;
          // X runs over the columns and Y over the rows, as the file constructor reads them back.
          this.dataXStart= startCol;
          this.dataYStart= startRow;
          // Example: startCol 2 and numCols 4 give dataXEnd 5.
          this.dataXEnd= startCol + numCols - 1;
          // Example: numReads 12, numCols 4 and startRow 2 give dataYEnd 4.
          this.dataYEnd=(numReads/numCols) + dataYStart - 1; // rounds down
          this.jobName= "";
          this.date= "";
          this.operator= "";
          this.commentOne= "";
          this.commentTwo= "";
          this.commentThree= "";
          this.commentFour= "";

          // Every reading is created blank with its index; it is not read from a file.
          loc= new Reading[numReads];
          for (i=0;i<numReads;i++)
          {
             loc[i]= new Reading(this,i);
          }
          stats= stats();
      }

    /**
     * Writes a new Grid to be saved as a file.
     *
     * @param FileOutputStream
     * @return void
     */
      public void writeGrid(FileOutputStream fos) throws Exception
      {
          BinaryFile outFile= new BinaryFile(fos);
          int i,size;
          // Blocks hold two graphics readings, or 26 plain ones. For 5 graphics readings, (5+1)/2
          // is 3; for 30 plain readings, (30+25)/26 is 2.
          if(saveGraphics)
              size= ((numReads+1)/2);     // compute # of 264 bytes blocks when saving graphics reading
          else
              size= ((numReads + 25)/26);    // 10 byte offset = 256 byte segments to save
          // Block count that goes ahead of the header; the file constructor reads it back as an
          // unsigned int and ignores it.
          outFile.putInt(size);         // later add true size
          // The CRC starts here so that it covers the flags through incrDirection, the same span
          // the file constructor checks.
          outFile.clearCRC();
          outFile.putChar((char)flags);
          outFile.putString(nameLog,21);
          outFile.putString(note,21);
          outFile.putString(logFirstID,11);
          outFile.putString(logSecondID,11);
          outFile.putChar((char)0);
          outFile.putInt(dataXStart);
          outFile.putInt(dataYStart);
          outFile.putInt(dataXEnd);
          outFile.putInt(dataYEnd);
          outFile.putInt(incrDirection);
          // Written right after incrDirection, where the file constructor expects it.
          outFile.putInt(outFile.getCRC());
          // Filler written as 0xff, so that unused space reads back the same way blank header
          // strings are detected.
          for(i=0;i<211;i++)  outFile.putChar((char)0xff);    //filler  USED CRC will not be accurate beyond here, but don't care
          // Header text is taken from the on-screen fields and stored back into this grid as it is
          // written.
          jobName= headerFields.jobNameT.getText();
          outFile.putString(jobName,21);
          date= headerFields.dateT.getText();
          outFile.putString(date,13);
          operator= headerFields.operatorT.getText();
          outFile.putString(operator,21);
          commentOne= headerFields.commentT0.getText();
          outFile.putString(commentOne,41);
          commentTwo= headerFields.commentT1.getText();
          outFile.putString(commentTwo,41);
          commentThree= headerFields.commentT2.getText();
          outFile.putString(commentThree,41);
          commentFour= headerFields.commentT3.getText();
          outFile.putString(commentFour,41);
          for (i=0;i<20;i++) outFile.putChar((char)0xff);   //response factors removed

          // now write the readings
          for (i=0;i<numReads;i++) loc[i].outputReading(outFile,i);
          // Pads with 0xff records up to a whole number of blocks: 3 graphics blocks hold 6 slots,
          // so 5 readings need 1 padding record of 264 characters.
          if(saveGraphics)
          {
              size*= 2;    // compute # of 264 bytes blocks when saving graphics reading
              size-= numReads;
              for(int j=0;j<size;j++)
              {
                  for(int k=0;k<264;k++) outFile.putChar((char)0xff);
              }
          }
          else
          {
              // Example: 2 blocks hold 52 slots, so 30 readings leave 22 padding records of 20
              // characters, followed by 8 more filler characters.
              size*= 26;    // 10 byte offset = 256 byte segments to save
              size-= numReads;        // numReads is # of 256 byte blocks saved
              for(int j=0;j<size;j++)
              {
                  for(int k=0;k<20;k++)  outFile.putChar((char)0xff);
              }
              for(int k=0;k<8;k++) outFile.putChar((char)0xff);    //filler
          }
      }

    /**
     * Writes an Excel file for the grid.
     *
     * @param FileOutputStream
     * @return void
     */
      public void writeExcel(FileOutputStream fos)
      {
          // Cell positions are (row, column). The name and note take rows 0-1, the header fields
          // rows 3-6, the comments rows 7-10 and the readings title row 12.
          Excel excel= new Excel();
          excel.setOutFile(fos);
          excel.writeHeader();         // writes open for special characters  <>"&
          excel.writeString(0,0,Main.res.getString("LB_Grid_Name"));
          excel.writeString(0,1,nameLog);
          excel.writeString(1,0,Main.res.getString("LB_Note"));
          excel.writeString(1,1,note);

          excel.writeString(3,0,Main.res.getString("LB_Job_Name"));
          excel.writeString(3,1,headerFields.jobNameT.getText());
          excel.writeString(4,0,Main.res.getString("LB_Date"));
          excel.writeString(4,1,headerFields.dateT.getText());
          excel.writeString(5,0,Main.res.getString("LB_Operator"));
          excel.writeString(5,1,headerFields.operatorT.getText());
          excel.writeString(6,0,Main.res.getString("LB_Comments"));

          excel.writeString(7,1,headerFields.commentT0.getText());
          excel.writeString(8,1,headerFields.commentT1.getText());
          excel.writeString(9,1,headerFields.commentT2.getText());
          excel.writeString(10,1,headerFields.commentT3.getText());

          // Row 13 carries the column labels and column 0 the row labels, so each reading lands
          // one cell down and one cell right of its grid position.
          excel.writeString(12,0,Main.res.getString("LB_Grid_Readings"));
          int col,row;
          // Integer division: only full rows are written. With 10 readings and 4 columns, 2 rows
          // come out.
          int rows= numReads/numCols;

          for (col=0;col<numCols;col++) excel.writeString(13,col+1,formatX(col));
          for (row=0;row<rows;row++) excel.writeString(14+row,0,formatY(row));

          for (row=0;row<rows;row++)
          {
              for (col=0;col<numCols;col++)
              {
                  // Each cell shows the value val2disp currently selects, formatted in the current
                  // length units.
                  excel.writeString(14+row,1+col,Main.formatLength(getCurrVal(col+(row*numCols))));
              }
          }
          excel.writeTrailer();
          excel.close();
      }

    /**
     * Writes a CSV file for the grid.
     *
     * @param FileOutputStream
     * @return void
     */
       public void writeCsv(FileOutputStream fos)
      {
          // Writes the same header sections as writeExcel, one label/value pair per line, with
          // blank lines between the sections.
          Csv csv= new Csv();
          csv.setOutFile(fos);
          csv.writeString(Main.res.getString("LB_Grid_Name"));
          csv.writeString(nameLog);
          csv.nextLine();
          csv.writeString(Main.res.getString("LB_Note"));
          csv.writeString(note);
          csv.nextLine();

          csv.writeString(Main.res.getString("LB_Job_Name"));
          csv.writeString(headerFields.jobNameT.getText());
          csv.nextLine();
          csv.writeString(Main.res.getString("LB_Date"));
          csv.writeString(headerFields.dateT.getText());
          csv.nextLine();
          csv.writeString(Main.res.getString("LB_Operator"));
          csv.writeString(headerFields.operatorT.getText());
          csv.nextLine();
          csv.writeString(Main.res.getString("LB_Comments"));
          csv.nextLine();

          csv.writeString(headerFields.commentT0.getText());
          csv.nextLine();
          csv.writeString(headerFields.commentT1.getText());
          csv.nextLine();
          csv.writeString(headerFields.commentT2.getText());
          csv.nextLine();
          csv.writeString(headerFields.commentT3.getText());
          csv.nextLine();
          csv.nextLine();

          csv.writeString(Main.res.getString("LB_Grid_Readings"));
          csv.nextLine();
          int col,row;
          int rows= numReads/numCols;
          double val;
          // A blank first cell shifts the column labels over the row-label column.
          csv.writeString(" ");

          for (col=0;col<numCols;col++)
          {
              csv.writeString(formatX(col));
          }
          csv.nextLine();
          for (row=0;row<rows;row++)
          {
              // Sequential logs label rows with the ID from Reading.getThisID; grid logs label
              // them with 1-based row numbers.
              csv.writeString(logType == SEQUENTIAL_LOG ? formatSeq(row) : formatY(row));
              for (col=0;col<numCols;col++)
              {
                  // The parse only decides the cell type: if the formatted reading parses as a
                  // number, the currently selected value is written as a float.
                  val= 0;
                  try
                  {
                      // numeric readings are written as numbers, anything else as text
                      val = Double.parseDouble(Main.formatLength(loc[row*numCols + col].dispThickness));
                      csv.writeFloat(Main.formatLength(getCurrVal(col+(row*numCols))));
                  }
                  catch (NumberFormatException ne)
                  {
                      // Text that does not parse as a number is written as a quoted string
                      // instead.
                      csv.writeString(Main.formatLength(loc[row*numCols + col].dispThickness));
                  }
              }
              csv.nextLine();
          }
          csv.close();
      }

    /**
     * Builds the GUI for the Grid. 
     *
     * @param void
     * @return JInternalFrame
     */
      public JInternalFrame  buildFrame()
      {
          // Assembly order: header fields at the top, the scrolling cell panel in the middle, and
          // note, auto-increment, zoom, close-all and the display combo at the bottom.
          JPanel gridPanel= new JPanel();
          JPanel buttonPanel= new JPanel();
          ThicknessPoint temp;
          Font st;

          JLabel note1= new JLabel(Main.res.getString("LB_Note"),null,SwingConstants.RIGHT);
          // The same font, two points smaller, is shared by the bottom-panel widgets.
          st= new Font(note1.getFont().getName(),note1.getFont().getStyle(),note1.getFont().getSize()-2);
          note1.setFont(st);
          JTextField note2= new JTextField(note);
          note2.setHorizontalAlignment(SwingConstants.RIGHT);
          note2.setEditable(false);
          note2.setFont(st);
          note1.setToolTipText(Main.res.getString("TT_note"));
          note2.setToolTipText(Main.res.getString("TT_note"));

          JLabel incrDir1= new JLabel(Main.res.getString("LB_Auto_Inc"),null,SwingConstants.RIGHT);
          incrDir1.setFont(st);
          // Shows the increment direction as text.
          JTextField incrDir2= new JTextField(autoIncType());
          incrDir2.setHorizontalAlignment(SwingConstants.RIGHT);
          incrDir2.setEditable(false);
          incrDir2.setFont(st);
          incrDir1.setToolTipText(Main.res.getString("TT_autoInc"));
          incrDir2.setToolTipText(Main.res.getString("TT_autoInc"));

          buttonPanel.add(note1);
          buttonPanel.add(note2);
          buttonPanel.add(incrDir1);
          buttonPanel.add(incrDir2);

          // The zoom toggle and close-all button report to actionPerformed on this grid.
          zoomB= new JToggleButton(Main.res.getString("BT_Zoom"));
          zoomB.setFont(st);
          zoomB.addActionListener(this);
          buttonPanel.add(zoomB);
          zoomB.setToolTipText(Main.res.getString("TT_zoomB"));

          closeAllB= new JButton(Main.res.getString("BT_Close_All"));
          closeAllB.setFont(st);
          closeAllB.addActionListener(this);
          buttonPanel.add(closeAllB);
          closeAllB.setToolTipText(Main.res.getString("TT_closeAll"));

          /* ***** following settings relate to the value to display combo box ******** */
          value2Display.addItem("Matl Read");
          value2Display.addItem("Coat Read");
          value2Display.addItem("Min Read");
          value2Display.addItem("Max Read");
          // Item indexes 0 to 3 match VAL2DISP_LAST, COAT, MIN and MAX in that order.
          buttonPanel.add(value2Display);

          // cells are positioned by hand
          gridPanel.setLayout(null);
          // Adds cells to points in loc order, which keeps points.elementAt(i) matched to loc[i].
          if(loc!=null)
          {
              for (int i=0;i<numReads;i++)
              {
                  // The cell starts with the reading's formatted value as its text and raw value
                  // as its val.
                  temp= new ThicknessPoint(Main.formatLength(loc[i].dispThickness),loc[i].dispThickness);
                  points.add(temp);
                  // Deleted readings show a blank, disabled cell carrying DELETED_VAL.
                  if (loc[i].isDeleted)
                  {
                      temp.setText("");
                      temp.val= DELETED_VAL;
                      temp.setToolTipText(Main.res.getString("TT_deleted_reading"));
                  }
                  else
                  {
                      temp.setToolTipText(Main.res.getString("TT_detail"));
                  }
                  // Index i goes to column i%numCols and row i/numCols: with 4 columns, i=6 sits
                  // at x=160, y=18.
                  temp.setBounds((CELL_WIDTH*(i%numCols)),(CELL_HEIGHT*(i/numCols)),CELL_WIDTH,CELL_HEIGHT);
                  temp.setBackground(Color.white);
                  // Clicking a cell is handled by that cell's own Reading.
                  temp.addActionListener(loc[i]);
                  gridPanel.add (temp);
                  temp.setEnabled(!loc[i].isDeleted);
              }
          }
          // The height counts a partial last row as a row, as the cell layout places it.
          gridPanel.setPreferredSize(new Dimension(numCols*CELL_WIDTH, (CELL_HEIGHT*((numReads+numCols-1)/numCols))));          
          JScrollPane gridScroller= new JScrollPane(gridPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
          // Each scroll-arrow step moves half a cell.
          gridScroller.getVerticalScrollBar().setUnitIncrement(CELL_HEIGHT/2);
          gridScroller.getHorizontalScrollBar().setUnitIncrement(CELL_WIDTH/2);
          gridScroller.setViewportBorder(BorderFactory.createEtchedBorder());
          // Grid logs get column letters and row numbers as headers; sequential logs get only a
          // row header.
          if (logType==GRID_LOG)
          {
              gridScroller.setColumnHeaderView(new XLabel(this));
              gridScroller.setRowHeaderView(new YLabel(this));
          }
          else if (logType==SEQUENTIAL_LOG)
          {
              gridScroller.setColumnHeaderView(new JLabel());    // in case user hits "Zoom" button
              gridScroller.setRowHeaderView(new SeqLabel(this));
          }
   
          setTitle (Main.res.getString("LB_Grid")+nameLog);
          setFrameIcon (new ImageIcon(StringTable.class.getResource(Main.st.tinyIconName())));

          // Default 628x450 frame, cascaded: counts 0 through 6 place frames at offsets 0 to 120,
          // then the count resets.
          setBounds (numOpenGrids*20, numOpenGrids*20,  628, 450);    // INITIAL DEFAULT SIZE AND POSITION NEEDED
          numOpenGrids++;
          if(numOpenGrids>6) numOpenGrids=0;   //roll it around if needed
          setVisible(true);
          JPanel p= (JPanel)getContentPane();
          p.setLayout(new BorderLayout());
          p.add(gridScroller,BorderLayout.CENTER);
          // Created here; the export and save methods read their header text from this panel.
          headerFields= new HeaderFields(this);
          p.add(headerFields,BorderLayout.NORTH);
          p.add(buttonPanel,BorderLayout.SOUTH);

          // add an InternalFrameListener to deal with shutting down Readings
          addInternalFrameListener(new GridCloser(this));
          // Runs last, because it needs points to be filled and the zoom state to be known.
          updateView();   //forces display and field sizes to be scaled to user view
          return this;
      }

    /**
     * Checks the color breakpoints to update the displayed grid colors.
     *
     * @param boolean
     * @return void
     */
      public void showColors(boolean on)
      {
          double currVal;
          ThicknessPoint tempPoint;
          // Stored so that the current coloring state can be queried later.
          isColored = on;
          for (int i=0;i<points.size();i++)
          {
              tempPoint = (ThicknessPoint)points.elementAt(i);
              // check for deleted or obstructed
              currVal = getCurrVal(i);              
              // Obstructed and deleted values are skipped and keep their current background.
              if ((currVal == -10000) || (currVal < -100000))
                  continue;
                            
              if (isColored)
              {
                  // Needs breakpointPanel to be set before colors are turned on.
                  tempPoint.setBackground(breakpointPanel.colors[0]);    //sets it to the least severe
                  // Every breakpoint is tested without stopping early, so the highest k whose
                  // threshold exceeds the scaled value decides the color.
                  for (int k=0; k<breakpointPanel.NUM_BREAKS; k++)       // 6 breakpoints
                  {
                      // Main.factor scales the stored value into the units of the breakpoint
                      // thresholds.
                      if ((Main.factor*currVal) < breakpointPanel.vals[k])
                        tempPoint.setBackground(breakpointPanel.colors[k]);
                  }
              }
              else {
                  // Turning colors off resets every eligible cell to white.
                  tempPoint.setBackground(Color.white);
              }
          }
      }

    /**
     * Returns currently selected value to display.
     *
     * @param int
     * @return double
     */
      public double getCurrVal(int index)
      {
          // now try and use updated val2disp to decide which value to show!!!
          double retVal= OVERRANGE;    // default is overrange
          // When the selected value does not apply to a reading's mode, OVERRANGE is returned, and
          // stats then counts the reading as a clear. Example: Coat is selected but the reading is
          // neither PULSE_ECHO_COAT nor COATING_ONLY.
          switch(val2disp)
          {
              case VAL2DISP_COAT:
              {
                  // Only modes that measure coating have a coating value.
                  if ((loc[index].measureMode==Reading.PULSE_ECHO_COAT) || (loc[index].measureMode==Reading.COATING_ONLY) )
                  {
                      retVal= loc[index].coatingThickness;
                  }
                  break;
              }
              case VAL2DISP_MIN:
              {
                  // Min and max exist only for readings taken in scan mode, and never in
                  // COATING_ONLY mode.
                  if (loc[index].scanModeOn && (loc[index].measureMode != Reading.COATING_ONLY) )
                  {
                      retVal= loc[index].minThickness;
                  }
                  break;
              }
              case VAL2DISP_MAX:
              {
                  if (loc[index].scanModeOn && (loc[index].measureMode != Reading.COATING_ONLY) )
                  {
                      retVal= loc[index].maxThickness;
                  }
                  break;
              }
              case VAL2DISP_LAST:
              {
                  // COATING_ONLY readings have no material value to show.
                  if (loc[index].measureMode!=Reading.COATING_ONLY)
                  {
                      retVal= loc[index].dispThickness;
                  }
                  break;
              }
              // An unrecognized val2disp falls back to the material value.
              default:
              {
                  retVal= loc[index].dispThickness;
              }

          }
          return(retVal);
      }

    /**
     * Returns the matl value.
     *
     * @param int
     * @return double
     */
      public double getMatlVal(int index)
      {
          // Returns the raw material value, with no check of mode or deletion.
          return(loc[index].dispThickness);
      }

    /**
     * Returns the coating value.
     *
     * @param int
     * @return double
     */
      public double getCoatVal(int index)
      {
          // Unlike getCurrVal, a value that does not apply yields DELETED_VAL rather than
          // OVERRANGE.
          if ((loc[index].measureMode==Reading.PULSE_ECHO_COAT) || (loc[index].measureMode==Reading.COATING_ONLY) )
          {
              return(loc[index].coatingThickness);
          }
          else
          {
              return DELETED_VAL;
          }
      }

    /**
     * Returns the max value.
     *
     * @param int
     * @return double
     */
      public double getMaxVal(int index)
      {
          // Only scan mode is tested here; COATING_ONLY is not excluded as it is in getCurrVal.
          if (loc[index].scanModeOn)
              return(loc[index].maxThickness);
          else
              return DELETED_VAL;
      }

    /**
     * Returns the min value.
     *
     * @param int
     * @return double
     */
      public double getMinVal(int index)
      {
          if (loc[index].scanModeOn)
              return(loc[index].minThickness);
          else
              return DELETED_VAL;
      }

    /**
     * Stats calculation.
     *
     * @param
     * @return Stats
     */
      public Stats stats()
      {
          // Each reading falls into exactly one bucket: obstruction, clear (out of range or
          // deleted), or a valid reading counted into the mean, spread and extremes.
          Stats retVals= new Stats();
          // Running sum of squares for the standard deviation; retVals.mean holds the plain sum
          // until the end.
          double sq= 0;
          double currVal;

          // Uses the value val2disp currently selects, so the result changes with the display
          // choice.
          for (int i=0;i<numReads;i++)
          {
              // get CURRENTLY SELECTED VALUE HERE!!!!!!
              currVal= getCurrVal(i);
              // now deal with it
              if(currVal == -10000)
              {
                  // Exactly -10000 is counted as an obstruction.
                  retVals.numObstructs++;
              }
              else if ((currVal > 100000) || (currVal < -100000) || loc[i].isDeleted)
              {
                  // Catches DELETED_VAL and OVERRANGE as well as readings flagged deleted.
                  retVals.numClears++;
              }
              else
              {
                  // Valid readings feed the count, the sum and the sum of squares.
                  retVals.numReads++;
                  retVals.mean+=currVal;
                  sq+= (currVal*currVal);
                  // Each value is checked against both, so the first one sets max and min.
                  if (currVal>retVals.max) retVals.max= currVal;
                  if(currVal < retVals.min) retVals.min= currVal;
              }
          }
          // With no valid readings, mean and stdDev keep their Stats defaults, which avoids
          // dividing by zero.
          if (retVals.numReads>0)
          {
              // Population formula sqrt((n*sum(x^2) - sum^2)/n^2); it must run before mean is
              // divided, since it needs the raw sum. Example: values 2 and 4 give
              // sqrt((2*20-36)/4) = 1.
              retVals.stdDev= Math.sqrt((retVals.numReads*sq - retVals.mean*retVals.mean)/(retVals.numReads*retVals.numReads));
              // Example: sum 6 over 2 readings gives a mean of 3.
              retVals.mean/= retVals.numReads;
          }
          return retVals;
      }

    /**
     * Returns a String describing the autoIncrement direction.
     *
     * @param
     * @return String
     */
      public String autoIncType()
      {
          // Direction codes run from 0 (none) through 1 to 4 (north, east, south, west); any other
          // code gets the error string.
          switch(incrDirection)
          {
              case 0: return Main.res.getString("STAT_NONE");
              case 1: return Main.res.getString("STAT_NORTH");
              case 2: return Main.res.getString("STAT_EAST");
              case 3: return Main.res.getString("STAT_SOUTH");
              case 4: return Main.res.getString("STAT_WEST");
              default: return Main.res.getString("STAT_Error");
          }
      }

    /**
     * Returns a String with the correct ID for the location number
     *
     * @param int
     * @return String
     */
      public String formatSeq(int idx)
      {
          // Sequential row label, delegated to Reading.
          return(Reading.getThisID(idx, this));
      }

    /**
     * Returns the Y label for the grid.
     *
     * @param int
     * @return String
     */
      public String formatY(int idx)
      {
          // Rows are numbered from 1 and offset by startRow: startRow 2 and idx 0 give "3".
          return(Integer.toString(idx + startRow + 1)); 
      }

    /**
     * Returns the X label for the grid.
     *
     * @param int
     * @return String
     */
      public String formatX(int idx)
      {
          // Columns are lettered from startCol: 0 to 25 give A to Z, and 26 upward repeat one
          // letter twice, so 27 gives "BB".
          char ch;
          idx+= startCol;
          if (idx>=26)
          {
              idx-=26;
              ch=(char)('A' + idx);
              return(Character.toString(ch)+Character.toString(ch));
          }
          ch=(char)('A' + idx);
          return(Character.toString(ch));
      }

    /**
     * Action handler.
     *
     * @param ActionEvent
     * @return void
     */
      public void actionPerformed(ActionEvent e)
      {
          Object source= e.getSource();
          // Zoom flips normalSize against the toggle state and redraws.
          if (source == zoomB)
          {
              normalSize = !((JToggleButton)e.getSource()).isSelected();
              updateView();
          }
          else if (source == closeAllB)
          {              
              // Closes every open reading window, taking the last one each time until openLocs is
              // empty.
              Reading tempReading;
              while (!openLocs.isEmpty())
              {
                  tempReading= (Reading)openLocs.lastElement();
                  // Removed from the list before its frame is disposed.
                  openLocs.removeElement(tempReading);
                  tempReading.frame.dispose();              
              }
          }
      }

    /**
     * Updates the view of grid.
     *
     * @param
     * @return void
     */
      public void updateView()
      {
          // Reapplies text and bounds to every cell; it is called after zooming and when the frame
          // is built.
          int i;
          ThicknessPoint tempPoint;
          for (i=0;i<points.size();i++)
          {
             tempPoint= (ThicknessPoint)points.elementAt(i);
             // At normal size the text is refreshed through getCurrVal, so a change of val2disp
             // shows here.
             if (normalSize)
             {
                 // Deleted readings stay blank and keep DELETED_VAL.
                 if (loc[i].isDeleted)
                 {
                     tempPoint.setText("");
                     tempPoint.val= DELETED_VAL;
                 }
                 else
                     tempPoint.setText(Main.formatLength(getCurrVal(i)));
                 // Same row-major placement that buildFrame uses.
                 tempPoint.setBounds((CELL_WIDTH*(i%numCols)),(CELL_HEIGHT*(i/numCols)),CELL_WIDTH,CELL_HEIGHT);
             }
             else
             {
                 // Zoomed-out cells show no text.
                 tempPoint.setText("");
                 tempPoint.setBounds((MINI_CELL_WIDTH*(i%numCols)),(MINI_CELL_HEIGHT*(i/numCols)),MINI_CELL_WIDTH,MINI_CELL_HEIGHT);
             }
          }
      }

      /**
       * Returns fileName.
       */
      public String getFileName()
      {
          // The log name serves as the file name this grid reports.
          return nameLog;
      }
}
