// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.plugins;

public class PluginManagerCore {

  public static boolean arePluginsInitialized() {
      return false;
    }

  public static Object getPlugins() {
      return null;
    }

  public static Object INSTANCE;
}
