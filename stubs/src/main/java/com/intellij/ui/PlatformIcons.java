// Stand-in for the host's platform icon ids (see IconManager.getPlatformIcon).
package com.intellij.ui;

public enum PlatformIcons {
  Variable, Method, Class, Field, Parameter
}
