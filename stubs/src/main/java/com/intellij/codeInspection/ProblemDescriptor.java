// Stand-in for the host's problem descriptor: where, what, how highlighted, and the fixes.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

  PsiElement getPsiElement();

  String getDescriptionTemplate();

  ProblemHighlightType getHighlightType();

  LocalQuickFix[] getFixes();

  boolean isOnTheFly();

  /** The part of the element the problem is on; null for the whole element. */
  default TextRange getTextRangeInElement() {
    return null;
  }
}
