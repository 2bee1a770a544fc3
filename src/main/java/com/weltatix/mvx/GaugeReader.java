/*
 * Receives a grid or setup from the datalogger over a serial port and writes it to a user-chosen
 * file. parse() shows a modal progress dialog while serialEvent() runs a state machine on each
 * incoming byte. That state machine answers 'N' or 'K' until the header has been seen several
 * times, asks for the file in startDownload(), then stores checked blocks through storeBlock().
 * The SerialMonitor calls timeOut() when no byte arrives for a while, and poke() resets that wait.
 * When the dialog closes, closeResources() ends the monitor and the port, and deletes the file
 * unless every block arrived.
 */
package com.weltatix.mvx;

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

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Downloads grids and setups from a datalogger over a serial connection
 * and stores them in a file.
 */
public class GaugeReader implements SerialPortEventListener, SerialMonitorUser {

    /**
     * Header handshake states run in order IDLE, HEADER, VERIFY, REQUEST; block states are BLOCKS,
     * then LAST_BLOCK, then DONE.
     */
    private static final int STATE_IDLE         = 0;
    private static final int STATE_HEADER       = 1;
    private static final int STATE_VERIFY       = 2;
    private static final int STATE_REQUEST      = 3;
    private static final int STATE_BLOCKS       = 4;
    private static final int STATE_LAST_BLOCK   = 5;
    private static final int STATE_DONE         = 6;

    /**
     * Name characters sit at header positions 2 to 22, between the ':' at 1 and the ':' at 23.
     */
    private static final int NAME_LENGTH        = 21;
    /**
     * Each block carries two index bytes, then this many data bytes, then one checksum byte, so a
     * full block is 531 characters.
     */
    private static final int DATA_LENGTH        = 528;

    private static final int BUFFER_SIZE        = 560;  // 3 + 21 + 2 + 528 + 1 + 5

    private int             state;
    /**
     * Holds the 'K' or 'N' answer chosen for the byte group just handled.
     */
    private int             response;
    private FileOutputStream outputStream       = null;
    private File            outputFile;
    /**
     * Set only when the last block has been stored; closeResources() deletes the output file while
     * it is false.
     */
    private boolean         completed;

    private SerialConnection connection;
    private StringBuffer    buffer;
    /**
     * The first well-formed 26-character header; later copies must equal it exactly to move the
     * handshake on.
     */
    private StringBuffer    expectedHeader;

    private String          outputPath;
    /**
     * Counts timeouts in a row while the port is auto-detected; a received byte in STATE_DONE also
     * clears it.
     */
    private int             timeoutCount;
    /**
     * Taken from header bytes 24 and 25 as a big-endian count, e.g. bytes 1 and 2 give 258.
     */
    private int             blockCount;
    /**
     * Blocks expected on the wire: one more than blockCount for a grid, equal to it for a setup.
     */
    private int             totalBlocks;
    /**
     * Index of the next block to accept; each stored block must carry exactly this number in its
     * first two bytes.
     */
    private int             blockIndex;
    private int             count;

    private JPanel          contentPane;
    private JFrame          frame;
    private ProgressDialog  progressDialog;
    private JFileChooser    fileChooser;
    private SerialMonitor   serialMonitor;
    private boolean         isGrid;
    private Main            main;


    public GaugeReader( JFrame frame ) {
        connection = new SerialConnection( this );
        this.frame = frame;
        this.contentPane = (JPanel)frame.getContentPane();
    }

    /**
     * Passes the saved port choice and 38400 to the connection; main must be set here before
     * parse() or timeOut() use it.
     */
    public boolean openConnection( Main main ) throws SerialConnectionException {
        this.main = main;
        return connection.openConnection( main.comPortFlag, 38400 );
    }

    /**
     * Resets the per-transfer state and starts the inactivity monitor before the dialog opens, so
     * timeouts can prompt the datalogger while the user waits.
     */
    public File parse() {
        serialMonitor = new SerialMonitor( this );
        timeoutCount = 0;
        serialMonitor.start();
        blockIndex = 0;
        state = STATE_IDLE;
        buffer = new StringBuffer( BUFFER_SIZE );
        progressDialog = new ProgressDialog( frame );
        progressDialog.setText1( main.res.getString( "progD_Text1" ) );
        progressDialog.setText2( main.res.getString( "progD_Text2" ) );
        progressDialog.setText3( main.res.getString( "progD_Text3" ) );
        progressDialog.setModal( true );
        // The modal dialog blocks here while serialEvent() drives the transfer.
        progressDialog.setVisible( true );
        // Runs once the dialog is disposed, whether the transfer finished, failed or was
        // cancelled; outputFile is null if no file was chosen.
        closeResources();
        return outputFile;
    }

