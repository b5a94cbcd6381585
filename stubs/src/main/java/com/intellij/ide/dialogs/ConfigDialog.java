// Stand-in for the licensing dialog framework: the licence configuration dialog over its model; nothing is shown.
package com.intellij.ide.dialogs;

import com.intellij.ide.remote.session.DialogModel;
import com.intellij.openapi.ui.DialogWrapper;

public class ConfigDialog extends DialogWrapper {
  private final DialogModel model;
  private final ModuleEntry entry;

  public ConfigDialog(DialogModel model, long key, ModuleEntry entry) {
    this.model = model;
    this.entry = entry;
  }
}
