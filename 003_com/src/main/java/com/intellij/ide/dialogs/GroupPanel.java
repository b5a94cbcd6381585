// Group panel of the plug-in list renderer (PluginListCellRenderer), rebuilt from its caller: its body is not in the
// tree, so it is a plain panel with the given layout.
package com.intellij.ide.dialogs;

import java.awt.BorderLayout;

import javax.swing.JPanel;

final class GroupPanel extends JPanel {
  private final PluginListCellRenderer renderer;

  GroupPanel(PluginListCellRenderer renderer, BorderLayout layout) {
    super(layout);
    this.renderer = renderer;
  }
}
