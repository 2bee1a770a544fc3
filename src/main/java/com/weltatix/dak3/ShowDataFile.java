package com.weltatix.dak3;

import java.io.FileOutputStream;

import javax.swing.JInternalFrame;

/**
 * Methods to be implemented by each gauge mode
 */

public interface ShowDataFile
{
    /**
     * Each gauge mode writes its data to an open stream in these formats and builds its own
     * display frame.
     */
    public String getFileName();
    public void writeExcel(FileOutputStream out);
    public void writeGrid(FileOutputStream out) throws Exception;
    public void writeCsv(FileOutputStream out);
    public JInternalFrame buildFrame();
}
