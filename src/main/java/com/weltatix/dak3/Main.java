/*
 * Builds and runs the application's main window: a menu bar, a toolbar, a status line and a centre
 * area that holds either a desktop of internal frames or one of two velocity panels, chosen by the
 * selected gauge's type. Settings live in static fields; load() fills them from props.txt in the
 * working directory, the constructor reads them, and save() writes them back after nearly every
 * settings change. actionPerformed handles every menu item and toolbar button by comparing the
 * event source, then opens, saves, imports, exports or prints with classes from the mvx, cmx or mx
 * packages picked by gaugeStyle. The static formatLength and formatLabel scale inch values with
 * the factor and formats that setMetric sets, so setMetric must run before either is called.
 */
package com.weltatix.dak3;

import com.weltatix.cmx.CmxFileFilter;
import com.weltatix.cmx.CmxGridFilter;
import com.weltatix.cmx.CmxSetupFilter;
import com.weltatix.cmx.GaugeMultiReader;
import com.weltatix.cmx.GaugeReader;
import com.weltatix.cmx.GaugeWriter;
import com.weltatix.cmx.NewGrid;
import com.weltatix.help.HelpFrame;
import com.weltatix.mvx.EngineMap;
import com.weltatix.mvx.Grid;
import com.weltatix.mvx.MvxCsvFilter;
import com.weltatix.mvx.MvxFileFilter;
import com.weltatix.mvx.MvxGridFilter;
import com.weltatix.mvx.MvxSetupFilter;
import com.weltatix.mvx.PrintBlock;
import com.weltatix.mvx.PrintGrid;
import com.weltatix.mvx.PrintReading;
import com.weltatix.mvx.PrintSetup;
import com.weltatix.mvx.PrintSetupList;
import com.weltatix.mvx.Reading;
import com.weltatix.mvx.ReadingFrame;
import com.weltatix.mvx.SetupFrame;
import com.weltatix.mvx.SetupList;
import com.weltatix.mx.MxFrame;
import com.weltatix.mx.MxSerialReader;
import com.weltatix.mx.PrintMxGrid;
import com.weltatix.oem.StringTable;
import com.weltatix.serial.SerialConnectionException;
import com.weltatix.util.ErrorDialog;
import com.weltatix.velocity.MXVelocity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Main Window
* <P>
* Generates main window frame, menu, toolbar, and desktop.
* <P>
* Multiple language support has been implemented with <i>Java resource bundles</i>. Each property file that is referenced is
* identified by "Res_", followed by the language code of the selected language.
*/
public class Main extends JFrame implements ActionListener {

// -------------------Begin Menu Definitions------------------------------------------

    public static ResourceBundle res;   // localizing Strings
    /**
     * The menu bar gets its menus and items in the constructor, but their visible texts only in
     * setText, so they stay blank until setLanguage runs.
     */
    private JMenuBar menuBar = new JMenuBar();
    private JMenu fileMenu = new JMenu();
    /**
     * Each item below is wired to this frame's actionPerformed, which tells them apart by
     * identity, not by text.
     */
    private JMenuItem newItem = new JMenuItem();  
    private JMenuItem openItem = new JMenuItem();
    private JMenuItem saveItem = new JMenuItem();
    private JMenuItem excelItem = new JMenuItem();
    private JMenuItem importItem = new JMenuItem();
    private JMenuItem importMultiItem = new JMenuItem();
    private JMenuItem exportItem = new JMenuItem();
    private JMenuItem printItem = new JMenuItem();
    private JMenuItem exitItem = new JMenuItem();
 
    private JMenu helpMenu = new JMenu();
    private JMenuItem helpContentsItem = new JMenuItem();
    private JMenuItem helpAboutItem = new JMenuItem();

    private JMenu unitsMenu = new JMenu();
    /**
     * The two unit items work as a pair: setMetric checks exactly one of them, according to
     * isMetric.
     */
    private JCheckBoxMenuItem inchesItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem metricItem = new JCheckBoxMenuItem();
    
    private JMenu resolutionMenu = new JMenu();
    /**
     * setMetric keeps exactly one of these checked, according to isHighRes; setGauge shows this
     * menu only for the G_PVX gauge type.
     */
    private JCheckBoxMenuItem lowResItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem highResItem = new JCheckBoxMenuItem();
    
    private JMenu setMenu = new JMenu();
    private JMenu lookMenu = new JMenu();
    private JMenu comMenu = new JMenu();
    /**
     * One item per communication port found at construction, in the order the port enumeration
     * returned them; each item's text is the port name, and setComPort and actionPerformed match
     * ports by that text.
     */
    public JCheckBoxMenuItem[] setCom;
    private JMenu gaugeMenu = new JMenu();
    /**
     * Indexed by gauge number in the string table, so gaugeItems[a] stands for gauge a; sized and
     * filled in the constructor.
     */
    private JCheckBoxMenuItem[] gaugeItems;
    private JMenu languageMenu = new JMenu();
    /**
     * Indexed by language number in the string table; setLanguage checks the entry at index
     * language.
     */
    private JCheckBoxMenuItem[] languageItems;
    private JCheckBoxMenuItem metalItem = new JCheckBoxMenuItem();  
    private JCheckBoxMenuItem motifItem = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem winItem = new JCheckBoxMenuItem();

    /**
     * Selecting this clears comPortName and sets comPortFlag to 0; setComPort also checks it
     * whenever the stored port name matches no port item.
     */
    private JCheckBoxMenuItem autoComItem = new JCheckBoxMenuItem();
    private JToolBar toolBar = new JToolBar();
    private JButton newButton = new JButton();
    private JButton openButton = new JButton();
    /**
     * Despite its icon name, this button leads to the same save-as branch of actionPerformed as
     * saveItem.
     */
    private JButton closeFileButton = new JButton();
    private JButton importButton = new JButton();
    private JButton importMultiButton = new JButton();
    private JButton exportButton = new JButton();
    private JButton printButton = new JButton();
    private JButton helpButton = new JButton();
    private JLabel statusLabel = new JLabel();
    private BorderLayout borderLayout = new BorderLayout();
    
    public JPanel contentPane;
    /**
     * Internal frames opened from files, imports and new sheets are added here at index 0, which
     * puts each new one in front of those already open.
     */
    public JDesktopPane desktop = new JDesktopPane();
    /**
     * Every grid or setup list opened from a file or a gauge import in this class is appended
     * here, in the order opened.
     */
    public Vector openGrids = new Vector ();
    /**
     * Set by setGauge: true only for the G_P8V gauge type, false for every other type it handles.
     */
    public boolean hasEngineMap = false;
    /**
     * Read at start-up: the gauge selector dialog appears only when this is true and the string
     * table lists more than one gauge. Saved under the key gaugeSelector.
     */
    public static boolean showGaugeSelector;
	/**
	 * Its checked state is copied into showGaugeSelector when it is clicked; its text comes from
	 * the bundle key MI_gaugeMenu.
	 */
	public JRadioButtonMenuItem showGaugeSelectorMI;
    /**
     * When not null at the end of the constructor, this name is opened with openGridSet after all
     * settings have been applied.
     */
    public static String clickOnFileNames = null;

// -------------------End Menu Definitions------------------------------------------

// -----------------Begin Main Window Display Settings -------------------------------------
    
    public static boolean isMetric = false;
    /**
     * Chooses the longer decimal patterns in setMetric; saved under the key isHighRes.
     */
    public static boolean isHighRes = false;
    public static int look = 0; // 0 = system, 1 = Metal, 2 = Motif
    /**
     * 1 after a named port is picked, 0 for automatic choice; setComPort drops back to 0 when the
     * stored name matches no port.
     */
    public static int comPortFlag = 1;
    /**
     * Empty string in automatic mode; otherwise the text of a port item in setCom.
     */
    public static String comPortName;
    /**
     * Start directory for every file chooser; replaced by the chooser's directory after an
     * approved open or save-as and saved under defaultDir.
     */
    public static String defaultPath = System.getProperty("user.dir");
    /**
     * Type code of the selected gauge, always taken from st.gaugeType(gaugeNumber); most branches
     * in this class test it against the StringTable.G_ constants.
     */
    public static int gaugeStyle;
    /**
     * Index of the selected gauge in the string table; the constructor resets it to 0 when it is
     * out of range.
     */
    public static int gaugeNumber;
    public static int language;
    /**
     * Window bounds kept between runs; ySize equal to 0 tells setSize to size and centre the frame
     * itself instead of restoring these.
     */
    public static int xPos, yPos, xSize, ySize;
    /**
     * Both formats are null until setMetric has run; formatLength and formatLabel use them
     * directly.
     */
    public static DecimalFormat decFmt;
    public static DecimalFormat labelFmt;
    /**
     * Multiplier applied to stored inch values before formatting: 1.0 for inches, 25.4 for
     * millimetres.
     */
    public static double factor = 1.0;

// -----------------Begin instance data: -------------------------------------
    
    public static StringTable st;   // store all OEM-specific data.

    /**
     * mx1Panel is built with false and mx2Panel with true; setGauge puts one of them in the centre
     * for the G_MX1 and G_MX2 types.
     */
    public MXVelocity mx1Panel, mx2Panel;
    
    
// ---------------- MAIN -------------------------------------------------------

    /**
    * Creates a Main frame.
    * Sets the title and the OEM icon, then initializes and creates menu items including toolbar buttons. Sets
    * all the defaults.
    */
	
