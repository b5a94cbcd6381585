// Stand-in for the host's command action (a fix computed as one edit): a name and the edit, performed on the project.
package com.intellij.modcommand;

import com.intellij.openapi.project.Project;

public interface ModCommandAction {
  String getFamilyName();

  void perform(Project project);
}
