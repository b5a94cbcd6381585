// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.plugins;

public class IdeaPluginDescriptor {

  public Object getProductCode() {
      return null;
    }
}
