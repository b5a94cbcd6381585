// Stand-in for the host's Spring model helpers: library classes seen from a module, and the stereotype beans a class
// declares (here @Repository, the stereotype the parts ask for).
package com.intellij.spring.model.utils

import com.intellij.openapi.module.Module
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.jam.stereotype.SpringRepository

object SpringCommonUtils {
  /** Whether the module has the Spring library. */
  @JvmStatic
  fun isSpringConfigured(module: Module): Boolean = com.intellij.spring.SpringLibraryUtil.hasSpringLibrary(listOf(module))

  /** A class Spring can make a bean of (not an interface, not abstract) in a project with the Spring library. */
  @JvmStatic
  fun isSpringBeanCandidateClassInSpringProject(psiClass: PsiClass?): Boolean =
    psiClass != null && !psiClass.isInterface && !psiClass.hasModifierProperty("abstract") &&
    com.intellij.spring.SpringLibraryUtil.hasSpringLibrary(psiClass.project)

  /** Whether the class is a @Component, directly or through an annotation that carries it (@Service, @Controller, ...). */
  @JvmStatic
  fun isStereotypeComponentOrMeta(psiClass: PsiClass): Boolean =
    com.intellij.codeInsight.MetaAnnotationUtil.isMetaAnnotated(psiClass, listOf("org.springframework.stereotype.Component"))

  @JvmStatic
  fun findLibraryClass(module: Module?, fqn: String): PsiClass? =
    module?.let { JavaPsiFacade.getInstance(it.project).findClass(fqn, GlobalSearchScope.moduleRuntimeScope(it, false)) }

  @JvmStatic
  fun getSpringBeans(psiClass: PsiClass): List<CommonSpringBean> =
    if (psiClass.hasAnnotation("org.springframework.stereotype.Repository")) listOf(SpringRepository(psiClass)) else emptyList()
}
