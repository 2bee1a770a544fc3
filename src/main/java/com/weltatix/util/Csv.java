package com.weltatix.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Builds a comma separated file: text cells in quotes with inner quotes doubled, numbers as given,
 * lines ended by CR LF. Everything is kept until close writes it, as ISO-8859-1, to the stream.
 */
public class Csv{
	private FileOutputStream out;
	private StringBuffer text = new StringBuffer();
	/**
	 * Stops a comma from being written before the first cell of each line.
	 */
	private boolean lineStart = true;

	public void setOutFile(FileOutputStream out){
		this.out = out;
	}

	/** A text cell; null is written as an empty one. */
	public void writeString(String s){
		nextCell();
		text.append('"');
		if(s != null)
			text.append(s.replace("\"", "\"\""));
		text.append('"');
	}

	/** A number cell, already formatted, written without quotes. */
	public void writeFloat(String s){
		nextCell();
		text.append(s);
	}

	public void nextLine(){
		text.append("\r\n");
		lineStart = true;
	}

	/** Writes and flushes the file; the stream stays open for the caller. */
	public void close(){
		try{
			// Under ISO-8859-1, chars above 255 come out as '?'.
			out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
		// The buffer is cleared only after a successful write. After a failure the text is kept.
		text.setLength(0);
	}

	private void nextCell(){
		if(!lineStart)
			text.append(',');
		lineStart = false;
	}
}
