// Listener of the login panel (ConsentPanel), rebuilt from its caller: its body is not in the tree, so it keeps what it is given and does nothing more.
package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FieldDocumentListener implements DocumentListener {
  private final ConsentPanel panel;
  private final JBTextField field;

  FieldDocumentListener(ConsentPanel panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }

  @Override
  public void insertUpdate(DocumentEvent event) {
  }

  @Override
  public void removeUpdate(DocumentEvent event) {
  }

  @Override
  public void changedUpdate(DocumentEvent event) {
  }

}
