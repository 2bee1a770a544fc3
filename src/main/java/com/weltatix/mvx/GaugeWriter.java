/*
 * Sends a grid or setup file to the datalogger over a serial port, one 528-byte block at a time.
 * parse() asks for a .GVX or .SVX file, reads its two-byte block count and first block, then
 * queues the header on the Swing thread and opens a modal progress dialog. serialEvent() waits for
 * 'K' answers: any other byte resends the header or the current block, and each 'K' after a block
 * reads and sends the next one from the file. When the last block is acknowledged the dialog is
 * disposed, and parse() closes the file, the monitor and the port.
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
import java.io.FileInputStream;
import java.io.IOException;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Uploads grid and setup files to a datalogger over a serial connection.
 */
public class GaugeWriter implements SerialPortEventListener, SerialMonitorUser {

    /**
     * States run HEADER, BLOCKS, DONE; IDLE is only the initial value.
     */
    private static final int STATE_IDLE         = 0;
    private static final int STATE_HEADER       = 1;
    private static final int STATE_BLOCKS       = 2;
    private static final int STATE_DONE         = 3;

    private static final int NAME_LENGTH        = 21;
    private static final int DATA_LENGTH        = 528;

    private static final int BUFFER_SIZE        = 560;  // 3 + 21 + 2 + 528 + 1 + 5

    private int state;
    private FileInputStream inputStream;
    private String filePath;
    /**
     * The 21 name characters sent in the header, taken from positions 6 to 26 of the file's first
     * block.
     */
    private char [] gridName;
    /**
     * Holds the data bytes of the block being sent, so a non-'K' answer can resend it unchanged.
     */
    private StringBuffer blockBuffer;
    /**
     * Number of the block in blockBuffer; it is sent as the block's first two bytes.
     */
    private int blockIndex;
    private int blockCount;
    private int totalBlocks;
    private int count;
    private JFrame frame;
    private JPanel contentPane;

    private int timeoutCount;
    private SerialConnection connection;
    private ProgressDialog progressDialog;
    private Main main;
    private SerialMonitor serialMonitor;
    private boolean isGrid;


    public GaugeWriter( JFrame frame ) {
        connection = new SerialConnection( this );
        this.frame = frame;
        this.contentPane = (JPanel)frame.getContentPane();
    }

    public boolean openConnection( Main main ) throws SerialConnectionException {
        this.main = main;
        return connection.openConnection( main.comPortFlag, 38400 );
    }

    /**
     * The whole upload runs inside this call and returns only after the progress dialog closes or
     * the file choice fails.
     */
    public void parse() {
        serialMonitor = new SerialMonitor( this );
        serialMonitor.start();
        try {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
            if (main.defaultPath!=null) {
                fileChooser.setCurrentDirectory( new File( main.defaultPath  ) );
            }
            fileChooser.setMultiSelectionEnabled( false );
            fileChooser.setFileFilter( new MvxSetupFilter() );
            fileChooser.setFileFilter( new MvxGridFilter() );
            fileChooser.setFileFilter( new MvxFileFilter() );
            fileChooser.setApproveButtonText( main.res.getString( "FD_ApproveButton" ));
            fileChooser.setDialogTitle( main.res.getString( "FD_UploadTitle" ));
            File  selectedFile = null;

            // Paused so the monitor does not report timeouts while the user picks a file.
            serialMonitor.pause();

            int returnValue = fileChooser.showOpenDialog( contentPane );
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                selectedFile = fileChooser.getSelectedFile();
                filePath = selectedFile.getPath();
                inputStream = new FileInputStream( selectedFile );
                // The extension alone decides grid or setup, ignoring case; totalBlocks is
                // computed again once blockCount has been read from the file.
                if (selectedFile.getName().toUpperCase().endsWith( ".GVX" )) {
                    isGrid = true;
                    totalBlocks = blockCount + 1;
                } else if (selectedFile.getName().toUpperCase().endsWith( ".SVX" )) {
                    isGrid = false;
                    totalBlocks = blockCount;
                } else {
                    ErrorDialog.show( contentPane, main.res.getString( "ED_Not_setup_grid" ));
                    inputStream.close();
                    serialMonitor.killIt();
                    connection.closeConnection();
                    return;
                }
            } else {
                serialMonitor.killIt();
                connection.closeConnection();
                return;
            }
            serialMonitor.unpause();
        } catch(IOException e) {
            if (progressDialog != null)
                progressDialog.dispose();
            ErrorDialog.show( contentPane, main.res.getString( "ED_writingFile" ));
            serialMonitor.killIt();
            connection.closeConnection();
            return;
        }

