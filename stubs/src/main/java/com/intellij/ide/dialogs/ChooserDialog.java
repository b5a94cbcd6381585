// Stand-in for the licensing dialog framework: only the members its callers use; nothing is shown.
package com.intellij.ide.dialogs;

import com.intellij.ide.remote.session.ListModel;
import java.awt.Dimension;

public class ChooserDialog {

  public Object pack() {
      return null;
    }

  public Dimension getSize() {
      return null;
    }

  public Object setSize(int p0, int p1) {
      return null;
    }

  public Object setModal(boolean p0) {
      return null;
    }

  public ChooserDialog(ListModel p0, long p1, ModuleEntry p2) {
    }
}
