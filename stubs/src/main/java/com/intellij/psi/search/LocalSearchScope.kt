// Stand-in for the host's local search scope: the elements under one element.
package com.intellij.psi.search

import com.intellij.psi.PsiElement

class LocalSearchScope(val scope: PsiElement) {
  fun containsRange(element: PsiElement): Boolean {
    var current: PsiElement? = element
    while (current != null) {
      if (current == scope) return true
      current = current.parent
    }
    return false
  }

  override fun equals(other: Any?): Boolean = other is LocalSearchScope && other.scope == scope
  override fun hashCode(): Int = scope.hashCode()
}
