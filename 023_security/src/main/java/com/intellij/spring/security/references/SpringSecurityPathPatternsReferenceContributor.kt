/*
 * Gives URL references to string literals in Java and Kotlin security configuration, which
 * supports navigation and completion for paths. Several UAST patterns are collected into one list.
 * They cover literals that are arguments of known matcher and configurer calls, and literals
 * passed as specific constructor arguments of request matcher classes. The list is then joined
 * into a single or-pattern, and one UAST URL reference provider is registered against it,
 * restricted to HTTP schemes.
 */
package com.intellij.spring.security.references

import com.intellij.microservices.jvm.url.uastUrlReferenceProvider
import com.intellij.microservices.url.UrlConstants
import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.patterns.StandardPatterns.or
import com.intellij.patterns.uast.callExpression
import com.intellij.patterns.uast.injectionHostUExpression
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.intellij.psi.registerUastReferenceProvider
import org.jetbrains.uast.UElement

internal class SpringSecurityPathPatternsReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    // This list holds every accepted shape. It is only combined and registered at the end, so any
    // new pattern has to be added before the final registration.
    val patterns = mutableListOf<ElementPattern<out UElement>>()
    // A literal matches if it is an argument of any call accepted here. That includes the named
    // login, logout and exception-handling methods, checked by their receiver class. Configurer
    // methods match their receiver as an inheritor of the base authentication filter configurer.
    // The form-login, logout and exception-handling ones require that exact class.
    patterns.add(injectionHostUExpression().inCall(or(
      SpringSecurityPatterns.REQUEST_MATCHER_REGISTRY_EXPRESSIONS,
      SpringSecurityPatterns.ANT_PATH_REQUEST_MATCHER_EXPRESSION,
      SpringSecurityPatterns.PATH_MATCHERS_EXPRESSION,
      SpringSecurityPatterns.HTTP_SECURITY_EXPRESSIONS,
      SpringSecurityPatterns.MVC_REQUEST_MATCHER_BUILDER_EXPRESSION,
      SpringSecurityPatterns.REGEX_PATH_REQUEST_MATCHER_EXPRESSION,
      SpringSecurityPatterns.REQUEST_MATCHERS_EXPRESSION,
      callExpression().withMethodNames(listOf("loginPage",
                                              "loginProcessingUrl",
                                              "successForwardUrl",
                                              "failureUrl",
                                              "defaultSuccessUrl")).withReceiver(
        PsiJavaPatterns.psiClass().inheritorOf(false, "org.springframework.security.config.annotation.web.configurers.AbstractAuthenticationFilterConfigurer")),
      callExpression().withMethodNames(listOf("failureForwardUrl", "successForwardUrl")).withReceiver(
        PsiJavaPatterns.psiClass().withQualifiedName("org.springframework.security.config.annotation.web.configurers.FormLoginConfigurer")),
      callExpression().withMethodNames(listOf("logoutUrl", "logoutSuccessUrl")).withReceiver(
        PsiJavaPatterns.psiClass().withQualifiedName("org.springframework.security.config.annotation.web.configurers.LogoutConfigurer")),
      callExpression().withMethodNames(listOf("accessDeniedPage")).withReceiver(
        PsiJavaPatterns.psiClass().withQualifiedName("org.springframework.security.config.annotation.web.configurers.ExceptionHandlingConfigurer"))
    )))
    // The number is the argument position of the path. For example, 0 accepts only the first
    // constructor argument of this matcher.
    patterns.add(injectionHostUExpression().constructorParameter(0, "org.springframework.security.web.util.matcher.AntPathRequestMatcher"))
    patterns.add(injectionHostUExpression().constructorParameter(0, "org.springframework.security.web.server.util.matcher.PathPatternParserServerWebExchangeMatcher"))
    // For this matcher, the path is the second constructor argument, index 1, not the first.
    patterns.add(injectionHostUExpression().constructorParameter(1, "org.springframework.security.web.servlet.util.matcher.MvcRequestMatcher"))
    patterns.add(injectionHostUExpression().constructorParameter(0, "org.springframework.security.web.util.matcher.RegexRequestMatcher"))

    // Spreading the list into one or-pattern means a single provider instance serves every matched
    // literal.
    registrar.registerUastReferenceProvider(or(*patterns.toTypedArray()),
                                            uastUrlReferenceProvider(UrlConstants.HTTP_SCHEMES))
  }
}
