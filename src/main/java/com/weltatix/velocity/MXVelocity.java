/*
 * Swing panel for choosing a sound velocity for one setting, or two when isMX2 is set, and sending
 * the values to a gauge over a serial port. The user picks a material or types a custom value.
 * setText must run before the panel is usable: it fills the combos with localized names and sets
 * the titles and button text, which the constructor leaves null or empty. Combo changes, repaints
 * and setText all go through updateFields, which writes the selected material's table velocity in
 * the current units. Typing switches a combo to Custom so its field is left alone. The program
 * button validates custom text and hands the field strings to MXVelocityWriter.
 */
package com.weltatix.velocity;

import com.weltatix.dak3.Main;
import com.weltatix.serial.SerialConnectionException;
import com.weltatix.util.ErrorDialog;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MXVelocity extends JPanel
  implements ActionListener, ItemListener, KeyListener {

  /**
   * Text shown for the first setting, normally with a unit suffix such as " 5918 M/S" or "0.2330
   * IN/US"; this text is what gets sent.
   */
  private JTextField velocityField;
  /**
   * The second field and its combo stay null unless isMX2 is true, so each use of them is guarded
   * by isMX2.
   */
  private JTextField velocityField2;

  private JComboBox materialCombo = null;
  private JComboBox materialCombo2 = null;

  private JButton programButton;
  public boolean isMX2;

  private TitledBorder velocityBorder;
  private TitledBorder velocityBorder2;

  /**
   * Indexes into materialNames and both velocity tables, which share one order: 37 is the last
   * entry, Custom, whose zero table values are never written to a field; 28 is Common Steel, the
   * selection setText starts with.
   */
  final int        CUSTOM_INDEX = 37;
  final int        DEFAULT_STEEL = 28;

  private Main main;

  //////////////////////////////

  static String[] materialNames = null;

  /**
   * Velocity in metres per second for each material, indexed by the combo's selected index, so it
   * must stay in the same order and length as materialNames.
   */
  static final int[] metricVelocity =
     { 6350, // Aluminum
        2184, // Bismuth
        4394, // Brass
        2769, // Cadmium
        4572, // Cast Iron
        5232, // Constantan
        4674, // Copper
        2540, // Epoxy Resin
        4750, // German Silver
        5664, // Crown Glass
        4267, // Flint Glass
        3251, // Gold
        3988, // Ice
        5893, // Iron
        2159, // Lead
        5791, // Magnesium
        1448, // Mercury
        5639, // Nickel
        2591, // Nylon
        2210, // Paraffin
        3962, // Platinum
        2692, // Plexiglass
        2337, // Polystyrene
        5842, // Porcelain
        2388, // PVC
        5639, // Quartz Glass
        2311, // Vulcanized Rubber
        3607, // Silver
        5918, // Common Steel
        5664, // Stainless Steel
        6985, // Stellite
        1422, // Teflon
        3327, // Tin
        6096, // Titanium
        5334, // Tungsten
        4216, // Zinc
        1473, // Water
           0, // Custom
     };

  /**
   * The same materials in inches per microsecond, used when Main.isMetric is false; for example,
   * 5918 m/s for Common Steel is about 0.2330 in/us.
   */
  static final double[] englishVelocity =
     { 0.2500, // Aluminum
        0.0860, // Bismuth
        0.1730, // Brass
        0.1090, // Cadmium
        0.1800, // Cast Iron
        0.2060, // Constantan
        0.1840, // Copper
        0.1000, // Epoxy Resin
        0.1870, // German Silver
        0.2230, // Crown Glass
        0.1680, // Flint Glass
        0.1280, // Gold
        0.1570, // Ice
        0.2320, // Iron
        0.0850, // Lead
        0.2280, // Magnesium
        0.0570, // Mercury
        0.2220, // Nickel
        0.1020, // Nylon
        0.0870, // Paraffin
        0.1560, // Platinum
        0.1060, // Plexiglass
        0.0920, // Polystyrene
        0.2300, // Porcelain
        0.0940, // PVC
        0.2220, // Quartz Glass
        0.0910, // Vulcanized Rubber
        0.1420, // Silver
        0.2330, // Common Steel
        0.2230, // Stainless Steel
        0.2750, // Stellite
        0.0560, // Teflon
        0.1310, // Tin
        0.2400, // Titanium
        0.2100, // Tungsten
        0.1660, // Zinc
        0.0580, // Water
        0.0000  // Custom
     };



  ////////////
  /*
   * Constructor
   */
  public MXVelocity( boolean isMX2, Main main ) 
  {
    this.isMX2 = isMX2;
    this.main = main;
    GridLayout grid;

    setLayout( new FlowLayout());

    JPanel vel = new JPanel();
    // Two rows stack the field above its combo; the same layout instance is reused for the second
    // panel below.
    grid = new GridLayout( 2, 0 );
    grid.setVgap( 10 );
    vel.setLayout( grid );

    velocityField = new JTextField();
    velocityField.addActionListener( this );
	velocityField.addKeyListener( this );
    vel.add( velocityField );

    materialCombo = new JComboBox();
    vel.add( materialCombo );

    // The titled border is kept in velocityBorder so setText can give it a title later; it starts
    // with none.
    vel.setBorder( BorderFactory.createCompoundBorder(
                                velocityBorder = BorderFactory.createTitledBorder((String) null),
                            BorderFactory.createEmptyBorder( 5, 10, 10, 10 ) ));
    JPanel velHolder = new JPanel();
    velHolder.setLayout( new FlowLayout());
    velHolder.add( vel );
    add(velHolder);

    JPanel buttonHolder = new JPanel();
    buttonHolder.setLayout( new FlowLayout());
    buttonHolder.setBorder( BorderFactory.createEmptyBorder( 15, 10, 10, 10 ) );
    // The button starts with no text; setText fills it in.
    programButton = new JButton((String) null);
    programButton.addActionListener( this );
    buttonHolder.add( programButton );
    add(buttonHolder);

    if ( isMX2 )
    {
      JPanel vel2 = new JPanel();
      vel2.setLayout( grid );

      vel2.setBorder( BorderFactory.createCompoundBorder(
         velocityBorder2 = BorderFactory.createTitledBorder((String) null),
         BorderFactory.createEmptyBorder( 5, 10, 10, 10 ) ));

      materialCombo2 = new JComboBox();

      velocityField2 = new JTextField();
      velocityField2.addActionListener( this );
	  velocityField2.addKeyListener( this );

      vel2.add( velocityField2 );
      vel2.add( materialCombo2 );

      JPanel vel2Holder = new JPanel();
      vel2Holder.setLayout( new FlowLayout());
      vel2Holder.add( vel2 );

      add( vel2Holder );
    }
  }

  /**
   * setText
   */
  public void setText()
  {
      // Rebuilt from Main.res on every call, so the names follow the current resources. The order
      // must match both velocity tables, because the combo index is used to index them.
      materialNames = new String[] {
         Main.res.getString("MAT_Aluminum"),
         Main.res.getString("MAT_Bismuth"),
         Main.res.getString("MAT_Brass"),
         Main.res.getString("MAT_Cadmium"),
         Main.res.getString("MAT_CastIron"),
         Main.res.getString("MAT_Constantan"),
         Main.res.getString("MAT_Copper"),
         Main.res.getString("MAT_EpoxyResin"),
         Main.res.getString("MAT_GermanSilver"),
         Main.res.getString("MAT_GlassCrown"),
         Main.res.getString("MAT_GlassFlint"),
         Main.res.getString("MAT_Gold"),
         Main.res.getString("MAT_Ice"),
         Main.res.getString("MAT_Iron"),
         Main.res.getString("MAT_Lead"),
         Main.res.getString("MAT_Magnesium"),
         Main.res.getString("MAT_Mercury"),
         Main.res.getString("MAT_Nickel"),
         Main.res.getString("MAT_Nylon"),
         Main.res.getString("MAT_Paraffin"),
         Main.res.getString("MAT_Platinum"),
         Main.res.getString("MAT_Plexiglass"),
         Main.res.getString("MAT_Polystyrene"),
         Main.res.getString("MAT_Porcelain"),
         Main.res.getString("MAT_PVC"),
         Main.res.getString("MAT_QuartzGlass"),
         Main.res.getString("MAT_RubberVulcanized"),
         Main.res.getString("MAT_Silver"),
         Main.res.getString("MAT_SteelCommon"),
         Main.res.getString("MAT_SteelStainless"),
         Main.res.getString("MAT_Stellite"),
         Main.res.getString("MAT_Teflon"),
         Main.res.getString("MAT_Tin"),
         Main.res.getString("MAT_Titanium"),
         Main.res.getString("MAT_Tungsten"),
         Main.res.getString("MAT_Zinc"),
         Main.res.getString("MAT_Water"),
         Main.res.getString("MAT_Custom")
      };

    velocityField.setToolTipText(Main.res.getString("TT_velocity"));
    materialCombo.setToolTipText(Main.res.getString("TT_materials"));

    // The listener is detached while the items are replaced, because removing and adding items
    // changes the selection and would run itemStateChanged against a half-filled list.
    materialCombo.removeItemListener( this );

    materialCombo.removeAllItems();

    for ( int i = 0; i < materialNames.length; i++ )
    {
      materialCombo.addItem( materialNames[i]);
    }

    // Re-attached before the default is chosen, so moving the selection from the first item to
    // Common Steel fires updateFields.
    materialCombo.addItemListener( this );

    materialCombo.setSelectedIndex( DEFAULT_STEEL );

    velocityBorder.setTitle(Main.res.getString("QD_Velocity_One"));

    programButton.setText(Main.res.getString("BT_Program"));
    programButton.setToolTipText(Main.res.getString("TT_programGauge"));

    if ( isMX2 )
    {
      velocityBorder2.setTitle(Main.res.getString("QD_Velocity_Two"));

      // The same detach, refill and reattach sequence applies to the second combo.
      materialCombo2.removeItemListener( this );

      materialCombo2.removeAllItems();

      for ( int i = 0; i < materialNames.length; i++ )
      {
        materialCombo2.addItem( materialNames[i]);
      }

      materialCombo2.addItemListener( this );
      materialCombo2.setSelectedIndex( DEFAULT_STEEL );
      velocityField2.setToolTipText(Main.res.getString("TT_velocity"));
      materialCombo2.setToolTipText(Main.res.getString("TT_materials"));
    }

    // Also called directly so both fields are refreshed once both combos are filled. The event
    // from the first combo's selection ran while the second combo could still be empty or hold old
    // items.
    updateFields();
  }

  /**
   * Always four decimals: 0.233 becomes "0.2330 IN/US".
   */
  private String formatEnglish( double velocity )
  {
    DecimalFormat df = new DecimalFormat( "0.0000" );
    return new String( df.format( velocity ) + " IN/US" );
  }

  private String formatMetric( int velocity )
  {
    // The leading space in the pattern is literal, and 0000 pads to four digits: 5918 gives " 5918
    // M/S" and 900 gives " 0900 M/S". trim removes the space again when the text is parsed.
    DecimalFormat df = new DecimalFormat(" 0000" );
    return new String( df.format( velocity ) + " M/S" );
  }

  private void updateFields()
  {
    // A field whose combo is on Custom keeps its text, so a typed value survives repaints and unit
    // switches.
    int materialIndex = materialCombo.getSelectedIndex();

    // -1 means the combo has no items yet, as on a repaint before setText. Returning here also
    // skips the second setting.
    if ( materialIndex == -1 ) return;

    if ( materialIndex != CUSTOM_INDEX )
    {
      if ( Main.isMetric )
      {
        velocityField.setText( formatMetric( metricVelocity[materialIndex]));
      }
      else
      {
        velocityField.setText( formatEnglish( englishVelocity[materialIndex]));
      }
    }

    if ( isMX2 )
    {
      materialIndex = materialCombo2.getSelectedIndex();
      if ( materialIndex == -1 ) return;

      if ( materialIndex != CUSTOM_INDEX )
      {
        if ( Main.isMetric )
        {
          velocityField2.setText( formatMetric( metricVelocity[materialIndex]));
        }
        else
        {
          velocityField2.setText( formatEnglish( englishVelocity[materialIndex]));
        }
      }
    }
  }

  /**
   * Re-reads both fields, drops the current units' suffix, and rewrites them in canonical form, or
   * with the error text if a field will not parse. Returns false if any field failed. In metric
   * mode only integers are accepted, so "5918.5" fails.
   */
  private boolean parseAndDisplay()
  {
    String temp1;
    String temp2;
    boolean failed = false;
    String value1;
    String value2 = "";

	// velocityField 1

    temp1 = velocityField.getText();
    int ws = temp1.lastIndexOf( ' ' );

    // Requiring ws > 0 keeps a bare number with no suffix intact. For " 5918 M/S" the cut falls
    // before "M/S", and trim removes the leading space. The other units' suffix is kept, so a
    // custom value left in those units fails to parse.
    if ( ws > 0 && ! temp1.endsWith( Main.isMetric ? " IN/US" : " M/S" )) temp1 = temp1.substring( 0, ws );

    value1 = temp1.trim();

    if ( isMX2 )
    {
	  // velocityField 2

      temp2 = velocityField2.getText();
      ws = temp2.lastIndexOf( ' ' );
      if ( ws > 0 && ! temp2.endsWith( Main.isMetric ? " IN/US" : " M/S" )) temp2 = temp2.substring( 0, ws );

      value2 = temp2.trim();
    }

    // Each field is parsed in its own try, so a bad first value still lets the second one be
    // reformatted; both outcomes feed into failed.
    try
    {
      if ( Main.isMetric )
      {
         // Integer.parseInt rejects decimals and embedded spaces, but "0900" parses as 900 and is
         // shown again as " 0900 M/S".
         velocityField.setText( formatMetric( Integer.parseInt( value1 )));
      }
      else
      {
        velocityField.setText( formatEnglish( Double.parseDouble( value1 )));
      }
    }
    catch (NumberFormatException nfe)
    {
      // The field now holds the error text, which also fails to parse until the user types a new
      // value.
      velocityField.setText( Main.res.getString("STAT_Error"));
      failed = true;
    }

    if ( isMX2 )
    {
      try
      {
        if ( Main.isMetric )
        {
          velocityField2.setText( formatMetric( Integer.parseInt( value2 )));
        }
        else
        {
          velocityField2.setText( formatEnglish( Double.parseDouble( value2 )));
        }
      }
      catch (NumberFormatException nfe)
      {
        velocityField2.setText( Main.res.getString("STAT_Error"));
        failed = true;
      }
    }
    if ( failed ) return false;
    else          return true;
  }

  /**
   * Handles the program button, and Enter in either velocity field, which only reformats or flags
   * the typed text and sends nothing.
   */
  public void actionPerformed( ActionEvent evt )
  {
    Object obj = evt.getSource();

    /*
     * program button
     */
    if ( obj == programButton )
    {
      // Only Custom entries need checking, since table values are already in canonical form.
      // parseAndDisplay checks both fields, so one Custom combo is enough to validate both.
      if ( materialCombo.getSelectedIndex() == CUSTOM_INDEX )
      {
        if ( ! parseAndDisplay()) return;
      }
      else
      {
        if ( isMX2 && materialCombo2.getSelectedIndex() == CUSTOM_INDEX )
        {
           if ( ! parseAndDisplay()) return;
        }
      }

      // A new writer, and with it a new serial connection, is created on each press.
      MXVelocityWriter mxv = new MXVelocityWriter( main );

      try 
      {
        // A comPortFlag of 0 is treated as no port chosen; any other value is passed to
        // openConnection as the port.
        if ( Main.comPortFlag != 0 )
        {
          if ( mxv.openConnection( Main.comPortFlag ))
          {
            if ( isMX2 )
            {
              // The field text is passed as displayed, suffix included; the writer strips the
              // suffix again.
              mxv.sendVelocity( velocityField.getText(),velocityField2.getText());
            }
            else
            {
              mxv.sendVelocity( velocityField.getText(), null );
            }
          }
          else
          {
             ErrorDialog.show( main.contentPane, Main.res.getString("ED_openSerial"));
          }
        }
        else
        {
          ErrorDialog.show( main.contentPane, Main.res.getString("ED_No_Set_Port_"));
        }
      }
      catch (SerialConnectionException sce)
      {
        // Exceptions from openConnection end up here and are shown as an error dialog.
        ErrorDialog.show( main.contentPane, sce.toString());
      }
    }
    else if ( obj == velocityField ||
              obj == velocityField2 )
    {
      parseAndDisplay();
    }
  }

  /*
   * Material combo box
   */
  public void itemStateChanged( ItemEvent ie )
  {
      // A selection change in either combo refreshes both fields.
      updateFields();
  }

  /**
   * Any key release, arrow keys included, marks that field's combo as Custom. The resulting item
   * event runs updateFields, which then leaves the typed text alone.
   */
  public void keyReleased(KeyEvent evt)
  {
    if ( evt.getSource() == velocityField )
    {
      materialCombo.setSelectedIndex(CUSTOM_INDEX);
    }
    else if ( evt.getSource() == velocityField2 )
    {
      materialCombo2.setSelectedIndex(CUSTOM_INDEX);
    }
  }

  public void keyPressed(KeyEvent e){}
  public void keyTyped(KeyEvent evt){}

  /**
   * Refreshing before each paint makes non-custom fields follow a change of Main.isMetric without
   * any explicit call.
   */
  public void paintComponent( Graphics g )
  {
    updateFields();
    super.paintComponent( g );
  }
}
/////////////////////////////////////////
