package com.weltatix.util;

import com.weltatix.dak3.Main;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads or writes the gauges' binary files field by field, big-endian, one byte at a time straight
 * on the stream (the caller flushes and closes it). Every byte read or written since clearCRC is
 * added to a running CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, not reflected,
 * no final XOR; "123456789" gives 0x29B1).
 */
public class BinaryFile{
	private FileInputStream in;
	private FileOutputStream out;
	private int crc;

	public BinaryFile(FileInputStream in){
		this.in = in;
		clearCRC();
	}

	public BinaryFile(FileOutputStream out){
		this.out = out;
		clearCRC();
	}

	/** Restarts the running CRC. */
	public void clearCRC(){
		// CCITT-FALSE starts from 0xFFFF; starting from 0 would give CRCs that do not match the
		// stored words.
		crc = 0xFFFF;
	}

	/** The CRC of the bytes since clearCRC, 0..65535, as compared with a stored 2-byte word. */
	public int getCRC(){
		return crc;
	}

	/** One byte, 0..255. */
	public char getChar() throws IOException{
		return (char)readByte("ERROR_GET_CHAR");
	}

	/** Two bytes, 0..65535. */
	public int getUnsignedInt() throws IOException{
		int hi = readByte("ERROR_GET_INT");
		// The high byte comes first, so the bytes 12 34 give 0x1234.
		return (hi << 8) | readByte("ERROR_GET_INT");
	}

	/** Two bytes, signed: -32768..32767. */
	public int getInt() throws IOException{
		// The short cast sign-extends, so 0xFFFE gives -2.
		return (short)getUnsignedInt();
	}

	/** Four bytes, unsigned: 0..4294967295. */
	public long getLong() throws IOException{
		// A long keeps the value unsigned, so FF FF FF FF gives 4294967295, not -1.
		long v = 0;
		for(int i = 0; i < 4; i++)
			v = (v << 8) | readByte("ERROR_GET_LONG");
		return v;
	}

	/** Four bytes of an IEEE single (a blank FF FF FF FF slot gives NaN). */
	public double getFloat() throws IOException{
		int v = 0;
		for(int i = 0; i < 4; i++)
			v = (v << 8) | readByte("ERROR_GET_FLOAT");
		return Float.intBitsToFloat(v);
	}

	/**
	 * Consumes exactly n bytes and returns the text before the first NUL, each byte as the char of
	 * the same value.
	 */
	public String getString(int n) throws IOException{
		StringBuffer s = new StringBuffer(n);
		boolean ended = false;
		// All n bytes are read even after a NUL, so the stream stays on the next field and the
		// padding counts in the CRC.
		for(int i = 0; i < n; i++){
			int b = readByte("ERROR_GET_STRING");
			if(b == 0)
				ended = true;
			if(!ended)
				s.append((char)b);
		}
		return s.toString();
	}

	/** One byte: the low 8 bits of c. */
	public void putChar(char c) throws IOException{
		writeByte(c, "ERROR_PUT_CHAR");
	}

	/** Two bytes: the low 16 bits of v. */
	public void putInt(int v) throws IOException{
		writeByte(v >> 8, "ERROR_PUT_INT");
		writeByte(v, "ERROR_PUT_INT");
	}

	/** Four bytes: the low 32 bits of v. */
	public void putLong(long v) throws IOException{
		for(int i = 3; i >= 0; i--)
			writeByte((int)(v >> (8 * i)), "ERROR_PUT_LONG");
	}

	/** Four bytes of v as an IEEE single. The bundles have no float key, so errors say LONG. */
	public void putFloat(double v) throws IOException{
		// The double is narrowed to float first and loses precision; raw bits keep NaN patterns as
		// they are.
		int bits = Float.floatToRawIntBits((float)v);
		for(int i = 3; i >= 0; i--)
			writeByte(bits >> (8 * i), "ERROR_PUT_LONG");
	}

	/**
	 * Writes exactly n bytes: at most n-1 chars of s (a char above 255 as '?'), then NUL padding.
	 * A null s writes an empty field.
	 */
	public void putString(String s, int n) throws IOException{
		// n-1 keeps at least one NUL at the end. With n of 0 the loop writes nothing.
		int len = (s == null) ? 0 : Math.min(s.length(), n - 1);
		for(int i = 0; i < n; i++){
			int c = (i < len) ? s.charAt(i) : 0;
			writeByte((c > 0xFF) ? '?' : c, "ERROR_PUT_STRING");
		}
	}

	/** Reads one byte into the CRC; end of file throws with the bundle message for key. */
	private int readByte(String key) throws IOException{
		int b = in.read();
		if(b < 0)
			throw new EOFException(Main.res.getString(key));
		updateCRC(b);
		return b;
	}

	private void writeByte(int b, String key) throws IOException{
		// Masking first means the CRC sees the same byte that write sends.
		b &= 0xFF;
		try{
			out.write(b);
		}catch(IOException e){
			throw new IOException(Main.res.getString(key), e);
		}
		// This runs only after a successful write, so a failed write leaves the CRC unchanged.
		updateCRC(b);
	}

	private void updateCRC(int b){
		// The byte enters the top 8 bits of the 16-bit register, the MSB-first, non-reflected
		// form.
		crc ^= b << 8;
		for(int i = 0; i < 8; i++){
			if((crc & 0x8000) != 0)
				crc = (crc << 1) ^ 0x1021;
			else
				crc <<= 1;
		}
		// Each left shift can carry into bit 16, so the register is cut back to 16 bits.
		crc &= 0xFFFF;
	}
}
