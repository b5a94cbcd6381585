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

  public static final int OK = 0;
  public static final int CANCEL = 2;

  public static javax.swing.Icon getErrorIcon() {
    return javax.swing.UIManager.getIcon("OptionPane.errorIcon");
  }

  public static void showMessageDialog(com.intellij.openapi.project.Project project, String message, String title, javax.swing.Icon icon) {
    show(message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static javax.swing.Icon getWarningIcon() {
    return javax.swing.UIManager.getIcon("OptionPane.warningIcon");
  }

  /** OK or CANCEL; with no screen nothing can be confirmed (CANCEL). */
  public static int showOkCancelDialog(com.intellij.openapi.project.Project project, String message, String title, String okText,
                                       String cancelText, javax.swing.Icon icon) {
    if (GraphicsEnvironment.isHeadless()) {
      Logger.getInstance(Messages.class).warn(title + ": " + message + " (no screen to confirm on)");
      return CANCEL;
    }
    int chosen = JOptionPane.showOptionDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, icon,
                                              new Object[]{okText, cancelText}, okText);
    return chosen == 0 ? OK : CANCEL;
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
