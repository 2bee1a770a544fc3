/*
 * Internal-frame dialog that collects a grid's name, note, top-left and bottom-right cell
 * coordinates and an auto-increment direction. On OK it validates them, builds a Grid, adds the
 * grid's frame to main.desktop and adds the grid to main.openGrids. A static open flag allows one
 * dialog at a time: a constructor that finds it set disposes its own frame at once. Cancel, a
 * successful OK and the closing listener clear the flag. verifyName pads text to 20 characters,
 * and parseGridCoord turns spreadsheet-style cells into zero-based column and row values carried
 * in a Rectangle's width and height.
 */
package com.weltatix.mvx;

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
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**Description: This is the dialog box for creating a new grid
*
* SPEC: Can only have one at a time.
*/

public class NewGrid extends JInternalFrame implements  ActionListener
{
	JLabel nameL  = new JLabel();		HeaderField nameT = new HeaderField(20);
	JLabel noteL = new JLabel();			HeaderField noteT = new HeaderField(20);
	JLabel topLeftL = new JLabel();		HeaderField topLeftT  	= new HeaderField(5);
	JLabel botRightL  = new JLabel();	HeaderField botRightT	= new HeaderField(5);
	JLabel autoIncL  = new JLabel();		JComboBox autoIncCB	= new JComboBox();

	JButton ok 	   		= new JButton(Main.res.getString("BT_OK"));
	JButton cancel  	= new JButton(Main.res.getString("BT_Cancel"));
	JPanel contentPane;

