package com.intellij.spring.data.injectors

import com.intellij.lang.Language
import com.intellij.lang.injection.MultiHostInjector
import com.intellij.lang.injection.MultiHostRegistrar
import com.intellij.psi.ElementManipulators
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.PsiLiteralExpression
import com.intellij.spring.data.commons.util.SpringDataUtil

/** Injects a query language into the string literals a Spring Data store accepts queries in. */
abstract class SpringDataQLInjectorBase : MultiHostInjector {
  open fun isAvailable(context: PsiElement): Boolean = SpringDataUtil.hasSpringDataSupport(context.project)

  abstract fun isSuitableForInjection(host: PsiLanguageInjectionHost): Boolean

  abstract fun getLanguageToInject(host: PsiLanguageInjectionHost): Language

  override fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement) {
    if (context !is PsiLanguageInjectionHost || !isAvailable(context) || !isSuitableForInjection(context)) return
    registrar.startInjecting(getLanguageToInject(context))
      .addPlace(null, null, context, ElementManipulators.getValueTextRange(context))
      .doneInjecting()
  }

  override fun elementsToInjectIn(): List<Class<out PsiElement>> = listOf(PsiLiteralExpression::class.java)
}
