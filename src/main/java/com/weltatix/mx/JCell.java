/*
 * Label showing one string centered horizontally inside an etched border.
 */
package com.weltatix.mx;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class JCell extends JLabel {

    public JCell(String s){
        super(s);
        setHorizontalAlignment(JLabel.CENTER);
        setBorder(BorderFactory.createEtchedBorder());
    }
}
