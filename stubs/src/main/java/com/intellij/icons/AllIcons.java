// Stand-in for the host's icon set: blank placeholder icons (the art is not part of this build).
package com.intellij.icons;

import com.intellij.ui.IconManager;
import javax.swing.Icon;

public final class AllIcons {
  private AllIcons() {
  }

  /** A blank 16x16 icon standing for one named icon. */
  public static Icon placeholder(String name) {
    return new IconManager.BlankIcon(name);
  }

  public static final class Debugger {
    public static final Icon Console = placeholder("Debugger.Console");
  }

  public static final class Nodes {
    public static final Icon MethodReference = placeholder("Nodes.MethodReference");
  }

  public static final class FileTypes {
    public static final Icon Json = placeholder("FileTypes.Json");
  }

  public static final class General {
    public static final Icon SuccessLogin = placeholder("General.SuccessLogin");
    public static final Icon NotificationWarning = placeholder("General.NotificationWarning");
  }

  public static final class Plugins {
    public static final Icon PluginLogo = placeholder("Plugins.PluginLogo");
    public static final Icon Disabled = placeholder("Plugins.Disabled");
  }
}
