// Stand-in for the host's quick fix.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface QuickFix<D> {
  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }

  void applyFix(Project project, D descriptor);
}
