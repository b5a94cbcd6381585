// Stand-in for the host's problem descriptor implementation: plain data.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement element;
  private final String description;
  private final ProblemHighlightType highlightType;
  private final LocalQuickFix[] fixes;
  private final boolean onTheFly;

  public ProblemDescriptorBase(PsiElement element, String description, LocalQuickFix[] fixes, ProblemHighlightType highlightType,
                               boolean onTheFly) {
    this.element = element;
    this.description = description;
    this.highlightType = highlightType;
    this.fixes = fixes == null ? LocalQuickFix.EMPTY_ARRAY : fixes;
    this.onTheFly = onTheFly;
  }

  @Override
  public PsiElement getPsiElement() {
    return element;
  }

  @Override
  public String getDescriptionTemplate() {
    return description;
  }

  @Override
  public ProblemHighlightType getHighlightType() {
    return highlightType;
  }

  @Override
  public LocalQuickFix[] getFixes() {
    return fixes;
  }

  @Override
  public boolean isOnTheFly() {
    return onTheFly;
  }

  @Override
  public String toString() {
    return description + " at " + element;
  }

  private TextRange rangeInElement;

  public ProblemDescriptorBase(PsiElement element, TextRange rangeInElement, String description, LocalQuickFix[] fixes,
                               ProblemHighlightType highlightType, boolean onTheFly) {
    this(element, description, fixes, highlightType, onTheFly);
    this.rangeInElement = rangeInElement;
  }

  @Override
  public TextRange getTextRangeInElement() {
    return rangeInElement;
  }
}
