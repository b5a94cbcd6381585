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
}
