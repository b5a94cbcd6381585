// Stand-in for the host's message dialogs: a Swing option pane; with no screen, the message goes to the log.
package com.intellij.openapi.ui;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

public final class Messages {
  private Messages() {
  }

  private static void show(String message, String title, int type) {
    if (GraphicsEnvironment.isHeadless()) {
      Logger.getInstance(Messages.class).warn(title + ": " + message);
    }
    else {
      JOptionPane.showMessageDialog(null, message, title, type);
    }
  }

  public static void showErrorDialog(String message, String title) {
    show(message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static void showInfoMessage(String message, String title) {
    show(message, title, JOptionPane.INFORMATION_MESSAGE);
  }

  /** The index of the option chosen, or -1 when cancelled; with no screen nothing can be chosen (-1). */
  public static int showChooseDialog(String message, String title, String[] values, String initialValue, javax.swing.Icon icon) {
    if (GraphicsEnvironment.isHeadless()) {
      Logger.getInstance(Messages.class).warn(title + ": " + message + " (no screen to choose on)");
      return -1;
    }
    Object chosen = JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, values, initialValue);
    return java.util.Arrays.asList(values).indexOf(chosen);
  }
}
