package com.weltatix.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a one-sheet Excel 2003 XML spreadsheet (SpreadsheetML) of text cells. Cells may come in
 * any order; writeTrailer lays them out by row and column and close writes the file as UTF-8.
 */
public class Excel{
	private FileOutputStream out;
	private StringBuffer text = new StringBuffer();
	/**
	 * Sorted keys write rows and cells in ascending order whatever order the calls came in.
	 */
	private TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<Integer, TreeMap<Integer, String>>();

	public void setOutFile(FileOutputStream out){
		this.out = out;
	}

	public void writeHeader(){
		text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		text.append("<?mso-application progid=\"Excel.Sheet\"?>\r\n");
		text.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\r\n");
		text.append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\r\n");
		// The header must be written before writeTrailer, since both go into the same buffer in
		// call order.
		text.append("<Worksheet ss:Name=\"Sheet1\">\r\n<Table>\r\n");
	}

	/** Puts text in the cell at row, col (both from 0); a later call for the same cell wins. */
	public void writeString(int row, int col, String s){
		TreeMap<Integer, String> cells = rows.get(row);
		if(cells == null){
			cells = new TreeMap<Integer, String>();
			rows.put(row, cells);
		}
		// A null still makes a cell, with empty text.
		cells.put(col, (s == null) ? "" : s);
	}

	/** Writes the collected cells, then closes the sheet. */
	public void writeTrailer(){
		Iterator<Map.Entry<Integer, TreeMap<Integer, String>>> r = rows.entrySet().iterator();
		while(r.hasNext()){
			Map.Entry<Integer, TreeMap<Integer, String>> row = r.next();
			// ss:Index counts from 1, so row 0 becomes Index="1". Rows never written are skipped.
			text.append("<Row ss:Index=\"" + (row.getKey() + 1) + "\">");
			Iterator<Map.Entry<Integer, String>> c = row.getValue().entrySet().iterator();
			while(c.hasNext()){
				Map.Entry<Integer, String> cell = c.next();
				// Column 2 becomes Index="3"; a column with no cell stays empty.
				text.append("<Cell ss:Index=\"" + (cell.getKey() + 1) + "\"><Data ss:Type=\"String\">");
				text.append(escape(cell.getValue()));
				text.append("</Data></Cell>");
			}
			text.append("</Row>\r\n");
		}
		rows.clear();
		text.append("</Table>\r\n</Worksheet>\r\n</Workbook>\r\n");
	}

	/** Writes and flushes the file; the stream stays open for the caller. */
	public void close(){
		try{
			// UTF-8 matches the encoding the header declares.
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
			out.flush();
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
		text.setLength(0);
	}

	/** Escapes < > " & and drops the control chars XML does not allow. */
	private static String escape(String s){
		StringBuffer e = new StringBuffer(s.length());
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch(c){
			case '<': e.append("&lt;"); break;
			case '>': e.append("&gt;"); break;
			case '"': e.append("&quot;"); break;
			case '&': e.append("&amp;"); break;
			default:
				// XML 1.0 allows no control chars below space except tab, LF and CR. Keeping one
				// would make the file unreadable as XML.
				if(c >= ' ' || c == '\t' || c == '\n' || c == '\r')
					e.append(c);
			}
		}
		return e.toString();
	}
}