        blockCount = 0;
        int count;
        blockBuffer = new StringBuffer( BUFFER_SIZE );
        try {
            // The file begins with the block count, high byte first, as the reader writes it:
            // bytes 1 and 2 give 258.
            blockCount = 256 * inputStream.read() + inputStream.read();
            for (int i=0; i<DATA_LENGTH; i++) {
                count = inputStream.read();
                blockBuffer.append( (char)count );
            }
        } catch (IOException e) {
            ErrorDialog.show( contentPane, main.res.getString( "ED_reading_file" ));
            connection.closeConnection();
            return;
        }
        // The name is copied from the block data, not from the file name, so renaming the file
        // does not change what the datalogger receives.
        gridName = new char[NAME_LENGTH];
        for (int i=0; i<NAME_LENGTH; i++)
            gridName[i] = blockBuffer.charAt( i+6 );
        // A grid holds one block beyond the count, so 258 gives 259 blocks to send.
        if (isGrid) {
            totalBlocks = blockCount + 1;
        } else {
            totalBlocks = blockCount;
        }

        // A second monitor is started here, once the one started at the top of parse() is killed.
        serialMonitor.killIt();
        serialMonitor = new SerialMonitor( this );
        serialMonitor.start();
        // write header and respond accordingly
        this.state = STATE_HEADER;
        // The 'K' that answers the header touches progressDialog, so the header is sent on the
        // Swing thread, which runs it once the modal dialog below is showing.
        SwingUtilities.invokeLater( this::sendHeader );

        // sendHeader() is already queued on the Swing thread, so this dialog must exist before the
        // first 'K' reaches serialEvent().
        progressDialog = new ProgressDialog( frame );
        progressDialog.setText1( main.res.getString( "progD_Text1" ) );
        progressDialog.setText2( main.res.getString( "progD_Text21" ) );
        if (isGrid) {
            progressDialog.setText3( main.res.getString( "progD_a_grid" ) );
        } else {
            progressDialog.setText3( main.res.getString( "progD_setups" ) );
        }
        progressDialog.setModal( true );

        progressDialog.setVisible( true );
        // The modal dialog blocks here until serialEvent() disposes it.

