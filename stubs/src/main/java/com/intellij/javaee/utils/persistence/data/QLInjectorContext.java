// Stand-in for the host's query-language injection helpers: string literals are the places a query is injected into.
package com.intellij.javaee.utils.persistence.data;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiLiteralExpression;

import java.util.List;

public final class QLInjectorContext {
  private QLInjectorContext() {
  }

  public static List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return List.of(PsiLiteralExpression.class);
  }

  /** A string literal that can hold injected text. */
  public static boolean isInjectionTarget(PsiElement context) {
    return context instanceof PsiLiteralExpression && context instanceof PsiLanguageInjectionHost &&
           ((PsiLanguageInjectionHost)context).isValidHost() && ((PsiLiteralExpression)context).getValue() instanceof String;
  }
}
