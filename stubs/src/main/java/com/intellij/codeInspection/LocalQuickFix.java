// Stand-in for the host's local quick fix: a fix for a problem an inspection reports.
package com.intellij.codeInspection;

import com.intellij.modcommand.ModCommandAction;
import com.intellij.openapi.project.Project;

public interface LocalQuickFix extends QuickFix<ProblemDescriptor> {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  /** A fix that performs the command action. */
  static LocalQuickFix from(ModCommandAction action) {
    return new LocalQuickFix() {
      @Override
      public String getFamilyName() {
        return action.getFamilyName();
      }

      @Override
      public void applyFix(Project project, ProblemDescriptor descriptor) {
        action.perform(project);
      }
    };
  }
}
