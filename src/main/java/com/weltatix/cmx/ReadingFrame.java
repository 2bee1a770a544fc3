package com.weltatix.cmx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * Internal frame for one Reading; it relays combo box selections into that reading's
 * ascanModeTemp.
 */
public class ReadingFrame extends JInternalFrame implements ActionListener
{
	//the readings for this frame
	public Reading reading;

	
	
	//----------------------------------------------------------------------------
	public ReadingFrame(Reading reading, String title, boolean resizeable, boolean closeable, boolean maximizeable, boolean iconifyable)
		{
		super(title, resizeable, closeable, maximizeable, iconifyable);
		
		this.reading=reading;
		// The reading registers as this frame's internal frame listener, so it gets the open,
		// close and activate events for its own frame.
		this.addInternalFrameListener(reading);
		
		}
	

	
	//----------------------------------------------------------------------------
	/* (non-Javadoc)
	 * 
	 * Configures the appearance of the reading according to the selection 
	 * in the 'Reading Type' combo box: the matching display mode is stored 
	 * in reading.ascanModeTemp and the frame is then updated and repainted. 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event){
		
		//if the reading was taken in B-scan mode
		if(this.reading.displayMode==Reading.BSCAN_RF){
			//get the selection from the reading combo box and
			//set the AscanModeTemp in order to accomodate the 
			//respective reading mode
			switch(this.reading.viewStat.getSelectedIndex()){
			
			//if we select bscan
			case 0:
				reading.ascanModeTemp=Reading.BSCAN_RF;
				reading.updateFrame();
				this.repaint();
				break;
				
				//if we want the digits
			case 1:
				reading.ascanModeTemp=Reading.DIGITS_DISPLAY;
				reading.updateFrame();
				this.repaint();
				break;
				
				//otherwise keep the current display mode
				default:
					// Any other selection, including -1 when nothing is selected, falls back to
					// displayMode with no update or repaint.
					this.reading.ascanModeTemp=this.reading.displayMode;
					break;
				}
			}
		//if we are a in DLPlus mode
		else if(this.reading.grid.isDLPlus){
			switch(this.reading.viewStat.getSelectedIndex()){
			
			//if we want to see the RF trace
			case 0:
				reading.ascanModeTemp=Reading.NORMAL_RF;
				reading.updateFrame();
				this.repaint();
				break;
			//if we want to see the rectified trace
			case 1:
				reading.ascanModeTemp=Reading.RECTIFIED_RF;
				reading.updateFrame();
				this.repaint();
				break;
				
			// The third entry in DLPlus mode selects the digits, as the second does in B-scan
			// mode.
			case 2:
				reading.ascanModeTemp=Reading.DIGITS_DISPLAY;
				reading.updateFrame();
				this.repaint();
				break;
			default:
				this.reading.ascanModeTemp=this.reading.displayMode;
				break;
			
				
				}
			
			
			
			}
		//if we are not in DLplus just display the digits
		else{
			// Neither B-scan nor DLPlus: the combo box index is ignored and the digits are
			// always set.
			reading.ascanModeTemp=Reading.DIGITS_DISPLAY;
			reading.updateFrame();
			this.repaint();
			}
		}


	}
