/*
 * Keeps a grid's open reading windows in step with the grid's own frame. Closing the grid disposes
 * every window in its openLocs list, from the last one back. Iconifying hides the windows and
 * deiconifying shows them again, while leaving the list itself unchanged. The remaining frame
 * events are ignored.
 */
package com.weltatix.cmx;

import java.util.Enumeration;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class GridCloser implements InternalFrameListener
{
    /**
     * The grid whose openLocs this listener works on.
     */
    Grid grid;

    public GridCloser(Grid grid)
    {
        this.grid=grid;
    }
    /**
     * Empties openLocs one window at a time, last first, disposing each frame after removing it.
     */
    public void internalFrameClosing(InternalFrameEvent e)
    {
        Reading tempReading;
        while (!grid.openLocs.isEmpty())
        {
            tempReading= (Reading)grid.openLocs.lastElement();
            grid.openLocs.removeElement(tempReading);
            tempReading.frame.dispose();
        }
    }
    public void internalFrameClosed(InternalFrameEvent e) {}
    public void internalFrameOpened(InternalFrameEvent e) {}

    /**
     * Hides the reading frames but keeps them listed, so that deiconifying can show them again.
     */
    public void internalFrameIconified(InternalFrameEvent e)
    {
        Enumeration enr= grid.openLocs.elements();
        Reading tempReading;
        while (enr.hasMoreElements())
        {
            tempReading= (Reading)enr.nextElement();
            tempReading.frame.setVisible(false);
        }
    }

    public void internalFrameDeiconified(InternalFrameEvent e)
    {
        Enumeration enr= grid.openLocs.elements();
        Reading tempReading;
        while (enr.hasMoreElements())
        {
            tempReading= (Reading)enr.nextElement();
            tempReading.frame.setVisible(true);
        }
    }

    public void internalFrameActivated(InternalFrameEvent e) {}
    public void internalFrameDeactivated(InternalFrameEvent e) {}
}
