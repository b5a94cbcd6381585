/*
 * Defines the UAST and PSI patterns that WebfluxReferenceContributor uses to recognise Spring
 * functional routing calls. One class pattern lists the servlet and reactive RequestPredicates,
 * RouterFunctions.Builder and RouterFunctionDsl types, plus the springdoc route builder. The call
 * and path patterns are built on that class pattern. Each is exposed both as a JvmField value and
 * as a function that applies the same condition to a base pattern the caller supplies.
 */
@file:JvmName("WebfluxReferenceContributorKt")

package com.intellij.spring.mvc.functional.references

import com.intellij.patterns.ElementPattern
import com.intellij.patterns.PsiJavaPatterns.psiClass
import com.intellij.patterns.PsiJavaPatterns.psiMethod
import com.intellij.patterns.StandardPatterns.string
import com.intellij.patterns.uast.UCallExpressionPattern
import com.intellij.patterns.uast.UExpressionPattern
import com.intellij.patterns.uast.callExpression
import com.intellij.patterns.uast.injectionHostUExpression
import com.intellij.psi.PsiClass
import com.intellij.spring.mvc.functional.utils.SpringMvcFunctionalRequestPredicateMethods
import org.jetbrains.uast.UExpression

/**
 * Matches by exact qualified name only, so types not listed here are not matched.
 */
private val predicatesClassPattern: ElementPattern<out PsiClass> =
  psiClass().withQualifiedName(string().oneOf(
    "org.springframework.web.reactive.function.server.RequestPredicates",
    "org.springframework.web.servlet.function.RequestPredicates",
    "org.springdoc.webflux.core.fn.SpringdocRouteBuilder",
    "org.springframework.web.servlet.function.RouterFunctions.Builder",
    "org.springframework.web.reactive.function.server.RouterFunctions.Builder",
    "org.springframework.web.servlet.function.RouterFunctionDsl",
    "org.springframework.web.reactive.function.server.RouterFunctionDsl"
  ))

/**
 * A call matches only when its name is among the predicate method names and a resolved target is
 * declared in one of the classes above.
 */
@JvmField
internal val webfluxMethodCallPattern: UCallExpressionPattern = callExpression()
  .withMethodNames(SpringMvcFunctionalRequestPredicateMethods.methodNames())
  .withAnyResolvedMethod(psiMethod().definedInClass(predicatesClassPattern))

/**
 * Narrows baseElement to expressions passed as argument 0 of a matching predicate call, e.g. the
 * "/users" in GET("/users").
 */
internal fun webfluxMethodCallPattern(baseElement: UExpressionPattern<UExpression, *>): UExpressionPattern<*, *> =
  baseElement.callParameter(0, webfluxMethodCallPattern)

/**
 * Matches injection hosts passed as argument 0 of a method named path in those classes, e.g.
 * path("/api").
 */
@JvmField
internal val webfluxPathCallPattern: UExpressionPattern<*, *> = injectionHostUExpression().methodCallParameter(
  0,
  psiMethod().withName("path").inClass(predicatesClassPattern)
)

/**
 * Same condition as above, but starting from the caller's base pattern instead of
 * injectionHostUExpression().
 */
internal fun webfluxPathCallPattern(baseElement: UExpressionPattern<UExpression, *>): UExpressionPattern<*, *> =
  baseElement.methodCallParameter(0, psiMethod().withName("path").inClass(predicatesClassPattern))
