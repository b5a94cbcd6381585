// Stand-in for the host's target-element evaluator (language extension com.intellij.targetElementEvaluator): whether a
// named parent of the element at the caret is taken as the target.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public abstract class TargetElementEvaluatorEx2 {
  public boolean isAcceptableNamedParent(PsiElement parent) {
    return true;
  }
}
