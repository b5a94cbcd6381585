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

  /**
   * The calls under the scope of the class's method (receiver's class is the class or inherits it), or of its
   * constructor when the method name is the class's simple name.
   */
  @JvmStatic
  fun findMethodCallsInLocalSearchScope(params: UCallExpressionSearchParams, scope: LocalSearchScope): Set<UCallExpression> {
    val calls = LinkedHashSet<UCallExpression>()
    val project = params.module.project
    val constructor = params.methodName == params.classFqn.substringAfterLast('.')
    fun fits(call: UCallExpression): Boolean {
      if (constructor) return call.kind == org.jetbrains.uast.UastCallKind.CONSTRUCTOR_CALL && call.classQualifiedName == params.classFqn
      if (call.kind != org.jetbrains.uast.UastCallKind.METHOD_CALL || call.methodName != params.methodName) return false
      val receiver = call.classQualifiedName ?: return false
      if (receiver == params.classFqn) return true
      val receiverClass = com.intellij.psi.JavaPsiFacade.getInstance(project).findClass(receiver, com.intellij.psi.search.GlobalSearchScope.allScope(project))
      return receiverClass != null && com.intellij.psi.util.InheritanceUtil.isInheritor(receiverClass, params.classFqn)
    }
    fun visit(element: PsiElement) {
      (element.toUElement() as? UCallExpression)?.takeIf(::fits)?.let { calls += it }
      element.children.forEach(::visit)
    }
    visit(scope.scope)
    return calls
  }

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
