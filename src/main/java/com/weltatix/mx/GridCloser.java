package com.weltatix.mx;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The grid closer of an MX file window. An MxFrame opens no reading windows of its own, so there
 * is nothing to dispose, hide or show with it.
 */
class GridCloser implements InternalFrameListener
{
    /**
     * Handed in by the constructor; none of the handlers below reads it.
     */
    MxFrame grid;

    public GridCloser(MxFrame grid)
    {
        this.grid=grid;
    }
    /**
     * Every event is ignored, so closing or iconifying this window changes no other frame.
     */
    public void internalFrameClosing(InternalFrameEvent e) {}
    public void internalFrameClosed(InternalFrameEvent e) {}
    public void internalFrameOpened(InternalFrameEvent e) {}
    public void internalFrameIconified(InternalFrameEvent e) {}
    public void internalFrameDeiconified(InternalFrameEvent e) {}
    public void internalFrameActivated(InternalFrameEvent e) {}
    public void internalFrameDeactivated(InternalFrameEvent e) {}
}
