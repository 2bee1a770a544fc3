/*
 * Text field whose document uppercases every insert and refuses any insert that would push the
 * text past the length given at construction.
 */
package com.weltatix.mx;

import com.weltatix.dak3.Main;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class HeaderField extends JTextField {
    int maxChars;

    public HeaderField(int len, String str) {
        maxChars = len;
        // Goes through the document so the initial text is uppercased and limited; a string longer
        // than len leaves the field empty.
        try {
          getDocument().insertString(0, str, null);
        }
        catch(Exception ee) {
          JOptionPane.showInternalMessageDialog(this, str, Main.res.getString("STAT_Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public HeaderField(int len) {maxChars = len;}

    /**
     * Swing calls this while the superclass is being built, before maxChars is set; maxChars is
     * only read on later inserts.
     */
    protected Document createDefaultModel() {
        return new HeaderFieldDocument(this);
    }

    /**
     * A Document that limits the field's total text to maxChars and
     * converts inserted text to uppercase.
     */
    class HeaderFieldDocument extends PlainDocument {

        JTextField tf;

        public HeaderFieldDocument(JTextField tf) {
            super();
            this.tf = tf;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

            if (str == null) {
                return;
            }
            // Counts the whole field, so an overflowing insert is dropped rather than cut: with 18
            // of 20 characters used, pasting 3 inserts nothing.
            int newLength = tf.getText().length() + str.length();
            if (newLength > maxChars) return;

            // convert any lowercase characters to uppercase
            char ca[] = str.toCharArray();
            for(int i=0; i < ca.length; i++) {
                ca[i] = Character.toUpperCase(ca[i]);
            }
            super.insertString(offs, new String(ca), a);
        }
    }
}
