// Stand-in for the licensing dialog framework: only the members its callers use; nothing is shown.
package com.intellij.ide.dialogs;

public class SettingsDialog {

  public Object setModal(boolean p0) {
      return null;
    }

  public Object setTitle(String p0) {
      return null;
    }

  public Object pack() {
      return null;
    }

  public Object getPreferredSize() {
      return null;
    }

  public Object getWindow() {
      return null;
    }

  public SettingsDialog(long p0, DialogOwner p1) {
    }
}
