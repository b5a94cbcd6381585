// Stand-in for the host's inspection manager (a project service): makes problem descriptors.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class InspectionManager {
  private final Project project;

  public InspectionManager(Project project) {
    this.project = project;
  }

  public static InspectionManager getInstance(Project project) {
    return project.getService(InspectionManager.class);
  }

  public Project getProject() {
    return project;
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement element, String description, boolean onTheFly, LocalQuickFix[] fixes,
                                                   ProblemHighlightType highlightType) {
    return new ProblemDescriptorBase(element, description, fixes, highlightType, onTheFly);
  }

  public ProblemDescriptor createProblemDescriptor(PsiElement element, String description, LocalQuickFix fix,
                                                   ProblemHighlightType highlightType, boolean onTheFly) {
    return new ProblemDescriptorBase(element, description, fix == null ? null : new LocalQuickFix[]{fix}, highlightType, onTheFly);
  }
}
