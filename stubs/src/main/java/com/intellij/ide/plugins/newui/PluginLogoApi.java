// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.plugins.newui;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import javax.swing.Icon;

public class PluginLogoApi {

  public static Icon getIcon(IdeaPluginDescriptor p0, int p1, int p2, Object p3) {
      return null;
    }
}