        try {
            // Reached after serialEvent() or sendBlock() disposes the dialog, for success and
            // failure alike.
            inputStream.close();
        } catch (IOException e) {
            ErrorDialog.show( contentPane, main.res.getString( "ED_reading_file" ));
            serialMonitor.killIt();
            connection.closeConnection();
            return;
        }
        serialMonitor.killIt();
        connection.closeConnection();
    }

    /**
     * Writes the 26-byte header the reader expects: 'g' or 's', ':', the 21 name characters, ':',
     * and the block count in two bytes.
     */
    private void sendHeader() {
        try {
            if (isGrid) {
                connection.os.write( 'g' );
            } else {
                connection.os.write( 's' );
            }
            connection.os.write( ':' );
            for (int i=0; i<NAME_LENGTH; i++) {
                connection.os.write( gridName[i] );
            }
            connection.os.write( ':' );
            // The count goes high byte first: 258 is sent as 1 then 2.
            count = blockCount;
            connection.os.write( count/256 );
            count = count%256;
            connection.os.write( count );
            // continued in serialEvent
         } catch(IOException e) {
          }
    }

    /**
     * Sends one block as two index bytes, the 528 data bytes and one checksum byte, 531 bytes in
     * all.
     */
    private void sendBlock() {
        try {
            progressDialog.setText2(main.res.getString( "progD_block" ) +
                                    blockIndex +
                                    main.res.getString( "progD_of" ) +
                                    blockCount);
            progressDialog.setBarValue((int)(100L*(1+blockIndex)/totalBlocks));
            // the block index is sent as two bytes
            int checkSum = blockIndex;
            connection.os.write( checkSum/256 );
            connection.os.write( checkSum%256 );
            // The sum covers only the data bytes; the index bytes are left out, matching the
            // reader's check.
            checkSum = 0;
            char newChar;
            for (int i=0; i<DATA_LENGTH; i++) {
                newChar = blockBuffer.charAt( i );
                checkSum = checkSum + newChar;
                connection.os.write( newChar );
            }
            // Only the low eight bits are sent, e.g. a sum of 70000 goes out as 112.
            checkSum = checkSum%256;
            connection.os.write( checkSum );
         } catch(IOException e) {
            ErrorDialog.show( contentPane, main.res.getString( "ED_serialError") );
            connection.closeConnection();
            serialMonitor.killIt();
            connection.closeConnection();
            // Ends the modal wait in parse(), which then closes the file.
            progressDialog.dispose();
            return;
          }
    }

    /**
     * While the port is auto-detected and no 'K' has answered the header, every third timeout
     * switches to the next port; after that timeouts do nothing.
     */
    public void timeOut() {
        // if user has selected a port we don't check for the mvx
        if( 0 == main.comPortFlag ){
           timeoutCount++;
           if (state == STATE_HEADER) {
                 if (2 < timeoutCount) {
                       timeoutCount = 0;
                       connection.tryNextPort(38400);
                       return;
               }
           }
        }
    }



  /**
   * Each byte is a reply from the datalogger; 'K' moves the transfer forward and any other byte
   * makes the same data be sent again.
   */
  public void serialEvent( SerialPortEvent event ) {
      int newChar = 0;
      switch( event.getEventType() ) {
        case SerialPortEvent.DATA_AVAILABLE:
            while (newChar != -1) {
                try {
                    newChar = connection.is.read();
                    if (newChar == -1) {
                        break;
                    }

                    switch( state ) {
                        case STATE_HEADER:
                            serialMonitor.poke();
                            // Until the datalogger accepts the header with 'K', every other byte
                            // it sends triggers a resend.
                            if ('K' != (char)newChar) {
                                sendHeader();
                                break;
                            }
                            // The first 'K' proves the datalogger is on this port, so its name is
                            // saved for the next start.
                            if( 0 == main.comPortFlag ){
                               // 0=default, 1=user selected
                               main.comPortFlag = 1; // set comPortFlags
                               main.comPortName = connection.sPort.getName(); // set prefs for next start up
                               main.setComPort();
                               main.save();
                            }

                            state = STATE_BLOCKS;
                            progressDialog.setText1( main.res.getString( "progD_TransferringBlock" ));
                            progressDialog.setText3( "" );
                            progressDialog.setBarVisible( true );

                            sendBlock();

                            break;
                        case STATE_BLOCKS:
                            serialMonitor.poke();
                            // A non-'K' reply resends the same blockBuffer and blockIndex.
                            if ('K' != (char)newChar) {
                                sendBlock();
                                break;
                            } else {
                                state = STATE_BLOCKS;
                            }
                            // With totalBlocks 3, blocks 0, 1 and 2 are sent; the 'K' for block 2
                            // fails (2 + 1) < 3 and ends the transfer.
                            if ((blockIndex+1) < totalBlocks) {
                                blockIndex++;
                                blockBuffer = new StringBuffer( BUFFER_SIZE );
                                for (int i=0; i<DATA_LENGTH; i++) {
                                    count = inputStream.read();
                                    blockBuffer.append( (char)count );
                                }
                                sendBlock();
                            } else {
                                // Disposing the dialog releases the modal wait in parse(), which
                                // then closes the file and the port.
                                state = STATE_DONE;
                                progressDialog.dispose();
                                return;
                            }
                            break;
                        // Bytes arriving after the last block only keep the monitor from timing
                        // out.
                        case STATE_DONE:
                            serialMonitor.poke();
                            break;
                    }
                } catch (IOException e) {
                    ErrorDialog.show( contentPane, main.res.getString( "ED_serialError") + e);
                    if (progressDialog != null)
                        progressDialog.dispose();
                    return;
                }
            }
          break;
      }//switch
  }//serialEvent

}//class
