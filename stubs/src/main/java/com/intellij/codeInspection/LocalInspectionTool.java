// Stand-in for the host's local inspection: a visitor run over every element of a file, or a whole-file check.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
  /** By default the visitor hands the file to checkFile and registers what it returns. */
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitFile(PsiFile file) {
        ProblemDescriptor[] descriptors = checkFile(file, holder.getManager(), isOnTheFly);
        if (descriptors != null) for (ProblemDescriptor descriptor : descriptors) holder.registerProblem(descriptor);
      }
    };
  }

  public ProblemDescriptor[] checkFile(PsiFile file, InspectionManager manager, boolean isOnTheFly) {
    return null;
  }

  /** Runs the inspection on the file: the visitor visits the file and then every element in it, depth first. */
  public List<ProblemDescriptor> processFile(PsiFile file, InspectionManager manager) {
    ProblemsHolder holder = new ProblemsHolder(manager, file, false);
    PsiElementVisitor visitor = buildVisitor(holder, false);
    walk(file, visitor);
    return holder.getResults();
  }

  private static void walk(PsiElement element, PsiElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) walk(child, visitor);
  }
}
