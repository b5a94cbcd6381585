// Stand-in for the host's presentation provider: an element's name, icon and type name (none by default).
package com.intellij.ide.presentation;

import javax.swing.Icon;

public class PresentationProvider<T> {
  public String getName(T t) {
    return null;
  }

  public Icon getIcon(T t) {
    return null;
  }

  public String getTypeName(T t) {
    return null;
  }
}
