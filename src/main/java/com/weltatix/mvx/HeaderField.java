/*
 * A text field for grid header entries whose document accepts an insertion only if the total
 * length stays within maxChars, and stores the text in upper case.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;
import com.weltatix.util.BinaryFile;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class HeaderField
    extends JTextField
{
    int	maxChars;

    public HeaderField(int maxChars, String s)
    {
        this.maxChars = maxChars;
        try {
            // Initial text goes through the same document, so it is upper-cased, and text longer
            // than maxChars is dropped without an error; the dialog appears only if insertString
            // throws.
            getDocument().insertString(0, s, null);
        } catch(Exception e) {
            JOptionPane.showInternalMessageDialog(this, s, Main.res.getString("]_Text"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public HeaderField(int maxChars)
    {
        this.maxChars = maxChars;
    }

    public void readField(BinaryFile file)
    {
    }

    public void writeField(BinaryFile file)
    {
    }

    protected Document createDefaultModel()
    {
        // The JTextField constructor calls this before maxChars is assigned; the inner document
        // reads maxChars from this field at each insert, so the later assignment still takes
        // effect.
        return new HeaderFieldDocument(this);
    }

    /** Limits input to maxChars and converts it to upper case. */
    class HeaderFieldDocument
        extends PlainDocument
    {
        JTextField tf;

        public HeaderFieldDocument(JTextField tf)
        {
            this.tf = tf;
        }

        public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException
        {
            if(str == null) return;
            // Rejects the whole insert instead of cutting it short; e.g. with maxChars 21 and 20
            // characters already present, a 2-character paste is dropped.
            if(tf.getText().length()+str.length() > maxChars) return;
            char[] chars = str.toCharArray();
            for(int i=0;i<chars.length;i++) {
                chars[i] = Character.toUpperCase(chars[i]);
            }
            super.insertString(offset, new String(chars), a);
        }
    }
}
