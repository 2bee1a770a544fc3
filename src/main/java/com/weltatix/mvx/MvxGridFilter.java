/*
 * Selects ".gvx" files ignoring case, both as a Swing chooser filter and as a FilenameFilter. The
 * two accept methods share the extension rule, but only the File one passes directories.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
* File filter accepting GVX files (and directories in file choosers).
*/
public class MvxGridFilter extends FileFilter implements FilenameFilter
{
	public  boolean accept (File file)
	{
		if (file.isDirectory()) return true;

		String extension = null;
		String s = file.getName();
		int i = s.lastIndexOf('.');

	if (i > 0 && i < s.length() - 1)
		extension = s.substring(i+1).toLowerCase();

	if (extension == null) return false;
		return  (extension.equals("gvx"));
	}

	/**
	 * The dir argument is ignored and directories are not passed, so in a directory listing this
	 * returns only matching names.
	 */
	public boolean accept(File dir, String name)
	{
		String extension = null;
		String s = name;
		int i = s.lastIndexOf('.');

	if (i > 0 && i < s.length() - 1)
		extension = s.substring(i+1).toLowerCase();

	if (extension == null) return false;
		return  (extension.equals("gvx"));
	}

	public String getDescription()
	{ return Main.res.getString("FD_Grid_Files");	}
}
