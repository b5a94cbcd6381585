package com.intellij.spring.security.references;

import com.intellij.patterns.PsiJavaPatterns;
import com.intellij.patterns.uast.UCallExpressionPattern;
import com.intellij.patterns.uast.UastPatterns;

import java.util.List;

/**
 * The calls of the security DSL whose string arguments are URL patterns, by receiver class (or a subclass) and method.
 */
public final class SpringSecurityPatterns {
  private static final String CONFIG_WEB = "org.springframework.security.config.annotation.web.";
  private static final String MATCHER = "org.springframework.security.web.util.matcher.";

  public static final UCallExpressionPattern REQUEST_MATCHER_REGISTRY_EXPRESSIONS =
    call(CONFIG_WEB + "AbstractRequestMatcherRegistry", "antMatchers", "mvcMatchers", "regexMatchers");
  public static final UCallExpressionPattern PATH_MATCHERS_EXPRESSION =
    call("org.springframework.security.config.web.server.AbstractServerWebExchangeMatcherRegistry", "pathMatchers");
  public static final UCallExpressionPattern REQUEST_MATCHERS_EXPRESSION = call(CONFIG_WEB + "AbstractRequestMatcherRegistry", "requestMatchers");
  public static final UCallExpressionPattern MVC_REQUEST_MATCHER_BUILDER_EXPRESSION =
    call("org.springframework.security.web.servlet.util.matcher.MvcRequestMatcher.Builder", "pattern");
  public static final UCallExpressionPattern ANT_PATH_REQUEST_MATCHER_EXPRESSION = call(MATCHER + "AntPathRequestMatcher", "antMatcher");
  public static final UCallExpressionPattern REGEX_PATH_REQUEST_MATCHER_EXPRESSION = call(MATCHER + "RegexRequestMatcher", "regexMatcher");
  public static final UCallExpressionPattern HTTP_SECURITY_EXPRESSIONS =
    call(CONFIG_WEB + "builders.HttpSecurity", "securityMatcher", "antMatcher", "regexMatcher");

  private SpringSecurityPatterns() {
  }

  private static UCallExpressionPattern call(String receiverClass, String... methodNames) {
    return UastPatterns.callExpression().withMethodNames(List.of(methodNames))
      .withReceiver(PsiJavaPatterns.psiClass().inheritorOf(false, receiverClass));
  }
}
