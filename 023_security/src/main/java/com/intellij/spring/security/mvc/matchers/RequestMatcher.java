package com.intellij.spring.security.mvc.matchers;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * The pattern of requestMatchers(String...): an ant-style path pattern.
 */
public class RequestMatcher extends AntMatcher {
  public RequestMatcher(@Nullable String pattern, @Nullable PsiElement element) {
    super(pattern, element);
  }
}
