/*
 * Accepts directories and files ending in ".svx" or ".gvx" ignoring case, checking the text after
 * the last dot; a name whose only dot is first or last has no extension and is rejected.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
* File filter accepting directories, SVX and GVX files.
*/
public class MvxFileFilter extends FileFilter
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

		return  (extension.equals("svx") || extension.equals("gvx"));
	}
	public  String getDescription() {  return Main.res.getString("FD_All_Files"); }
}
