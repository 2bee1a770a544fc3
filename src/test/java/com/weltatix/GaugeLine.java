package com.weltatix;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.weltatix.dak3.Main;
import com.weltatix.gauge.GaugeStandIn;
import com.weltatix.serial.ProgressDialog;
import com.weltatix.serial.SerialMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: a socat pseudo-terminal pair, /dev/ttyDC<pid> for the program and a file in a
 * temporary folder for the gauge stand-in, which is opened on it. Make it before AppDriver.start,
 * which then writes that port into props.txt.
 */
public final class GaugeLine implements AutoCloseable {

	public final File dir;
	public final GaugeStandIn gauge;
	private final Process socat;
	private final ExecutorService jobs = Executors.newSingleThreadExecutor();

	public GaugeLine(int baud) throws Exception {
		// The pid in the name keeps test JVMs running side by side off each other's /dev link.
		String name = "ttyDC" + ProcessHandle.current().pid();
		dir = Files.createTempDirectory("gauge").toFile();
		File far = new File(dir, "gauge");
		// raw,echo=0 passes bytes unchanged and sends nothing back; inheritIO shows socat's errors
		// in the test output.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/" + name, "pty,raw,echo=0,link=" + far)
				.inheritIO().start();
		// Opening either end fails until socat has made both links. null keeps waitFor polling.
		AppDriver.waitFor(() -> far.exists() && new File("/dev/" + name).exists() ? true : null);
		gauge = new GaugeStandIn(far.getPath(), baud);
		// Set only once the line exists, so AppDriver.start writes a port that is there.
		AppDriver.comPortName = name;
	}

	/** Runs a job of the stand-in on its own thread. */
	public <T> Future<T> run(Callable<T> job) {
		return jobs.submit(job);
	}

	/** The stand-in sends the files, as for Import or Import all. */
	public Future<?> send(File... files) {
		return run(() -> { gauge.sendFiles(files); return null; });
	}

	/** The stand-in receives one Export; the result comes once the program's progress box is gone. */
	public Future<File> receive() {
		return run(() -> {
			File f = gauge.receive(dir);
			// The file is given only after the program's progress box has closed, so its side of
			// the transfer is over too.
			AppDriver.waitFor(() -> progressShowing() ? null : f);
			return f;
		});
	}

	/**
	 * Export of a text file: gives the message it shows once answered, and fails if a transfer
	 * starts after it (a progress box within a second).
	 */
	public static String refusedExport(Main main) throws Exception {
		File text = new File(AppDriver.workDir, "NOTES.TXT");
		Files.writeString(text.toPath(), "not a gauge file");
		AppDriver.click(main, "MI_fileExport");
		AppDriver.chooseFile(text);
		String message = AppDriver.answer(JOptionPane.OK_OPTION);
		// A transfer that starts later than this second goes unnoticed.
		Thread.sleep(1000);
		if (AppDriver.onEdt(GaugeLine::progressShowing))
			throw new AssertionError("a refused file is sent");
		return message;
	}

	/**
	 * Export of a file that is not there, answered with its message, then an export of the file,
	 * which the stand-in receives whole.
	 */
	public void exportAfterMissing(Main main, File missing, File sent) throws Exception {
		AppDriver.click(main, "MI_fileExport");
		AppDriver.chooseFile(missing);
		assertEquals(Main.res.getString("ED_writingFile"), AppDriver.answer(JOptionPane.OK_OPTION));
		Future<File> got = receive();
		AppDriver.click(main, "MI_fileExport");
		AppDriver.chooseFile(sent);
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(got.get(60, SECONDS).toPath()));
	}

	/** Whether a transfer's progress box shows (call on the Swing thread). */
	public static boolean progressShowing() {
		return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ProgressDialog && w.isShowing());
	}

	/** Ends Import all: Cancel on the progress box that waits for a further file. */
	public static void cancelWaitForMore() throws Exception {
		String waiting = Main.res.getString("progD_Text11");
		JLabel label = AppDriver.find(JLabel.class, l -> waiting.equals(l.getText()));
		// The Cancel must be in the same window as the waiting label, so another dialog's Cancel
		// is never clicked.
		AppDriver.clickLater(AppDriver.find(JButton.class, b -> Main.res.getString("BT_Cancel").equals(b.getText())
				&& SwingUtilities.getWindowAncestor(b) == SwingUtilities.getWindowAncestor(label)));
	}

	/** The texts, in order, of the buttons of the type inside the component, leaving out empty ones. */
	public static List<String> texts(Component c, Class<? extends AbstractButton> type) throws Exception {
		return AppDriver.onEdt(() -> {
			List<String> t = new ArrayList<>();
			collect(c, type, t);
			return t;
		});
	}

	private static void collect(Component c, Class<? extends AbstractButton> type, List<String> t) {
		String text = type.isInstance(c) ? ((AbstractButton) c).getText() : null;
		// Buttons with no text, such as icon-only ones, are left out.
		if (text != null && !text.isEmpty())
			t.add(text);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, t);
	}

	/** The live watchdog threads. */
	public static Set<Thread> monitors() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof SerialMonitor).collect(Collectors.toSet());
	}

	/** The files in the folder that this process holds open. */
	public static List<String> openFiles(File folder) throws IOException {
		// The trailing separator keeps /tmp/a from matching files in /tmp/ab.
		String dir = folder.getCanonicalPath() + File.separator;
		// Linux only. Each fd is a link to its file; one that cannot be resolved gives "" and
		// fails the prefix test.
		try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
			return fds.map(p -> {
				try {
					return p.toFile().getCanonicalPath();
				} catch (IOException e) {
					return "";
				}
			}).filter(p -> p.startsWith(dir)).collect(Collectors.toList());
		}
	}

	@Override
	public void close() {
		jobs.shutdownNow();
		gauge.close();
		socat.destroy();
	}
}
