// Stand-in for the host's dialog wrapper: a modal Swing dialog with a content panel; with no screen it is not shown.
package com.intellij.openapi.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class DialogWrapper {
  private final JDialog dialog = new JDialog((Window) null, JDialog.DEFAULT_MODALITY_TYPE);
  private final JPanel contentPanel = new JPanel();

  protected DialogWrapper() {
    dialog.setContentPane(contentPanel);
  }

  public void show() {
    if (!GraphicsEnvironment.isHeadless()) {
      dialog.pack();
      dialog.setVisible(true);
    }
  }

  public void setSize(int width, int height) {
    dialog.setSize(width, height);
  }

  public JPanel getContentPanel() {
    return contentPanel;
  }

  public JRootPane getRootPane() {
    return dialog.getRootPane();
  }

  public void setResizable(boolean resizable) {
    dialog.setResizable(resizable);
  }

  public Window getWindow() {
    return dialog;
  }

  public void setTitle(String title) {
    dialog.setTitle(title);
  }

  public void pack() {
    dialog.pack();
  }

  public void setModal(boolean modal) {
    dialog.setModal(modal);
  }

  public java.awt.Dimension getSize() {
    return dialog.getSize();
  }
}
