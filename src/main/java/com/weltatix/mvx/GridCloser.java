/*
 * Keeps a grid's child windows in step with its frame: closing the grid disposes every open
 * reading frame and the engine map, and iconifying or restoring hides or shows the reading frames.
 * It works through the grid's shared openLocs list and engineMap field.
 */
package com.weltatix.mvx;

import java.util.Enumeration;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class GridCloser
    implements InternalFrameListener
{
    Grid grid;

    public GridCloser(Grid grid)
    {
        this.grid = grid;
    }
    public void internalFrameClosing(InternalFrameEvent ife)
    {
        // Takes entries from the end until the list is empty, removing each before disposing it so
        // every frame is disposed once; engineMap is then set to null.
        while(!grid.openLocs.isEmpty()) {
            Reading reading = (Reading)grid.openLocs.lastElement();
            grid.openLocs.removeElement(reading);
            reading.frame.dispose();
        }
        if(grid.engineMap!=null) {
            grid.engineMap.dispose();
            grid.engineMap = null;
        }
    }
    public void internalFrameClosed(InternalFrameEvent ife) {}
    public void internalFrameOpened(InternalFrameEvent ife) {}
    public void internalFrameIconified(InternalFrameEvent ife)
    {
        // Hidden reading frames stay in openLocs, so restoring the grid shows the same set again.
        for(Enumeration locs = grid.openLocs.elements();
            locs.hasMoreElements();) {
            Reading reading = (Reading)locs.nextElement();
            reading.frame.setVisible(false);
        }
    }
    public void internalFrameDeiconified(InternalFrameEvent ife)
    {
        for(Enumeration locs = grid.openLocs.elements();
            locs.hasMoreElements();) {
            Reading reading = (Reading)locs.nextElement();
            reading.frame.setVisible(true);
        }
    }
    public void internalFrameActivated(InternalFrameEvent ife) {}
    public void internalFrameDeactivated(InternalFrameEvent ife) {}
}
