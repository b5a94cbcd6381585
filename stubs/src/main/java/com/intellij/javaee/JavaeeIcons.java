// Stand-in for the host's Java EE model icons: blank placeholder icons.
package com.intellij.javaee;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class JavaeeIcons {
  public static final Icon ENTITY_ICON = AllIcons.placeholder("Javaee.Entity");

  private JavaeeIcons() {
  }
}
