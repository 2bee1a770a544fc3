/*
 * Stand-in: a plain stand-in for the gauge, which these machines lack. It plays the gauge's side
 * of each serial transfer on one end of a serial line, usually the far end of a socat
 * pseudo-terminal pair whose other end the program picks under Setup > COM (see README.md).
 */
package com.weltatix.gauge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.fazecast.jSerialComm.SerialPort;

/**
 * The gauge's side of each transfer: sends files for Import and Import all, receives an Export,
 * sends an MX text file and answers Program Gauge with '?'. Frames: a 26-byte header
 * T ':' NAME[21] ':' countHi countLo, then blocks of 2 index bytes, 528 data bytes and their sum
 * mod 256; the PC answers 'K' (next) or 'N' (again).
 */
public class GaugeStandIn implements AutoCloseable {
	/** The header letter of each file type, in the order of EXTENSIONS. */
	private static final String LETTERS = "gsLS";
	private static final List<String> EXTENSIONS = Arrays.asList("GVX", "SVX", "CGX", "CSX");

	private final SerialPort port;
	private final InputStream in;
	private final OutputStream out;

	/** Opens the serial port (a path such as /tmp/gauge, or a port name) at the baud rate, 8N1. */
	public GaugeStandIn(String path, int baud) throws IOException{
		port = SerialPort.getCommPort(path);
		port.setComPortParameters(baud, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
		if(!port.openPort()) throw new IOException("cannot open " + path);
		in = port.getInputStream();
		out = port.getOutputStream();
	}

	/**
	 * Import and Import all: sends each file as the gauge does, .GVX as 'g', .SVX as 's', .CGX as
	 * 'L', .CSX as 'S'. Each file's header goes out on the PC's next 'N' (its watchdog sends one
	 * every 3 s) and again on each 'N' until the PC answers 'K'. Returns after the last block's 'K'.
	 */
	public void sendFiles(File... files) throws IOException{
		port.flushIOBuffers();
		for(int f = 0; f < files.length; f++){
			byte[] data = Files.readAllBytes(files[f].toPath());
			String fileName = files[f].getName();
			int kind = EXTENSIONS.indexOf(fileName.substring(fileName.lastIndexOf('.') + 1).toUpperCase());
			if(kind < 0) throw new IOException(fileName + " is no .GVX, .SVX, .CGX or .CSX file");
			char type = LETTERS.charAt(kind);
			boolean isLog = type == 'g' || type == 'L';
			int blocks = blocks(type, data[0], data[1]);
			// a grid or log sends its own name (as GaugeWriter reads it), a setup list the file's
			byte[] header = new byte[26];
			header[0] = (byte)type;
			header[1] = header[23] = ':';
			if(isLog)
				System.arraycopy(data, type == 'g' ? 8 : 3, header, 2, 21);
			else
				System.arraycopy(fileName.getBytes(), 0, header, 2, Math.min(21, fileName.lastIndexOf('.')));
			header[24] = data[0];
			header[25] = data[1];
			data = Arrays.copyOf(data, 2 + 528 * blocks); // a short file ends in zeros
			for(int b; (b = in.read()) != 'N'; )
				if(b < 0) throw new IOException("port closed");
			send(header);
			for(int i = 0; i < blocks; i++){
				byte[] frame = new byte[531];
				frame[0] = (byte)(i >> 8);
				frame[1] = (byte)i;
				int sum = 0;
				for(int j = 0; j < 528; j++)
					sum += (frame[j + 2] = data[2 + 528 * i + j]) & 255;
				frame[530] = (byte)sum;
				send(frame);
			}
		}
	}

	/** Writes the frame in one write and again on each 'N' until the PC answers 'K'. */
	private void send(byte[] frame) throws IOException{
		out.write(frame);
		for(int b; (b = in.read()) != 'K'; )
			if(b == 'N') out.write(frame);
			else if(b < 0) throw new IOException("port closed");
	}

	/**
	 * Export: receives one file and writes it into the folder, named from the header (type 'g'
	 * .GVX, 's' .SVX, 'L' .CGX, other .CSX). Answers the header after a moment, since the PC
	 * shows its progress dialog first, and each good block with 'K', a bad one with 'N'.
	 */
	public File receive(File dir) throws IOException, InterruptedException{
		port.flushIOBuffers();
		byte[] header = read(26);
		char type = (char)header[0];
		int blocks = blocks(type, header[24], header[25]);
		String name = new String(header, 2, 21, "ISO-8859-1").replaceAll("\u0000.*", "").trim()
			.replaceAll("[^A-Za-z0-9_-]", "_");
		int kind = LETTERS.indexOf(type);
		File file = new File(dir, (name.isEmpty() ? "GAUGE" : name) + "." + EXTENSIONS.get(kind < 0 ? 3 : kind));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(header, 24, 2);
		Thread.sleep(2000);
		out.write('K');
		for(int i = 0; i < blocks; ){
			byte[] frame = read(531);
			int sum = 0;
			for(int j = 2; j < 530; j++)
				sum += frame[j] & 255;
			boolean good = (frame[0] & 255) * 256 + (frame[1] & 255) == i && (byte)sum == frame[530];
			if(good){
				data.write(frame, 2, 528);
				i++;
			}
			out.write(good ? 'K' : 'N');
		}
		Files.write(file.toPath(), data.toByteArray());
		return file;
	}

	/** The blocks a transfer holds: a grid or log one more than its count (block 0 the header). */
	private static int blocks(char type, byte countHi, byte countLo){
		int count = (countHi & 255) * 256 + (countLo & 255);
		return type == 'g' || type == 'L' ? count + 1 : count;
	}

	private byte[] read(int n) throws IOException{
		byte[] b = in.readNBytes(n);
		if(b.length < n) throw new IOException("port closed");
		return b;
	}

	/** MX Import: sends the MX text file once, with no handshake. */
	public void sendText(File file) throws IOException{
		out.write(Files.readAllBytes(file.toPath()));
		out.flush();
	}

	/**
	 * Program Gauge: sends '?' (the PC must show its "turn on gauge power" box first) and returns
	 * the velocity lines that arrive, once 2 s pass with nothing more.
	 */
	public String answerVelocity() throws IOException{
		port.flushIOBuffers();
		out.write('?');
		StringBuilder text = new StringBuilder();
		text.append((char)in.read());
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 2000, 0);
		try{
			for(int b; (b = in.read()) >= 0; )
				text.append((char)b);
		}catch(IOException e){
			// a timeout: the PC has sent all it will
		}finally{
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
		}
		return text.toString();
	}

