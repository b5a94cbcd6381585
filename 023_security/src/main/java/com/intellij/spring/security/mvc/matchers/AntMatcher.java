package com.intellij.spring.security.mvc.matchers;

import com.intellij.psi.PsiElement;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * An ant-style path pattern, e.g. "/admin/**" or "/users/*".
 */
public class AntMatcher extends SpringSecurityUrlMatcher {
  public AntMatcher(@Nullable String pattern, @Nullable PsiElement element) {
    super(pattern, element);
  }

  @Override
  protected @Nullable Pattern toRegex(String pattern) {
    return antRegex(pattern, "");
  }
}