    public Main(StringTable st) {
        
        // st is static, so this assignment also sets the table seen by the static methods and by
        // every other Main instance.
        this.st = st;
        // Shows a splash image whose resource name the string table gives, before the rest of the
        // frame is built.
        new SplashScreen(new ImageIcon(StringTable.class.getResource(st.flashName())),this, 2000);
            
            // Closing goes through the listener below instead, so the settings are written before
            // the program ends.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            
            // The bounds are copied into the static fields before save() so the next run can
            // restore the same window position and size.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    xPos = Main.this.getX();
                    yPos = Main.this.getY();
					xSize = Main.this.getWidth();
					ySize = Main.this.getHeight();
					save();
					System.exit(0);
		 		}
            });

            // available gauges may change from installation to installation, just in case:
            if (st.numGauges() <= gaugeNumber)
            {
                // Guards against a stored gauge index the current table no longer has; for example
                // a stored 3 with only two gauges listed becomes 0.
                gaugeNumber = 0;
            }

            // gaugeStyle must agree with gaugeNumber before any menus or layouts that depend on it
            // are built.
            gaugeStyle = st.gaugeType(gaugeNumber);
            
            // Sized from the string table here and filled in the loops further down; later loops
            // over these arrays rely on the same counts.
            gaugeItems = new JCheckBoxMenuItem[st.numGauges()];
            languageItems = new JCheckBoxMenuItem[st.numLanguages()];
            
            this.setTitle(st.aboutTitle() + " - " + st.gaugeName(gaugeNumber));
            setIconImage(Toolkit.getDefaultToolkit().createImage(StringTable.class.getResource(st.tinyIconName())));
            statusLabel.setText(" ");
            
            // Each File item gets a Ctrl shortcut and a mnemonic; all of them report to
            // actionPerformed.
            fileMenu.setMnemonic(KeyEvent.VK_F); 
            newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
            newItem.setMnemonic(KeyEvent.VK_N);
            newItem.addActionListener(this);  
            openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
            openItem.setMnemonic(KeyEvent.VK_O);
            openItem.addActionListener(this);  
            saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
            saveItem.setMnemonic(KeyEvent.VK_S); 
            saveItem.addActionListener(this);
            excelItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
            excelItem.setMnemonic(KeyEvent.VK_E); 
            excelItem.addActionListener(this);
            importItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
            importItem.setMnemonic(KeyEvent.VK_D);
            importItem.addActionListener(this);
            importMultiItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
            importMultiItem.setMnemonic(KeyEvent.VK_A);
            importMultiItem.addActionListener(this);
            exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));
            exportItem.setMnemonic(KeyEvent.VK_U);
            exportItem.addActionListener(this);
            printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
            printItem.setMnemonic(KeyEvent.VK_P);
            printItem.addActionListener(this);
            exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
            exitItem.setMnemonic(KeyEvent.VK_X);
            exitItem.addActionListener(this);

            inchesItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
            inchesItem.setMnemonic(KeyEvent.VK_I);
            inchesItem.addActionListener(this);
            metricItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));
            metricItem.setMnemonic(KeyEvent.VK_M);
            metricItem.addActionListener(this);
            unitsMenu.setMnemonic(KeyEvent.VK_U); 
            unitsMenu.add(inchesItem);
            unitsMenu.add(metricItem);

            // The resolution items get mnemonics only, no Ctrl shortcuts.
            lowResItem.addActionListener(this);
            lowResItem.setMnemonic(KeyEvent.VK_N); 
            highResItem.addActionListener(this);
            highResItem.setMnemonic(KeyEvent.VK_E); 
            resolutionMenu.setMnemonic(KeyEvent.VK_R); 
            resolutionMenu.add(lowResItem);
            resolutionMenu.add(highResItem);

            setMenu.setMnemonic(KeyEvent.VK_S);
            lookMenu.setMnemonic(KeyEvent.VK_L);
            comMenu.setMnemonic(KeyEvent.VK_C);
            gaugeMenu.setMnemonic(KeyEvent.VK_G);
            languageMenu.setMnemonic(KeyEvent.VK_L);
            
            metalItem.addActionListener(this);
            metalItem.setMnemonic(KeyEvent.VK_M);
            motifItem.addActionListener(this);
            motifItem.setMnemonic(KeyEvent.VK_O); 
            winItem.addActionListener(this);
            winItem.setMnemonic(KeyEvent.VK_W); 
            // The automatic item is added first, so it sits above the port items added below.
            autoComItem.addActionListener(this);
            comMenu.add(autoComItem);
            
            Enumeration portList = null;

			// determine how many com ports there are:
			int count = 0;
            // Listing ports needs the native communications library; if it cannot be linked the
            // user is told and the program exits with status 1, so portList is never null after
            // this block.
            try {
			    portList = CommPortIdentifier.getPortIdentifiers();
			} catch (UnsatisfiedLinkError e) {
				JOptionPane.showMessageDialog(this, "Communications Library missing or improperly installed.", "Program will Terminate", JOptionPane.ERROR_MESSAGE); 
				System.exit(1);
			}

            // A first pass only counts ports so the array can be sized; the enumeration is then
            // fetched again for a second pass that fills it. With no ports the array is empty and
            // the menu holds only the automatic item.
            while (portList.hasMoreElements()) {
		        portList.nextElement();
		        count++;
		    }
		    
		    setCom = new JCheckBoxMenuItem[count];
		    // dimension array
		    
		    portList = CommPortIdentifier.getPortIdentifiers();
		    // re-scan

		    count = 0;
		    // re-use count
		    
            while (portList.hasMoreElements()) {
		        // Each port name becomes an item's text, which is later the value compared with
		        // comPortName.
		        CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
	            setCom[count] = new JCheckBoxMenuItem();
	            setCom[count].setText(portId.getName());
	            setCom[count].addActionListener(this);
	            comMenu.add(setCom[count]);
	            count++;
	                
		    }    

            helpMenu.setMnemonic(KeyEvent.VK_H);  
            // F1 with no modifier opens the help contents.
            helpContentsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            helpContentsItem.setMnemonic(KeyEvent.VK_C); 
            helpContentsItem.addActionListener(this);
            helpAboutItem.addActionListener(this);
            helpAboutItem.setMnemonic(KeyEvent.VK_A);

            // Toolbar icons are loaded as resources located next to the Main class.
            newButton.setIcon(new ImageIcon(Main.class.getResource("new.gif")));
            newButton.addActionListener(this);
            openButton.setIcon(new ImageIcon(Main.class.getResource("openFile.gif")));
            openButton.addActionListener(this);
            closeFileButton.setIcon(new ImageIcon(Main.class.getResource("closeFile.gif")));
            closeFileButton.addActionListener(this);
            importButton.setIcon(new ImageIcon(Main.class.getResource("import.gif")));
            importButton.addActionListener(this);
            importMultiButton.setIcon(new ImageIcon(Main.class.getResource("importMulti.gif")));
            importMultiButton.addActionListener(this);
            exportButton.setIcon(new ImageIcon(Main.class.getResource("export.gif")));
            exportButton.addActionListener(this);
            printButton.setIcon(new ImageIcon(Main.class.getResource("print.gif")));
            printButton.addActionListener(this);
            helpButton.setIcon(new ImageIcon(Main.class.getResource("help.gif")));
            helpButton.addActionListener(this);

            // Menu order in the File menu follows the order of these add calls.
            fileMenu.add(newItem);
            fileMenu.add(openItem);
            fileMenu.add(saveItem);
            fileMenu.add(excelItem);
            fileMenu.add(importItem);
            fileMenu.add(importMultiItem);
            fileMenu.add(exportItem);
            fileMenu.add(printItem);
            fileMenu.add(exitItem); 
            lookMenu.add(winItem);
            lookMenu.add(metalItem);
            lookMenu.add(motifItem);
            
            setMenu.add(unitsMenu);
            setMenu.add(resolutionMenu);
            setMenu.add(lookMenu);
            setMenu.add(comMenu);

			// Created with null text, which setText fills in later; its initial state mirrors the
			// stored showGaugeSelector flag.
			showGaugeSelectorMI = new JRadioButtonMenuItem((String) null, showGaugeSelector);
			gaugeMenu.add(showGaugeSelectorMI);
			showGaugeSelectorMI.addActionListener(this);
			gaugeMenu.addSeparator();

			// Items are created in table order, so the loop index a here is the same gauge number
			// that actionPerformed assigns when gaugeItems[a] is clicked.
			for (int i=0; i<st.numGauges(); i++)
			{
				gaugeItems[i] = new JCheckBoxMenuItem(st.gaugeName(i));
				gaugeItems[i].addActionListener(this);
				gaugeMenu.add(gaugeItems[i]);
			}
			setMenu.add(gaugeMenu);

			// As with gauges, the index b of languageItems[b] is the language number stored in
			// language.
			for (int i=0; i<st.numLanguages(); i++)
			{
				languageItems[i] = new JCheckBoxMenuItem(st.languageName(i));
	            languageItems[i].addActionListener(this);
				languageMenu.add(languageItems[i]);
			}
			setMenu.add(languageMenu);

            helpMenu.add(helpContentsItem);  
            helpMenu.add(helpAboutItem);
    
            menuBar.add(fileMenu);
            menuBar.add(setMenu);
            menuBar.add(helpMenu); 
            
            // Thirty-five separators follow the Help menu in the bar.
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());

            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());
            menuBar.add(new JSeparator());

            this.setJMenuBar(menuBar);
            // The frame's content pane is cast to JPanel here, and setGauge later rebuilds its
            // contents through this reference.
            contentPane = (JPanel) this.getContentPane();

            toolBar.add(newButton);
            toolBar.add(openButton);
            toolBar.add(closeFileButton);
            toolBar.add(importButton);
            toolBar.add(importMultiButton);
            toolBar.add(exportButton);
            toolBar.add(printButton);
            toolBar.add(helpButton);
    
            // Initial layout: status line at the bottom, toolbar at the top, desktop in the
            // centre.
            contentPane.setLayout(borderLayout);
            contentPane.add(statusLabel,BorderLayout.SOUTH);
            contentPane.add(toolBar, BorderLayout.NORTH);    
            contentPane.add(desktop, BorderLayout.CENTER);

            // Both velocity panels are built now, whatever the gauge type, so switching gauges
            // later only has to swap them into place.
            mx1Panel = new MXVelocity(false, this);
			mx2Panel = new MXVelocity(true, this);

			// Adding to CENTER again replaces the desktop in that BorderLayout region; setGauge
			// rebuilds the whole content pane anyway.
			contentPane.add(mx2Panel, BorderLayout.CENTER);

			// The bundle must be loaded before the gauge selector and setAll, since both may show
			// texts or error dialogs through res.
			res = ResourceBundle.getBundle("com.weltatix.util.Res_" + st.languageCode(language)); 
			// The selector dialog is skipped when the table has only one gauge, as there is
			// nothing to choose.
			if (st.numGauges() > 1 && showGaugeSelector == true)
			{
				new GaugeSelector(this);
			}

            // Applies every stored setting to the menus and layout; setAll ends with setGauge,
            // which sizes and shows the frame.
            setAll(); // sets from stored preferences
    		
            // Opening comes last so gaugeStyle, res and the desktop layout are already in place
            // when openGridSet picks a reader.
            if (clickOnFileNames != null)
            {
                openGridSet(clickOnFileNames);
                // open
            }

	} // Main()

    /**
    * Performs the resource-bundle lookup based on the string-OEM language index.
    */
	public void setText()
	{
		// Reloads the bundle for the current language index; getString throws
		// MissingResourceException for any key the bundle lacks.
		res = ResourceBundle.getBundle("com.weltatix.util.Res_" + st.languageCode(language)); 
		// Language names from the string table are themselves used as bundle keys, so every bundle
		// must hold a key for each language name.
		for (int i=0; i<st.numLanguages(); i++)
		{
			languageItems[i].setText(res.getString(st.languageName(i)));
		}
		fileMenu.setText(res.getString("MI_file"));
		newItem.setText(res.getString("MI_fileNew"));
		openItem.setText(res.getString("MI_fileOpen"));
		saveItem.setText(res.getString("MI_fileSave"));
		excelItem.setText(res.getString("MI_fileExcel"));
		importItem.setText(res.getString("MI_fileImport"));
		importMultiItem.setText(res.getString("MI_fileImportMulti"));
		exportItem.setText(res.getString("MI_fileExport"));
		printItem.setText(res.getString("MI_filePrint"));
		exitItem.setText(res.getString("MI_fileExit"));
		inchesItem.setText(res.getString("MI_setUnitsInches"));
		metricItem.setText(res.getString("MI_setUnitsMetric"));
		unitsMenu.setText(res.getString("MI_setUnits"));
		lowResItem.setText(res.getString("MI_setResolutionLow"));
		highResItem.setText(res.getString("MI_setResolutionHigh"));
		resolutionMenu.setText(res.getString("MI_setResolution"));
		setMenu.setText(res.getString("MI_set"));
		lookMenu.setText(res.getString("MI_setLook"));
		comMenu.setText(res.getString("MI_setCom"));
		gaugeMenu.setText(res.getString("MI_setGauge"));
		languageMenu.setText(res.getString("MI_setLanguage"));
		metalItem.setText(res.getString("MI_setLookMetal"));
		motifItem.setText(res.getString("MI_setLookMotif"));
		winItem.setText(res.getString("MI_setLookWin"));
		autoComItem.setText(res.getString("MI_setAuto"));
		helpMenu.setText(res.getString("MI_help"));
		helpContentsItem.setText(res.getString("MI_helpContents"));
		helpAboutItem.setText(res.getString("MI_helpAbout"));
		newButton.setToolTipText(res.getString("TT_new"));  
		openButton.setToolTipText(res.getString("TT_open"));
		// The save-as button takes its tooltip from TT_save, matching the branch it triggers.
		closeFileButton.setToolTipText(res.getString("TT_save"));   
		importButton.setToolTipText(res.getString("MI_fileImport"));
		importMultiButton.setToolTipText(res.getString("MI_fileImportMulti"));
		exportButton.setToolTipText(res.getString("MI_fileExport"));    
		printButton.setToolTipText(res.getString("TT_print"));
		helpButton.setToolTipText(res.getString("MI_help"));   

		showGaugeSelectorMI.setText(res.getString("MI_gaugeMenu"));
    
		// Both velocity panels relabel themselves too, whichever is currently shown.
		mx1Panel.setText(); // re-label the MX Velocity screen
		mx2Panel.setText();
	
	} // setText()

