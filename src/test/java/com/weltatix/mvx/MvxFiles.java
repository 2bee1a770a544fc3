package com.weltatix.mvx;

import com.weltatix.util.BinaryFile;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes .GVX and .SVX files byte for byte as mvx Grid/Reading and Setup/SetupList read them, and
 * lists the components of a window.
 */
final class MvxFiles {

	private MvxFiles() {}

	/**
	 * A grid named PLATE, numCols wide, rows from 2 and columns from C, auto-increment east, the
	 * header as Grid.writeGrid writes it, reading i with lens[i] and A-scan mode i % 4.
	 */
	static void gvx(File f, int numCols, double... lens) throws IOException {
		// pages includes the header. For 6 readings it is 4: the header, two full pages of three
		// 176-byte readings, and one page of padding.
		int n = lens.length, pages = 2 + n / 3;
		try (FileOutputStream out = new FileOutputStream(f)) {
			BinaryFile b = new BinaryFile(out);
			// The count covers every block after the header, padding page included.
			b.putInt(pages - 1); // the blocks after the header
			b.putChar((char) 0x20);
			b.putChar('\u00ff');
			b.putInt(pages);
			b.putInt(n);
			b.putString("PLATE", 21);
			b.putString("EAST WALL", 21);
			b.putChar((char) numCols);
			b.putChar((char) 1);
			b.putChar((char) 2);
			fill(b, 238);
			b.putString("TANK 4", 21);
			b.putString("03/04/2024", 13);
			b.putString("ANN", 21);
			for (String c : new String[] {"FIRST", "SECOND", "THIRD", "FOURTH"})
				b.putString(c, 41);
			fill(b, 20);
			for (int i = 0; i < n; i++) {
				// Bit 1 is polarity, bits 2-3 hold i % 4 and bits 5-6 hold i % 3. Reading 5 gives
				// 0x02 | 0x04 | 0x40 = 0x46.
				b.putChar((char) (0x02 | (i % 4) << 2 | (i % 3) << 5)); // positive, A-scan, measure mode
				b.putChar((char) 40); // gain
				b.putFloat(lens[i]);
				b.putInt(60); // gate one
				b.putInt(100); // gate two
				b.putInt(1000); // delay
				b.putInt(5000); // width
				b.putChar((char) 30); // AGC
				b.putChar((char) 5); // threshold
				b.putInt(20);
				b.putInt(30);
				for (int j = 0; j < 156; j++)
					b.putChar((char) (128 + 100 * Math.sin(j / 5.0)));
			}
			// Pads the last page to 528 bytes: 5 readings add 176, while 6 readings add a whole
			// page.
			fill(b, 176 * (3 - n % 3));
		}
	}

	/** A setup list of the names, setup i with velocity (i + 1) / 4 and gain 30 + i; "" is deleted. */
	static void svx(File f, String... names) throws IOException {
		try (FileOutputStream out = new FileOutputStream(f)) {
			BinaryFile b = new BinaryFile(out);
			b.putInt(names.length);
			for (int i = 0; i < names.length; i++) {
				b.putInt(0);
				b.putString(names[i], 21);
				b.putString("NOTE " + i, 21);
				// 0x80 marks the setup as deleted.
				b.putChar((char) (names[i].isEmpty() ? 0x80 : 1 << 5 | 1 << 2)); // P-E GT, Rect
				b.putChar((char) 0);
				for (int j = 0; j < 5; j++)
					b.putFloat(j);
				b.putFloat((i + 1) / 4.0); // velocity
				b.putInt(3); // material
				b.putChar((char) 0x13); // probe flags
				b.putChar((char) (30 + i)); // gain
				b.putChar((char) 50); // AGC
				b.putChar((char) 6); // P-E threshold
				b.putChar((char) 7); // E-E threshold
				b.putChar((char) 0);
				b.putInt(250); // gate one
				b.putInt(500); // gate hold
				b.putInt(0);
				b.putInt(1);
				b.putInt(1000); // delay
				b.putInt(4000); // width
				b.putInt(100);
				b.putInt(900);
				b.putChar((char) 12); // probe type
				// Pads each setup record to 528 bytes.
				fill(b, 433);
			}
		}
	}

	static void fill(BinaryFile b, int n) throws IOException {
		for (int i = 0; i < n; i++)
			b.putChar('\u00ff');
	}

	/** Every component of the type inside c, in layout order. */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}
}
