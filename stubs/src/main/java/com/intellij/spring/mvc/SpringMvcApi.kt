// Stand-in for the Spring MVC plug-in's entry points: the Spring MVC and WebFlux library checks (and the pattern
// condition of a Spring MVC project), the controller check (a class meta-annotated with @Controller), and the views a
// controller method names (the string literals of its body: the names it returns; no control flow is modelled).
package com.intellij.spring.mvc

import com.intellij.codeInsight.MetaAnnotationUtil
import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.module.Module
import com.intellij.patterns.PatternCondition
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiModifierList
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UMethod

object SpringMvcLibraryUtil {
  private const val MVC_CLASS = "org.springframework.web.servlet.DispatcherServlet"
  private const val WEBFLUX_CLASS = "org.springframework.web.reactive.DispatcherHandler"

  @JvmStatic
  fun hasSpringMvcLibrary(module: Module?): Boolean = JavaLibraryUtil.hasLibraryClass(module, MVC_CLASS)

  @JvmStatic
  fun hasWebfluxLibrary(module: Module?): Boolean = JavaLibraryUtil.hasLibraryClass(module, WEBFLUX_CLASS)

  /** The element's project has Spring MVC or WebFlux on its class path. */
  @JvmField
  val IS_SPRING_MVC_PROJECT: PatternCondition<PsiElement> = object : PatternCondition<PsiElement>("isSpringMvcProject") {
    override fun accepts(t: PsiElement, context: ProcessingContext?): Boolean =
      JavaLibraryUtil.hasLibraryClass(t.project, MVC_CLASS) || JavaLibraryUtil.hasLibraryClass(t.project, WEBFLUX_CLASS)
  }
}

object SpringControllerUtils {
  @JvmStatic
  fun isController(psiClass: PsiClass): Boolean =
    MetaAnnotationUtil.isMetaAnnotated(psiClass, listOf("org.springframework.stereotype.Controller"))
}

object SpringControllerClassInfo {
  /** The view names the method returns, each with the literal that names it. */
  @JvmStatic
  fun getViews(method: UMethod): Map<String, PsiElement> {
    val views = LinkedHashMap<String, PsiElement>()
    fun visit(element: PsiElement) {
      if (element is PsiModifierList) return
      if (element is PsiLiteralExpression) (element.value as? String)?.let { views.putIfAbsent(it, element) }
      element.children.forEach(::visit)
    }
    method.javaPsi.children.forEach(::visit)
    return views
  }
}
