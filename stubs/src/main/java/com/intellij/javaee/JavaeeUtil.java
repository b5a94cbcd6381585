// Stand-in for the Java EE plug-in's helpers: a per-project tracker of changes to any Java EE facet.
package com.intellij.javaee;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.Map;
import java.util.WeakHashMap;

public final class JavaeeUtil {
  private static final Map<Project, SimpleModificationTracker> TRACKERS = new WeakHashMap<>();

  private JavaeeUtil() {
  }

  public static ModificationTracker getAllJavaeeFacetModificationTracker(Project project) {
    synchronized (TRACKERS) {
      return TRACKERS.computeIfAbsent(project, p -> new SimpleModificationTracker());
    }
  }
}
