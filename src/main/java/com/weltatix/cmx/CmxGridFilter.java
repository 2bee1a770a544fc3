/*
 * Selects cgx files in two settings: as a Swing FileFilter for a chooser, where directories also
 * pass so the user can navigate, and as a java.io FilenameFilter for directory listings, which
 * checks only the name. Both methods take the lowercased text after the last dot as the extension,
 * and the chooser label comes from Main.res.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/*****************************************************************************/
/******							CmxGridFilter  						******/
/*****************************************************************************/
/**	CmxGridFilter is a FileFilter for *.cgx files
 */
public class CmxGridFilter extends FileFilter implements FilenameFilter {

    /*****************************************************************************
     * Accept all directories and *.cgx files.
     */
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }

        String extension = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // With lastIndexOf, only the final dot counts, so site.old.CGX gives cgx and is accepted.
        if (i > 0 && i <  s.length() - 1) {
            extension = s.substring(i+1).toLowerCase();
        }

        if (extension == null) {
        	return false;
        }

        if (extension.equals("cgx")) {
        	return true;
        } else {
        	return false;
        }
    }
    
    /*****************************************************************************
     * Accept all *.cgx files.
     */
    public boolean accept(File dir, String name) {
    	// Unlike accept(File), this version ignores dir and lets no directory through by type, so
    	// a folder passes only if its own name ends in a cgx extension.
    	String extension = null;
        int i = name.lastIndexOf('.');
        // A dot at index 0 or at the last index leaves no extension, so .cgx and grid. both return
        // false.
        if (i > 0 && i <  name.length() - 1) {
            extension = name.substring(i+1).toLowerCase();
        }
        if (extension == null) {
        	return false;
        }
        if (extension.equals("cgx")) {
        	return true;
        } else {
        	return false;
        }
    }

    /*****************************************************************************
     * The description of this filter
     */
    public String getDescription() {
        return Main.res.getString("FD_Grid_Files");
    }
}
