package com.weltatix.cmx;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;
import com.weltatix.util.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * NewGrid
 *
 * Internal frame that works like a dialog for creating a new log.
 * A static "dialogOpen" flag makes sure that only one of these frames
 * is open at a time.
 */
public class NewGrid extends JInternalFrame implements ActionListener {

    JLabel typeL = new JLabel();
    JComboBox typeCB = new JComboBox();
    JLabel nameL = new JLabel();
    HeaderField nameT = new HeaderField(20);
    JLabel noteL = new JLabel();
    HeaderField noteT = new HeaderField(20);
    JLabel topLeftL = new JLabel();
    HeaderField topLeftT = new HeaderField(5);
    JLabel botRightL = new JLabel();
    HeaderField botRightT = new HeaderField(5);
    JLabel autoIncL = new JLabel();
    JComboBox autoIncCB = new JComboBox();
    JLabel saveGraphicsL = new JLabel();
    JCheckBox saveGraphicsCB = new JCheckBox();
    
    JButton ok = new JButton(Main.res.getString("BT_OK"));    
    JButton cancel = new JButton(Main.res.getString("BT_Cancel"));
    JPanel contentPane;
    int startingLoc;
    int endingLoc;
    int numCols;
    Main main;
    /**
     * Shared by all instances. It is cleared on Cancel, on a successful OK and when the frame is
     * closing.
     */
    private static boolean dialogOpen = false;

    public static final String LEGAL_FILE = " "+
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.";
    public static final String LEGAL_NOTE = " "+
    "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.,()$!`#/";  

    /**
     * Constructor NewGrid
     *
     * @param main
     */
    public NewGrid( Main main ) {
       super("Create New Log", false, false, false, false);
       this.setFrameIcon( new ImageIcon( StringTable.class.getResource(Main.st.tinyIconName())));
	  
       // Don't open any more if one is already open
       if( dialogOpen ) {
           // A second frame disposes of itself and returns before its closer is added, so it never
           // clears the flag held by the frame already open.
           this.dispose();
           return;
       }
       dialogOpen = true;
	
       this.addInternalFrameListener( new NewGridCloser() );

       this.main = main;
	
       // Make a content pane for the internal frame
       JPanel contentPane = new JPanel();
	
       // Set the layout of the panel
       contentPane.setLayout( new GridLayout( 0, 2 ) );

       // Make a border for the panel (etched)
       contentPane.setBorder( BorderFactory.createEtchedBorder() );
	
       //Make the labels for the text fields
       typeL.setText("  Type");
       typeL.setBorder( BorderFactory.createEtchedBorder() );
	
       nameL.setText("  Log Name:");
       nameL.setBorder( BorderFactory.createEtchedBorder() );
	
       noteL.setText(Main.res.getString("LB_note"));
       noteL.setBorder( BorderFactory.createEtchedBorder() );
	
       topLeftL.setText(Main.res.getString("LB_topLeft"));
       topLeftL.setBorder( BorderFactory.createEtchedBorder() );
	
       botRightL.setText(Main.res.getString("LB_botRight"));
       botRightL.setBorder( BorderFactory.createEtchedBorder() );
	
       autoIncL.setText(Main.res.getString("LB_autoInc"));
       autoIncL.setBorder( BorderFactory.createEtchedBorder() );
	
       saveGraphicsL.setText("  Save Graphics?");
       saveGraphicsL.setBorder( BorderFactory.createEtchedBorder() );

       // Adds the above components to panel
       contentPane.add( typeL );
       contentPane.add( typeCB );
       contentPane.add( nameL );
       contentPane.add( nameT );
       contentPane.add( noteL );
       contentPane.add( noteT );
       contentPane.add( topLeftL );
       contentPane.add( topLeftT );
       contentPane.add( botRightL );
       contentPane.add( botRightT );
       contentPane.add( autoIncL );
       contentPane.add( autoIncCB );
       contentPane.add( saveGraphicsL );
       contentPane.add( saveGraphicsCB );

       // Fills typCB and autoIncCB
       typeCB.addItem( "GRID" );
       typeCB.addItem( "SEQUENTIAL" );
       autoIncCB.addItem( Main.res.getString("STAT_NONE") );
       autoIncCB.addItem( Main.res.getString("STAT_NORTH") );
       autoIncCB.addItem( Main.res.getString("STAT_EAST") );
       autoIncCB.addItem( Main.res.getString("STAT_SOUTH") );
       autoIncCB.addItem( Main.res.getString("STAT_WEST") );
       saveGraphicsCB.setSelected( true );
	
       // Make a second panel and adds the buttons to it
       JPanel buttonPanel = new JPanel();
       buttonPanel.setLayout( new FlowLayout() );
       buttonPanel.add( ok );
       buttonPanel.add( cancel );
	
       // Adds the action listens to the buttons
       ok.addActionListener( this );
       cancel.addActionListener( this );
       typeCB.addActionListener( this );
	
       this.contentPane = (JPanel)this.getContentPane();
       //Adds the panel to the window
       this.contentPane.setLayout( new BorderLayout() );
       this.contentPane.add( contentPane, BorderLayout.CENTER );
       this.contentPane.add( buttonPanel, BorderLayout.SOUTH );

       // Make visible and not resizeable.
       this.setVisible(true);
       this.setResizable(false);
       this.pack();
    }