// ---------------------------------------------------------------------------------------- 

    public void setSize()
    {
        // pack() gives the frame its preferred size first; that size is kept for the
        // velocity-panel gauge types.
        this.pack();
        
        // ySize is 0 when no geometry was stored or after actionPerformed changed the gauge type.
        if (ySize == 0)
        {
	        Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
    	    Dimension frameSize = this.getSize();
    	    
		// Types numbered above G_MX2 get half the screen; for example a 1920 by 1080 screen gives
		// a 960 by 540 frame, centred at 480, 270.
		if (gaugeStyle > StringTable.G_MX2) // desktop-based gauges start at half the screen
		{
			this.setSize(screenSize.width/2, screenSize.height/2);
	
			// Re-reads the size and clamps it to the screen so the centring offsets computed next
			// are not negative.
			frameSize = this.getSize(); // get new size
			if (frameSize.height > screenSize.height)
			{
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width)
			{
				frameSize.width = screenSize.width;
			}
		}
		
        	this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	} else {
        	// Restores the bounds stored by load() or by an earlier setSize call.
        	this.setBounds(xPos, yPos, xSize, ySize);
        }
        
        // The actual bounds are copied back so the next save() writes what is really on screen.
        Rectangle rect = this.getBounds();
        xPos = rect.x;
        yPos = rect.y;
        xSize = rect.width;
        ySize = rect.height;
        
        // This call is what makes the frame visible, so each setGauge call shows it again after
        // relayout.
        this.setVisible(true);

    } // setSize()

    /**
    * Creates an internal frame to display a data file.
    */
	
    public boolean openGridSet(String fileName) {
	
    	// Opening the stream first means a missing file is reported before any type check, and
    	// false is returned.
    	FileInputStream fis;			
    	try {
			fis = new FileInputStream(fileName);
		} catch (FileNotFoundException ex) {
			ErrorDialog.show(contentPane, res.getString("ED_fileNotFound"));
		    return false;
		}
		
    	// The stream is closed on every path below, also where nothing reads it (MX, a name with
    	// none of the four extensions) or a read fails.
    	try (fis) {
    	// For MX the file is read through a File by MxFrame, so the stream opened above is only
    	// closed, not read.
    	if (gaugeStyle == StringTable.G_MX5DL) // MX
    	{
    		try {
    			File inFile = new File(fileName);
				JInternalFrame currentWindow = new MxFrame(inFile, this).buildFrame();
				// The new frame goes in front of the others and is selected so menu commands apply
				// to it.
				desktop.add(currentWindow, 0);
				currentWindow.setSelected(true); 
	    	} catch (Exception e) 
	    	{
				// Returning from inside the resource block still closes the stream.
				ErrorDialog.show(contentPane, res.getString("ED_Invalid_Data_File_"));
				System.out.println("GOT Exception! Line 611 in Main\n" + e);
				return false;
			}
    	
    	} else {
					
       		// Extensions are compared upper-cased, so "run.gvx" and "RUN.GVX" both open as a GVX
       		// grid.
       		if (fileName.toUpperCase().endsWith(".GVX")) 
			{
				try {
					Grid gvxGrid = new Grid(fis, this);
                    JInternalFrame currentWindow = gvxGrid.buildFrame();
					desktop.add(currentWindow, 0);
					// The Grid object itself is stored in openGrids, not the frame built from it.
					openGrids.add(gvxGrid);
					currentWindow.setSelected(true); 
				} catch (Exception e) {
					ErrorDialog.show(contentPane, res.getString("ED_Invalid_Data_File_"));
					return false;
				}
			} else if (fileName.toUpperCase().endsWith(".SVX")) {
			
				try {
					SetupList svxSetup = new SetupList(fis);
		
			        // The title is the full path minus its last extension, for example
			        // "C:\data\setups.svx" becomes "C:\data\setups".
			        svxSetup.buildFrame(fileName.substring(0, fileName.lastIndexOf(".")));
					
					desktop.add(svxSetup, 0);
					svxSetup.setSelected(true); 
					openGrids.add(svxSetup);
		    	} catch (Exception e) {
					ErrorDialog.show(contentPane, res.getString("ED_Invalid_Data_File_"));
		    		return false;
				}
			} else if (fileName.toUpperCase().endsWith(".CGX")) {
					try {
						// The fully qualified name is needed because the mvx Grid is the one
						// imported by its simple name.
						com.weltatix.cmx.Grid cgxGrid = new com.weltatix.cmx.Grid (fis, this);
	                    JInternalFrame currentWindow = cgxGrid.buildFrame();
						desktop.add(currentWindow, 0);
						openGrids.add(cgxGrid);
						currentWindow.setSelected(true); 
					} catch (Exception e) {
						System.out.println(e);
						// For CGX files the exception's own message is shown, unlike the other
						// types, which use a bundle text.
						ErrorDialog.show(contentPane, e.getMessage());
						return false;
					}
    		} else if (fileName.toUpperCase().endsWith(".CSX")) {
				
					try {
						com.weltatix.cmx.SetupList csxSetup = new com.weltatix.cmx.SetupList (fis);
		
				        csxSetup.buildFrame(fileName.substring(0, fileName.lastIndexOf(".")));
						
						desktop.add(csxSetup, 0);
						csxSetup.setSelected(true); 
						openGrids.add(csxSetup);
				    } catch (Exception e) {
						ErrorDialog.show(contentPane, res.getString("ED_Invalid_Data_File_"));
						return false;
					}        		
				}
		}
		} catch (IOException ex) {
			ErrorDialog.show(contentPane, res.getString("ED_closingFile"));
		}
		// True is also returned for a name with none of the four extensions, in which case nothing
		// is opened.
		return true;

	} // openGridSet()
	
