// Stand-in for the host's injection host: an element (e.g. a string literal) that may hold text of another language.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  default boolean isValidHost() {
    return true;
  }
}