    /**
     * Method verifiyName
     *
     * Makes sure that a grid name doesn't contain illegal characters.
     *
     * @param name
     * @param legal
     *
     * @return the name padded with blanks to 20 characters, or null if illegal
     */
    public String verifyName( String name, String legal ) {
	if (null == name)
	    return null;
		
	// Names over 20 characters are rejected because the result is a fixed 20-character field.
	if (name.length() > 20) {
	    return null;
	}
	// Make a StringBuffer of exactly right size.
	StringBuffer sb = new StringBuffer(20);
	// Pre-fill with 20 blanks so each accepted character replaces one blank; "AB" becomes "AB"
	// followed by 18 spaces. An empty name gives 20 blanks.
	for (int i = 0; i < 20; i++)
	    sb.insert(i, ' ');
		
	// Go through each character in the file name
	// make sure it is a legal character found
	// in legalChars String
	for (int i = 0, l = name.length(); i < 20 && i < l; i++) {
	    char a = name.charAt(i);
	    if (-1 == legal.indexOf( a ) ){
		return null;
	    }
	    // Delete blank space...insert character.
	    sb.deleteCharAt(i);
	    sb.insert(i, a);
	}
	
	return new String(sb);
	
    }

    /**
     * Method parseGridCoord
     *
     * Parse a grid coordinate (e.g., "B16") into x and y integers.
     *
     * @param s
     *
     * @return a Rectangle whose width is the column and height the row, or null
     */
    public Rectangle parseGridCoord( String s ) {
	int x = 0;
	int y = 0;
	if( s.trim().length() < 2 )
	    return null;
	String ss = s.trim();
	char a = ss.charAt(0);
	char b;
	// Only allow Capital Letters
	if( a < 'A' || a > 'Z' )
	    return null;
		
	// Check for a Double Letter Column Designator>
	b = ss.charAt(1);
	// A single letter gives columns 0 to 25; "B16" gives x = 1 and y = 15.
	if( b >= '0' && b <= '9' ) {
	    // Calculate the column:
	    x = (a - 'A');
	    // Calculate the line number, by parsing the 2nd thru nth chars,
	    // and subtracting one for the 0th-based indexing:
	    try {
		y = Integer.parseInt( ss.substring(1,ss.length()))-1;
	    }
	    // Fail if value isn't an integer
	    catch ( NumberFormatException e ) {
		return null;
	    }
	}
	else if ( b == a ) {
	    // A doubled letter gives columns 26 to 51; "BB3" gives x = 27 and y = 2. Both letters must
	    // be the same.
	    x = 26 + (a - 'A');
	    // Calculate the line number, by parsing the 3rd thru nth chars,
	    // and subtracting one for the 0th-based indexing:
	    try {
		y = Integer.parseInt( ss.substring(2,ss.length()))-1;
	    }
	    // Fail if value isn't an integer
	    catch ( NumberFormatException e ) {
		return null;
	    }
	}
	else
	    return null;
		
	// Rows 1 to 1000 are accepted and stored as 0 to 999.
	if( y < 0 || y > 999 )
	    return null;
		
	// Rectangle(int, int) sets width and height, so the column is carried in width and the row in
	// height, with the position left at 0,0.
	return( new Rectangle( x, y ) );
    }

