// Stand-in for the host's module root model: the module's SDK and its class path (compiled output and library roots),
// plain data set by the start or a test.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import java.util.Map;
import java.util.WeakHashMap;

public class ModuleRootManager {
  private static final Map<Module, ModuleRootManager> MANAGERS = new WeakHashMap<>();
  private final PathsList classesRoots = new PathsList();
  private Sdk sdk;

  public static ModuleRootManager getInstance(Module module) {
    synchronized (MANAGERS) {
      return MANAGERS.computeIfAbsent(module, m -> new ModuleRootManager());
    }
  }

  public Sdk getSdk() {
    return sdk;
  }

  /** Sets the module's SDK (the host's modifiable root model, committed at once). */
  public void setSdk(Sdk sdk) {
    this.sdk = sdk;
  }

  /** Adds a class-path root: an output folder or a library jar. */
  public void addClassesRoot(String path) {
    classesRoots.add(path);
  }

  public OrderEnumerator orderEntries() {
    return new OrderEnumerator(classesRoots);
  }

  /** The module's class-path entries, in order. */
  public static final class OrderEnumerator {
    private final PathsList roots;

    private OrderEnumerator(PathsList roots) {
      this.roots = roots;
    }

    public PathsList getPathsList() {
      PathsList copy = new PathsList();
      for (String path : roots.getPathList()) copy.add(path);
      return copy;
    }
  }
}
