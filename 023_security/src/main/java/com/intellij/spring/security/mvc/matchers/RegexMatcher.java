package com.intellij.spring.security.mvc.matchers;

import com.intellij.psi.PsiElement;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.Nullable;

/**
 * A regular expression over the whole path; an expression that does not compile matches nothing.
 */
public class RegexMatcher extends SpringSecurityUrlMatcher {
  public RegexMatcher(@Nullable String pattern, @Nullable PsiElement element) {
    super(pattern, element);
  }

  @Override
  protected @Nullable Pattern toRegex(String pattern) {
    try {
      return Pattern.compile(pattern);
    }
    catch (PatternSyntaxException e) {
      return null;
    }
  }
}
