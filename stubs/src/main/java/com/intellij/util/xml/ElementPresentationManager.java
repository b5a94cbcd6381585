// Stand-in for the host's DOM presentation manager: the icon of a model element. The icon art is not part of this
// build: every element gets one blank placeholder icon.
package com.intellij.util.xml;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class ElementPresentationManager {
  private static final Icon ELEMENT = AllIcons.placeholder("ElementPresentationManager.element");

  private ElementPresentationManager() {
  }

  /** The element's icon, or null for no element. */
  public static Icon getIcon(Object element) {
    return element == null ? null : ELEMENT;
  }
}
