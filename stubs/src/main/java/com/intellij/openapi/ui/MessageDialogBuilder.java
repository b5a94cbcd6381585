// Stand-in for the host's message dialog builder: with no screen the default button is the answer.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class MessageDialogBuilder {
  public static final class Message {
    private final String title;
    private final String message;
    private String[] buttons = {"OK"};
    private String defaultButton;

    public Message(String title, String message) {
      this.title = title;
      this.message = message;
    }

    public Message buttons(String... buttons) {
      this.buttons = buttons;
      return this;
    }

    public Message defaultButton(String defaultButton) {
      this.defaultButton = defaultButton;
      return this;
    }

    public String show(Project project, Component parent) {
      String fallback = defaultButton != null ? defaultButton : buttons[0];
      if (GraphicsEnvironment.isHeadless()) {
        return fallback;
      }
      int chosen = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.INFORMATION_MESSAGE, null, buttons, fallback);
      return chosen >= 0 ? buttons[chosen] : null;
    }
  }
}