    /**
     * Each step checks for null or an open port, so it works at any point the transfer stopped.
     */
    private void closeResources() {
        try {
             if (null != outputStream) {
                 outputStream.close();
             }
        } catch (IOException e) {}
        // A partial download is removed, so only a file holding every block is left behind.
        if (!completed) {
            if (null != outputFile)
                outputFile.delete();
        }
        // stop the monitor for this parse
        if (null != serialMonitor)
            serialMonitor.killIt();

        if (connection!=null && connection.isOpen())
           connection.closeConnection();
    }


    /**
     * Called from serialEvent() once the third matching header arrives; the monitor is paused so
     * the file dialog does not trigger timeouts.
     */
    private void startDownload() {
        try {
            serialMonitor.pause();
            completed = false;
            String name = new String();
            // Copies name characters until the first zero character, so a name padded with zeros
            // stops there.
            for (int i=2; i<(2+NAME_LENGTH); i++) {
                if (0 != expectedHeader.charAt(i))
                    name = name + expectedHeader.charAt(i);
                else
                    break;
            }
            // Characters 24 and 25 hold the count high byte first: 256 * 1 + 2 = 258 blocks.
            blockCount = 256 * expectedHeader.charAt(24) + expectedHeader.charAt(25);
            fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
            fileChooser.setMultiSelectionEnabled( false );
            fileChooser.setDialogTitle( main.res.getString( "FD_DownloadTitle" ));
            if (main.defaultPath!=null) {
                fileChooser.setCurrentDirectory( new File( main.defaultPath ) );
            }
            String fileName;
            if (isGrid) {
                fileChooser.setFileFilter( new MvxGridFilter() );
                fileName = name.trim() + ".GVX";
                // A grid transfer sends one block beyond the header count, so 258 becomes 259
                // blocks.
                totalBlocks = blockCount + 1;
            } else {
                fileChooser.setFileFilter( new MvxSetupFilter() );
                fileName = name.trim() + ".SVX";
                totalBlocks = blockCount;
            }
            fileChooser.setSelectedFile( new File( fileName ));
            int returnValue = fileChooser.showDialog( contentPane, main.res.getString( "FD_ApproveButton3" ));
            // Declining the overwrite question is handled the same way as pressing Cancel in the
            // chooser.
            if (fileChooser.getSelectedFile().exists() && returnValue == JFileChooser.APPROVE_OPTION) {
                int option = JOptionPane.showConfirmDialog( contentPane, main.res.getString( "QD_FileExists" ), main.res.getString( "QD_title" ), JOptionPane.YES_NO_OPTION );
                if (option != JOptionPane.YES_OPTION)
                    returnValue = JFileChooser.CANCEL_OPTION;
            }
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                outputFile = fileChooser.getSelectedFile();
                outputPath = outputFile.getPath();
                main.defaultPath = fileChooser.getCurrentDirectory().getAbsolutePath();
                main.save();
                outputStream = new FileOutputStream( outputFile );
                count = blockCount;
                // The file starts with the same two-byte count as the header, high byte first,
                // followed by the 528 data bytes of each block.
                outputStream.write( count/256 );
                outputStream.write( count%256 );
                progressDialog.setText1( main.res.getString( "progD_Tranferring" ));
                progressDialog.setText2( main.res.getString( "progD_gridData" ));
                progressDialog.setText3( "" );
                progressDialog.setBarVisible( true );
                progressDialog.setModal( false );
                progressDialog.setVisible( true );
                // From here the next matching header is answered with 'K', which starts the block
                // stream.
                state = STATE_REQUEST;
                serialMonitor.unpause();
            } else {
                // Disposing the dialog ends the modal wait in parse(), which then closes the port
                // without a file.
                progressDialog.dispose();
            }
        } catch(IOException e) {
            progressDialog.dispose();
            ErrorDialog.show( contentPane, main.res.getString( "ED_writingFile" ));
        }
    }

    /**
     * Adds the characters from position 2 up to checksumPos and compares the low eight bits of the
     * sum with the character at checksumPos; for a block that covers the 528 data bytes at
     * positions 2 to 529.
     */
    private boolean isChecksumValid( StringBuffer buffer, int checksumPos ) {
        int sum = 0;
        int checksum = 0;
        for (int i=2; i<checksumPos; i++)
            sum = (sum + this.buffer.charAt( i ));
        checksum = sum%256;
        return (checksum == this.buffer.charAt( checksumPos ));
    }



    /**
     * Returns true only when the block's checksum and index both match and its 528 data bytes were
     * written; otherwise the caller answers 'N' so the block is sent again. With totalBlocks 259,
     * the bar reads 0 for block 0 and 100 for block 258.
     */
    private boolean storeBlock() {
        int i;
        int length = 2 + DATA_LENGTH;
        int checkPos = 2 + DATA_LENGTH;
        // The value is a percentage of the blocks the transfer holds; 100L keeps the product in
        // long range.
        progressDialog.setBarValue((int)(100L*(1+blockIndex)/totalBlocks));
        if (!isChecksumValid(buffer,checkPos)) {
            System.out.println(main.res.getString("ED_Checksum_error"));
            // The port is closed and reopened, which clears whatever followed the corrupted block
            // before the resend.
            connection.closeConnection();
            try {
                connection.openConnection( main.comPortFlag, 38400 );
            } catch (SerialConnectionException e) {
                System.out.println("CANNOT REOPEN PORT");
            }
            return false;
        }
        // The first two characters are the block number, high byte first; a block out of sequence
        // is rejected the same way as a bad checksum.
        if ( ((256*buffer.charAt( 0 ) + buffer.charAt( 1 )) != blockIndex) ) {
            connection.closeConnection();
            try {
                connection.openConnection( main.comPortFlag, 38400 );
            } catch (SerialConnectionException e) {

            }
            return false;
        }
        try {
            // Only the data bytes go to the file; the index and the checksum are dropped.
            for (i=2; i<length; i++) {
                outputStream.write( buffer.charAt( i ));
            }
            return true;
        } catch (IOException e) {
            progressDialog.dispose();
            ErrorDialog.show( contentPane, main.res.getString( "ED_writingFile" ));
            return false;
        }
    }


    //===========================
    // Serial Connection Events
    //---------------------------

    public void serialEvent( SerialPortEvent event ) {
        int newChar = 0;

        // Only DATA_AVAILABLE events are handled; the loop reads until the stream reports -1 and
        // appends each byte to buffer before the state decides what to do with it.
        switch( event.getEventType() ) {
            case SerialPortEvent.DATA_AVAILABLE:
                while (newChar != -1) {
                    try {
                        newChar = connection.is.read();
                        if (newChar == -1) {
                            break;
                        }

                        // A null monitor means parse() has not started this transfer yet, so the
                        // byte is left unhandled.
                        if (null==serialMonitor)
                            break;

                        // we are still working
                        serialMonitor.poke();

                        buffer.append( (char) newChar );

                        switch( state ) {
                            case STATE_IDLE:
                                // A lone 'N' from the datalogger is answered with 'N' and cleared,
                                // keeping the two sides in step while idle.
                                if ('N'==buffer.charAt( 0 )) {
                                    connection.os.write( 'N' );
                                    buffer = new StringBuffer( BUFFER_SIZE );
                                } else if (25<buffer.length()) {
                                    // Anything that is not a valid header is discarded and answered with 'N'.
                                    if ( 'g' == buffer.charAt( 0 ) || 's' == buffer.charAt( 0 )) {
                                        // A valid header is 'g' or 's', then ':', 21 name
                                        // characters, ':' at position 23, then two count bytes, 26
                                        // characters in all.
                                        if (':' == buffer.charAt( 1 ) && ':' == buffer.charAt( 23 )) {
                                            expectedHeader = buffer;
                                            state = STATE_HEADER;
                                            isGrid = ('g' == buffer.charAt( 0 ));
                                        }
                                    }
                                    buffer = new StringBuffer( BUFFER_SIZE );
                                    connection.os.write( 'N' );
                                }
                                break;
                            case STATE_HEADER:
                                if (25 < buffer.length()) {
                                    // The header must repeat exactly; any difference drops back to
                                    // IDLE and the search starts over.
                                    if (buffer.toString().equals( expectedHeader.toString() )) {
                                        state = STATE_VERIFY;
                                    } else {
                                        state = STATE_IDLE;
                                    }
                                    buffer = new StringBuffer( BUFFER_SIZE );
                                    connection.os.write( 'N' );
                                }
                                break;
                            case STATE_VERIFY:
                                if (25 < buffer.length()) {
                                    // Seeing the same header twice confirms the datalogger is on
                                    // this port, so the port name is saved and later timeouts stop
                                    // probing other ports.
                                    if( 0 == main.comPortFlag ){
                                       // 0=default, 1=user selected
                                       main.comPortFlag = 1; // set comPortFlags
                                       main.comPortName = connection.sPort.getName(); // set prefs for next start up
                                       main.setComPort();
                                       main.save();
                                    }
                                    if (buffer.toString().equals( expectedHeader.toString() )) {
                                        // fileChooser stays set after the first call, so later
                                        // matching headers in this state do not open a second file
                                        // dialog.
                                        if (null == fileChooser)
                                            startDownload();
                                    } else {
                                        state = STATE_IDLE;
                                    }
                                    buffer = new StringBuffer( BUFFER_SIZE );
                                }
                                break;
                            case STATE_REQUEST:
                                if (25 < buffer.length()) {
                                    // A further matching header while waiting is answered 'K',
                                    // which begins the block stream; anything else of header
                                    // length gets 'N'.
                                    if (buffer.toString().equals( expectedHeader.toString() )) {
                                        state = STATE_BLOCKS;
                                        response = 'K';
                                    } else {
                                        response = 'N';
                                    }
                                    buffer = new StringBuffer( BUFFER_SIZE );
                                    connection.os.write( response );
                                } else if ('N'==buffer.charAt( 0 )) {
                                    connection.os.write( 'N' );
                                    buffer = new StringBuffer( BUFFER_SIZE );
                                }
                                break;
                            case STATE_BLOCKS:
                                // Waits for 531 characters: two index bytes, 528 data bytes and
                                // the checksum.
                                if ( (DATA_LENGTH+2) < buffer.length() ) {
                                    if (storeBlock()) {
                                        response = 'K';
                                        state = STATE_LAST_BLOCK;
                                        blockIndex++;
                                        progressDialog.setText2(main.res.getString( "progD_block" ) +
                                                                blockIndex +
                                                                main.res.getString( "progD_of" ) +
                                                                blockCount);
                                        // A transfer of a single block ends with it, as in STATE_LAST_BLOCK.
                                        if (blockIndex >= totalBlocks) {
                                            connection.os.write( response );
                                            completed = true;
                                            progressDialog.dispose();
                                            state = STATE_DONE;
                                            return;
                                        }
                                    } else {
                                        response = 'N';
                                    }
                                    buffer = new StringBuffer( BUFFER_SIZE );
                                    connection.os.write( response );
                                }
                                break;
                            // Same handling as STATE_BLOCKS once the first block is in, plus the
                            // repeated-block case below.
                            case STATE_LAST_BLOCK:
                                if ( (DATA_LENGTH+2) < buffer.length() ) {
                                      if (storeBlock()) {
                                        response = 'K';
                                        state = STATE_LAST_BLOCK;
                                        blockIndex++;
                                        progressDialog.setText2(main.res.getString( "progD_block" ) +
                                                                blockIndex +
                                                                main.res.getString( "progD_of" ) +
                                                                blockCount);
                                        // With totalBlocks 259 the transfer ends after blockIndex
                                        // reaches 259, that is after block 258 is stored.
                                        if (blockIndex >= totalBlocks) {
                                            connection.os.write( response );
                                            completed = true;
                                            progressDialog.dispose();
                                            state = STATE_DONE;
                                            return;
                                        }
                                      } else if ( isChecksumValid(buffer, DATA_LENGTH+2) && (256*buffer.charAt( 0 ) + buffer.charAt( 1 ) == (blockIndex-1)) ) {
                                              response = 'K';
                                      } else {
                                              response = 'N';
                                      }
                                      buffer = new StringBuffer( BUFFER_SIZE );
                                      connection.os.write( response );
                                }
                                break;
                            // Any byte after the transfer ends resets the machine to IDLE.
                            case STATE_DONE:
                                System.out.println("MVX data received in complete state.");
                                timeoutCount = 0;
                                state = STATE_IDLE;
                                break;
                        }
                    } catch (IOException e) {
                        // This exception message is skipped and the read loop continues.
                        if ("rxReadyCount_failed".equals( e.getMessage() ))
                            continue;
                        // Any other failure ends the transfer, which releases the wait in parse().
                        progressDialog.dispose();
                        // Sets no completed flag, so closeResources() later deletes the partial
                        // file.
                        ErrorDialog.show( contentPane, main.res.getString( "ED_serialError")+e.getMessage());
                        return;
                    }
                }
                break;
        }
    }

    /**
     * While the port is still auto-detected and no header has been seen, every third timeout moves
     * to the next port.
     */
    public void timeOut() {
        // if user has selected a port we don't check for the mvx
        if( 0 == main.comPortFlag ){
           timeoutCount++;
           // timeoutCount must exceed 2, so three timeouts in a row are needed before switching
           // ports.
           if (state == STATE_IDLE) {
              if (2 < timeoutCount) {
                 timeoutCount = 0;
                 connection.tryNextPort(38400);
                 return;
              }
           }
        }

        if( !connection.isOpen() )
           return;

        // Drops any partial input and sends 'N' to prompt the datalogger to send again.
        buffer = new StringBuffer( BUFFER_SIZE );
        try{
            connection.os.write( 'N' );
        } catch ( IOException e ) {
            System.out.println("MVX Gauge reader IO exception -> "+e+" So, close and kill!");
            ErrorDialog.show( contentPane, main.res.getString( "ED_serialError") );
        }
    }//timeout
}//class
