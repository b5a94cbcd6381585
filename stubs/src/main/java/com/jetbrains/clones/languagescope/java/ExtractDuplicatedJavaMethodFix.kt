// Stand-in for the clones plug-in's extract-method fix for Java duplicates: the fix is offered when the main
// fragment's file has a PSI tree; the extract-method refactoring itself is the host's and is not here.
package com.jetbrains.clones.languagescope.java

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.jetbrains.clones.structures.TextClone

class ExtractDuplicatedJavaMethodFix private constructor(val clone: TextClone) : LocalQuickFix {
  override fun getFamilyName(): String = "Extract method"

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    throw UnsupportedOperationException("The extract-method refactoring is not part of the stand-in host")
  }

  companion object {
    fun createFix(project: Project, clone: TextClone): LocalQuickFix? =
      if (PsiManager.getInstance(project).findFile(clone.main.file) == null) null else ExtractDuplicatedJavaMethodFix(clone)
  }
}
