/*
 * Sends one or two velocity strings to a gauge over a serial connection opened at 1200 baud.
 * openConnection must succeed before sendVelocity, which builds the output text and then blocks on
 * a modal wait dialog. serialEvent reads the port; the first '?' it sees disposes the dialog and
 * writes the text. That unblocks sendVelocity, which then flushes and closes the connection.
 * outputText, charIndex and responseReceived are shared between sendVelocity's setup and the
 * serial event handling.
 */
package com.weltatix.velocity;

import com.weltatix.dak3.Main;
import com.weltatix.serial.SerialConnection;
import com.weltatix.serial.SerialConnectionException;
import com.weltatix.util.ErrorDialog;

import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class MXVelocityWriter implements SerialPortEventListener
{
  private SerialConnection serialConnection;
  private int    charIndex = 0;
  private JFrame frame;
  private JDialog waitDialog;
  private String outputText;
  private boolean responseReceived;

  public MXVelocityWriter( JFrame frame )
  {
    serialConnection = new SerialConnection( this );

    this.frame = frame;
  }

  public boolean openConnection( int port ) throws SerialConnectionException
  {
    return ( serialConnection.openConnection( port, 1200 ));
  }

  public void sendVelocity( String velocity1, String velocity2 )
  {
    double d2 = 0;
    String value2 = null;

    try 
    {
      // strip the unit suffix
      String temp1 = velocity1;
      int ws = temp1.lastIndexOf( ' ' );
      if ( ws > 0 ) temp1 = temp1.substring( 0, ws );
      String value1 = temp1.trim();

      if ( null != velocity2 )
      {
         String temp2 = velocity2;
         ws = temp2.lastIndexOf( ' ' );
         if ( ws > 0 ) temp2 = temp2.substring( 0, ws );
         value2 = temp2.trim();

         // validate the second value before the first is used
         Double.parseDouble( value2 );
      }

      double value1Number = Double.parseDouble( value1 );

      // Only values below 2.0 are adjusted: 0.0001 is added and the value is reformatted to four
      // decimals, so "0.2330 IN/US" goes out as "0.2331 IN/US". Text such as " 5918 M/S" is sent
      // as passed in.
      if ( value1Number < 2.0 )
      {
        DecimalFormat df = new DecimalFormat("0.0000");
        velocity1 = new String( df.format( value1Number + 0.0001 ) + " IN/US" );

        if ( null != velocity2 )
        {
          d2 += Double.parseDouble( value2 ) + .0001;
          velocity2 = new String( df.format(d2) + " IN/US" );
        }
      }
    }
    catch (NumberFormatException nfe)
    {
        // After a parse error the dialog is shown, but sending continues with the strings as they
        // were passed in.
        ErrorDialog.show(
          frame.getContentPane(), Main.res.getString("ED_Number_format"));
    }

    try { serialConnection.os.flush(); } catch ( Exception e ){}

    outputText = velocity1;
    outputText += "\r\n";

    // Modal, so setVisible below blocks this thread until serialEvent disposes the dialog or the
    // user closes it.
    waitDialog = new JDialog( frame, true );
    waitDialog.setBounds( frame.getX() - 75 + frame.getWidth() / 2, 
                          frame.getY() - 40 + frame.getHeight() / 2, 150, 80 );

    waitDialog.setResizable( false );

    waitDialog.getContentPane().add( 
         new Label( Main.res.getString("QD_Turn_on" )));

    waitDialog.addWindowListener( new WindowAdapter()
      {
        public void windowClosing( WindowEvent we ) { waitDialog.dispose(); }
      });

    if ( velocity2 != null )
    {
      outputText += velocity2;
      outputText += "\r\n";
    }

    // Reset just before blocking, so only the first '?' received for this send triggers the
    // output.
    responseReceived = false;
    waitDialog.setVisible( true );

    try
    {
      // Runs once the dialog is gone for either reason, so the connection is closed even when no
      // '?' arrived and nothing was written. Any exception here is ignored.
      Thread.sleep( 1000 );
      serialConnection.os.flush();
      serialConnection.os.close();
      serialConnection.closeConnection();
    }
    catch( Exception e )
    {
       ;
    }
  }

  private void sendOutput()
  {
    charIndex = 0;

    try
    {
      for ( int i = 0; i < outputText.length(); i++ )
      {
        // charIndex advances in step with i, so the whole of outputText is written one char at a
        // time.
        serialConnection.os.write( outputText.charAt( charIndex++ ));
      }
    }
    catch ( IOException io )
    {
      ErrorDialog.show(
        frame.getContentPane(), io.toString() );

      // A write failure ends the whole application after the error dialog.
      System.exit( 1 );
    }
  }

  ////////////////////////////////////////

  public void serialEvent(SerialPortEvent event)
  {
    int instr = 0;

    switch ( event.getEventType() )
    {
      case SerialPortEvent.DATA_AVAILABLE:

        // Drains the input until read returns -1; every character other than '?' is ignored.
        while ( instr != -1 )
        {
          try 
          {
            instr = serialConnection.is.read();

            if ( instr == -1 ) break;

            if ( '?' == instr )
            {
              if ( ! responseReceived )
              {
                waitDialog.dispose();
                responseReceived = true;
                sendOutput();
              }
            }
          } 
          catch (IOException e) 
          {
            System.err.println(e);
            return;
          }
        }

        break;

      default:
        break;
    }
  }
}
////////////////////////////////////////
