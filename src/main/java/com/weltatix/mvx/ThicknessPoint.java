/*
 * Button that carries a double value alongside its text.
 */
package com.weltatix.mvx;

import javax.swing.JButton;

class ThicknessPoint extends JButton{
    public double val;
    public ThicknessPoint(String s, double d){
        super(s);
        val = d;
    }
}
