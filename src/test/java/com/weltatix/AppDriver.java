package com.weltatix;

import com.weltatix.dak3.Main;
import com.weltatix.oem.DataComm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as DataComm does, from a props.txt in a temporary working
 * directory, then works its menus and answers its dialogs the way a user would.
 */
public final class AppDriver {

	public static File workDir;

	/** The serial port start() writes to props.txt (chosen, as under Setup > COM); empty for Auto. */
	public static String comPortName = "";

	private AppDriver() {}

	/** Writes props.txt for the gauge (index into CheckStrings) and language, then runs DataComm.main. */
	public static Main start(int gauge, int language, String... args) throws Exception {
		// A new temporary folder each time, so no props.txt or data from an earlier start is seen.
		workDir = Files.createTempDirectory("datacomm").toFile();
		Properties p = new Properties();
		// 0 goes with an empty name (Auto), 1 with a chosen port.
		p.put("comPort", comPortName.isEmpty() ? "0" : "1");
		p.put("comPortName", comPortName);
		p.put("look", "1");
		p.put("isMetric", "false");
		p.put("isHighRes", "false");
		p.put("gaugeSelector", "false");
		p.put("defaultDir", workDir.getPath());
		p.put("gauge", Integer.toString(gauge));
		p.put("language", Integer.toString(language));
		for (String s : new String[] {"xPos", "yPos", "xSize", "ySize"})
			p.put(s, "0");
		try (FileOutputStream out = new FileOutputStream(new File(workDir, "props.txt"))) {
			p.store(out, null);
		}
		return startIn(workDir, args);
	}

	/** Runs DataComm.main with the given directory as the working directory. */
	public static Main startIn(File dir, String... args) throws Exception {
		workDir = dir;
		// Set before main runs, so the program finds props.txt in this folder.
		System.setProperty("user.dir", dir.getPath());
		// A static of Main; reset so a start earlier in the same JVM does not carry over into this
		// one.
		Main.clickOnFileNames = null;
		DataComm.main(args);
		// main may return before the window shows, so this waits for a visible Main.
		return (Main) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof Main && f.isVisible())
					return f;
			return null;
		});
	}

	/** Polls the call (on the Swing thread) until it gives a non-null result, for up to 20 s. */
	public static <T> T waitFor(Callable<T> probe) throws Exception {
		// 20000 ms with 50 ms sleeps is about 400 probes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			T t = onEdt(probe);
			if (t != null)
				return t;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		// Must not be called on the Swing thread, where invokeAndWait throws. The exception is
		// caught inside and rethrown here, so the caller gets it unwrapped.
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null)
			throw ex.get();
		return r.get();
	}

	/** The menu item of the main window whose text is the bundle's text for the key. */
	public static JMenuItem menuItem(Main main, String key) throws Exception {
		return menuItemNamed(main, Main.res.getString(key));
	}

	/** The menu item of the main window with the text (gauge and port items have no bundle key). */
	public static JMenuItem menuItemNamed(Main main, String text) throws Exception {
		return onEdt(() -> findItem(main.getJMenuBar(), text));
	}

	private static JMenuItem findItem(MenuElement e, String text) {
		// Exact text match; depth-first, the first match wins.
		if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
			return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem found = findItem(sub, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks later on the Swing thread, so a modal dialog the click opens does not block the test. */
	public static void clickLater(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	public static void click(Main main, String key) throws Exception {
		clickLater(menuItem(main, key));
	}

	/** Waits for a showing component of the type, in any window, that the test accepts. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing())
					continue;
				T t = findIn(w, type, test);
				if (t != null)
					return t;
			}
			return null;
		});
	}

	public static <T extends Component> T find(Class<T> type) throws Exception {
		return find(type, t -> true);
	}

	static <T extends Component> T findIn(Component c, Class<T> type, Predicate<T> test) {
		// Hidden components are passed over; the predicate sees only components of the type.
		if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = findIn(child, type, test);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Answers the next file chooser with the file. */
	public static void chooseFile(File f) throws Exception {
		JFileChooser chooser = find(JFileChooser.class);
		onEdt(() -> {
			// approveSelection closes the chooser as the Open or Save button would.
			chooser.setSelectedFile(f);
			chooser.approveSelection();
			return null;
		});
	}

	/** Answers the next option pane with the value (e.g. JOptionPane.YES_OPTION) and gives its message. */
	public static String answer(Object value) throws Exception {
		JOptionPane pane = find(JOptionPane.class);
		return onEdt(() -> {
			// Setting the value closes the pane's dialog as a button click would.
			pane.setValue(value);
			return String.valueOf(pane.getMessage());
		});
	}

	/** Closes every showing dialog. */
	public static void closeDialogs() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					w.dispose();
			return null;
		});
	}

	private static PrintService printer;
	private static volatile Pageable printed;

	/**
	 * Stands in for a printer: registers (once) a print service whose jobs keep their Pageable,
	 * accepts the next print dialog with it and gives the Pageable the program sent.
	 */
	public static Pageable print() throws Exception {
		if (printer == null) {
			// Only print is acted on. hashCode must give 0, because null would fail when unboxed
			// to int.
			InvocationHandler job = (p, m, a) -> {
				if (m.getName().equals("print"))
					printed = (Pageable) ((Doc) a[0]).getPrintData();
				return m.getName().equals("hashCode") ? 0 : null;
			};
			printer = (PrintService) Proxy.newProxyInstance(
				PrintService.class.getClassLoader(), new Class<?>[] {PrintService.class}, (p, m, a) -> {
					switch (m.getName()) {
					case "getName": case "toString": return "Test printer";
					// Identity equality lets the lookup tell this service apart from others.
					case "equals": return p == a[0];
					case "isDocFlavorSupported": return true;
					case "getSupportedDocFlavors": return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE};
					case "createPrintJob": return Proxy.newProxyInstance(DocPrintJob.class.getClassLoader(), new Class<?>[] {DocPrintJob.class}, job);
					}
					Class<?> r = m.getReturnType();
					// Methods with primitive results cannot return null, so false, 0 or an empty
					// array is given.
					return r == boolean.class ? false : r == int.class ? 0 : r.isArray() ? Array.newInstance(r.getComponentType(), 0) : null;
				});
			// Registered once per JVM; later calls reuse the static service.
			PrintServiceLookup.registerService(printer);
		}
		// Cleared before the click, so waitFor returns only this print's Pageable.
		printed = null;
		clickLater(find(JButton.class, b -> "Print".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof JDialog));
		return waitFor(() -> printed);
	}

	/** Renders each page of the pageable into an image, as a printer would be handed them. */
	public static List<BufferedImage> render(Pageable pageable) throws Exception {
		List<BufferedImage> pages = new ArrayList<>();
		int n = pageable.getNumberOfPages();
		for (int i = 0; i < n; i++) {
			PageFormat pf = pageable.getPageFormat(i);
			// PageFormat sizes are in 1/72 inch, one pixel each, so a 612 x 792 page gives a 612 x
			// 792 image.
			BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			// White first, so inked counts only what the Printable drew.
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.setColor(java.awt.Color.BLACK);
			pageable.getPrintable(i).print(g, pf, i);
			g.dispose();
			pages.add(img);
		}
		return pages;
	}

	/** Counts the pixels that are not white. */
	public static int inked(BufferedImage img) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
					n++;
		return n;
	}
}
