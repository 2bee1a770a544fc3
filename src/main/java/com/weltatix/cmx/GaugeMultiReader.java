/*
 * Receives one or more grid files from a device over a serial port and writes each one into the
 * chosen directory as a .CGX file, returning the list of files written. parse() runs an outer loop
 * that shows a modal progress dialog and blocks until serialEvent() finishes a file or timeOut()
 * gives up; either one ends the wait by disposing that dialog, and the flags keepReading and
 * transferComplete tell parse() which of the two happened. serialEvent() is a state machine that
 * collects a 26-byte header and needs identical repeats of it before createOutputFile() opens the
 * file. It then reads 531-byte blocks, which processBlock() checks and writes, answering each one
 * with 'K' or 'N'. openConnection(Main) opens the port and supplies the Main that port and path
 * settings are saved through, and cleanUp() closes the stream, monitor and port when parse() ends.
 */
package com.weltatix.cmx;

import com.weltatix.dak3.Main;
import com.weltatix.serial.ProgressDialog;
import com.weltatix.serial.SerialConnection;
import com.weltatix.serial.SerialConnectionException;
import com.weltatix.serial.SerialMonitor;
import com.weltatix.serial.SerialMonitorUser;
import com.weltatix.util.ErrorDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GaugeMultiReader implements SerialPortEventListener,
		SerialMonitorUser {
	/**
	 * States advance in this order: WAIT_HEADER takes a first header copy, CONFIRM_HEADER and
	 * ACK_HEADER each need a further identical copy, START_TRANSFER needs one more before
	 * answering 'K', RECEIVE_BLOCK takes block 0, and RECEIVE_NEXT_BLOCK takes the rest until
	 * DONE; RESTART is handled like WAIT_HEADER.
	 */
	private static final int STATE_WAIT_HEADER = 0;
	private static final int STATE_CONFIRM_HEADER = 1;
	private static final int STATE_ACK_HEADER = 2;
	private static final int STATE_START_TRANSFER = 3;
	private static final int STATE_RECEIVE_BLOCK = 4;
	private static final int STATE_RECEIVE_NEXT_BLOCK = 5;
	private static final int STATE_DONE = 6;
	private static final int STATE_RESTART = 7;
	/**
	 * Longest grid name read from the header, at bytes 2 to 22; a NUL byte ends the name sooner.
	 */
	private static final int NAME_SIZE = 21;
	/**
	 * Payload bytes per block; on the wire each block adds two block-number bytes before the
	 * payload and one checksum byte after it, 531 bytes in all.
	 */
	private static final int DATA_SIZE = 528;
	/**
	 * Initial capacity only, chosen so that neither a 26-byte header nor a 531-byte block forces
	 * the buffer to grow.
	 */
	private static final int BUFFER_CAPACITY = 560;
	// index of the last byte of the 26 byte header
	private static final int HEADER_LAST_INDEX = 25;
	/**
	 * Set to STATE_WAIT_HEADER at the start of each pass of parse() and to STATE_START_TRANSFER by
	 * createOutputFile(); every other change happens in serialEvent().
	 */
	private int state;
	private int response;
	private FileOutputStream outputStream = null;
	private File outputFile;
	private boolean transferComplete;
	private SerialConnection serialConnection;
	private StringBuffer receiveBuffer;
	/**
	 * First header accepted in STATE_WAIT_HEADER; each later copy must equal it exactly, and
	 * createOutputFile() takes the name and block count from it.
	 */
	private StringBuffer headerBuffer;
	private String unusedText;
	/**
	 * Reset whenever a block passes in STATE_RECEIVE_NEXT_BLOCK, after a checksum failure reopens
	 * the port, and when timeOut() acts on the count.
	 */
	private int timeOutCount;
	/**
	 * Taken from header bytes 24 and 25; also the divisor of the progress percentage.
	 */
	private int blockCount;
	/**
	 * Equal to blockCount + 1, so block numbers 0 through blockCount are all received; the
	 * transfer ends when blockIndex reaches this value.
	 */
	private int expectedBlocks;
	/**
	 * Number of the next block expected; the first two bytes of each block must equal it.
	 */
	private int blockIndex;
	private int tempValue;
	private JPanel contentPane;
	private JFrame frame;
	private ErrorDialog errorDialog;
	private ProgressDialog progressDialog;
	private SerialMonitor serialMonitor;
	/**
	 * Stays false until a header has been accepted, so until then timeOut() never ends the session
	 * and the reader keeps waiting for the device.
	 */
	private boolean transferStarted = false;
	/**
	 * Cleared at the start of each pass of parse() and set true only when a file's last block
	 * arrives, so parse() loops for another file only after a finished one.
	 */
	private boolean keepReading = true;
	private boolean cancelled = false;
	/**
	 * True when the user declined to overwrite an existing file; blocks are then still checked and
	 * acknowledged but not written.
	 */
	private boolean skipWrite = true;
	/**
	 * Completed and closed files in arrival order; parse() replaces the list on each call and
	 * returns it.
	 */
	Vector fileList = new Vector();
	private Main main;


	public GaugeMultiReader(JFrame frame) {
		serialConnection = new SerialConnection(this);
		this.frame = frame;
		contentPane = (JPanel) frame.getContentPane();
		errorDialog = new ErrorDialog(frame);

		// Asks for the target directory at once, so cancelled is already set by the time parse()
		// runs.
		chooseDirectory();
	}


	public boolean openConnection(Main main) throws SerialConnectionException {
		this.main = main;
		// Uses Main.comPortFlag; while that flag is 0, timeOut() moves through ports and
		// STATE_ACK_HEADER fixes the one that answered.
		return serialConnection.openConnection(Main.comPortFlag, 38400);
	}


	private void showError(String error, String message2) {
		// Shows the error without blocking and also repeats the second message on the progress
		// dialog if one exists.
		errorDialog.showModeless(error, message2);
		if (progressDialog != null) {
			progressDialog.setText3(message2);
		}
	}


	public Vector parse() {
		if (cancelled) {
			cleanUp();
			return null;
		}

		// Must start before data is handled, because serialEvent() returns at once while
		// serialMonitor is null.
		serialMonitor = new SerialMonitor(this);
		timeOutCount = 0;
		serialMonitor.start();

		fileList = new Vector();
		keepReading = true;
		transferStarted = false;

		progressDialog = new ProgressDialog(frame);
		progressDialog.setText1(Main.res.getString("progD_Text1"));
		progressDialog.setText2(Main.res.getString("progD_Text2"));
		progressDialog.setText3(Main.res.getString("progD_Text31"));

		while (keepReading) {
			// Each pass of this loop receives one file.
			blockIndex = 0;
			state = STATE_WAIT_HEADER;

			receiveBuffer = new StringBuffer(BUFFER_CAPACITY);

			// Cleared before waiting; only a completed file sets it true again, so a timeout or a
			// failed file creation ends the loop.
			keepReading = false;
			transferComplete = false;
			progressDialog.setModal(true);
			// The modal dialog blocks here until serialEvent() disposes it after the last block,
			// or until timeOut() or a file-creation error disposes it.
			progressDialog.setVisible(true);
			try {
				// Only a finished transfer that was written to disk adds its file; a declined
				// overwrite leaves outputFile null.
				if (transferComplete && null != outputFile) {
					outputStream.close();
					fileList.add(outputFile);
					outputFile = null;
				}
			} catch (IOException e) {
				System.out.println("This file write problem IO Exception-> " + e);
				showError("PARSING ISSUE", Main.res.getString("ED_writingFile"));
			}
			// This dialog is the one that the next pass waits on and that the other methods
			// dispose.
			progressDialog = new ProgressDialog(frame);
			progressDialog.setText1(Main.res.getString("progD_Text11"));
			progressDialog.setText2(Main.res.getString("progD_Text22"));
		}
		System.out.println("Done, so clean up.");
		cleanUp();
		return fileList;
	}


	private void cleanUp() {
		try {
			// Closed before a partial file is deleted, which some systems refuse for an open file.
			if (null != outputStream) {
				outputStream.close();
			}
			// A file not marked complete holds only part of a transfer, so it is removed.
			if (!transferComplete && null != outputFile) {
				outputFile.delete();
				ErrorDialog.show(contentPane, Main.res.getString("ED_writingFile"));
			}
		} catch (IOException e) {
			System.out.println("Clean UP got Exception-> " + e);
			ErrorDialog.show(contentPane, Main.res.getString("ED_writingFile"));
		}
		if (null != serialMonitor) {
			serialMonitor.killIt();
		}
		if ((serialConnection != null) && serialConnection.isOpen()) {
			serialConnection.closeConnection();
		}
	}


	private void createOutputFile() {
		try {
			String fileName;

			// The monitor stays paused across the overwrite question and file opening, and resumes
			// only once the transfer state is set.
			serialMonitor.pause();
			transferComplete = false;
			// header: "L:" + grid name (bytes 2..22) + ':' + block count (bytes 24, 25)
			fileName = new String();
			for (int index = 2; (index < 2 + NAME_SIZE) && ('\0' != headerBuffer.charAt(index)); index++) {
				fileName += headerBuffer.charAt(index);
			}
			// The count is big-endian: bytes 0x01 and 0x10 give 256 + 16 = 272, so expectedBlocks
			// becomes 273.
			blockCount = (headerBuffer.charAt(24) * 256) + headerBuffer.charAt(25);
			fileName = fileName.trim() + ".CGX";
			expectedBlocks = blockCount + 1;

			final String[] existingFiles = (new File(Main.defaultPath)).list(new CmxGridFilter());
			boolean fileFound = false;
			for (int index = 0; (!fileFound) && (index < existingFiles.length); index++) {
				// The match ignores case, so GRID.CGX and grid.cgx count as the same file.
				if (existingFiles[index].equalsIgnoreCase(fileName)) {
					fileFound = true;
				}
			}
			if (fileFound) {
				if (JOptionPane.showConfirmDialog(contentPane, Main.res.getString("QD_FileExists1") + fileName + Main.res.getString("QD_FileExists2"), Main.res.getString("QD_title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					skipWrite = true;
				} else {
					skipWrite = false;
				}
			} else {
				skipWrite = false;
			}
			if (!skipWrite) {
				final File directory = new File(Main.defaultPath + File.separatorChar);
				final File candidate = new File(Main.defaultPath + File.separatorChar + fileName);
				// Rejects any grid name that, once resolved, would place the file anywhere other
				// than directly inside the chosen directory, such as a name containing a separator
				// or "..".
				if (!isInsideDirectory(directory, candidate)) {
					outputFile = null;
					throw new IOException("Grid name is not a plain file name: " + fileName);
				}
				outputFile = candidate;
				outputStream = new FileOutputStream(outputFile);
				// The file begins with the block count as two bytes, high then low: 272 is written
				// as 1 and then 16, the same as in the header.
				tempValue = blockCount;
				outputStream.write(tempValue / 256);
				tempValue = tempValue % 256;
				outputStream.write(tempValue);
			} else {
				outputFile = null;
			}
			progressDialog.setText1(Main.res.getString("progD_Tranferring"));
			progressDialog.setText2(Main.res.getString("progD_gridData"));
			progressDialog.setText3("");
			progressDialog.setBarVisible(true);
			progressDialog.setModal(false);
			progressDialog.setVisible(true);
			// The next header copy is answered with 'K' in STATE_START_TRANSFER, which starts the
			// block stream.
			state = STATE_START_TRANSFER;
			// From here timeouts count, so a device that stops partway through the first file
			// still ends the wait.
			transferStarted = true;

			serialMonitor.unpause();
		} catch (IOException e) {
			System.out.println("Create new file IO Exception-> " + e);
			// Disposing the dialog releases parse(), and because keepReading is still false its
			// loop ends.
			progressDialog.dispose();
			showError("FILE CREATE ERROR", Main.res.getString("ED_writingFile"));
		}
	}


	private boolean isInsideDirectory(File directory, File file) throws IOException {
		// Both paths are made canonical before comparing, so links and ".." parts are resolved
		// first.
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(directory.getCanonicalFile());
	}


	private void chooseDirectory() {
		transferComplete = false;
		JFileChooser fd = new JFileChooser();
		fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fd.setMultiSelectionEnabled(false);
		fd.setDialogTitle(Main.res.getString("FD_Create_Select"));
		if (Main.defaultPath != null) {
			fd.setCurrentDirectory(new File(Main.defaultPath));
		}
		if (fd.showDialog(contentPane, Main.res.getString("FD_ApproveButton3")) == JFileChooser.APPROVE_OPTION) {
			cancelled = false;
			// The chosen path goes into Main.defaultPath and is saved through main; dismissing the
			// chooser sets cancelled instead.
			Main.defaultPath = (fd.getSelectedFile()).getAbsolutePath();
			main.save();
		} else {
			cancelled = true;
		}
	}


	// sum of the bytes after the block number, modulo 256, must match the byte at length
	private boolean verifyChecksum(StringBuffer checkBuff, int length) {
		// For a block, length is 530: bytes 2 to 529 are summed and the sum taken modulo 256 is
		// compared with byte 530; for example, a sum of 1000 gives 232.
		int sum = 0;
		int calculatedSum = 0;
		for (int index = 2; index < length; index++) {
			sum += receiveBuffer.charAt(index);
		}
		calculatedSum = sum % 256;
		if (calculatedSum == receiveBuffer.charAt(length)) {
			return true;
		}
		return false;
	}


	private boolean processBlock() {
		// Uses long arithmetic; with blockCount 272 and blockIndex 135, the bar shows (100 * 136)
		// / 272 = 50.
		progressDialog.setBarValue((int) ((100L * (1 + blockIndex)) / blockCount));
		// A bad checksum reopens the port and returns false, so the caller answers 'N' and stays
		// in the same state.
		if (!verifyChecksum(receiveBuffer, DATA_SIZE + 2)) {
			System.out.println(Main.res.getString("ED_Checksum_error"));
			showError("COMMUNICATION ISSUES", Main.res.getString("ED_Checksum_error"));
			serialConnection.closeConnection();
			try {
				serialConnection.openConnection(Main.comPortFlag, 38400);
				System.out.println("REOPENED CMX PORT timeOutCount was " + timeOutCount);
				timeOutCount = 0;
			} catch (SerialConnectionException e) {
				System.out.println("Check sum problem and CANNOT REOPEN PORT");
				ErrorDialog.show(contentPane, Main.res.getString("ED_serialError"));
			}
			return false;
		}
		// The block number is big-endian in the first two bytes and must match blockIndex.
		int currentBlockCount = (256 * receiveBuffer.charAt(0)) + receiveBuffer.charAt(1);
		if (currentBlockCount != blockIndex) {
			System.out.println("Block number " + blockIndex + " got " + currentBlockCount);
			showError("BLOCK NUMBER ISSUE", "Block number " + blockIndex + " got " + currentBlockCount);
			serialConnection.closeConnection();
			try {
				serialConnection.openConnection(Main.comPortFlag, 38400);
			} catch (SerialConnectionException e) {
				System.out.println("Block number issue and CANNOT REOPEN PORT");
				ErrorDialog.show(contentPane, Main.res.getString("ED_serialError"));
			}
			return false;
		}
		if (skipWrite) {
			return true;
		}
		try {
			// Writes the 528 data bytes at indices 2 to 529; FileOutputStream.write keeps only the
			// low eight bits of each char, which hold the byte as it was read.
			for (int index = 2; index < DATA_SIZE + 2; index++) {
				outputStream.write(receiveBuffer.charAt(index));
			}
		} catch (IOException e) {
			progressDialog.dispose();
			System.out.println("Process block with IO Exception-> " + e);
			ErrorDialog.show(contentPane, Main.res.getString("ED_writingFile"));
			return false;
		}

		return true;
	}


	public void serialEvent(SerialPortEvent serialEvent) {
		// Only DATA_AVAILABLE is handled; the inner loop runs the current state's step repeatedly
		// until no input is left.
		switch (serialEvent.getEventType()) {
			case SerialPortEvent.DATA_AVAILABLE:
				// an rxReadyCount_failed error only restarts the read loop
				while (true) {
					try {
						while (true) {
							if (null == serialMonitor) {
								return;
							}
							serialMonitor.poke();
							if (serialConnection.is.available() == 0) {
								return;
							}
							int readChar;
							switch (state) {
								case STATE_WAIT_HEADER:
								case STATE_RESTART:
									readChar = serialConnection.is.read();
									if (readChar == -1) {
										break;
									}

									receiveBuffer.append((char) readChar);
									// A lone 'N' from the device is echoed back, and all pending
									// input is discarded so header collection starts over.
									if ('N' == receiveBuffer.charAt(0)) {
										serialConnection.os.write('N');
										receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
										serialConnection.is.skip(serialConnection.is.available());
										break;
									}
									// Once 26 bytes are in, the header needs 'L' at 0, ':' at 1
									// and ':' at 23; a match is kept as headerBuffer, and in
									// either case 'N' is sent and collection restarts.
									if (HEADER_LAST_INDEX < receiveBuffer.length()) {
										if ('L' == receiveBuffer.charAt(0) &&
												':' == receiveBuffer.charAt(1) &&
												':' == receiveBuffer.charAt(HEADER_LAST_INDEX - 2)) {
											headerBuffer = receiveBuffer;
											state = STATE_CONFIRM_HEADER;
										}
										receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
										serialConnection.os.write('N');
									}
									break;

								case STATE_CONFIRM_HEADER:
									// Waits until a full 26-byte copy is buffered and reads
									// exactly that many bytes; a match moves on, and a mismatch
									// returns to STATE_WAIT_HEADER.
									if (HEADER_LAST_INDEX < serialConnection.is.available()) {
										for (int index = 0; index <= HEADER_LAST_INDEX; index++) {
											readChar = serialConnection.is.read();
											if (readChar == -1) {
												break;
											}
											receiveBuffer.append((char) readChar);
										}
										if (receiveBuffer.toString().equals(headerBuffer.toString())) {
											state = STATE_ACK_HEADER;
										} else {
											state = STATE_WAIT_HEADER;
										}
										receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
										serialConnection.is.skip(serialConnection.is.available());
										serialConnection.os.write('N');
									}
									break;
								case STATE_ACK_HEADER:
									if (HEADER_LAST_INDEX < serialConnection.is.available()) {
										for (int index = 0; index <= HEADER_LAST_INDEX; index++) {
											readChar = serialConnection.is.read();
											if (readChar == -1) {
												break;
											}
											receiveBuffer.append((char) readChar);
										}
										// On an auto-detected port, the first header received here
										// fixes that port: the flag becomes 1 and the port name is
										// stored and saved, so timeOut() stops trying other ports.
										if (Main.comPortFlag == 0) {
											Main.comPortFlag = 1;
											Main.comPortName = serialConnection.sPort.getName();
											this.main.setComPort();
											this.main.save();
										}
										if (receiveBuffer.toString().equals(headerBuffer.toString())) {
											// No reply is written in this state;
											// createOutputFile() switches to STATE_START_TRANSFER.
											createOutputFile();
										} else {
											state = STATE_WAIT_HEADER;
											serialConnection.is.skip(serialConnection.is.available());
										}
										receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
									}
									break;
								case STATE_START_TRANSFER:
									if (HEADER_LAST_INDEX < serialConnection.is.available()) {
										for (int index = 0; index <= HEADER_LAST_INDEX; index++) {
											readChar = serialConnection.is.read();
											if (readChar == -1) {
												break;
											}
											receiveBuffer.append((char) readChar);
										}
										// A fourth matching copy is answered with 'K' and block
										// reception begins; a mismatch gets 'N'.
										if (receiveBuffer.toString().equals(headerBuffer.toString())) {
											state = STATE_RECEIVE_BLOCK;
											response = 'K';
										} else {
											response = 'N';
											serialConnection.is.skip(serialConnection.is.available());
										}
										receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
										serialConnection.os.write(response);
									} else {
										// With fewer than 26 bytes buffered, single bytes are read
										// so that a lone 'N' from the device can be echoed and the
										// buffer cleared.
										if (0 < serialConnection.is.available()) {
											readChar = serialConnection.is.read();
											if (readChar == -1) {
												break;
											}
											receiveBuffer.append((char) readChar);
											if ('N' == receiveBuffer.charAt(0)) {
												serialConnection.os.write('N');
												serialConnection.is.skip(serialConnection.is.available());
												receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
											}
										}
									}
									break;
								case STATE_RECEIVE_BLOCK:
									if (DATA_SIZE + 2 < serialConnection.is.available()) {
										// Waits until the whole 531-byte block is buffered: 2
										// block-number bytes, 528 data bytes and the checksum at
										// index 530.
										for (int index = 0; index <= DATA_SIZE + 2; index++) {
											readChar = serialConnection.is.read();
											if (readChar == -1) {
												break;
											}
											receiveBuffer.append((char) readChar);
										}
										// A good block advances blockIndex and gets 'K'; a bad one
										// gets 'N' and leaves the state unchanged, so the same
										// block number is expected again.
										if (processBlock()) {
											response = 'K';
											state = STATE_RECEIVE_NEXT_BLOCK;
											blockIndex++;
											progressDialog.setText2(Main.res.getString("progD_block") + blockIndex + Main.res.getString("progD_of") + blockCount);
										} else {
											response = 'N';
										}
										receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
										// Any bytes beyond the block are discarded before
										// replying.
										serialConnection.is.skip(serialConnection.is.available());
										serialConnection.os.write(response);
									}
									break;


								case STATE_RECEIVE_NEXT_BLOCK:
									if (DATA_SIZE + 2 < serialConnection.is.available()) {
										for (int index = 0; index <= DATA_SIZE + 2; index++) {
											readChar = serialConnection.is.read();
											if (readChar == -1) {
												break;
											}
											receiveBuffer.append((char) readChar);
										}
										if (processBlock()) {
											response = 'K';
											state = STATE_RECEIVE_NEXT_BLOCK;
											blockIndex++;
											progressDialog.setText2(Main.res.getString("progD_block") + blockIndex + Main.res.getString("progD_of") + blockCount);
											timeOutCount = 0;
											// Example: blockCount 3 gives expectedBlocks 4, so
											// blocks 0 to 3 are taken, and a written file holds 2
											// + 4 * 528 = 2114 bytes when blockIndex reaches 4.
											if (blockIndex >= expectedBlocks) {
												serialConnection.os.write(response);
												transferComplete = true;
												state = STATE_DONE;
												transferStarted = true;

												// Setting keepReading and disposing the dialog let
												// parse() close and record this file and then wait
												// for another one.
												keepReading = true;
												progressDialog.dispose();
												return;
											}
										} else {
											// acknowledge a repeat of the previous block
											if (verifyChecksum(receiveBuffer, DATA_SIZE + 2) &&
													(256 * receiveBuffer.charAt(0)) + receiveBuffer.charAt(1) ==
													blockIndex - 1) {
												// blockIndex stays unchanged, so the block after
												// this repeat is still the one expected.
												response = 'K';
											} else {
												response = 'N';
											}
										}
										receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
										serialConnection.is.skip(serialConnection.is.available());
										serialConnection.os.write(response);
									}
									break;
								case STATE_DONE:
									// Any byte after the last block reports an error and returns
									// to header collection with the timeout count cleared.
									readChar = serialConnection.is.read();
									if (readChar == -1) {
										break;
									}

									receiveBuffer.append((char) readChar);
									System.out.println("CMX " + Main.res.getString("ED_dataReceived"));
									showError("STATE ISSUE", Main.res.getString("ED_dataReceived"));
									transferStarted = true;
									timeOutCount = 0;
									state = STATE_WAIT_HEADER;
									break;
							}
						}
					} catch (IOException e) {
						System.err.println("serialEvent() got: " + e);
						// Any other I/O error is reported and ends the handling of this event.
						if (!"rxReadyCount_failed".equals(e.getMessage())) {
							System.out.println("Exit because the states caught Exception-> " + e);
							ErrorDialog.show(contentPane, Main.res.getString("ED_serialError") + e.getMessage());
							return;
						}
					}
				}
		}
	}


	public void timeOut() {
		// While the port is still unknown (flag 0), the third count in STATE_WAIT_HEADER moves to
		// the next port and sends nothing.
		if (0 == Main.comPortFlag) {
			timeOutCount++;
			if (STATE_WAIT_HEADER == state && 2 < timeOutCount) {
				timeOutCount = 0;
				serialConnection.tryNextPort(38400);
				return;
			}
		}
		if (!serialConnection.isOpen())
			return;

		receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
		try {
			System.out.println("CMX timeout sending N(ack) in state " + state);
			// Otherwise 'N' is sent on every timeout and the partial buffer is dropped.
			serialConnection.os.write('N');
			receiveBuffer = new StringBuffer(BUFFER_CAPACITY);
		} catch (IOException e) {
			System.out.println("Timeout writing 'N' got Exception-> " + e);
			ErrorDialog.show(contentPane, Main.res.getString("ED_serialError"));
		}

		// Once a header has been accepted, the count rises from 0, and the timeout that finds it
		// at 9 sets keepReading false and disposes the dialog, which ends parse()'s loop; the
		// error is shown only when the timeout comes in the middle of a transfer.
		if (transferStarted)
			if (8 < timeOutCount) {
				if (state != STATE_RESTART && state != STATE_WAIT_HEADER) {
					System.out.println("CMX Time Out count exceeded in Multi Reader. state = " + state);
					showError("TIME OUT", "Time out count exceeded");
				}
				timeOutCount = 0;
				keepReading = false;
				progressDialog.dispose();
			} else {
				timeOutCount++;
			}

	}




}
