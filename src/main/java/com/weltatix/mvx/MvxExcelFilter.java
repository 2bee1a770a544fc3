/*
 * Accepts directories and files whose text after the last dot equals "xls" ignoring case; a
 * leading dot such as ".xls", or a trailing dot, leaves no extension and the file is rejected.
 */
package com.weltatix.mvx;

import com.weltatix.dak3.Main;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
* File filter accepting directories and XLS files.
*/
public class MvxExcelFilter extends FileFilter
{
	public boolean accept(File f)
	{
		if (f.isDirectory()) return true;

		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1)
			ext = s.substring(i+1).toLowerCase();
	if (ext == null) return false;

		return (ext.equals("xls"));
	}
	public String getDescription()  { return Main.res.getString("FD_Excel_Speadsheet");}
}
