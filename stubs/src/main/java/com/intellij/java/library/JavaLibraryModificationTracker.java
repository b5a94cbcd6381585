// Stand-in for the host's library modification tracker: a project-level counter raised when libraries change.
package com.intellij.java.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

public class JavaLibraryModificationTracker extends SimpleModificationTracker {
  public static JavaLibraryModificationTracker getInstance(Project project) {
    return project.getService(JavaLibraryModificationTracker.class);
  }
}
