// Stand-in for the host's class: only the members the licensing client calls.
package com.intellij.ide.plugins;

public interface DynamicPluginListener {
  com.intellij.util.messages.Topic<DynamicPluginListener> TOPIC = new com.intellij.util.messages.Topic<>("dynamic plugins", DynamicPluginListener.class);

  void pluginLoaded(IdeaPluginDescriptor descriptor);

  void pluginUnloaded(IdeaPluginDescriptor descriptor, boolean isUpdate);
}
