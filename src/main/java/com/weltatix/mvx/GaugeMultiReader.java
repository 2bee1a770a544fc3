package com.weltatix.mvx;

import com.weltatix.dak3.Main;
import com.weltatix.serial.ProgressDialog;
import com.weltatix.serial.SerialConnection;
import com.weltatix.serial.SerialConnectionException;
import com.weltatix.serial.SerialMonitor;
import com.weltatix.serial.SerialMonitorUser;
import com.weltatix.util.ComError;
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

/**
 * Receives files from a serial device by a handshake state machine: a header "g:" + name + ":"
 * must arrive three times identical, then numbered blocks are ACKed with 'K' or refused with 'N'.
 * serialEvent() runs on the serial thread while parse() blocks in a modal dialog.
 */
public class GaugeMultiReader implements SerialPortEventListener, SerialMonitorUser {
	// -------------------
	//		Constants
	// -------------------
	private static final int  STATE_WAIT_HEADER = 0;	//	Look for g:: header
	private static final int  STATE_CONFIRM_HEADER = 1;	//	Get 1 more g::
	private static final int  STATE_ACK_HEADER = 2;	//	Get a 3rd g:: and start the file
	private static final int  STATE_START_TRANSFER = 3;	//	Get header repeat after the file is started
	private static final int  STATE_RECEIVE_BLOCK = 4;	//	ACK the first block
	private static final int  STATE_RECEIVE_NEXT_BLOCK = 5;	//	ACK the following blocks
	private static final int  STATE_DONE = 6;	//	File done, unexpected data received here
	private static final int  STATE_RESTART = 7;	//	Handled like STATE_WAIT_HEADER

	/**
	 * A header frame is NAME_SIZE + 5 = 26 chars: "g:" at 0-1, name at 2-22, ':' at 23, block
	 * count high and low at 24-25.
	 */
	private static final int NAME_SIZE = 21;
	/**
	 * A block frame is 531 chars: block number high and low at 0-1, 528 data chars at 2-529,
	 * checksum at 530.
	 */
	private static final int BLOCK_LENGTH = 528;
	/**
	 * Large enough for one 531-char block frame without growing.
	 */
	private static final int BUFFER_CAPACITY = 560;

	// -------------------------
	//		Variables: 
	// -------------------------
	private int state, response;
	private FileOutputStream outputStream = null;

	private File currentFile;
	private boolean transferComplete;
	private SerialConnection connection;

	private StringBuffer buffer;	//	place to put data
	private StringBuffer header;	//	place to put header to wait for "g::xxxxxxxxx" etc
	private String pendingName;
	private int timeOutCount;
	private int blockCount;			//	check on number of blocks in file
	private int endBlock;			//	block number at which the file is complete
	private int blockNumber;		//	current block number
	private int sizeValue;
	private JPanel contentPane;
	private JFrame frame;
	private ErrorDialog errorDialog;
	private ProgressDialog progressDialog;
	private ComError comError;
	private SerialMonitor monitor;
	private boolean dataStarted = false;
	private boolean keepReading = true;
	private boolean cancelled = false;
	private boolean skipWrite = true;

	Vector fileList = new Vector();
	private Main main;

	/**
	 * Both timeout values are unused.
	 */
	private static final int  TIMEOUT_SHORT = 30;
	private static final int  TIMEOUT_LONG = 60;

	// --------------------------------------------------------------------------
	public GaugeMultiReader(JFrame f) {	//	constructor()

		connection = new SerialConnection(this);

		frame = f;
		contentPane = (JPanel)frame.getContentPane();

		errorDialog = new ErrorDialog(frame);
		// Runs before openConnection() assigns main, so main is still null here unless set
		// elsewhere.
		selectDirectory();
	}
	// --------------------------------------------------------------------------


	public boolean openConnection(Main m) throws SerialConnectionException
	{
		main = m;

		//	this uses ser port defined by Main.comPortFlag
		//	and this object is the "SerialPortEventListener"
		return connection.openConnection(main.comPortFlag, 38400);
	}


	private void showError(String problem, String problemDescription){
		//  Pop new Error Dialog and to the progress dialog set the 3rd line.
		errorDialog.showModeless(problem, problemDescription);
		if(null != progressDialog){
			progressDialog.setText3(problemDescription);
		}
	}


