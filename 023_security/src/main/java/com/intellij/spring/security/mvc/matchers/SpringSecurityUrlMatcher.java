package com.intellij.spring.security.mvc.matchers;

import com.intellij.psi.PsiElement;
import com.intellij.spring.security.mvc.UrlMatcher;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.Nullable;

/**
 * A matcher built from a pattern string written in the security configuration, restricted to one HTTP method once
 * {@link #setRequestMethod} is called. A null pattern (a value that could not be evaluated) matches nothing.
 */
public abstract class SpringSecurityUrlMatcher implements UrlMatcher {
  protected final @Nullable String pattern;
  private final @Nullable PsiElement element;
  private @Nullable String requestMethod;

  protected SpringSecurityUrlMatcher(@Nullable String pattern, @Nullable PsiElement element) {
    this.pattern = pattern;
    this.element = element;
  }

  public void setRequestMethod(String requestMethod) {
    this.requestMethod = requestMethod;
  }

  @Override
  public boolean accept(String url) {
    if (pattern == null || url == null) return false;
    Pattern regex = toRegex(pattern);
    return regex != null && regex.matcher(url.startsWith("/") ? url : "/" + url).matches();
  }

  /** The pattern as a regular expression over a path that starts with "/", or null when it cannot be read. */
  protected abstract @Nullable Pattern toRegex(String pattern);

  @Override
  public boolean acceptMethod(String... methods) {
    if (requestMethod == null || methods == null || methods.length == 0) return true;
    for (String method : methods) {
      if (method == null || method.equalsIgnoreCase(requestMethod)) return true;
    }
    return false;
  }

  @Override
  public @Nullable PsiElement getIdentifyingElement() {
    return element;
  }

  /**
   * Ant-style path pattern: "?" one character, "*" any characters within a segment, "**" any number of segments,
   * "{name}" one segment, "{name:regex}" a segment matching the expression.
   */
  static @Nullable Pattern antRegex(String pattern, String suffix) {
    StringBuilder regex = new StringBuilder();
    String[] segments = (pattern.startsWith("/") ? pattern.substring(1) : pattern).split("/", -1);
    for (String segment : segments) {
      if (segment.equals("**")) {
        regex.append("(?:/.*)?");
        continue;
      }
      regex.append('/');
      for (int i = 0; i < segment.length(); i++) {
        char c = segment.charAt(i);
        if (c == '*') regex.append("[^/]*");
        else if (c == '?') regex.append("[^/]");
        else if (c == '{' && segment.indexOf('}', i) > 0) {
          int end = segment.indexOf('}', i);
          String variable = segment.substring(i + 1, end);
          int colon = variable.indexOf(':');
          regex.append(colon >= 0 ? "(?:" + variable.substring(colon + 1) + ")" : "[^/]+");
          i = end;
        }
        else regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    try {
      return Pattern.compile(regex + suffix);
    }
    catch (PatternSyntaxException e) {
      return null;
    }
  }
}
