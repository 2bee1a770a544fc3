/*
 * Downloads readings from a serial port into a file the user picks, then opens that file as a grid
 * window. openConnection chooses the file, opens the output stream and the port, and shows a modal
 * progress dialog. While the dialog waits, serialEvent appends each received byte to the shared
 * outStream and enables Done on the first byte. Done or closing the dialog closes the stream and
 * the port and disposes the dialog. openConnection then resumes and parses the finished file with
 * MxFrame.
 */
package com.weltatix.mx;

import com.weltatix.dak3.Main;
import com.weltatix.serial.SerialConnection;
import com.weltatix.util.ErrorDialog;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.comm.CommPortOwnershipListener;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MxSerialReader implements SerialPortEventListener,
CommPortOwnershipListener {
    /**
     * Created by openConnection, written by serialEvent and closed by either dialog handler, so
     * all of them share this one stream.
     */
    private FileOutputStream outStream = null;
    private SerialConnection serialConnection;
    /**
     * True only between a successful port open and closeConnection, which lets closeConnection run
     * safely more than once.
     */
    private boolean open = false;
    /**
     * Set on the first byte and not cleared anywhere shown, so Done is enabled only once data has
     * arrived.
     */
    private boolean dataReceived;
    private Main app;
    private JDialog progressDialog;
    private JFileChooser fileChooser;
    private JButton doneButton;
    private JLabel startLabel;
    private JLabel doneLabel;

    public MxSerialReader(Main _app) {
	app = _app;
    }
    
    public void openConnection() {
	fileChooser = new JFileChooser();
	fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	if (Main.defaultPath != null)
	    fileChooser.setCurrentDirectory(new File(Main.defaultPath));
	fileChooser.setDialogTitle(Main.res.getString("FD_DownloadTitle"));
	
	int returnValue = fileChooser.showDialog(app,Main.res.getString("FD_ApproveButton2"));
	
	// The overwrite question is asked only when the user approved a file that already exists;
	// answering anything but Yes turns the choice into a cancel.
	if ((returnValue == JFileChooser.APPROVE_OPTION) &&
	    (fileChooser.getSelectedFile().exists())) {
	    int confirm = JOptionPane.showConfirmDialog(app.contentPane,
							Main.res.getString("QD_FileExists"),
							Main.res.getString("QD_title"),
							JOptionPane.YES_NO_OPTION);
	    // If user chooses NO, then cancel.
	    if (confirm != JOptionPane.YES_OPTION) {
		returnValue = JFileChooser.CANCEL_OPTION;
	    }
	}
	
	if (returnValue == JFileChooser.APPROVE_OPTION) {
	    File readFile = fileChooser.getSelectedFile();
	    String fileName = readFile.getPath();

	    // Save our file path
	    Main.defaultPath = fileChooser.getCurrentDirectory().getAbsolutePath();
	    Main.save();

	    try {
		outStream = new FileOutputStream(readFile);
		serialConnection = new SerialConnection(this);
		// Opens at a fixed 9600 baud. When opening fails, the file just created is closed and
		// nothing else happens.
		if (!serialConnection.openConnection(Main.comPortFlag,9600)) {
		    outStream.close();
		    ErrorDialog.show(app.getContentPane(),
				     Main.res.getString("ED_openSerial"));
		    return;
		}
	    } catch (IOException ioe) {
		ErrorDialog.show(app.getContentPane(),
				 Main.res.getString("ED_writingFile"));
		return;
	    } catch (Exception ex) {
		try { outStream.close(); } catch (Exception e) {}
		ErrorDialog.show(app.getContentPane(), Main.res.getString("ED_openSerial")); 
		return;
	    }
	    // Reached only when the file and the port are both open.
	    open = true;
	    // The dialog is created modal on the application window, so setVisible below blocks this
	    // method until the dialog is disposed.
	    progressDialog = new JDialog(app, true);
	    progressDialog.setTitle(Main.res.getString("QD_in_progress"));
	     progressDialog.addWindowListener(new ProgressWindowHandler());
	    progressDialog.setResizable(false);
	    // Display download in progress dialog
	    Container contentPane = progressDialog.getContentPane();
	    
	    JPanel cpanel = new JPanel();
	    cpanel.setLayout(new GridLayout(3, 0));
	    cpanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
	    contentPane.add(cpanel);
	    
	    JPanel buttonPanel = new JPanel();
	    buttonPanel.setLayout(new FlowLayout());
	    doneButton = new JButton(Main.res.getString("BT_Done"));
	    buttonPanel.add(doneButton);
	    // Stays disabled until serialEvent sees the first byte, so the user cannot finish an empty
	    // download with Done.
	    doneButton.setEnabled(false);
	    
	    startLabel = new JLabel(Main.res.getString("QD_START_SENDING"));
	    startLabel.setHorizontalAlignment(JLabel.CENTER);
	    
	    doneLabel = new JLabel(Main.res.getString("QD_CLICK_DONE"));
	    doneLabel.setHorizontalAlignment(JLabel.CENTER);
	    
	    cpanel.add(startLabel);
	    cpanel.add(doneLabel);
	    cpanel.add(buttonPanel);
	    progressDialog.pack();
	    
	    // Center dialog
	    progressDialog.setLocation(app.getX() +
				       (app.getWidth() - progressDialog.getWidth()) / 2,
				       app.getY() + 
				       (app.getHeight() - progressDialog.getHeight()) / 2);

	    // Add listener to done button
	    doneButton.addActionListener(new DoneButtonListener());

	    progressDialog.setModal(true);
	    // Blocks here while bytes arrive; control returns only after Done or a window close has
	    // closed the stream, so the file is complete before it is parsed below.
	    progressDialog.setVisible(true);
	    
	    try {
		// MxFrame throws when the downloaded text does not contain the expected FILE column labels
		// and readings, for example when no data was sent; that case ends with the invalid-file
		// error.
		JInternalFrame df = new MxFrame(fileChooser.getSelectedFile(),
						app).buildFrame();
		
		// and show all grids
		app.desktop.add(df,0);
		df.setSelected(true);
		
	    } catch (Exception e) {
		ErrorDialog.show(app.getContentPane(),
				 Main.res.getString("ED_Invalid_Data_File_"));
		return;
	    }
	}
    }
    public class ProgressWindowHandler extends WindowAdapter {
	public void windowClosing(WindowEvent we) {
	    // Closing the window closes outStream as the Done button does.
	    try { outStream.close(); }
	    catch (IOException ex) { System.err.println(Main.res.getString("ED_write_file")); }
	    // Safe to call even if Done already ran, because closeConnection returns early once open
	    // is false.
	    closeConnection();
	    progressDialog.dispose();
	}
    }
    public class DoneButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    // Flush out data and close the file
	    try {
		outStream.flush();
		outStream.close();
	    } catch (IOException ex) {
		System.err.println(Main.res.getString("ED_write_file"));
	    }

	    closeConnection();

	    // Clean up and exit dialog
	    progressDialog.dispose();
	}
    }

    public void closeConnection() {
	// A second call, from either handler, does nothing.
	if (!open) return;
	
	serialConnection.closeConnection();
	open = false;
    }

    public boolean isOpen() {
	return open;
    }

    public void serialEvent(SerialPortEvent event) {
	int data = 0;
	
	// Line-status and buffer events are ignored; only DATA_AVAILABLE moves data.
	switch (event.getEventType()) {
	case SerialPortEvent.BI:
	case SerialPortEvent.OE:
	case SerialPortEvent.FE:
	case SerialPortEvent.PE:
	case SerialPortEvent.CD:
	case SerialPortEvent.CTS:
	case SerialPortEvent.DSR:
	case SerialPortEvent.RI:
	case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
	    break;
	case SerialPortEvent.DATA_AVAILABLE:
	    // Reads byte by byte until the stream returns -1, writing each byte straight to the file;
	    // an IOException logs the error and abandons the rest of this event.
	    while (data != -1) {
		try {
		    data = serialConnection.is.read();
		    if (data == -1) break;
		    if (!dataReceived) {
			dataReceived = true;
			doneButton.setEnabled(true);
		    }
		    outStream.write(data);
		} catch (IOException e) {
		    System.err.println(e);
		    return;
		}
	    }
	}
    }
    public void ownershipChange(int type) {
	// Only a request from another owner for the port is reported; other ownership changes are
	// ignored.
	if (type == CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED) {
	    ErrorDialog.show(app.getContentPane(),
			     Main.res.getString("ED_Port_in_use"));
	}
    }
}
