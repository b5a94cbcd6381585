// Stand-in for the host's plug-in manager: the plug-ins are the parts whose descriptors host.Main loads; none of
// them is a paid plug-in, so none has a product code.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import host.Descriptors;
import host.PartDescriptor;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class PluginManagerCore {
  public static final PluginManagerCore INSTANCE = new PluginManagerCore();

  private PluginManagerCore() {
  }

  public static boolean arePluginsInitialized() {
    return true;
  }

  public static IdeaPluginDescriptor[] getPlugins() {
    return loaded().toArray(new IdeaPluginDescriptor[0]);
  }

  public CompletableFuture<List<IdeaPluginDescriptor>> getEnabledPluginRawList() {
    return CompletableFuture.completedFuture(loaded());
  }

  private static List<IdeaPluginDescriptor> loaded() {
    return Descriptors.INSTANCE.getParts().stream().map(PluginManagerCore::descriptor).toList();
  }

  private static IdeaPluginDescriptor descriptor(PartDescriptor part) {
    PluginId id = PluginId.getId(part.getId());
    return new IdeaPluginDescriptor() {
      @Override
      public PluginId getPluginId() {
        return id;
      }

      @Override
      public String getProductCode() {
        return null;
      }
    };
  }
}
