// Stand-in for the licensing dialog framework: only the members its callers use; nothing is shown.
package com.intellij.ide.dialogs;

import java.awt.Dimension;

public class ExitCodeDialog {

  public Object pack() {
      return null;
    }

  public Dimension getSize() {
      return null;
    }

  public Object setModal(boolean p0) {
      return null;
    }

  public Object setResizable(boolean p0) {
      return null;
    }

  public ExitCodeDialog(char p0, DialogOwner p1, int p2, int p3) {
    }

  public int getExitCode() {
      return 0;
    }

  public void setSize(int p0, int p1) {
    }
}
