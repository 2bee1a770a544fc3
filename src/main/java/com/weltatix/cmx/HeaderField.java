package com.weltatix.cmx;

import com.weltatix.dak3.Main;
import com.weltatix.util.BinaryFile;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * HeaderField
 *
 * A text field that accepts at most a given number of characters and
 * converts everything entered to upper case.
 */
public class HeaderField extends JTextField {
    int maxChars;

    /**
     * Constructor HeaderField
     *
     * @param maxChars 	Number of allowable characters in header field
     * @param text 	Initial text
     */
    public HeaderField( int maxChars, String text ) {
	super();
	// maxChars must be set before any insertion, because the document reads it on every insert;
	// while super() runs it is still zero.
	this.maxChars = maxChars;
	try {
	    // Initial text goes through the document, so it gets the same limit and upper-casing as
	    // typed input. Text longer than maxChars is not inserted at all rather than cut short.
	    this.getDocument().insertString(0, text, null );
	}
	catch( Exception ex ) {
	    JOptionPane.showInternalMessageDialog(
						  this,
						  text, 					
						  Main.res.getString( "]_Text" ),					
						  JOptionPane.ERROR_MESSAGE 
						  );
	}
    }

    /**
     * Constructor HeaderField
     *
     * @param maxChars Number of allowable characters in header field
     */
    public HeaderField( int maxChars ) {
	super();
	this.maxChars = maxChars;
    }

    /**
     * Method changeMaxChars
     *
     * Change the number of allowable chars in field
     *
     * @param maxChars 
     */
    public void changeMaxChars( int maxChars ) {
	// Only later insertions are checked against the new limit; text already in the field is left
	// as it is.
	this.maxChars = maxChars;
    }

    public void writeField( BinaryFile bf ) {
    }

    /**
     * Method createDefaultModel
     *
     * @return a new Document for use in TextField
     */
    protected Document createDefaultModel() {
	// The JTextField constructor calls this, so every HeaderField gets this document before its
	// own constructor body runs.
	return new HeaderFieldDocument(this);
    }

    // Document Classes

    /**
     * Class HeaderFieldDocument
     *
     * Document that enforces the length limit and upper-cases input.
     */
    class HeaderFieldDocument extends PlainDocument {
	JTextField tf;
    
	/**
	 * Constructor HeaderFieldDocument
	 *
	 * @param tf a TextField
	 */
	public HeaderFieldDocument( JTextField tf ) {
	    this.tf = tf;
	}
    
	/**
	 * Method insertString
	 *
	 * @param offset Insertion point of string
	 * @param str String to be inserted
	 * @param attrib Group of attributes
	 *
	 * @exception BadLocationException
	 */
	public void insertString( int offset, String str, AttributeSet attrib ) 
	    throws BadLocationException {
		
	    // Return immediately if string is null.
	    if( str == null )
		return;
		
	    // Return immediately if adding str would surpass limit
	    if( tf.getText().length() + str.length() > 
		maxChars )
		return;
		
	    // Seperate string into individual characters.
	    char[] upper = str.toCharArray();
	    
	    // Convert to upper case to standardize entered data.
	    for( int i = 0; i < upper.length; i++ ) {
		// Each character is upper-cased on its own, so the length stays the same and the limit
		// check above still holds for the inserted text.
		upper[i] = Character.toUpperCase(upper[i]);	
	    }
	
	    // Parent method inserts string with converted characters
	    super.insertString(offset, new String(upper), attrib);
	}    
    }
}
