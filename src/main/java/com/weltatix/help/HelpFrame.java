/*
 * Opens a centered 500 by 400 window showing an HTML help page in a read-only editor pane inside a
 * scroll pane. The page is a class-path resource whose name joins the help file name for
 * Main.gaugeStyle, the code for Main.language and ".htm". Activated links load into the same pane.
 * Load failures print to standard error, and at startup they also show an error dialog.
 */
package com.weltatix.help;

import com.weltatix.dak3.Main;
import com.weltatix.oem.StringTable;
import com.weltatix.util.ErrorDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Top level frame to scroll through HTML files containing
 * the help text
 */

public class HelpFrame extends JFrame implements HyperlinkListener
{
    JEditorPane editorPane;

    public HelpFrame()
    {
	super();

	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e)
		    {
			// Only this frame closes; the rest of the program keeps running.
			dispose();
		    }
	});


	setIconImage(Toolkit.getDefaultToolkit().
		     createImage(StringTable.class.
				 getResource(Main.st.tinyIconName())));
	
	setTitle("Help for " + Main.st.aboutTitle());
	JPanel pane = (JPanel) this.getContentPane();

	editorPane = new JEditorPane();
	editorPane.setEditable(false);
	editorPane.addHyperlinkListener(this);

	try {
	    // Main.gaugeStyle indexes StringTable.helpFileNames, so it must lie within that array's
	    // bounds.
	    URL helpURL = HelpFrame.class.getResource(StringTable.helpFileNames[Main.gaugeStyle]
						      + Main.st.languageCode(Main.language)
						      + ".htm");

	    editorPane.setPage(helpURL);
	}
	catch (IOException ex) 	{
	    System.err.println("Attempted to read a bad URL: " + ex);
	    ErrorDialog.show(this, Main.res.getString("ED_fileNotFound"));
	}

	JScrollPane editorScrollPane = new JScrollPane(editorPane);
	
	Dimension frameSize = new Dimension(500, 400);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
	this.setLocation(screenSize.width / 2 - frameSize.width / 2,
			 screenSize.height / 2 - frameSize.height / 2);
	
	this.setSize(frameSize);
	pane.add(editorScrollPane);
	setVisible(true);
    }
    
    public void hyperlinkUpdate(HyperlinkEvent e) {
	// Entering or leaving a link does nothing; only a click loads a page.
	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    try {
		editorPane.setPage(e.getURL());
	    }
	    catch (IOException ex) 	{
		System.err.println("Attempted to read a bad URL: ");
	    }
	}
    }
}
