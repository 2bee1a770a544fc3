/*
 * Window for one reading that also listens to its view combo box: each selection sets
 * reading.ascanModeTemp, asks the reading to redo the layout with updateFrame, and repaints.
 */
package com.weltatix.mvx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

public class ReadingFrame extends JInternalFrame implements ActionListener {

   public Reading reading;

   public ReadingFrame (Reading reading,String title,boolean resizable,boolean closable,boolean maximizable, boolean iconifiable) {
      super(title,resizable,closable,maximizable,iconifiable);
      this.reading = reading;
      // Lets the reading remove itself from the grid's open list when this window closes.
      this.addInternalFrameListener(reading);
   }  

   public void actionPerformed (ActionEvent e) {

      // Index mapping mirrors the item order built in Reading.buildFrame: for B-scan, 0 is view 2
      // and 1 is digits (3); otherwise 0 is RF, 1 is Rect and 2 is digits. Any other index
      // restores the stored mode without redoing the layout.
      if (reading.ascanMode == 2) { // B-scan
         switch (reading.viewStat.getSelectedIndex()) {
	 case 0:
	    reading.ascanModeTemp = 2;
            reading.updateFrame();
            repaint();
	    break;

	 case 1:
            reading.ascanModeTemp = 3;
            reading.updateFrame();
            repaint();
	    break;
         default:
            reading.ascanModeTemp = reading.ascanMode;
            break;
         }
      } else {
         switch (reading.viewStat.getSelectedIndex()) {

         case 0:
            reading.ascanModeTemp = 0;
            reading.updateFrame();
            repaint();
            break;

         case 1:
            reading.ascanModeTemp = 1;
            reading.updateFrame();
            repaint();
            break;

         case 2:
            reading.ascanModeTemp = 3;
            reading.updateFrame();
            repaint();
            break;

         default:
            reading.ascanModeTemp = reading.ascanMode;
         }
      }
   }
}
