// Stand-in for the account login and consent framework: a window listener of a consent dialog.
package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

import java.awt.event.WindowAdapter;

public class DialogCloseListener extends WindowAdapter {
  private final DialogWrapper dialog;

  public DialogCloseListener(DialogWrapper dialog) {
    this.dialog = dialog;
  }
}
