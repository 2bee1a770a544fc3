/*
 * Internal frame holding a back reference to the Setup it displays, passing the title and window
 * options to JInternalFrame.
 */
package com.weltatix.cmx;

import javax.swing.JInternalFrame;

public class SetupFrame extends JInternalFrame
{
  public Setup setup;

  public SetupFrame(Setup setup, String title, boolean resizable,
                    boolean closable, boolean maximizable, boolean iconifiable)
  {
    super(title, resizable, closable, maximizable, iconifiable);
    this.setup = setup;
  }
}
