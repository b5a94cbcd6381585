// Stand-in for the host's code-template helper, which shortens fully qualified references in written code. The plain
// PSI here holds names only, so no language has a helper.
package com.intellij.jpa.jpb.model.reference

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

abstract class TemplateHelper {
  abstract fun shortenReferences(element: PsiElement)

  companion object {
    @JvmStatic
    fun getInstance(project: Project, language: Language): TemplateHelper? = null
  }
}
