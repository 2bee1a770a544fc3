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
		
		//if we are in multiple reading mode
		if(this.reading.displayMode==2){
			//get the selection from the reading combo box and
			//set the AscanModeTemp in order to accomodate the 
			//respective reading mode
			switch(this.reading.viewStat.getSelectedIndex()){
			
			//if we select bscan
			case 0:
				reading.ascanModeTemp=2;
				reading.updateFrame();
				this.repaint();
				break;
				
				//if we want A-Scan spectrum
			case 1:
				reading.ascanModeTemp=3;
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
			
			//if we want to see local dots
			case 0:
				reading.ascanModeTemp=0;
				reading.updateFrame();
				this.repaint();
				break;
			//if we want to see global dots	
			case 1:
				reading.ascanModeTemp=1;
				reading.updateFrame();
				this.repaint();
				break;
				
			// The third entry in DLPlus mode selects the same mode, 3, as the A-Scan spectrum
			// case.
			case 2:
				reading.ascanModeTemp=3;
				reading.updateFrame();
				this.repaint();
				break;
			default:
				this.reading.ascanModeTemp=this.reading.displayMode;
				break;
			
				
				}
			
			
			
			}
		//if we are not in DLplus just display the Ascan spectrum
		else{
			// Neither multiple reading mode nor DLPlus: the combo box index is ignored and mode 3
			// is always set.
			reading.ascanModeTemp=3;
			reading.updateFrame();
			this.repaint();
			}
		}


	}
