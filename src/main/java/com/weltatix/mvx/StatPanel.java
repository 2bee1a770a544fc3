/*
 * Shows a Grid's statistics as a 7 x 2 grid of caption/value labels. Mean, standard deviation,
 * maximum and minimum appear as formatted lengths, and the reading, clear and obstruct counts as
 * plain integers. Values are copied into the labels at construction, so later changes to
 * owner.stats are not reflected.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StatPanel extends JPanel{
	public StatPanel(Grid owner) {
		StatPanel.this.setLayout(new GridLayout(7, 2));
		add(new JLabel(Main.res.getString("STAT_Mean")));
		add(new JLabel(Main.formatLength(owner.stats.mean)));
		add(new JLabel(Main.res.getString("STAT_Std_Dev")));
		add(new JLabel(Main.formatLength(owner.stats.stdDev)));
		add(new JLabel(Main.res.getString("STAT_Maximum")));
		add(new JLabel(Main.formatLength(owner.stats.max)));
		add(new JLabel(Main.res.getString("STAT_Minimum")));
		add(new JLabel(Main.formatLength(owner.stats.min)));
		add(new JLabel(Main.res.getString("STAT_Readings")));
		add(new JLabel(Integer.toString(owner.stats.numReads)));
		add(new JLabel(Main.res.getString("STAT_Clear")));
		add(new JLabel(Integer.toString(owner.stats.numClears)));
		add(new JLabel(Main.res.getString("STAT_Obstructs")));
		add(new JLabel(Integer.toString(owner.stats.numObstructs)));
	}
}
