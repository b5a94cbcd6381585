// Stand-in for the host's problems holder: collects the problems an inspection's visitor registers for one file.
package com.intellij.codeInspection;

import com.intellij.psi.PsiReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final InspectionManager manager;
  private final PsiFile file;
  private final boolean onTheFly;
  private final List<ProblemDescriptor> results = new ArrayList<>();

  public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
    this.manager = manager;
    this.file = file;
    this.onTheFly = onTheFly;
  }

  public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
    registerProblem(element, description, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(PsiElement element, String description, ProblemHighlightType highlightType, LocalQuickFix... fixes) {
    registerProblem(manager.createProblemDescriptor(element, description, onTheFly, fixes, highlightType));
  }

  public void registerProblem(ProblemDescriptor descriptor) {
    results.add(descriptor);
  }

  public List<ProblemDescriptor> getResults() {
    return results;
  }

  public ProblemDescriptor[] getResultsArray() {
    return results.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }

  public InspectionManager getManager() {
    return manager;
  }

  public PsiFile getFile() {
    return file;
  }

  public boolean isOnTheFly() {
    return onTheFly;
  }

  public boolean hasResults() {
    return !results.isEmpty();
  }

  public void registerProblem(PsiElement element, TextRange rangeInElement, String description, LocalQuickFix... fixes) {
    registerProblem(new ProblemDescriptorBase(element, rangeInElement, description, fixes, ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                              onTheFly));
  }

  /** A problem on the reference's range; a reference that provides quick fixes gives them. */
  public void registerProblem(PsiReference reference, String description, ProblemHighlightType highlightType) {
    LocalQuickFix[] fixes = reference instanceof LocalQuickFixProvider ? ((LocalQuickFixProvider)reference).getQuickFixes() : null;
    registerProblem(new ProblemDescriptorBase(reference.getElement(), reference.getRangeInElement(), description, fixes, highlightType,
                                              onTheFly));
  }
}
