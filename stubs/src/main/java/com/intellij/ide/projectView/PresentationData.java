// Stand-in for the host's tree-node presentation: text fragments with their attributes, a tooltip and an icon.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class PresentationData {
  private final List<String> fragments = new ArrayList<>();
  private final List<SimpleTextAttributes> attributes = new ArrayList<>();
  private String tooltip;
  private Icon icon;

  public void addText(String text, SimpleTextAttributes attributes) {
    fragments.add(text);
    this.attributes.add(attributes);
  }

  /** The fragments joined. */
  public String getText() {
    return String.join("", fragments);
  }

  public List<String> getFragments() {
    return new ArrayList<>(fragments);
  }

  public List<SimpleTextAttributes> getAttributes() {
    return new ArrayList<>(attributes);
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }
}
