// Stand-in for the licensing client's resource provider: no resource is configured here, so its value is null.
package com.intellij.ide.resources;

public final class ResourceProvider {
  private static final ResourceProvider INSTANCE = new ResourceProvider();

  public static ResourceProvider getInstance() {
    return INSTANCE;
  }

  public Object getValue() {
    return null;
  }
}