    /**
     * Method createCoordGrid
     *
     * @param name
     * @param note
     *
     * @return true if the grid was created
     */
    private boolean createCoordGrid( String name, String note ) {
	// topLeft holds the parsed top-left grid location
	Rectangle topLeft;
	// botRight holds the parsed bottom-right grid location
	Rectangle botRight;
		
	topLeft = parseGridCoord( topLeftT.getText() );
	if( null == topLeft ) {
	    ErrorDialog.show(
			     contentPane,
			     Main.res.getString("ED_Upper_Left")
			     );
	    return( false );
	}
		
	botRight = parseGridCoord( botRightT.getText() );
	if( null == botRight ) {
	    ErrorDialog.show(
			     contentPane,
			     Main.res.getString("ED_Lower_Right")
			     );
	    return( false );
	}
		
	// Make sure the lower right corner is not before the upper left one.
	if(
	   botRight.width < topLeft.width ||
	   botRight.height < topLeft.height
	   ) {
	    ErrorDialog.show(
			     contentPane,
			     Main.res.getString("ED_Negative_size_")
			     );
	    return( false );
	}
	// The number of columns is the difference + 1.
	int j = (botRight.width - topLeft.width) + 1;
	// The number of rows is the difference + 1.
	int k = (botRight.height - topLeft.height) + 1;
		
	// To get the total number of readings, we multiply the number of
	// rows x number of columns.
	int n = j*k;
		
	// Gets the auto-inc direction
	int autoInc = autoIncCB.getSelectedIndex();
		
	// Grids with more than 5000 readings are refused before any Grid is built.
	if( n > Grid.MAX_NUM_READS ) {
	    ErrorDialog.show(
			     main.contentPane,
			     "Out of Memory Error!  Try a smaller GRID!"
			     );
	    return( false );
	}
		
	// The top-left corner is passed as row (height) and then column (width).
	Grid g = new Grid( name, note, n, j, topLeft.height, topLeft.width, autoInc, main );
	g.saveGraphics = saveGraphicsCB.isSelected();
	g.isDLPlus = false;
	g.logType = Grid.GRID_LOG;
	// Sets up the dataTable header flags:
	g.flags = g.logType;
	if( g.isDLPlus )
	    g.flags += 8;
	if( g.saveGraphics )
	    g.flags += 4;
		
	JInternalFrame internalFrame = g.buildFrame();
		
	// Index 0 puts the new frame in front of the other desktop children.
	main.desktop.add( internalFrame, 0 );
	try {
	    internalFrame.setSelected( true );
	}
	catch( Exception we ) { }
	main.openGrids.add( g );
		
	return( true );
    }

    /**
     * Method createSequentialGrid
     *
     * @param name
     * @param note
     *
     * @return true if the grid was created
     */
    private boolean createSequentialGrid( String name, String note ) {
	// First, make sure the two IDs are the same length.
	String startID = topLeftT.getText();
	String stopID = botRightT.getText();
		
	if( startID.length() != stopID.length() ) {
	    ErrorDialog.show( contentPane,"Start and stop muct be equal length! ");
	    return( false );
	}
		
	// Make sure the Stop ID is reached from the first.
	String s = startID;
		
	// Cycle through the ID set.
	int n = 0;
	boolean atStop = false;
		
	// Steps from the start ID with incAddress until the stop ID is matched, taking at most 512
	// steps. n counts both ends, so equal start and stop IDs give n = 1.
	while( n < 512 && !atStop ) {
	    atStop = stopID.equals(s);
	    s = Reading.incAddress(s);
	    n++;
	}
		
	// A stop ID that is not reached within 512 steps is rejected.
	if( n == 0 || !atStop) {
	    ErrorDialog.show( contentPane,"Invalid Range specified! ");
	    return( false );
	}
		
	// Gets the auto-inc direction
	int autoInc = autoIncCB.getSelectedIndex();
		
	// The number of rows is fixed at 1
	int j = 1;
		
	int m = 0;
	// Maps the sequential choices onto grid direction codes: DECREMENT (index 1) becomes 1 and
	// INCREMENT (index 2) becomes 3. NONE and anything else become 0.
	switch( autoInc ) {
	case 1:
	    m = 1;
	    break;
	case 2:
	    m = 3;
	    break;
	default:
	    m = 0;
	    break;	
	}
		
	Grid g = new Grid( name, note, n, j, 1, -1, m, main );
	g.saveGraphics = saveGraphicsCB.isSelected();
	g.isDLPlus = false;
	g.logType = Grid.SEQUENTIAL_LOG;
	// Sets up the dataTable header flags:
	g.flags = g.logType;
	if( g.isDLPlus )
	    g.flags += 8;
	if( g.saveGraphics )
	    g.flags += 4;
	    
	// The raw field text is stored as the range bounds.
	g.logFirstID = topLeftT.getText();
	g.logSecondID = botRightT.getText();

	// Installs all the readings:
	g.loc = new Reading[n];
	for( j=0; j<n; j++ )
	    g.loc[j] = new Reading( g, j );
		
	JInternalFrame internalFrame = g.buildFrame();
		
	main.desktop.add( internalFrame, 0 );
	try {
	    internalFrame.setSelected( true );
	}
	catch( Exception we ) { }
	main.openGrids.add( g );
		
	return( true );
    }
	