	int startingLoc;
	int endingLoc;
	int numCols;
	Main main;
	/**
	 * Static, so it is shared by every instance and must be cleared on each way out, or no further
	 * dialog can open.
	 */
	private static boolean open = false;

/** valid characters for names */
	public static final String LEGAL_FILE   = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.";
/** valid characters including additional punctuation */
	public static final String LEGAL_NOTE   = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.,()$!`#/";


	public NewGrid(Main main)
	{

		// The super call must come first, so the title and icon are set even on a second instance
		// that is about to be discarded.
		super(Main.res.getString("QD_Create_New_Grid"), false, false, false, false);
		// the icon image is loaded relative to the StringTable class
		setFrameIcon(new ImageIcon(StringTable.class.getResource( Main.st.tinyIconName())));

		// A second dialog disposes itself and returns before any components or listeners are
		// added.
		if( open )
		{
			dispose();
			return;
		}

		open = true;
		addInternalFrameListener( new NewGridCloser());

		this.main = main;

		JPanel 	headerPanel  = new JPanel();
		headerPanel.setLayout( new GridLayout(0,2));
		headerPanel.setBorder(BorderFactory.createEtchedBorder());

		nameL.setText( Main.res.getString("LB_name"));
		nameL.setBorder(BorderFactory.createEtchedBorder());
		noteL.setText( Main.res.getString("LB_note"));
		noteL.setBorder(BorderFactory.createEtchedBorder());
		topLeftL.setText( Main.res.getString("LB_topLeft"));
		topLeftL.setBorder(BorderFactory.createEtchedBorder());
		botRightL.setText( Main.res.getString("LB_botRight"));
		botRightL.setBorder(BorderFactory.createEtchedBorder());
		autoIncL.setText( Main.res.getString("LB_autoInc"));
		autoIncL.setBorder(BorderFactory.createEtchedBorder());

		headerPanel.add( nameL);		headerPanel.add( nameT);
		headerPanel.add( noteL);		headerPanel.add( noteT);
		headerPanel.add( topLeftL);	headerPanel.add( topLeftT);
		headerPanel.add( botRightL);	headerPanel.add( botRightT);
		headerPanel.add( autoIncL);	headerPanel.add( autoIncCB);

		// The order of these items sets the index passed to Grid: 0 none, 1 north, 2 east, 3
		// south, 4 west.
		autoIncCB.addItem(Main.res.getString("STAT_NONE"));
		autoIncCB.addItem(Main.res.getString("STAT_NORTH"));
		autoIncCB.addItem(Main.res.getString("STAT_EAST"));
		autoIncCB.addItem(Main.res.getString("STAT_SOUTH"));
		autoIncCB.addItem(Main.res.getString("STAT_WEST"));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());

		buttonPanel.add( ok); buttonPanel.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);

		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(headerPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel,  BorderLayout.SOUTH);

		setVisible(true);
		setResizable(false);
		pack();
	}
	///////////////////////////////////////////////////////
	/** Verifies every character in a String for occurrence in another String
	* and returns it padded with spaces to 20 characters. */
	public String verifyName( String name, String legal)
	{
		// Null, text over 20 characters, or any character absent from legal gives null; both legal
		// sets hold only uppercase letters, so "ab" fails. "AB" becomes "AB" followed by 18
		// spaces, and an empty string becomes 20 spaces.
		if( null == name ) return null;
		if( name.length()  > 20 ) return null;

 		StringBuffer buffer = new StringBuffer( 20);
 		// Starts with 20 spaces; the loop below replaces each position i with the character it
 		// checked.
 		for( int i=0; i<20; ++i)
			buffer.insert( i, ' ');

		for( int i=0; i<20 && i<name.length(); ++i )
		{
			char c = name.charAt( i );
			if( -1 == legal.indexOf( c ) ) return null;
			buffer.deleteCharAt(i);
			buffer.insert( i, c );
		}

		return new String( buffer );
	}
	///////////////////////////////////////////////////////
	/** Convert a String such as B7 into a Rectangle whose width is the
	* zero based column and height the zero based row. A1=0,0.
	* Handles AA notation.
	*/
	public Rectangle parseGridCoord( String coordStr )
	{   int col=0 , row=0;
		// The length is checked on the trimmed text, which the letters and digits below are read from.
		if (coordStr.trim().length() < 2)
			return null;

		// Examples: "B7" gives column 1, row 6, and "CC12" gives column 28, row 11; "AB3", "b7"
		// and "AA" (no digits left to parse) give null.
		String coord = coordStr.trim();
		char first = coord.charAt(0);

		if (!(first >='A' && first <= 'Z' ))
			return null;

		char second = coord.charAt(1);
		if (second >='0' && second <= '9' )
		{
			// for A-Z
			col = first - 'A';

			try
			{
				// Everything after the letter must parse as an integer, so "A1X" fails and returns
				// null.
				row = Integer.parseInt( coord.substring( 1, coord.length() )) - 1;
			}
			catch( NumberFormatException ex)
			{
				return null;
			}
		}
		else if (second == first)
		{
			// for AA-ZZ
			col = 26 + (first - 'A');
			try
    			{
				row = Integer.parseInt( coord.substring( 2, coord.length() )) - 1;
			}
			catch( NumberFormatException ex)
			{
				return null;
			}
		}
		else return null;
		// Accepted rows are 1 to 249 as typed, stored as 0 to 248.
		if( row < 0 || row > 248 ) return null;
		return new Rectangle( col, row );
	}
	///////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancel) { open = false; dispose(); }

		else if (e.getSource() == ok)
		{
				String name = verifyName( nameT.getText(), LEGAL_FILE );

				// The raw text is checked because verifyName pads an empty name into 20 spaces
				// rather than returning null.
				if (name==null || nameT.getText().length() == 0) {ErrorDialog.show(contentPane, Main.res.getString("ED_Invalid_Grid"));  return;	}

				String note = verifyName( noteT.getText(), LEGAL_NOTE );

				if (null == note) {ErrorDialog.show(contentPane, Main.res.getString("ED_Invalid_Note"));  return;	}

					Rectangle topLeft = parseGridCoord( topLeftT.getText() );
				if (null == topLeft) {ErrorDialog.show(contentPane, Main.res.getString("ED_Upper_Left"));  return; }

				Rectangle bottomRight = parseGridCoord( botRightT.getText() );
				if (null == bottomRight) {ErrorDialog.show(contentPane, Main.res.getString("ED_Lower_Right"));  return;	}

				// Equal corners are allowed and make a 1-by-1 grid; only a bottom-right left of or
				// above the top-left is rejected.
				if (bottomRight.width < topLeft.width || bottomRight.height < topLeft.height)
				{ErrorDialog.show(contentPane, Main.res.getString("ED_Negative_size_"));	return; 	}

				// Example: A1 to C4 gives sizeX 3, sizeY 4 and numLocs 12.
				int sizeX = 1 + bottomRight.width - topLeft.width;
				int sizeY = 1 + bottomRight.height - topLeft.height;
				int numLocs = sizeX * sizeY;

				// Passes the starting row (height) before the starting column (width).
				Grid grid = new Grid(name, note, numLocs, sizeX, topLeft.height, topLeft.width, autoIncCB.getSelectedIndex(), main);
				main.desktop.add(grid.buildFrame(),0);
				main.openGrids.add(grid);

 			open=false;
				dispose();
		}
	}

	class NewGridCloser implements InternalFrameListener
	{
		private final NewGrid owner = NewGrid.this;
		public void internalFrameActivated(InternalFrameEvent e){}
		public void internalFrameClosed(InternalFrameEvent e){}
		/**
		 * Clears the flag when a closing event arrives other than through the buttons, so a later
		 * dialog can open.
		 */
		public void internalFrameClosing(InternalFrameEvent e){ open=false; }
		public void internalFrameDeactivated(InternalFrameEvent e){}
		public void internalFrameDeiconified(InternalFrameEvent e){}
		public void internalFrameIconified(InternalFrameEvent e){}
		public void internalFrameOpened(InternalFrameEvent e){}
	}

}
