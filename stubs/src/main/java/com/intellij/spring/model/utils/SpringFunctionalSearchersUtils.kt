// Stand-in for the Spring plug-in's search helpers for functional registration: a class's methods (and constructors)
// by name, and the calls of a method within a local scope (the UAST calls recorded for the scope's PSI).
package com.intellij.spring.model.utils

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiClass
import com.intellij.psi.search.LocalSearchScope
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.toUElement

object SpringFunctionalSearchersUtils {
  @JvmStatic
  fun findMethods(name: String, psiClass: PsiClass): Array<PsiMethod> = psiClass.methods.filter { it.name == name }.toTypedArray()

  /** The calls under the scope whose method name and class are the method's. */
  @JvmStatic
  fun findMethodCallsWithSearchService(method: PsiMethod, scope: LocalSearchScope): Collection<UCallExpression> {
    val owner = method.containingClass?.qualifiedName
    val calls = ArrayList<UCallExpression>()
    fun visit(element: PsiElement) {
      val call = element.toUElement() as? UCallExpression
      if (call != null && (call.methodName == method.name || (method.name == method.containingClass?.name && call.classQualifiedName == owner)) &&
          (call.classQualifiedName == null || call.classQualifiedName == owner)) {
        calls += call
      }
      element.children.forEach(::visit)
    }
    visit(scope.scope)
    return calls
  }
}
