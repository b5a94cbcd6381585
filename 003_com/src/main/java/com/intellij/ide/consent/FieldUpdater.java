// Listener of the login panel (ConsentPanel), rebuilt from its caller: its body is not in the tree, so it keeps what it is given and does nothing more.
package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

final class FieldUpdater implements Handler {
  private final ConsentPanel panel;
  private final JBTextField field;

  FieldUpdater(ConsentPanel panel, JBTextField field) {
    this.panel = panel;
    this.field = field;
  }
}