	/**
	 * Closes the port once what was written has gone out: closing discards what the far end has
	 * not yet read, and a pty reports none waiting, so it waits a second more for that end.
	 */
	public void close(){
		try{
			while(port.bytesAwaitingWrite() > 0)
				Thread.sleep(10);
			Thread.sleep(1000);
		}catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
		port.closePort();
	}

	/**
	 * From the command line: PORT send FILE..., PORT receive FOLDER, PORT text FILE, PORT velocity.
	 * The last two wait for Enter, to be pressed once the program shows its waiting box.
	 */
	public static void main(String[] args) throws Exception{
		if(args.length < 2){
			System.err.println("usage: GaugeStandIn PORT send FILE... | receive FOLDER | text FILE | velocity");
			System.exit(2);
		}
		String job = args[1];
		int baud = job.equals("text") ? 9600 : job.equals("velocity") ? 1200 : 38400;
		try(GaugeStandIn gauge = new GaugeStandIn(args[0], baud)){
			if(job.equals("send")){
				File[] files = new File[args.length - 2];
				for(int i = 2; i < args.length; i++)
					files[i - 2] = new File(args[i]);
				gauge.sendFiles(files);
				System.out.println("sent");
			}else if(job.equals("receive")){
				System.out.println("received " + gauge.receive(new File(args[2])));
			}else{
				System.out.println("press Enter when the program waits for the gauge");
				System.in.read();
				if(job.equals("text"))
					gauge.sendText(new File(args[2]));
				else
					System.out.print(gauge.answerVelocity());
			}
		}
	}
}
