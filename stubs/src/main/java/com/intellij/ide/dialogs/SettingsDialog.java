// Stand-in for the licensing dialog framework: the licence settings dialog of a dialog owner; nothing is shown.
package com.intellij.ide.dialogs;

import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Dimension;

public class SettingsDialog extends DialogWrapper {
  private final DialogOwner owner;

  public SettingsDialog(long key, DialogOwner owner) {
    this.owner = owner;
  }

  public Dimension getPreferredSize() {
    return getContentPanel().getPreferredSize();
  }
}
