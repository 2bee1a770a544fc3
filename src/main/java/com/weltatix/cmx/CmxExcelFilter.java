/*
 * Limits a Swing file chooser to directories, which always pass so the user can navigate, and to
 * files whose extension after the last dot is xls, compared in lower case. The label shown for the
 * filter comes from the resource bundle Main.res.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*****************************************************************************/
/******							CmxExcelFilter  						******/
/*****************************************************************************/
/**	CmxExcelFilter is a FileFilter for *.xls files
 */
public class CmxExcelFilter extends FileFilter {

    /*****************************************************************************
     * Accept all directories and *.xls files.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // For report.XLS the dot sits at index 6, above 0 and below 9, so the extension becomes
        // xls and the file is accepted.
        if (i > 0 && i <  s.length() - 1) {
            extension = s.substring(i+1).toLowerCase();
        }

        if (extension == null) {
        	return false;
        }

        if (extension.equals("xls")) {
        	return true;
        } else {
        	return false;
        }
    }

    /*****************************************************************************
     * The description of this filter
     */
    public String getDescription() {
        return Main.res.getString("FD_Excel_Speadsheet");
    }
}
