/*
 * Builds one bordered row for a setup frame, with a right-aligned caption in the left half and a
 * white, non-editable text field in the right half.
 */
package com.weltatix.mvx;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * SetupLabel shows one caption with its read-only value.
 *
 */
class SetupLabel extends JPanel{

	JLabel labelF;
	JTextField textF;
	public SetupLabel(String labelString, String data) {
		// Two equal-width columns, so the caption and the value each take half the row.
		SetupLabel.this.setLayout(new GridLayout(0, 2));
		labelF = new JLabel(labelString, null, SwingConstants.RIGHT);
		// The leading space pads the value away from the field edge; by string concatenation, a
		// null value shows as " null".
		textF = new JTextField(" " + data);
        textF.setEditable(false);
        textF.setHorizontalAlignment(JTextField.LEFT);
        textF.setBackground(Color.white);
        
        SetupLabel.this.setBorder(BorderFactory.createEtchedBorder());
        labelF.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        SetupLabel.this.add(labelF);
        SetupLabel.this.add(textF);
	}
}
