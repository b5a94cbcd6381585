// Listener of the login panel (ConsentPanel), rebuilt from its caller: its body is not in the tree, so it keeps what it is given and does nothing more.
package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.JButton;
import javax.swing.JEditorPane;

final class FieldButtonUpdater implements Handler {
  private final ConsentPanel panel;
  private final JEditorPane text;
  private final JBTextField field;
  private final JButton button;

  FieldButtonUpdater(ConsentPanel panel, JEditorPane text, JBTextField field, JButton button) {
    this.panel = panel;
    this.text = text;
    this.field = field;
    this.button = button;
  }
}
