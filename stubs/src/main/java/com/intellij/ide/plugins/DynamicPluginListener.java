// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.plugins;

public interface DynamicPluginListener {

  void pluginLoaded(IdeaPluginDescriptor descriptor);

  void pluginUnloaded(IdeaPluginDescriptor descriptor, boolean isUpdate);
}
