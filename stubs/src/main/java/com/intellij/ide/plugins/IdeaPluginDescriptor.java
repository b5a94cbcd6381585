// Stand-in for the host's plug-in descriptor: its id and the product code of a paid plug-in (none here).
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();

  String getProductCode();
}
