/*
 * Decides which entries a Swing file chooser shows: directories always pass so the user can keep
 * browsing, and a file passes only if the text after its last dot is csv in any letter case. The
 * filter's label is read from the resource bundle Main.res.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*****************************************************************************/
/******							CmxCsvFilter  						******/
/*****************************************************************************/
/**	CmxCsvFilter is a FileFilter for *.csv files
 */
public class CmxCsvFilter extends FileFilter {

    /*****************************************************************************
     * Accept all directories and *.csv files.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // The dot needs text on both sides, so .csv (dot at index 0) and data. (dot last) get no
        // extension and are rejected.
        if (i > 0 && i <  s.length() - 1) {
            extension = s.substring(i+1).toLowerCase();
        }

        if (extension == null) {
        	return false;
        }

        if (extension.equals("csv")) {
        	return true;
        } else {
        	return false;
        }
    }

    /*****************************************************************************
     * The description of this filter
     */
    public String getDescription() {
        return Main.res.getString("FD_CVS_Export");
    }
}
