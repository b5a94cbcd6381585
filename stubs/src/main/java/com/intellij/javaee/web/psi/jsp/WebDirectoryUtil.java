// Stand-in for the web facet framework's web directory helper (a project service): keeps caches of the web directory
// trees; clearing them counts as a modification.
package com.intellij.javaee.web.psi.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

public class WebDirectoryUtil extends SimpleModificationTracker {
  public static WebDirectoryUtil getWebDirectoryUtil(Project project) {
    return project.getService(WebDirectoryUtil.class);
  }

  public void clearWebDirectoryCaches() {
    incModificationCount();
  }
}
