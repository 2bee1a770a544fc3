/*
 * Accepts directories and files whose text after the last dot equals "csv" ignoring case; a dot at
 * position 0 or at the end gives no extension, so ".csv" and "a." are rejected.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
* File filter accepting directories and CSV files.
*/

public class MvxCsvFilter extends FileFilter
{
	public boolean accept(File f)
	{
		if (f.isDirectory()) return true;

		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

	if (i > 0 && i < s.length() - 1) ext = s.substring(i+1).toLowerCase();

	if (ext == null) return false;

		return (ext.equals("csv"));
	}
	public String getDescription()  { return Main.res.getString("FD_CVS_Export");}
}
