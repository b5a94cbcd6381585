// Stand-in for the host's search of annotated elements: the methods of the scope's files annotated with the annotation
// class (by qualified name).
package com.intellij.psi.search.searches

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope

object AnnotatedElementsSearch {
  @JvmStatic
  fun searchPsiMethods(annotationClass: PsiClass, scope: GlobalSearchScope): List<PsiMethod> {
    val name = annotationClass.qualifiedName ?: return emptyList()
    fun methods(element: PsiElement): List<PsiMethod> =
      element.children.flatMap { if (it is PsiMethod) listOf(it) + methods(it) else methods(it) }
    return PsiManager.getInstance(annotationClass.project).files.filter { scope.contains(it) }.flatMap { methods(it) }.filter { it.hasAnnotation(name) }
  }
}