// ---------------------------------actionPerformed --------------------------------------
    
    public void actionPerformed(ActionEvent evt) {
		
		// Each branch compares the event source by identity with one item or button; sources that
		// match none fall through to the gauge, language and port loops at the end.
		if (evt.getSource() == helpAboutItem) {
		
			// The About text joins the table's title, company, StringTable.VERSION, a localized
			// notice and the table's web text.
			JOptionPane.showInternalMessageDialog(contentPane, st.aboutTitle() + "\n" +
												st.aboutCompany() + " " + StringTable.VERSION + res.getString("QD_Copyright_notice") + st.aboutWeb(),
			res.getString("MI_helpAbout"),JOptionPane.INFORMATION_MESSAGE, new ImageIcon(StringTable.class.getResource(st.iconName())));

		} else if ((evt.getSource() == newItem) || (evt.getSource() ==  newButton)) {
		
                // CMX gets its own new-sheet frame; every other type uses the mvx one (setGauge
                // hides this command for MX).
                if (gaugeStyle == StringTable.G_CMX)
				{
					desktop.add(new NewGrid(this), 0); // Create a new CMX sheet
				} else {
					desktop.add(new com.weltatix.mvx.NewGrid(this), 0); // Create a new sheet
				}
		
		} else if ((evt.getSource() == openItem) || (evt.getSource() ==  openButton)) {
			
			JFileChooser openChooser = new JFileChooser();
			
                // Only one plain file can be picked, which matches openGridSet taking a single
                // name.
                openChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                openChooser.setMultiSelectionEnabled(false);
                
                // For MX no filter is set, so every file is listed.
                if (gaugeStyle != StringTable.G_MX5DL)	// not MX
				{
					if (gaugeStyle == StringTable.G_CMX) // CMX
					{
		                // Each setFileFilter call replaces the current filter, so the last one set
		                // is active when the dialog opens.
		                openChooser.setFileFilter(new CmxSetupFilter());
		                openChooser.setFileFilter(new CmxGridFilter());
	    	            openChooser.setFileFilter(new CmxFileFilter());
		                
					} else {
		                openChooser.setFileFilter(new MvxSetupFilter());
		                openChooser.setFileFilter(new MvxGridFilter());
	    	            openChooser.setFileFilter(new MvxFileFilter());
					}
				
				}
                
                // defaultPath can be null when the stored properties had no defaultDir key.
                if (defaultPath != null)
                {
                    openChooser.setCurrentDirectory(new File(defaultPath));
                }
               
                int result = openChooser.showOpenDialog(this);
                
                if (result == JFileChooser.APPROVE_OPTION) 
                {
                	// The directory is remembered and saved as soon as the user approves, even if
                	// the file then fails to open.
                	defaultPath = openChooser.getCurrentDirectory().getAbsolutePath();
                    save();

					if (openGridSet(openChooser.getSelectedFile().getPath()) == false)
		    		{
		    			return;
		    		}
                } // end normal open
		
    		} else if ((evt.getSource() == saveItem) || (evt.getSource() ==  closeFileButton)) // save as
			{
                String gridName;
                String initName;

                // Only frames implementing ShowDataFile can be saved as grids; their getFileName
                // gives the suggested base name.
                if (desktop.getSelectedFrame() instanceof ShowDataFile)
                {
                    ShowDataFile activeGrid = (ShowDataFile) desktop.getSelectedFrame();
					gridName = activeGrid.getFileName().trim();
					
					if (gaugeStyle != StringTable.G_MX5DL) // not MX
					{
						// The suggested name gets the grid extension of the gauge type, for
						// example "Test1" becomes "Test1.CGX" for CMX or "Test1.GVX" otherwise; MX
						// keeps the bare name.
						if (gaugeStyle == StringTable.G_CMX) // CMX
						{
							initName = gridName + ".CGX";
						} else {
							initName = gridName + ".GVX";
						}
					} else { // MX
						initName = gridName;
					}
                    
                    JFileChooser saveChooser = new JFileChooser();
                    
                    if (defaultPath != null)
                    {
                        saveChooser.setCurrentDirectory(new File(defaultPath));
                    }
                    
                    saveChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					saveChooser.setMultiSelectionEnabled(false);
					
					if (gaugeStyle != StringTable.G_MX5DL)
					{
						if (gaugeStyle == StringTable.G_CMX)
						{
		                    saveChooser.setFileFilter(new CmxGridFilter());
	                    } else {
		                    saveChooser.setFileFilter(new MvxGridFilter());
		                }
					}
					
                    saveChooser.setSelectedFile(new File(initName));
                    int result = saveChooser.showSaveDialog(contentPane);
                    
                    // Overwrite is confirmed only for an approved choice of an existing file; any
                    // answer other than Yes turns the result into a cancel.
                    if (saveChooser.getSelectedFile().exists() && result == JFileChooser.APPROVE_OPTION) {
                        if (JOptionPane.showConfirmDialog(contentPane, res.getString("QD_FileExists"),
                            res.getString("QD_title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            result = JFileChooser.CANCEL_OPTION;
                        }
                    }
                    
                    if (result == JFileChooser.APPROVE_OPTION) {
				        FileOutputStream fos = null;
				        try {
				            // defaultPath is updated only after the output stream could be
				            // created, so a failed open leaves the old directory in place.
				            fos = new FileOutputStream(saveChooser.getSelectedFile());
                            defaultPath = saveChooser.getCurrentDirectory().getAbsolutePath();
	                        save();
				        } catch (FileNotFoundException ex) {
				            ErrorDialog.show(contentPane, res.getString("ED_fileNotFound"));
				            return;
				        }
				        
				        try {
                            // The frame writes its own format into the stream; flush and close
                            // follow only if writing succeeded.
                            activeGrid.writeGrid (fos);
		                    fos.flush();
		                    fos.close();
				        } catch (Exception ex) {
				            ErrorDialog.show(contentPane, res.getString("ED_writingFile"));
				            return;
				        }

				    }
				} else if (desktop.getSelectedFrame() instanceof com.weltatix.cmx.SetupList) { // save CMX
                    
                    // A selected CMX setup list is saved as a setup file with a fixed suggested
                    // name instead of a grid name.
                    com.weltatix.cmx.SetupList csxList = (com.weltatix.cmx.SetupList) desktop.getSelectedFrame();

                    gridName = "DEFAULT_SETUPS.CSX";

                    JFileChooser saveChooser = new JFileChooser();
                    
                    if (defaultPath != null)
                    {
                        saveChooser.setCurrentDirectory(new File(defaultPath));
                    }
                    
                    saveChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    saveChooser.setMultiSelectionEnabled(false);
                    saveChooser.setFileFilter(new CmxSetupFilter());
                                        
                    saveChooser.setSelectedFile(new File(gridName));
                    int result = saveChooser.showSaveDialog(contentPane);
                    
                    if (saveChooser.getSelectedFile().exists() && result == JFileChooser.APPROVE_OPTION) {
                        if (JOptionPane.showConfirmDialog(contentPane, res.getString("QD_FileExists"),
                            res.getString("QD_title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            result = JFileChooser.CANCEL_OPTION;
                        }
                    }
                    
                    if (result == JFileChooser.APPROVE_OPTION) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(saveChooser.getSelectedFile());
                            defaultPath = saveChooser.getCurrentDirectory().getAbsolutePath();
                            save();
                        } catch (FileNotFoundException ex) {
                            ErrorDialog.show(contentPane, res.getString("ED_fileNotFound"));
                            return;
                        }
                        
                        try {
                            // The setup list writes its own content into the stream, which is then
                            // flushed.
                            csxList.writeSetupFile(fos);
                            fos.flush();
                        } catch (Exception ex) {
                            ErrorDialog.show(contentPane, res.getString("ED_writingFile"));
                            return;
                        }

                    }
                } else {
                    // Reached when the selected frame is neither a ShowDataFile nor a CMX setup
                    // list, or when no frame is selected.
                    ErrorDialog.show(contentPane, res.getString("ED_mustSelectGrid"));
				}

            } else if (evt.getSource() == excelItem) {
                // CSV export appends ".CSV" to the frame's name, for example "Test1" becomes
                // "Test1.CSV"; unlike save-as it does not update defaultPath.
                if (desktop.getSelectedFrame() instanceof ShowDataFile) {
                    String gridName;
                    ShowDataFile activeGrid = (ShowDataFile) desktop.getSelectedFrame();
                    gridName = activeGrid.getFileName().trim();
                    gridName += ".CSV";
                        
                    JFileChooser saveChooser = new JFileChooser();
                    saveChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    saveChooser.setMultiSelectionEnabled(false);
                    saveChooser.setFileFilter(new MvxCsvFilter());
                        
                    if (defaultPath != null)
                    {
                        saveChooser.setCurrentDirectory(new File(defaultPath));
                    }
                        
                    saveChooser.setSelectedFile(new File(gridName));
                    int result = saveChooser.showSaveDialog(contentPane);
                        
                    if (saveChooser.getSelectedFile().exists() && result == JFileChooser.APPROVE_OPTION) {
                        if (JOptionPane.showConfirmDialog(contentPane, res.getString("QD_FileExists"),
                            res.getString("QD_title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            result = JFileChooser.CANCEL_OPTION;
                        }
                    }

                    if (result == JFileChooser.APPROVE_OPTION) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(saveChooser.getSelectedFile());
                            activeGrid.writeCsv(fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException ex) {
                            ErrorDialog.show(contentPane, res.getString("ED_fileNotFound"));
                        } catch (IOException ex) {
                            ErrorDialog.show(contentPane, res.getString("ED_writingFile"));
                        }
                    }
                } else {
                    ErrorDialog.show(contentPane, res.getString("ED_mustSelectGrid"));
                }

            } else if ((evt.getSource() == importMultiItem) || (evt.getSource() == importMultiButton)) {

				// Multi-import: the gauge reader opens the serial connection, then parse returns a
				// Vector of received files; null means there is nothing to open and the method
				// returns without a message.
				File inFile = null;
                if (gaugeStyle == StringTable.G_CMX) // CMX
                {
					GaugeMultiReader cmxMultiReader = new GaugeMultiReader(this);
					try {
						if (cmxMultiReader.openConnection(this))
						{
						    Vector parseVector = cmxMultiReader.parse();
						    
						    if (parseVector == null)
					    	{
					    		return;
					    	}
					    	
			        		// Files are opened in vector order; the first one that fails to build
			        		// stops the loop, later files are skipped, and frames already opened
			        		// stay open.
			        		Enumeration filesToParse = parseVector.elements();

				        	boolean okToContinue = true;

		                	while (okToContinue)
				        	{
				                if (filesToParse.hasMoreElements())
				                {
						        	inFile = (File) filesToParse.nextElement();
				        			// A file that cannot be opened jumps to the outer
				        			// FileNotFoundException handler, which ends the import.
				        			FileInputStream fis = new FileInputStream(inFile);
				        				
			            			try {
			            				com.weltatix.cmx.Grid cgxGrid = new com.weltatix.cmx.Grid (fis, this);

			                    		JInternalFrame currentWindow = cgxGrid.buildFrame();
										desktop.add(currentWindow, 0);
										openGrids.add(cgxGrid);
										currentWindow.setSelected(true); 
									} catch (Exception e) {
										ErrorDialog.show(contentPane, e.getMessage());
										okToContinue = false;
									}
	
									// The stream is closed after each file whether its grid was
									// built or not.
									fis.close();
				                } else {
				            		okToContinue = false;
				            	}
				            }	
	
	                	} else {
	                		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
	                	}
	                } catch (FileNotFoundException ex) {
			            ErrorDialog.show(contentPane, res.getString("ED_fileNotFound") + ex);
						return;
	    		    } catch (IOException ex) {
						ErrorDialog.show(contentPane, res.getString("ED_closingFile"));
	    				return;
	    			} catch (SerialConnectionException ex) {
	            		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
	            		return;
	            	} catch (NullPointerException e) { 
						e.printStackTrace ();
						ErrorDialog.show(contentPane, res.getString("ED_fileNotFound"));
                	}
	            	
	            } else {
	                	
					// The mvx path mirrors the CMX one with mvx classes; its per-file failure
					// message is the bundle text plus the exception.
					com.weltatix.mvx.GaugeMultiReader multiReader = new com.weltatix.mvx.GaugeMultiReader (this);
					try {
						if (multiReader.openConnection(this))
						{
							
						    Vector parseVector = multiReader.parse();
						    
						    if (parseVector == null)
					    	{
					    		return;
					    	}
					    	
			        		Enumeration filesToParse = parseVector.elements();

				        	boolean okToContinue = true;

		                	while (okToContinue)
				        	{
				                if (filesToParse.hasMoreElements())
				                {
						        	inFile = (File) filesToParse.nextElement();
				        			FileInputStream fis = new FileInputStream(inFile);
				        				
			            			try {
			                    		Grid gvxGrid = new Grid(fis, this);
			                    		JInternalFrame currentWindow = gvxGrid.buildFrame();
										desktop.add(currentWindow, 0);
										openGrids.add(gvxGrid);
										currentWindow.setSelected(true); 
									} catch (Exception e) {
										ErrorDialog.show(contentPane, res.getString("ED_fileNotFound") + e);
										okToContinue = false;
									}
	
									fis.close();
				                } else {
				            		okToContinue = false;
				            	}
				            }	
	
	                	} else {
	                		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
	                	}
	                } catch (FileNotFoundException ex) {
			            ErrorDialog.show(contentPane, res.getString("ED_fileNotFound") + ex);
						return;
	    		    } catch (IOException ex) {
						ErrorDialog.show(contentPane, res.getString("ED_closingFile"));
	    				return;
	    			} catch (SerialConnectionException ex) {
	            		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
	            		return;
	            	} catch (NullPointerException e) { 
						e.printStackTrace ();
						ErrorDialog.show(contentPane, res.getString("ED_fileNotFound"));
                	}
	            
	            }

		} else if ((evt.getSource() == importItem) || (evt.getSource() == importButton)) {
            // Single import: the reader returns one received file, or null, in which case nothing
            // happens and no message is shown.
            if (gaugeStyle != StringTable.G_MX5DL) // not MX
            {
                if (gaugeStyle == StringTable.G_CMX) // CMX
                {
				
					GaugeReader cmxReader = new GaugeReader (this);
		
					File inFile = null;
					
					try {
						if (cmxReader.openConnection(this))
						{
							inFile = cmxReader.parse();
						} else {
			        		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
		    	    		return;
		        		}
		        	} catch (SerialConnectionException ex) {
		        		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
		        		return;
		        	} 			
	            
		        	if (inFile != null)
		    	   	{
				        FileInputStream fis = null;
				        
				        try {
				            fis = new FileInputStream(inFile);
				            String cmxFileName = inFile.getName();
				            
                    		// The type is chosen from the received file's name; a name with
                    		// neither extension opens nothing but the stream is still closed.
                    		if (cmxFileName.toUpperCase().endsWith(".CGX"))
                    		{
    	                		try {
	                    			com.weltatix.cmx.Grid cgxGrid = new com.weltatix.cmx.Grid (fis, this);
	                    			JInternalFrame currentWindow = cgxGrid.buildFrame();
		    	    	 			desktop.add(currentWindow, 0);
			    	    	 		openGrids.add(cgxGrid);
			    	    	 		currentWindow.setSelected(true); 
		    	    	    	} catch (Exception e) {
		    	    	    		ErrorDialog.show(contentPane, e.getMessage());
		        	    		}

	                    	} else if (cmxFileName.toUpperCase().endsWith(".CSX")) {
            	        		try {
      		        				com.weltatix.cmx.SetupList csSetup = new com.weltatix.cmx.SetupList (fis);
       		        				// The title is the bare file name minus its last extension,
       		        				// trimmed, for example "SETUP1.CSX" becomes "SETUP1".
       		        				csSetup.buildFrame(cmxFileName.substring(0, cmxFileName.lastIndexOf(".")).trim()); 
               			    		desktop.add (csSetup, 0);
                    				openGrids.add(csSetup);
									csSetup.setSelected (true);
            	    	    	} catch (Exception e) {
        	        	    		ErrorDialog.show(contentPane, res.getString("ED_Invalid_Data_File_"));
	        	    	    	}
    		                }

				            fis.close();
				            
				        } catch (FileNotFoundException ex) {
				            ErrorDialog.show(contentPane, res.getString("ED_fileNotFound") + ex);
				            return;
				        } catch (IOException ex) {
				            ErrorDialog.show(contentPane, res.getString("ED_closingFile"));
	    				    return;
			    		}

		        	}

                } else {
	            
 					com.weltatix.mvx.GaugeReader reader = new com.weltatix.mvx.GaugeReader (this);
 					
					File inFile = null;
					try {
						if (reader.openConnection(this))
						{
							inFile = reader.parse();
						} else {
						    ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
	    			    	return;
						}
	            	} catch (SerialConnectionException ex) {
	            		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
	            		return;
	            	} 			
	            
		        	if (inFile != null)
		    	   	{
				        FileInputStream fis = null;
				        
				        try {
				            fis = new FileInputStream(inFile);
				            String gvxFileName = inFile.getName();
				            
                    		// Same dispatch as the CMX branch, with GVX grids and SVX setup lists
                    		// from the mvx package.
                    		if (gvxFileName.toUpperCase().endsWith(".GVX"))
                    		{
    	                		try {
	                    			Grid gvxGrid = new Grid(fis, this);
	                    			JInternalFrame currentWindow = gvxGrid.buildFrame();
		    	    	 			desktop.add(currentWindow, 0);
			    	    	 		openGrids.add(gvxGrid);
			    	    	 		currentWindow.setSelected(true); 
		    	    	    	} catch (Exception e) {
									ErrorDialog.show(contentPane, e.getMessage());
		        	    		}

	                    	} else if (gvxFileName.toUpperCase().endsWith(".SVX")) {
            	        		try {
      		        				SetupList svxSetup = new SetupList(fis);
       		        				svxSetup.buildFrame(gvxFileName.substring(0, gvxFileName.lastIndexOf(".")).trim()); // insert name
               			    		desktop.add (svxSetup, 0);
                    				openGrids.add(svxSetup);
									svxSetup.setSelected (true);
            	    	    	} catch (Exception e) {
			            	    	ErrorDialog.show(contentPane, res.getString("ED_fileNotFound"));
	        	    	    	}
    		                }

				            fis.close();
				            
				        } catch (FileNotFoundException ex) {
				            ErrorDialog.show(contentPane, res.getString("ED_fileNotFound") + ex);
				            return;
				        } catch (IOException ex) {
				            ErrorDialog.show(contentPane, res.getString("ED_closingFile"));
	    				    return;
			    		}

		        	}
				} 
			} else {
				// For MX the serial reader is only told to open its connection; any exception it
				// throws here is caught with no message.
				MxSerialReader reader = new MxSerialReader (this);
				try {
					reader.openConnection();
				} catch (Exception e) { 
				}
			}

		} else if ((evt.getSource() == exportItem) || (evt.getSource() == exportButton)) {

                // Export sends data to the gauge: the writer opens its connection and parse
                // carries out the transfer; a false result from openConnection is reported as a
                // serial error.
                if (gaugeStyle == StringTable.G_CMX) // CMX
                {
				
					GaugeWriter writer = new GaugeWriter (this);
		
	        		try {
            			if (writer.openConnection(this))
		            	{
		                	writer.parse();
				        } else {
		            		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
		            		return;
		            	}
            		} catch (SerialConnectionException ex) {
            			ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
            			return;
            		}

				} else {
	                	    	
					com.weltatix.mvx.GaugeWriter writer = new com.weltatix.mvx.GaugeWriter(this);
		
	        		try {
            			if (writer.openConnection(this))
		            	{
		                	writer.parse();
				        } else {
		            		ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
		            		return;
		            	}
            		} catch (SerialConnectionException ex) {
            			ErrorDialog.show(contentPane, res.getString("ED_openSerial"));
            			return;
            		}
				} 

        } else if ((evt.getSource() == printItem) || (evt.getSource() == printButton)) {

                // The selected frame's type picks the printable wrapper; the first matching
                // instanceof wins, and print failures are only printed to the error stream.
                if (desktop.getSelectedFrame() instanceof Grid) 
                {

					PrinterJob printJob = PrinterJob.getPrinterJob();
                    Grid activeGrid = (Grid) desktop.getSelectedFrame();
                        
                    printJob.setJobName(res.getString("pjName_Grid"));
					printJob.setPageable(new PrintGrid(activeGrid));

                    if (printJob.printDialog()) {
                        try {
                            printJob.print();
                        } catch (PrinterException ex) {
                            ex.printStackTrace();
                        }
                    }
                    
                } else if (desktop.getSelectedFrame() instanceof ReadingFrame)
                    {
                        // A reading window exposes its Reading through the reading field, which is
                        // what gets printed.
                        Reading printThis = ((ReadingFrame) desktop.getSelectedFrame()).reading;
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName(res.getString("pjName_Reading"));
                        printJob.setPageable(new PrintReading(printThis));
                        
                        if (printJob.printDialog()) {
                            try {
                                printJob.print();
                            } catch (PrinterException ex) {
                                ex.printStackTrace();
                            }
                        }

                }  else if (desktop.getSelectedFrame() instanceof SetupList) {
                        
                        // A setup list is printed through its own pageable wrapper with a fixed
                        // job name.
                        SetupList activeGrid = (SetupList) desktop.getSelectedFrame();
                        
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName("SetupList");
                        printJob.setPageable(new PrintSetupList(activeGrid));
                        
                        if (printJob.printDialog()) {
                            try {
                                printJob.print();
                            } catch (PrinterException ex) {
                                ex.printStackTrace();
                            }   
                        }
                        
                } else if (desktop.getSelectedFrame() instanceof SetupFrame) {
                        SetupFrame setupFrame = (SetupFrame) desktop.getSelectedFrame();
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName("Setup");
                        // The setup held by the selected setup frame is what gets printed.
                        printJob.setPageable(new PrintSetup(setupFrame.setup));

                        if (printJob.printDialog()) {
                            try {
                                printJob.print();
                            } catch (PrinterException ex) {
                                ex.printStackTrace();
                            }
                        }
                
                } else if (desktop.getSelectedFrame() instanceof com.weltatix.cmx.Grid) {
					// The CMX branches repeat the mvx ones with the cmx printing classes.
					PrinterJob printJob = PrinterJob.getPrinterJob();
                    com.weltatix.cmx.Grid activeGrid = (com.weltatix.cmx.Grid) desktop.getSelectedFrame();
                        
                    printJob.setJobName("CMX_Log");
					printJob.setPageable(new com.weltatix.cmx.PrintGrid(activeGrid));

                    if (printJob.printDialog()) {
                        try {
                            printJob.print();
                        } catch (PrinterException ex) {
                            ex.printStackTrace();
                        }
                    }
                    
                } else if (desktop.getSelectedFrame() instanceof com.weltatix.cmx.ReadingFrame)
                    {
                        com.weltatix.cmx.Reading printThis = ((com.weltatix.cmx.ReadingFrame) desktop.getSelectedFrame()).reading;
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName("CMX_Reading");
                        printJob.setPageable(new com.weltatix.cmx.PrintReading(printThis));
                        
                        if (printJob.printDialog()) {
                            try {
                                printJob.print();
                            } catch (PrinterException ex) {
                                ex.printStackTrace();
                            }
                        }

                }  else if (desktop.getSelectedFrame() instanceof com.weltatix.cmx.SetupList) {
                        
                        com.weltatix.cmx.SetupList activeGrid = (com.weltatix.cmx.SetupList) desktop.getSelectedFrame();
                        
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName("CMX_SetupList");
                        printJob.setPageable(new com.weltatix.cmx.PrintSetupList(activeGrid));
                        
                        if (printJob.printDialog()) {
                            try {
                                printJob.print();
                            } catch (PrinterException ex) {
                                ex.printStackTrace();
                            }   
                        }
                        
                } else if (desktop.getSelectedFrame() instanceof com.weltatix.cmx.SetupFrame) {
                        com.weltatix.cmx.SetupFrame setupFrame = (com.weltatix.cmx.SetupFrame) desktop.getSelectedFrame();
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName("CMX_Setup");
                        printJob.setPageable(new com.weltatix.cmx.PrintSetup(setupFrame.setup));

                        if (printJob.printDialog()) {
                            try {
                                printJob.print();
                            } catch (PrinterException ex) {
                                ex.printStackTrace();
                            }
                        }
                
                } else if (desktop.getSelectedFrame() instanceof EngineMap) {
						EngineMap eMapFrame = (EngineMap) desktop.getSelectedFrame();
                        PrinterJob printJob = PrinterJob.getPrinterJob();
                        printJob.setJobName("PR8Vengine");
                        // An engine map prints its grid field through PrintBlock.
                        printJob.setPageable(new PrintBlock(eMapFrame.grid));

                        if (printJob.printDialog()) {
                            try {
                                printJob.print();
                            } catch (PrinterException ex) {
                                ex.printStackTrace();
                            }
                        }
                    
				} else if (desktop.getSelectedFrame() instanceof MxFrame) {
					PrinterJob printJob = PrinterJob.getPrinterJob();
					MxFrame activeGrid = (MxFrame) desktop.getSelectedFrame();
                        
					// MX print jobs are named after the frame's file name.
					printJob.setJobName(activeGrid.getFileName());
					printJob.setPageable(new  PrintMxGrid(activeGrid));

					if (printJob.printDialog()) {
						try {
							printJob.print();
						} catch (PrinterException ex) {
							ex.printStackTrace();
						}
					}
				} else {
                    // Reached when the selected frame matches none of the printable types above or
                    // no frame is selected.
                    ErrorDialog.show(contentPane, res.getString("ED_mustSelectGrid"));
				    return;
                }                
        } else if (evt.getSource() == exitItem) {
			// Same steps as closing the window: record the bounds, save, then exit.
			xPos = this.getX();
        	yPos = this.getY();
			xSize = this.getWidth();
			ySize = this.getHeight();
			save();
			System.exit(0);
		} else if (evt.getSource() == inchesItem) {
		    // Each settings item sets its flag, lets the matching set method update check marks
		    // and formats, then persists with save().
		    isMetric = false;
		    setMetric();
			save();
		} else if (evt.getSource() == metricItem) {  
		    isMetric = true;
		    setMetric();
			save();
		} else if (evt.getSource() == highResItem) {  
		    // The resolution items reuse setMetric, which picks formats from both isMetric and
		    // isHighRes.
		    isHighRes = true;
		    setMetric();
			save();
		} else if (evt.getSource() == lowResItem) {  
		    isHighRes = false;
		    setMetric();
			save();
		} else if (evt.getSource() == winItem) {  
		    // look values: 0 system, 1 cross-platform, 2 Motif, as setLook reads them.
		    look = 0;
		    setLook();
			save();
		} else if (evt.getSource() == metalItem) {  
		    look = 1;
		    setLook();
			save();
		} else if (evt.getSource() == motifItem) { 
		    look = 2;
		    setLook();
			save();
		} else if (evt.getSource() == autoComItem) {
		    // Automatic mode: the name is cleared and setComPort updates the check marks from
		    // these values.
		    comPortFlag = 0;
		    comPortName = "";
		    setComPort();
			save();
		} else if ((evt.getSource() == helpContentsItem) || (evt.getSource() ==  helpButton)) {
			new HelpFrame();
		} else if (evt.getSource() == showGaugeSelectorMI) {
			// This flag is not saved here; it is written whenever save() next runs from another
			// action or at exit.
			showGaugeSelector = showGaugeSelectorMI.isSelected();
		} else {
		
			for (int a=0; a<st.numGauges(); a++)
			{
				if (evt.getSource() == gaugeItems[a]) {
					// A change of gauge type sets ySize to 0 so setSize computes a fresh size;
					// picking another gauge of the same type keeps the current geometry.
					if (gaugeStyle != st.gaugeType(a))
					{
						ySize = 0; // recompute the frame size for the new gauge style
					}
					gaugeStyle = st.gaugeType(a);
					gaugeNumber = a;
		
					// setGauge relays out the window for the new gauge before save() records the
					// choice.
					setGauge();
					save();
					return;
				} 
			}

			for (int b=0; b<st.numLanguages(); b++)
			{
				if (evt.getSource() == languageItems[b]) {
					language = b;
					setLanguage();
					save();
					return;
				} 
			}

			// Ports are matched last; the chosen item's text becomes the stored port name and
			// comPortFlag switches to 1.
			for (int i=0; i < setCom.length; i++)
			{
				if (evt.getSource() == setCom[i]) {
					comPortName = setCom[i].getText();
				    comPortFlag = 1;
				    setComPort();
					save();
					return;
				} 
			}
		}
		
	} // actionPerformed()

// ---------------------------------------------------------------------------------------- 

    public void setComPort()
    {

	    // All check marks are cleared first so at most one entry ends up checked.
	    autoComItem.setState(false);
	    for (int i=0; i<setCom.length; i++)
	    {
			setCom[i].setState(false);
		}

		// The first port item whose text equals comPortName is checked and the method returns,
		// leaving comPortFlag and comPortName as they were.
		for (int j=0; j<setCom.length; j++)
		{
			// A null name matches nothing and falls through to automatic mode.
			if (comPortName != null)
			{
				if (comPortName.equals(setCom[j].getText()))
				{
					setCom[j].setState(true);
					return;
				}
			}
		}
		
		// didn't find anything: set to auto
		
		autoComItem.setState(true);
	    // A stored name that no current port has is replaced by automatic mode, and the next
	    // save() writes that change.
	    comPortFlag = 0;
	    comPortName = "";
	    
	} // setComPort()

// ---------------------------------------------------------------------------------------- 

    public void setLook()
    {
    	try {
    		// A look value other than 0, 1 or 2 matches no case and leaves everything unchanged.
    		switch (look) {
    		case (0):
    			// updateComponentTreeUI refreshes only this frame's component tree with the new
    			// look.
    			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                System.setProperty("swing.noxp", "off");
    			SwingUtilities.updateComponentTreeUI(this);
    			winItem.setState(true);
    			motifItem.setState(false);
    			metalItem.setState(false);
    			break;
    		case (1):
    			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    			SwingUtilities.updateComponentTreeUI(this);
    			metalItem.setState(true);
    			motifItem.setState(false);
    			winItem.setState(false);
    			break;
    		case (2):
    			// If this look-and-feel class cannot be loaded, the exception is caught below and
    			// the current look and check marks stay as they were.
    			UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
    			SwingUtilities.updateComponentTreeUI(this);
    			motifItem.setState(true);
    			metalItem.setState(false);
    			winItem.setState(false);
    			break;
    		}
    	} catch (Exception exc) {
    	}
    } // setLook()

// ---------------------------------------------------------------------------------------- 

    public void setMetric()
    {
    	// Four combinations are handled; for a stored 2.0 inches: high res metric gives "50.800",
    	// high res inches "2.0000", low res metric "50.80", low res inches "2.000".
    	if (isHighRes == true) // High res
    	{
			if (isMetric == true) // metric
			{
				factor = 25.4;
				decFmt = new DecimalFormat("#0.000");
				// Labels use one decimal in millimetres and two in inches, for example
				// formatLabel(2.0) gives "50.8" or "2.00".
				labelFmt = new DecimalFormat("#0.0");
			    inchesItem.setState(false);
				metricItem.setState(true);
    		} else {
				factor = 1.0;
	    		decFmt = new DecimalFormat("#0.0000");
	    		labelFmt = new DecimalFormat("#0.00");
			    inchesItem.setState(true);
				metricItem.setState(false);
			}
   			lowResItem.setState(false);
   			highResItem.setState(true);
    		
    	} else { // Low res
    
			if (isMetric == true) // metric
			{
				factor = 25.4;
				decFmt = new DecimalFormat("#0.00");
				labelFmt = new DecimalFormat("#0.0");
			    inchesItem.setState(false);
				metricItem.setState(true);
    		} else {
				factor = 1.0;
	    		decFmt = new DecimalFormat("#0.000");
	    		labelFmt = new DecimalFormat("#0.00");
			    inchesItem.setState(true);
				metricItem.setState(false);
			}
   			lowResItem.setState(true);
   			highResItem.setState(false);
   		}
   		
   		// The repaint makes values on screen follow the new factor and formats.
   		repaint(); // refresh screen if needed
    	
    } // setMetric()

// ---------------------------------------------------------------------------------------- 

    public void setGauge()
    {
    	// With a single gauge the Gauge menu is both disabled and hidden.
    	if (st.numGauges() == 1) // never an option
    	{
			gaugeMenu.setEnabled(false);
			gaugeMenu.setVisible(false);
        }
        
        // Exactly one gauge item, the one at gaugeNumber, is left checked.
        for (int a=0; a<st.numGauges(); a++)
        {
			if (a == gaugeNumber)
			{
				gaugeItems[a].setSelected(true);
			} else {
				gaugeItems[a].setSelected(false);
			}
		}

        // Each case rebuilds the content pane from scratch; internal frames stay inside the
        // desktop component and reappear when it is added back. A type not listed here hits
        // default and keeps the current layout.
        switch (gaugeStyle) {
        case StringTable.G_MX1: // velocity panel
                // The velocity-panel types hide the File menu, resolution menu and toolbar and
                // show a velocity panel in the centre.
                fileMenu.setVisible(false);
                resolutionMenu.setVisible(false);
				toolBar.setVisible(false);

            	contentPane.removeAll();
                contentPane.add(statusLabel,BorderLayout.SOUTH);
                contentPane.add(toolBar, BorderLayout.NORTH);
                contentPane.add(mx1Panel, BorderLayout.CENTER);
                hasEngineMap = false;
				autoComItem.setVisible(false);
				unitsMenu.setVisible(true);
                break;
        case StringTable.G_MX2: // velocity panel
                fileMenu.setVisible(false);
                resolutionMenu.setVisible(false);
				toolBar.setVisible(false);

            	contentPane.removeAll();
                contentPane.add(statusLabel,BorderLayout.SOUTH);
                contentPane.add(toolBar, BorderLayout.NORTH);
                contentPane.add(mx2Panel, BorderLayout.CENTER);
                hasEngineMap = false;
				autoComItem.setVisible(false);
				unitsMenu.setVisible(true);
				break;
        case StringTable.G_MX5DL: // MX
                // MX shows the desktop but hides new, multi-import and export, and also the units
                // menu and automatic port choice.
                fileMenu.setVisible(true);
                resolutionMenu.setVisible(false);
				toolBar.setVisible(true);
            	contentPane.removeAll();
                contentPane.add(statusLabel,BorderLayout.SOUTH);
                contentPane.add(toolBar, BorderLayout.NORTH);
                contentPane.add(desktop, BorderLayout.CENTER);
                importMultiButton.setVisible(false);
                exportButton.setVisible(false);
                newButton.setVisible(false);
                newItem.setVisible(false);
                importMultiItem.setVisible(false);
                exportItem.setVisible(false);
                hasEngineMap = false;
                autoComItem.setVisible(false);
                unitsMenu.setVisible(false);
                                
               	break;
        case StringTable.G_MVX:
                fileMenu.setVisible(true);
                resolutionMenu.setVisible(false);
				toolBar.setVisible(true);
            	contentPane.removeAll();
                contentPane.add(statusLabel,BorderLayout.SOUTH);
                contentPane.add(toolBar, BorderLayout.NORTH);
                contentPane.add(desktop, BorderLayout.CENTER);
                // Each desktop type sets these flags explicitly, so switching from MX brings back
                // the items that MX hid.
                importMultiButton.setVisible(true);
                exportButton.setVisible(true);
                newButton.setVisible(true);
                newItem.setVisible(true);
                exportItem.setVisible(true);
                importMultiItem.setVisible(true);
                hasEngineMap = false;
                autoComItem.setVisible(true);
                unitsMenu.setVisible(true);
                break;
        // G_PVX is the only type that shows the resolution menu.
        case StringTable.G_PVX: // with resolution menu
                fileMenu.setVisible(true);
                resolutionMenu.setVisible(true);
				toolBar.setVisible(true);
				contentPane.removeAll();
                contentPane.add(statusLabel,BorderLayout.SOUTH);
                contentPane.add(toolBar, BorderLayout.NORTH);
                contentPane.add(desktop, BorderLayout.CENTER);
                importMultiButton.setVisible(true);
                exportButton.setVisible(true);
                newButton.setVisible(true);
                newItem.setVisible(true);
                importMultiItem.setVisible(true);
                exportItem.setVisible(true);
                hasEngineMap = false;
                autoComItem.setVisible(true);
                unitsMenu.setVisible(true);
                break;
        // G_P8V is the only type that sets hasEngineMap to true.
        case StringTable.G_P8V: // has engine map
                fileMenu.setVisible(true);
                resolutionMenu.setVisible(false);
				toolBar.setVisible(true);
				contentPane.removeAll();
                contentPane.add(statusLabel,BorderLayout.SOUTH);
                contentPane.add(toolBar, BorderLayout.NORTH);
                contentPane.add(desktop, BorderLayout.CENTER);
                importMultiButton.setVisible(true);
                importMultiItem.setVisible(true);
                exportButton.setVisible(true);
                newButton.setVisible(true);
                newItem.setVisible(true);
                exportItem.setVisible(true);
                hasEngineMap = true;
                autoComItem.setVisible(true);
                unitsMenu.setVisible(true);
                break;
        case StringTable.G_CMX: // CMX
				fileMenu.setVisible(true);
                resolutionMenu.setVisible(false);
				toolBar.setVisible(true);
            	contentPane.removeAll();
                contentPane.add(statusLabel,BorderLayout.SOUTH);
                contentPane.add(toolBar, BorderLayout.NORTH);
                contentPane.add(desktop, BorderLayout.CENTER);
                importMultiButton.setVisible(true);
                exportButton.setVisible(true);
                newButton.setVisible(true);
                newItem.setVisible(true);
                exportItem.setVisible(true);
                importMultiItem.setVisible(true);
                hasEngineMap = false;
                autoComItem.setVisible(true);
                unitsMenu.setVisible(true);
                break;
        default: 
        	break;
        }
	    // The title names the selected gauge, and setSize then sizes and shows the frame.
	    this.setTitle(st.aboutTitle() + " - " + st.gaugeName(gaugeNumber));
        this.setSize();
        repaint();
        
    } // setGauge()

// ---------------------------------------------------------------------------------------- 

    public void setLanguage()
    {
    	// With a single language the Language menu is disabled and hidden.
    	if (st.numLanguages() == 1) // never an option
    	{
			languageMenu.setEnabled(false);
			languageMenu.setVisible(false);
        }
        
        for (int b=0; b<st.numLanguages(); b++)
        {
			if (b == language)
			{
				languageItems[b].setSelected(true);
			} else {
				languageItems[b].setSelected(false);
			}
		}

		// setText reloads the bundle for the new language and relabels every menu, button and
		// velocity panel.
		setText(); // localize
	
    } // setLanguage()
    
    
// ---------------------------------------------------------------------------------------- 
    
    public void setAll()
    {
        // Order matters: setLanguage loads res and the texts before setGauge, which comes last
        // because it lays out the window and makes it visible through setSize.
        setComPort();
        setMetric();
        setLook();
        setLanguage();
        setGauge();
        
	} // setAll()

// ---------------------------------------------------------------------------------------- 

	public static String formatLength(double length)
	{
    	// Checks are made on the raw inch value before scaling: exactly -10000.0 gives "OBST.",
    	// below -100000.0 an empty string, above 100000.0 dashes; otherwise, for example 0.5 in
    	// low res metric gives "12.70".
    	if (length == -10000.0) {
    		return "OBST.";
		}
    	if (length < -100000.0) {
        	return "";
    	}
    	if (length > 100000.0) {
        	return "-------";
    	}

    	return decFmt.format(length * factor);
	
	} // formatLength()

	public static String formatLabel (double lg)
    {
    	// No range checks here; the value is scaled and formatted with the label pattern chosen by
    	// setMetric.
    	return labelFmt.format(lg * factor);
    
    } // formatLabel()

// ---------------------------------------------------------------------------------------- 
   
	public static void save() {

		// Keys written here are the ones load() reads back, with numbers and flags stored as text.
		Properties outprops = new Properties();
		
		outprops.put("comPort", Integer.toString(comPortFlag));
		outprops.put("comPortName", comPortName);
		outprops.put("look", Integer.toString(look));
		outprops.put("isMetric", Boolean.toString(isMetric));
		outprops.put("isHighRes", Boolean.toString(isHighRes));
		outprops.put("gaugeSelector", Boolean.toString(showGaugeSelector));
		outprops.put("defaultDir", defaultPath);
		outprops.put("gauge", Integer.toString(gaugeNumber));
		outprops.put("language", Integer.toString(language));
		outprops.put("xPos", Integer.toString(xPos));
		outprops.put("yPos", Integer.toString(yPos));
		outprops.put("xSize", Integer.toString(xSize));
		outprops.put("ySize", Integer.toString(ySize));

        try {
			// props.txt in the working directory is overwritten each time; a failure shows a
			// localized dialog, so res must already be loaded.
			FileOutputStream fos = new FileOutputStream (System.getProperty("user.dir") + System.getProperty("file.separator") + "props.txt");
			outprops.store(fos, "Default Settings");
			fos.close();
			return; 
		} catch (Exception e) {
			ErrorDialog.show(null, res.getString("ED_prop_txt"));
			return;
		}
	
	} //save()

// ---------------------------------------------------------------------------------------- 
    
    public static void load() {
	
		Properties inprops = new Properties();

    // The path of the settings file is printed to the error stream before it is read.
    System.err.println(System.getProperty("user.dir") + System.getProperty("file.separator") + "props.txt");
    	
        try { 
			// A missing file throws FileNotFoundException, which lands in the default-settings
			// handler below.
			FileInputStream fis = new FileInputStream(System.getProperty("user.dir") + System.getProperty("file.separator")  + "props.txt");
            if (fis != null)
            {
            	inprops.load(fis);
            	fis.close();
    	    }
            // Keys are read in order; a missing numeric key makes parseInt fail, and the handler
            // then resets every setting to defaults, including those already read.
            comPortFlag = Integer.parseInt((String) inprops.get("comPort"));
            // A missing port name becomes the empty string, the automatic-mode value.
            comPortName = (String) inprops.get("comPortName");
            if (null == comPortName) 
    	    {
                comPortName = "";
            }
            look = Integer.parseInt((String) inprops.get("look"));
            gaugeNumber = Integer.parseInt((String) inprops.get("gauge"));
            // A missing boolean key reads as false, since Boolean.valueOf returns false for null.
            isMetric = Boolean.valueOf((String)inprops.get("isMetric")).booleanValue();
            isHighRes = Boolean.valueOf((String)inprops.get("isHighRes")).booleanValue();
            showGaugeSelector = Boolean.valueOf((String)inprops.get("gaugeSelector")).booleanValue();
            // defaultDir may be absent, leaving defaultPath null; the choosers then start in their
            // own default directory.
            defaultPath = (String) inprops.get("defaultDir");
            language = Integer.parseInt((String) inprops.get("language"));
            xPos = Integer.parseInt((String) inprops.get("xPos"));
            yPos = Integer.parseInt((String) inprops.get("yPos"));
            xSize = Integer.parseInt((String) inprops.get("xSize"));
            ySize = Integer.parseInt((String) inprops.get("ySize"));
            
		} catch (Exception e) {
			System.err.println ("Can't open props.txt");
			// Defaults: automatic port, look 0, the first gauge and language, inches, low
			// resolution, and the gauge selector shown.
			comPortFlag = 0;
			comPortName = "";
			look = 0;
			gaugeNumber = 0;
			language = 0;
	    	ySize = 0; // default = centralize
			// Zero size and position make setSize pack, size and centre the frame itself.
			xSize = 0;
	    	yPos = 0; // default = centralize
			xPos = 0;
			isMetric = false; // default = Inch
			isHighRes = false; // default = Low res
			showGaugeSelector = true; // default = true
		
			// prefer Desktop\Examples if it exists
			String dirName = System.getProperty("user.home") + "\\Desktop\\" + "Examples";
			// The path is built with backslash separators; when that folder does not exist, the
			// user's home directory is used instead.
			File dirFile = new File (dirName);
			if (dirFile.exists() == false)
			{
				dirName = System.getProperty("user.home");
			}   
			
			// The chosen folder becomes the start directory for the first file chooser.
			defaultPath = dirName;


			return;
		}
		
		return;
	    
    } //load()
        
}
