// Stand-in for the licensing dialog framework: only the members its callers use; nothing is shown.
package com.intellij.ide.dialogs;

import java.awt.BorderLayout;

public class GroupPanel {

  public GroupPanel(PluginListCellRenderer p0, BorderLayout p1) {
    }
}
