// Stand-in for the host's word search: occurrences of a word in the code of the project's files (the PSI leaves whose
// text contains it, in a scope), mapped by the caller.
package com.intellij.model.search

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

enum class SearchContext { IN_CODE, IN_COMMENTS, IN_STRINGS, IN_PLAIN_TEXT }

/** An occurrence: the leaf it starts in and its offset there. */
class LeafOccurrence(val start: PsiElement, val offsetInStart: Int)

class SearchWordQueryBuilder internal constructor(private val project: Project, private val word: String) {
  private var scope: GlobalSearchScope? = null

  fun inContexts(vararg contexts: SearchContext): SearchWordQueryBuilder = this

  fun inScope(scope: GlobalSearchScope): SearchWordQueryBuilder = apply { this.scope = scope }

  fun <T> buildQuery(mapper: (LeafOccurrence) -> Collection<T>): Query<T> = Query {
    val found = LinkedHashSet<T>()
    for (file in PsiManager.getInstance(project).files) {
      if (scope?.contains(file) == false) continue
      fun visit(element: PsiElement) {
        if (element.children.isEmpty()) {
          val index = element.text.indexOf(word)
          if (index >= 0) found += mapper(LeafOccurrence(element, index))
        }
        element.children.forEach(::visit)
      }
      visit(file)
    }
    found
  }
}

fun interface Query<T> {
  fun findAll(): Collection<T>
}

class SearchService private constructor() {
  fun searchWord(project: Project, word: String): SearchWordQueryBuilder = SearchWordQueryBuilder(project, word)

  companion object {
    private val INSTANCE = SearchService()

    @JvmStatic
    fun getInstance(): SearchService = INSTANCE
  }
}
