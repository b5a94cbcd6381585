// Stand-in for the host's string-expression search: the string values passed as argument [index] to calls of a
// method (or constructor) within a scope, each with the call's element; a value that is not constant is null.
package com.intellij.codeInspection.dataFlow

import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.searches.MethodReferencesSearch
import org.jetbrains.uast.UCallExpression
import org.jetbrains.uast.toUElement

object StringExpressionHelper {
  @JvmStatic
  fun searchStringExpressions(method: PsiMethod, scope: LocalSearchScope, index: Int): Set<Pair<PsiElement, String?>> =
    values(MethodReferencesSearch.callsIn(method, scope), index)

  @JvmStatic
  fun searchStringExpressions(method: PsiMethod, scope: GlobalSearchScope, index: Int): Set<Pair<PsiElement, String?>> =
    values(MethodReferencesSearch.calls(method, scope), index)

  private fun values(calls: List<UCallExpression>, index: Int): Set<Pair<PsiElement, String?>> =
    calls.mapNotNullTo(LinkedHashSet()) { call ->
      val argument = call.getArgumentForParameter(index) ?: return@mapNotNullTo null
      Pair.create(argument.sourcePsi ?: call.sourcePsi, argument.evaluate() as? String)
    }
}