	/**
	 * Loops once per received file. Each modal show blocks until serialEvent() or timeOut()
	 * disposes the dialog. Returns null if the directory chooser was cancelled, otherwise the
	 * files completed in this session.
	 */
	public Vector parse() {
		if(cancelled){
			cleanUp();
			return null;
		}
		monitor = new SerialMonitor(this);
		timeOutCount = 0;
		monitor.start();
		fileList = new Vector();

		keepReading = true;
		dataStarted = false;
  		progressDialog = new ProgressDialog(frame);
		progressDialog.setText1(main.res.getString("progD_Text1"));
		progressDialog.setText2(main.res.getString("progD_Text2"));
		progressDialog.setText3(main.res.getString("progD_Text31"));
	
		while(keepReading){

			//	keepReading is set true again by serialEvent() when a file
			//	has been completely read, so another file is waited for.
			//	timeOut() sets it false to stop reading.

			blockNumber = 0;
			state = 0;
			buffer = new StringBuffer(BUFFER_CAPACITY);
			// Cleared before each wait so the loop ends unless a finished file sets it true again.
			keepReading = false;
			transferComplete = false;

			progressDialog.setModal(true);
			progressDialog.setVisible(true);
	
			//	Returns here once the progress dialog is disposed
		
			try {
				// currentFile is null when the user declined an overwrite, so a skipped file is
				// not listed even if it transferred.
				if(transferComplete && null != currentFile){
					outputStream.close();
					fileList.add(currentFile);
					currentFile = null;
				}
			}
			catch(IOException e){
				System.out.println("This file write problem IO Exception-> " + e);
				showError("PARSING ISSUE", main.res.getString("ED_writingFile"));
			}
			// A fresh dialog is needed because the old one was disposed. The text differs from the
			// first pass because this one waits for a further file.
			progressDialog = new ProgressDialog(frame);
			progressDialog.setText1(main.res.getString("progD_Text11"));
			progressDialog.setText2(main.res.getString("progD_Text22"));

		}	//	End while keepReading
		cleanUp();
		return fileList;	//	return the files read
	}


	private void cleanUp(){

		try{
			if(null != outputStream){
				outputStream.close();
			}
			// A file that did not finish is deleted, so no partial file is left behind.
			if(!transferComplete && null != currentFile){
				currentFile.delete();
				ErrorDialog.show(contentPane, main.res.getString("ED_writingFile"));
			}	
		}
		catch (IOException e){
			System.out.println("Clean UP got Exception-> " + e);
			ErrorDialog.show(contentPane, main.res.getString("ED_writingFile"));
		}
		if(null != monitor){
			monitor.killIt();
		}
		if(connection != null && connection.isOpen()){
			connection.closeConnection();
		}
	}


