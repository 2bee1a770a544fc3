/*
 * Small non-blocking window that shows up to three status lines, a cancel button and a percentage
 * bar during a data transfer. The caller fills the lines with setText1 to setText3, shows the bar
 * with setBarVisible and moves it with setBarValue. Pressing cancel only disposes the window;
 * nothing else is told, so a caller that needs to stop must check the dialog itself.
 */
package com.weltatix.serial;

import com.weltatix.dak3.Main;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog
extends JDialog
implements ActionListener{
	private JLabel line1Label, line2Label, line3Label;
	private JButton cancelButton;
	private JProgressBar progressBar;
	
	public ProgressDialog(JFrame frame) {
		// false makes the dialog modeless, so the caller keeps running while it is shown.
		super(frame, false);
		setTitle(Main.res.getString("QD_Data_Transfer"));

		JPanel content = (JPanel)getContentPane();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));

		line1Label = new JLabel();
		line1Label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		content.add(Box.createRigidArea(new Dimension(0,10)));
		content.add(line1Label);
		content.add(Box.createRigidArea(new Dimension(0,10)));

		line2Label = new JLabel();
		line2Label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		content.add(line2Label);

		content.add(Box.createRigidArea(new Dimension(0,10)));

		line3Label = new JLabel();
		line3Label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		content.add(line3Label);

		content.add(Box.createRigidArea(new Dimension(0,10)));

		cancelButton = new JButton(Main.res.getString("BT_Cancel"));
		cancelButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
		cancelButton.setPreferredSize(new Dimension(45,15));
		cancelButton.addActionListener(this);
		content.add(cancelButton);

		content.add(Box.createRigidArea(new Dimension(0,10)));

		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
		progressBar.setAlignmentX(JProgressBar.CENTER_ALIGNMENT);
		// Paints the current percent as text inside the bar.
		progressBar.setStringPainted(true);
		content.add(progressBar);

		setResizable(false);
		Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
		int width = 275;
		int height = 200;
		// Centred horizontally; the top edge uses 125 rather than the 200 height, so on a
		// 768-pixel-high screen it sits at y = 321.
		setBounds((dm.width - width)/2, (dm.height-125)/2, width,height);
		
		// Hidden until setBarVisible(true), so a transfer can show text before any progress value
		// exists.
		progressBar.setVisible(false);
	}
	public void setText1(String text){ line1Label.setText(text);}
	public void setText2(String text){ line2Label.setText(text);}
	public void setText3(String text){ line3Label.setText(text);}
	public void setBarVisible(boolean visible){
		progressBar.setVisible(visible);
		repaint();
	}
	public void setBarValue(int val){
		// Values outside 0..100 are forced into that range by the bar's model.
		progressBar.setValue(val);
		repaint();
	}

	// button pushes
	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
