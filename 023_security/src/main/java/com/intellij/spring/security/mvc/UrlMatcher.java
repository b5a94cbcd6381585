package com.intellij.spring.security.mvc;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A secured-URL rule: which paths and HTTP methods it covers, and the element that declares it.
 */
public interface UrlMatcher {
  boolean accept(String url);

  /**
   * True when the rule covers one of the methods. No methods (or a null one) stands for any method.
   */
  boolean acceptMethod(String... methods);

  @Nullable
  PsiElement getIdentifyingElement();
}