    /**
     * Method updateLogType
     *
     * Changes headers dynamically, as well as fields when box is
     * switched from GRID to SEQUENTIAL, etc.
     */
    public void updateLogType() {
	// Grid has been selected
	if( typeCB.getSelectedIndex() == 0 ) {
	    // The list is rebuilt on each switch so its indices match what createCoordGrid and
	    // createSequentialGrid expect.
	    autoIncCB.removeAllItems();
	    autoIncCB.addItem( Main.res.getString("STAT_NONE") );
	    autoIncCB.addItem( Main.res.getString("STAT_NORTH") );
	    autoIncCB.addItem( Main.res.getString("STAT_EAST") );
	    autoIncCB.addItem( Main.res.getString("STAT_SOUTH") );
	    autoIncCB.addItem( Main.res.getString("STAT_WEST") );
	    topLeftL.setText( Main.res.getString("LB_topLeft"));
	    botRightL.setText( Main.res.getString("LB_botRight"));
	    // Grid coordinates fit in 5 characters; sequential IDs are allowed 10.
	    topLeftT.changeMaxChars( 5 );
	    botRightT.changeMaxChars( 5 );
	}
	// Sequential has been selected
	else {
	    autoIncCB.removeAllItems();
	    autoIncCB.addItem( Main.res.getString("STAT_NONE") );
	    autoIncCB.addItem( "DECREMENT" );
	    autoIncCB.addItem( "INCREMENT" );
	    topLeftL.setText( "  Start ID:");	
	    botRightL.setText( "  End ID:");	
	    // Raising the limit affects only new typing, so text already entered stays as it is.
	    topLeftT.changeMaxChars( 10 );
	    botRightT.changeMaxChars( 10 );
	}
    }
	
    /**
     * Method actionPerformed
     *
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
	// Get out.
	if( e.getSource() == cancel ) {
	    dialogOpen = false;
	    this.dispose();
	}
	// Change the log type
	else if( e.getSource() == typeCB ) {
	    updateLogType();
	}
	// Make the log.
	else if ( e.getSource() == ok ) {	
	    // Check to see if the name is legal.
	    String s = verifyName( nameT.getText(), LEGAL_FILE );
	    // An empty name passes verifyName as 20 blanks, so emptiness is checked separately.
	    if( null == s || nameT.getText().length() == 0 ) {				
		ErrorDialog.show(
				 contentPane,
				 Main.res.getString("ED_Invalid_Grid")
				 );
		// If not...reloop.
		return;
	    }
			
	    // Check to see if the note is legal.
	    String m = verifyName( noteT.getText(), LEGAL_NOTE );
	    if( m == null ) {
		ErrorDialog.show(
				 contentPane,
				 Main.res.getString("ED_Invalid_Note")
				 );
		// If not...reloop.
		return;
	    }
			
	    // Look to see if a grid or sequential.
	    // Ensure that the information is correct.
	    boolean ok;
	    if( typeCB.getSelectedIndex() == 0 ) {
		ok = createCoordGrid( s, m );
	    }
	    else {
		ok = createSequentialGrid( s, m );
	    }
	    // Return on error creating grid.
	    if( !ok ) {
		// On failure the frame and the flag stay as they are, so the user can correct the input
		// and press OK again.
		return;
	    }
			
	    // Set the static dialog lock to closed, then get out.
	    dialogOpen = false;
	    this.dispose();
	}
    }
    
  /** 
   * Class NewGridCloser
   *
   * Clears the open-dialog flag when the frame is being closed.
   *
   * @see InternalFrameListener
   */
    class NewGridCloser implements InternalFrameListener {
	/**
	 * Covers closing the frame other than through the buttons, so the flag is not left set.
	 */
	public void internalFrameClosing(InternalFrameEvent e) {
	    dialogOpen = false;
	}
	
	public void internalFrameClosed (InternalFrameEvent e ) { }
	public void internalFrameOpened ( InternalFrameEvent e ) { }
	public void internalFrameIconified ( InternalFrameEvent e ) { }
	public void internalFrameDeiconified ( InternalFrameEvent e ) { }
	public void internalFrameActivated ( InternalFrameEvent e ) { }
	public void internalFrameDeactivated ( InternalFrameEvent e ) { }
    }
}
