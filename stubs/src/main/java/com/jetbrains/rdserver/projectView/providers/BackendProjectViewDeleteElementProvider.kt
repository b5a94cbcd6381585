// Stand-in for the split backend's delete of project-view items: offered when PSI elements are selected; the elements
// are only handed on (no file is deleted here).
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.DeleteProvider
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.getData
import com.intellij.psi.PsiElement

object BackendProjectViewDeleteElementProvider : DeleteProvider {
  /** The elements of the last delete. */
  @Volatile var lastDeleted: List<PsiElement> = emptyList(); private set

  override fun canDeleteElement(dataContext: DataContext): Boolean = !dataContext.getData(LangDataKeys.PSI_ELEMENT_ARRAY).isNullOrEmpty()

  override fun deleteElement(dataContext: DataContext) {
    lastDeleted = dataContext.getData(LangDataKeys.PSI_ELEMENT_ARRAY)?.toList().orEmpty()
  }
}
