/*
 * Accepts directories and files whose text after the last dot equals "svx" ignoring case; a dot at
 * position 0 or at the end leaves no extension and the file is rejected.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
* File filter accepting directories and SVX files.
*/

public class MvxSetupFilter extends FileFilter
{
	public boolean accept(File f)
	{
		if (f.isDirectory()) return true;

		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

	if (i > 0 && i < s.length() - 1) ext = s.substring(i+1).toLowerCase();

	if (ext == null) return false;

		return (ext.equals("svx"));
	}
	public String getDescription()  { return Main.res.getString("FD_Setup_Files");}
}
