// Stand-in for the licensing dialog framework: the licence chooser dialog over its list model; nothing is shown.
package com.intellij.ide.dialogs;

import com.intellij.ide.remote.session.ListModel;
import com.intellij.openapi.ui.DialogWrapper;

public class ChooserDialog extends DialogWrapper {
  private final ListModel model;
  private final ModuleEntry entry;

  public ChooserDialog(ListModel model, long key, ModuleEntry entry) {
    this.model = model;
    this.entry = entry;
  }
}
