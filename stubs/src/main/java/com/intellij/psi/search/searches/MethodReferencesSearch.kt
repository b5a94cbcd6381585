// Stand-in for the host's method reference search: the calls of a method (or, for a constructor, of its class's
// constructor) among the UAST calls recorded for the project, whose element lies in the scope; each reference is held
// by the call's element.
package com.intellij.psi.search.searches

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceBase
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.LocalSearchScope
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.UastCallKind
import org.jetbrains.uast.UastSources

object MethodReferencesSearch {
  class Query(private val references: List<PsiReference>) {
    fun findAll(): Collection<PsiReference> = references
  }

  private class CallReference(element: PsiElement, private val method: PsiMethod) : PsiReferenceBase<PsiElement>(element) {
    override fun getRangeInElement(): TextRange = TextRange(0, element.textLength)

    override fun resolve(): PsiElement = method
  }

  @JvmStatic
  fun search(method: PsiMethod, scope: GlobalSearchScope, strictSignatureSearch: Boolean): Query =
    Query(calls(method, scope).mapNotNull { call -> call.sourcePsi?.let { CallReference(it, method) } })

  fun calls(method: PsiMethod, scope: GlobalSearchScope): List<UCallExpression> =
    UastSources.elements(method.project).filterIsInstance<UCallExpression>()
      .filter { call -> isCallOf(call, method) && call.sourcePsi?.let { scope.contains(it) } == true }

  fun callsIn(method: PsiMethod, scope: LocalSearchScope): List<UCallExpression> {
    val calls = ArrayList<UCallExpression>()
    fun visit(element: PsiElement) {
      (UastSources.find(element) as? UCallExpression)?.takeIf { isCallOf(it, method) }?.let { calls += it }
      element.children.forEach(::visit)
    }
    visit(scope.scope)
    return calls
  }

  private fun isCallOf(call: UCallExpression, method: PsiMethod): Boolean {
    val owner = method.containingClass ?: return false
    return if (method.name == owner.name && method.returnType == null) call.kind == UastCallKind.CONSTRUCTOR_CALL && call.classQualifiedName == owner.qualifiedName
    else call.kind == UastCallKind.METHOD_CALL && call.methodName == method.name && call.classQualifiedName == owner.qualifiedName
  }
}
