package com.weltatix.cmx;

import com.weltatix.util.BinaryFile;

import java.io.File;
import java.io.FileOutputStream;

/** Writes CMX test files byte by byte after the layouts in PROTOCOL.md (CGX log, CSX setups). */
final class CmxFiles {

	/** Graphics block after a reading header: field widths (4 long, -4 float, 2 int, 1 char) and values. */
	private static final int[] WAVE_W = {-4, -4, -4, -4, 1, 1, 1, 1, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, -4, -4, -4, 1, 1, 2, 1, 1, 1, 1};
	private static final double[] WAVE_V = {0.1, 0.5, 0.233, 0.5, 1, 150, 150, 150, 300, 0, 0, 900, 0, 0, 800, 0, 1200, 0, 0, 2, 0, 0, 0, 0, 40, 2, 4, 0, 0};
	/** One SetMeasure record (42 bytes). */
	private static final int[] MEAS_W = {1, 1, 4, 2, 4, 2, 2, 1, 1, 2, 1, 1, 4, 2, 2, 1, 1, 4, 2, 2, 1, 1};
	private static final double[] MEAS_V = {0x30, 4, 1000, 40, 500, 300, 10, 140, 100, 60, 2, 0, 700, 200, 5, 130, 0, 0, 0, 0, 120, 0};

	private CmxFiles() {}

	/**
	 * A log: grid (type 1) over x0..x1, y0..y1, or sequential (type 0) of y1-y0+1 readings with IDs
	 * first..second. thick[i] is reading i's thickness (NaN: empty slot); coating is a tenth of it, and
	 * reading 3 of a graphics log is a B-scan.
	 */
	static File cgx(File f, int type, boolean graphics, String first, String second, int x0, int y0, int x1, int y1, double... thick) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			BinaryFile b = new BinaryFile(out);
			int n = thick.length;
			// Blocks of 528 bytes follow the header. A graphics block holds two 264-byte readings;
			// a plain block holds 26 readings of 20 bytes plus 8 spare bytes. So 6 readings give 3
			// or 1 blocks, and 30 give 15 or 2.
			int size = graphics ? (n + 1) / 2 : (n + 25) / 26;
			b.putInt(size);
			// The header CRC starts after the block count and ends before the 211 filler bytes.
			// Nothing from the job name on is checked.
			b.clearCRC();
			b.putChar((char) (type | (graphics ? 4 : 0)));
			b.putString("TANK 4", 21);
			b.putString("EAST WALL", 21);
			b.putString(first, 11);
			b.putString(second, 11);
			b.putChar((char) 0);
			for (int v : new int[] {x0, y0, x1, y1, 2})
				b.putInt(v);
			b.putInt(b.getCRC());
			// The header is 78 bytes so far. 78 + 211 + 219 bytes of names, date and comments + 20
			// = 528, exactly one block.
			fill(b, 211);
			b.putString("JOB 7", 21);
			b.putString("01/02/2024", 13);
			b.putString("SAM", 21);
			for (String c : new String[] {"FIRST COMMENT", "", "THIRD", "LAST"})
				b.putString(c, 41);
			fill(b, 20);
			for (int i = 0; i < n; i++) {
				if (Double.isNaN(thick[i]))
					fill(b, graphics ? 264 : 20);
				else {
					b.clearCRC();
					b.putInt(0x11 | ((graphics && i == 3 ? 2 : 0) << 1)); // PECT, scan on; RF or B-scan
					for (double v : new double[] {thick[i], thick[i] / 10, thick[i] - 0.01, thick[i] + 0.01})
						b.putFloat(v);
					b.putInt(b.getCRC());
					if (graphics) {
						b.clearCRC();
						put(b, WAVE_W, WAVE_V);
						for (int k = 0; k < 160; k++)
							b.putChar((char) (128 + 100 * Math.sin(k / 5.0)));
						b.putInt(b.getCRC());
						fill(b, 4);
					}
				}
				if (!graphics && (i + 1) % 26 == 0)
					fill(b, 8);
			}
			if (graphics)
				fill(b, 264 * (2 * size - n));
			else
				fill(b, 20 * (26 * size - n) + 8);
		}
		return f;
	}

	/** A 64-slot setup list; slot i is live when names[i] is not null. */
	static File csx(File f, String... names) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			BinaryFile b = new BinaryFile(out);
			b.putInt(64);
			for (int i = 0; i < 64; i++) {
				if (i >= names.length || names[i] == null) {
					fill(b, 528);
					continue;
				}
				b.clearCRC();
				b.putString(names[i], 21);
				b.putString("NOTE " + (i + 1), 21);
				b.putInt(b.getCRC());
				b.clearCRC();
				b.putInt((3 << 11) | (1 << 8) | (1 << 5)); // E-E, rectified, scan on
				b.putChar((char) 2);
				b.putChar((char) i);
				b.putString("D790", 21);
				b.putChar((char) 0x45);
				b.putInt(0x0F);
				for (int j = 0; j < 7; j++) {
					// Field 3 of this shared array becomes 40..46 over the seven records and stays
					// at 46 afterwards.
					MEAS_V[3] = 40 + j;
					put(b, MEAS_W, MEAS_V);
				}
				for (int j = 0; j < 16; j++)
					b.putFloat(0.2330 + i + j / 8.0);
				b.putInt(b.getCRC());
				// A live slot is 44 + 28 + 7 × 42 + 64 + 2 = 432 bytes, padded to 528 like an
				// empty slot.
				fill(b, 96);
			}
		}
		return f;
	}

	private static void put(BinaryFile b, int[] widths, double[] values) throws Exception {
		for (int k = 0; k < widths.length; k++) {
			// Integer widths take the value truncated toward zero; any width other than 1, 2 or 4
			// writes a float.
			long v = (long) values[k];
			switch (widths[k]) {
			case 1: b.putChar((char) v); break;
			case 2: b.putInt((int) v); break;
			case 4: b.putLong(v); break;
			default: b.putFloat(values[k]);
			}
		}
	}

	static void fill(BinaryFile b, int n) throws Exception {
		for (int i = 0; i < n; i++)
			b.putChar((char) 0xFF);
	}
}