	/**
	 * Runs on the serial thread from STATE_ACK_HEADER. The monitor is paused so the overwrite prompt does
	 * not count as timeouts.
	 */
	private void startFile(){
		int i;

		try {
			monitor.pause();
			transferComplete = false;
			// Name chars run from index 2 up to 22 or to the first NUL, then are trimmed.
			String s =  new String();
			//	Get the file name
			for( i = 2; i < 2 + NAME_SIZE && '\0' != header.charAt(i); i++){
				s = s + header.charAt(i);
			}
			//	Get the number of blocks
			blockCount = 256 * header.charAt(24) + header.charAt(25);

			//	Tack on the extention
			String pendingName = s.trim() + ".GVX";

			//	endBlock is the block number at which the file is complete
			endBlock = blockCount + 1;

			//	Check if the file already exists
			File file = new File(main.defaultPath);
			// list() returns null if defaultPath is not a readable directory, and the loop below
			// would then throw.
			String[] fileNames = file.list(new MvxGridFilter());
			i = 0;
			boolean fileExists = false;

			while (!fileExists && i < fileNames.length) {
				if (fileNames[i].equalsIgnoreCase(pendingName))
					fileExists = true;
				i++;
			}	// End while

			//  If the file already exists, pop a dialog and ask if they want to
			//  over write it. If they do not want to overwrite it then we set the
			//	flag "skipWrite" to don't write to the file.
			if(fileExists){
				if(JOptionPane.showConfirmDialog(contentPane, 
					main.res.getString("QD_FileExists1") + pendingName + 
					main.res.getString("QD_FileExists2"),
					main.res.getString("QD_title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
					skipWrite = true;
				}
				else{
					skipWrite = false;
				}
			}
			else {	//	file does not exist
				skipWrite = false;
			}
				
			if(!skipWrite){
				currentFile = fileInDirectory(main.defaultPath, pendingName);
				// Get a file output stream
				outputStream = new FileOutputStream(currentFile);
				//	Put in the size (in blocks) in the file.
				sizeValue = blockCount;
				outputStream.write((sizeValue/256));
				sizeValue %= 256;
				outputStream.write(sizeValue);
			}
			else{
				currentFile = null;
			}
			progressDialog.setText1(main.res.getString("progD_Tranferring"));
			progressDialog.setText2(main.res.getString("progD_gridData"));
			progressDialog.setText3("");
			progressDialog.setBarVisible(true);
			progressDialog.setModal(false);
			progressDialog.setVisible(true);

			state = STATE_START_TRANSFER;	//	Waiting for another copy of header
			monitor.unpause();
		}
		catch(IOException e){
			System.out.println("Create new file IO Exception-> " + e);
			progressDialog.dispose();
			showError("FILE CREATE ERROR", main.res.getString("ED_writingFile"));
		}
	}


	/**
	 * Rejects names whose canonical path is not under directory, such as ones containing "..". It
	 * walks the canonical parent chain up to base, and a null parent means base was never reached.
	 */
	private File fileInDirectory(String directory, String name) throws IOException {
		File base = new File(directory).getCanonicalFile();
		File target = new File(directory + File.separatorChar + name);
		File parent = target.getCanonicalFile().getParentFile();
		while(null != parent && !parent.equals(base)){
			parent = parent.getParentFile();
		}
		if(null == parent){
			throw new IOException("File name outside of directory: " + name);
		}
		return target;
	}


	private void selectDirectory() {
		transferComplete = false;

		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(main.res.getString("FD_Create_Select"));
		if(null != main.defaultPath){
			fc.setCurrentDirectory(new File(main.defaultPath));
		}
		int retVal = fc.showDialog(contentPane, main.res.getString("FD_ApproveButton3"));

		if(JFileChooser.APPROVE_OPTION == retVal){
			cancelled = false;
			main.defaultPath = fc.getSelectedFile().getAbsolutePath();
			main.save();
		}
		else{
			cancelled = true;
		}
	}


	/**
	 * The sb argument is not used; the field buffer is summed. Valid only when buffer holds at
	 * least limit + 1 chars.
	 */
	private boolean checksumOk(StringBuffer sb, int limit){

		int sum = 0, i;
		boolean result = false;

		//  Sum the bytes from position 2 up to "limit"
		//  and compare with the checksum byte at "limit".
		for(i = 2; i < limit; i++){
			sum += buffer.charAt(i);
		}
		if(sum%256 == buffer.charAt(i)){
			result = true;
		}
		return result;
	}


	private boolean processBlock(){

		int blockNumberCaptured;	//	compare against our counter

		// Percent of the blockCount + 1 blocks sent, from the 0-based block number: block 0 of
		// 200 + 1 shows 0 and block 200 shows 100.
		progressDialog.setBarValue((int)(100L * (1 + blockNumber) / endBlock));

		//	Check the checksum of the whole block
		//	prior to ACKing the good block.

		if(!checksumOk(buffer,530)){
			System.out.println(main.res.getString("ED_Checksum_error"));
			showError("COMMUNICATION ISSUES", main.res.getString("ED_Checksum_error"));
			// Reopening the port drops any partial data in the driver before the 'N' asks for a
			// resend.
			connection.closeConnection();
			try{
				connection.openConnection(main.comPortFlag, 38400);
				System.out.println("REOPENED CMX PORT timeOutCount was " + timeOutCount);
				timeOutCount = 0;
			}
			catch(SerialConnectionException s){
				System.out.println("Check sum problem and CANNOT REOPEN PORT");
				ErrorDialog.show(contentPane, main.res.getString("ED_serialError"));
			}
			return false;
		}

		//	Check the block number
		blockNumberCaptured = 256 * buffer.charAt(0) + buffer.charAt(1);
		if(blockNumberCaptured != blockNumber){ //	didn't make it or wrong number
			//	dump the data and return false. The calling state 
			//	will respond accordingly
			System.out.println("Block number " + blockNumber + " got " + blockNumberCaptured);
			showError("BLOCK NUMBER ISSUE", "Block number " + blockNumber + " got " + blockNumberCaptured);
			connection.closeConnection();
			try{
				connection.openConnection(main.comPortFlag, 38400);
			}
			catch(SerialConnectionException s){
				System.out.println("Block number issue and CANNOT REOPEN PORT");
				ErrorDialog.show(contentPane, main.res.getString("ED_serialError"));
			}
			return false;
		}

		//	We got here because no problems with checksum or block number

		//	Check if should copy the data to a file
		if(skipWrite){
			// A declined overwrite still ACKs blocks so the device finishes the transfer.
			return true;
		}

		//	Copy block data to file.
		//	Block number is in buffer at positions 0 and 1
		//	Block data starts immediately thereafter
		//	Blocks are 528 bytes long in grid file data.

		try{
			// Only the low byte of each char is written, so this relies on the stream's bytes
			// mapping 1:1 to chars.
			for(int i = 2; i < 530; i++ ){
				outputStream.write(buffer.charAt(i));
			}
			return true;
		}
		catch(IOException e){
			progressDialog.dispose();
			System.out.println("Process block with IO Exception-> " + e);
			ErrorDialog.show(contentPane, main.res.getString("ED_writingFile"));
			return false;
		}
	}


	public void serialEvent(SerialPortEvent event) {

		int i;

		switch (event.getEventType()) {
			case SerialPortEvent.DATA_AVAILABLE:

				// Only an IOException with the message "rxReadyCount_failed" restarts the read.
				// Any other exception ends this event.
				while(true){	//	Start reading again after a recoverable read failure
					try {
						while(monitor != null){	//	Did not get killed
							monitor.poke();
							if(connection.is.available() == 0){
								return;
							}
							switch (state) {
								case STATE_WAIT_HEADER:
								case STATE_RESTART:
									//	Read and look for a g:: header

									char c;
									i = connection.is.read();
									if(i == -1){
										continue;
									}
									c = (char)i;
									buffer.append(c);

									// A leading 'N' means the device is refusing, so it is echoed
									// and pending input is dropped to resync.
									if('N' == buffer.charAt(0)){
										//	This state is likely the result of
										//	an aborted COM1 read
										connection.os.write('N');
										buffer = new StringBuffer(BUFFER_CAPACITY);
										connection.is.skip(connection.is.available());
										continue;
									}
									//	Check for g:<name>:
									if(NAME_SIZE + 4 < buffer.length()){
										if('g' == buffer.charAt(0) && ':' == buffer.charAt(1) 
											&& ':' == buffer.charAt(23)){
											// The buffer object itself is kept. A new buffer is
											// made at once, so header is never appended to later.
											header = buffer;	//	save to match below
											state = STATE_CONFIRM_HEADER;	//	Get another g::
										}
										buffer = new StringBuffer(BUFFER_CAPACITY);
										connection.os.write('N');
									}
									break;

								case STATE_CONFIRM_HEADER:

									//	Got 1st g::, see if we get a 2nd

									if(NAME_SIZE + 4 < connection.is.available()){
										// Reads 26 chars, the inclusive bound being NAME_SIZE
										// + 5 reads.
										for(i = 0; i <= NAME_SIZE + 4; i++){
											c = 0;
											int j = connection.is.read();
											if(j == -1){
												break;
											}
											c = (char)j;
											buffer.append(c);
										}
										if(buffer.toString().equals(header.toString())){
											//	We have a match
											state = STATE_ACK_HEADER;
										}
										else{	//	mismatch
											state = STATE_WAIT_HEADER;
										}
										buffer = new StringBuffer(BUFFER_CAPACITY);
										connection.is.skip(connection.is.available());
										connection.os.write('N');
									}
									break;

								case STATE_ACK_HEADER:

									//	See case STATE_WAIT_HEADER for details of comments
	
									if(NAME_SIZE + 4 < connection.is.available()){
										for(i = 0; i <= NAME_SIZE + 4; i++){
											c = 0;
											int j = connection.is.read();
											if(j == -1){
												break;
											}
											c = (char)j;
											buffer.append(c);
										}
										//	Remember the serial port that found the CMX
										if(0 == main.comPortFlag){
											main.comPortFlag = 1;
											main.comPortName = connection.sPort.getName();
											main.setComPort();
											main.save();
										}
										if(buffer.toString().equals(header.toString())){
											//	We have a match the CMX has the file we want
											startFile();
										}
										else{	//	mismatch
											state = STATE_WAIT_HEADER;
											connection.is.skip(connection.is.available());
										}
										buffer = new StringBuffer(BUFFER_CAPACITY);
									}
									break;

								case STATE_START_TRANSFER:

									//	Waiting for a repeat of the header
									//	See case STATE_WAIT_HEADER for details of comments

									if(NAME_SIZE + 4 < connection.is.available()){
										for(i = 0; i <= NAME_SIZE + 4; i++){
											c = 0;
											int j = connection.is.read();
											if(j == -1){
												break;
											}
											c = (char)j;
											buffer.append(c);
										}

										if(buffer.toString().equals(header.toString())){
											//	We have a match
											state = STATE_RECEIVE_BLOCK;
											// The 'K' for the third header copy tells the device
											// to start sending blocks.
											response = 'K';
										}
										else{	//	mismatch
											response = 'N';
											connection.is.skip(connection.is.available());
										}
										buffer = new StringBuffer(BUFFER_CAPACITY);
										connection.os.write(response);
									}
									else if(connection.is.available() > 0){
										i = connection.is.read();
										if(i == -1){
											continue;
										}
										c = (char)i;
										//	This state is likely the result of
										//	an aborted COM1 read
										//	if we are here when we should be
										//	waiting for a repeat of the header
										buffer.append(c);
										if('N' == buffer.charAt(0)){
											connection.os.write('N');
											connection.is.skip(connection.is.available());
											buffer = new StringBuffer(BUFFER_CAPACITY);
										}
									}
									break;

								case STATE_RECEIVE_BLOCK:
									//	See case STATE_WAIT_HEADER for details of comments
									//	Reads the first block of the file.
								
									if(BLOCK_LENGTH + 2 < connection.is.available()){
										for(i = 0; i <= 530; i++){
											c = 0;
											int j = connection.is.read();
											if(j == -1){
												break;
											}
											c = (char)j;
											buffer.append(c);
										}
										if(processBlock()){
											//	Block good, so respond
											response = 'K';
											state = STATE_RECEIVE_NEXT_BLOCK;
											blockNumber += 1;
											progressDialog.setText2(main.res.getString("progD_block")
												+ blockNumber + main.res.getString("progD_of") + blockCount);
											//	A file of a single block ends with it, as in STATE_RECEIVE_NEXT_BLOCK
											if(blockNumber >= endBlock){
												connection.os.write(response);
												transferComplete = true;
												keepReading = true;
												state = STATE_DONE;
												dataStarted = true;
												progressDialog.dispose();
												return;
											}
										}
										else{	//	Issue getting data
											//	Send an N so CMX will try again.
											response = 'N';
										}
										buffer = new StringBuffer(BUFFER_CAPACITY);
										connection.is.skip(connection.is.available());
										connection.os.write(response);
									}
									break;

								case STATE_RECEIVE_NEXT_BLOCK:

									if(BLOCK_LENGTH + 2 < connection.is.available()){
										for(i = 0; i <= BLOCK_LENGTH + 2; i++){
											c = 0;
											int j = connection.is.read();
											if(j == -1){	//	This should not happen
												break;
											}
											c = (char)j;
											buffer.append(c);
										}
										if(processBlock()){
											//	Block good, so respond
											response = 'K';	//	response to block OF 528

											state = STATE_RECEIVE_NEXT_BLOCK;
											blockNumber += 1;
											progressDialog.setText2(main.res.getString("progD_block")
												+ blockNumber + main.res.getString("progD_of") + blockCount);

											timeOutCount = 0; // clear our clock
											// The last block is ACKed here and the method returns,
											// so the write at the end of this case is not reached.
											if(blockNumber >= endBlock){ //	Have the last block

												//  Send the last response to CMX
												connection.os.write(response);
												//	Warn parent that we are done, but leave
												//	connection open so that another file
												//	can be read.
												transferComplete = true;
												// Makes parse() loop and wait for another file on
												// the same open connection.
												keepReading = true;	
												state = STATE_DONE;	//	Done, wait for monitor to kill
												dataStarted = true;
												progressDialog.dispose();
												return;
											}
										}	//	End block process good
										else if(checksumOk(buffer,530)){
											//	Good checksum but not good block.
											//	If it is the block we just ACKed,
											//	our ACK was missed, so ACK it again.
											if(256 * buffer.charAt(0) + buffer.charAt(1) == blockNumber - 1){
												response = 'K';
											}
											else{
												response = 'N';
											}
										}
										else{	//	Data or checksum error
											//	Send another N so CMX will try again.
											response = 'N';
										}
										buffer = new StringBuffer(BUFFER_CAPACITY);
										connection.is.skip(connection.is.available());
										connection.os.write(response);
									}
									break;

								case STATE_DONE:

									//  Should not receive anything when there.
									//  Read it and toss it.

									i = connection.is.read();
									if(i == -1){
										continue;
									}
									c = (char)i;
									buffer.append(c);
									System.out.println("MVX " + main.res.getString("ED_dataReceived"));
									showError("STATE ISSUE", main.res.getString("ED_dataReceived"));
									// dataStarted lets timeOut() count toward ending the session.
									dataStarted = true;		//	Force us into recovery mode
									timeOutCount = 0;
									state = STATE_WAIT_HEADER;
									break;
							}	//	end for switch on state
						}	//	end while(monitor != null)
						return;	//	monitor was killed
					}	//	end try
					catch (IOException e) {
						System.err.println("serialEvent() got: " + e);
						if(!"rxReadyCount_failed".equals(e.getMessage())){
							System.out.println("Exit because the states caught Exception-> " + e);
							ErrorDialog.show(contentPane, main.res.getString("ED_serialError") + e.getMessage());
							return;
						}
					} 	//	end catch IOException
				}
		}	//	end switch
	}


	/**
	 * Called periodically by the SerialMonitor. While the port is not yet known, after 3 idle
	 * ticks in STATE_WAIT_HEADER it moves to the next port. Otherwise it sends 'N' to prompt a resend.
	 */
	public void timeOut(){	//	Callback from monitor to see if alive

		if(0 == main.comPortFlag){
			//  Auto detect the serial port of the CMX.
			timeOutCount += 1;
			if(STATE_WAIT_HEADER == state){
				if(2 < timeOutCount){
					timeOutCount = 0;
					connection.tryNextPort(38400);
					return;
				}
			}
		}

		if(!connection.isOpen()){
			return;	//	There was no active connection
		}

		buffer = new StringBuffer(BUFFER_CAPACITY);
		try{
			System.out.println("MVX timeout sending N(ack) in state " + state);
			connection.os.write('N');
			buffer = new StringBuffer(BUFFER_CAPACITY);
		}
		catch (IOException e){
			System.out.println("Timeout writing 'N' got Exception-> " + e);
			ErrorDialog.show(contentPane, main.res.getString("ED_serialError"));
		}
		// Once data has flowed, the 10th idle tick ends reading. poke() from serialEvent() is
		// taken to mean activity, and state 6 resets the count. The error is shown only outside
		// the idle header states.
		if(dataStarted){
			if(8 < timeOutCount){
				if(state != STATE_RESTART && state != STATE_WAIT_HEADER){
					System.out.println("MVX Time Out count exceeded in Multi Reader. state = " + state);
					showError("TIME OUT", "Time out count exceeded");
				}
				timeOutCount = 0;
				keepReading = false;	//	Want to break out of a read
				// Disposing the modal dialog returns control to parse(), which sees keepReading
				// false and stops.
				progressDialog.dispose();
			}
			else{
				timeOutCount += 1;
			}
		}
	}

}
