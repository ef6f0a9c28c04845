package com.lordabex.plugins.scratchpad;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Exit the application when the window is closing.
 */
final class ExitOnWindowClose
  extends WindowAdapter
{
  public final void windowClosing(WindowEvent evt)
  {
    // Closes the whole JVM, so this suits only a standalone test window.
    System.exit(0);
  }
}
