package com.weltatix;

import com.weltatix.gauge.GaugeStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
		String name = "ttyDC" + ProcessHandle.current().pid();
		dir = Files.createTempDirectory("gauge").toFile();
		File far = new File(dir, "gauge");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/" + name, "pty,raw,echo=0,link=" + far)
				.inheritIO().start();
		AppDriver.waitFor(() -> far.exists() && new File("/dev/" + name).exists() ? true : null);
		gauge = new GaugeStandIn(far.getPath(), baud);
		AppDriver.comPortName = name;
	}

	/** Runs a job of the stand-in on its own thread. */
	public <T> Future<T> run(Callable<T> job) {
		return jobs.submit(job);
	}

	@Override
	public void close() {
		jobs.shutdownNow();
		gauge.close();
		socat.destroy();
	}
}
