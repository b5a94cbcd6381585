package com.intellij.spring.security.mvc.matchers;

import com.intellij.psi.PsiElement;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * A WebFlux path pattern (PathPatternParser): ant-style, where "{*name}" captures the rest of the path.
 */
public class PathMatcher extends SpringSecurityUrlMatcher {
  public PathMatcher(@Nullable String pattern, @Nullable PsiElement element) {
    super(pattern, element);
  }

  @Override
  protected @Nullable Pattern toRegex(String pattern) {
    return antRegex(pattern.replaceAll("\\{\\*[^}/]*}", "**"), "");
  }
}
