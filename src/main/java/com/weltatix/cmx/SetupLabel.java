/*
 * Two-column panel pairing a right-aligned caption with a text field that can be edited only in
 * engineering mode.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class SetupLabel extends JPanel
{
  JLabel labelF;
  JTextField textF;

  public SetupLabel(String labelString, String data)
  {
    setLayout( new GridLayout(0,2) );
    labelF = new JLabel(labelString, null, SwingConstants.RIGHT);
    // The value is shown with a leading space; parse trims the text before converting it, so the
    // space doesn't break parsing.
    textF = new JTextField(" " + data);
    textF.setEditable( Main.st.isEng() );
    textF.setHorizontalAlignment(SwingConstants.LEFT);
    textF.setBackground( Color.white );
    setBorder( BorderFactory.createEtchedBorder() );
    labelF.setBorder( BorderFactory.createEmptyBorder(3,3,3,3) );
    add(labelF);
    add(textF);
  }

}
