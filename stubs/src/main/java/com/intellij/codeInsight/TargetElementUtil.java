// Stand-in for the host's target-element utility: the named element at the caret is the nearest named parent of the
// element there, when the target-element evaluator registered for the element's language (com.intellij.targetElementEvaluator,
// by its language attribute) accepts it; a language with none registered accepts every named parent.
package com.intellij.codeInsight;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import host.Descriptors;
import host.ExtensionEntry;
import host.Host;

public final class TargetElementUtil {
  private TargetElementUtil() {
  }

  /** The evaluator registered for the language, or null. */
  public static TargetElementEvaluatorEx2 getElementEvaluatorsEx2(Language language) {
    for (ExtensionEntry entry : Descriptors.INSTANCE.extensions("com.intellij.targetElementEvaluator")) {
      if (language != null && language.getID().equals(entry.getAttributes().get("language"))) {
        return (TargetElementEvaluatorEx2)Host.INSTANCE.extensionInstance(entry);
      }
    }
    return null;
  }

  /** The named parent of the element at the caret that its language's evaluator accepts, or null. */
  public static PsiElement getNamedElement(PsiElement element) {
    PsiElement parent = element.getParent();
    while (parent != null && !(parent instanceof PsiFile) && !(parent instanceof PsiNamedElement)) parent = parent.getParent();
    if (!(parent instanceof PsiNamedElement) || parent instanceof PsiFile) return null;
    TargetElementEvaluatorEx2 evaluator = getElementEvaluatorsEx2(element.getLanguage());
    return evaluator == null || evaluator.isAcceptableNamedParent(parent) ? parent : null;
  }
}
