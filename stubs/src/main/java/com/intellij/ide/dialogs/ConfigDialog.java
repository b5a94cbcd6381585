// Stand-in for the licensing dialog framework: only the members its callers use; nothing is shown.
package com.intellij.ide.dialogs;

import com.intellij.ide.remote.session.DialogModel;

public class ConfigDialog {

  public ConfigDialog(DialogModel p0, long p1, ModuleEntry p2) {
    }

  public void setSize(Object p0, Object p1) {
    }
}
