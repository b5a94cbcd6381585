package com.intellij.spring.security.mvc.matchers;

import com.intellij.psi.PsiElement;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * A Spring MVC path pattern: ant-style, and a path matches also with a trailing "/" or a file extension, as MVC maps it.
 */
public class MvcMatcher extends SpringSecurityUrlMatcher {
  public MvcMatcher(@Nullable String pattern, @Nullable PsiElement element) {
    super(pattern, element);
  }

  @Override
  protected @Nullable Pattern toRegex(String pattern) {
    return antRegex(pattern, pattern.endsWith("/") || pattern.endsWith("**") ? "" : "(?:/|\\.[^/.]+)?");
  }
}
