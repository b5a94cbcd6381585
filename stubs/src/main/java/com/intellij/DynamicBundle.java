// Stand-in for the host's message bundles: see AbstractBundle.
package com.intellij;

public class DynamicBundle extends AbstractBundle {
  public DynamicBundle(Class<?> bundleClass, String pathToBundle) {
    super(bundleClass, pathToBundle);
  }

  protected DynamicBundle(String pathToBundle) {
    super(pathToBundle);
  }
}
