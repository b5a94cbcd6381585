// Stand-in for the host's "run inspection on ..." intention (opens an inspection run: nothing runs here).
package com.intellij.codeInspection.actions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

open class RunInspectionIntention(private val shortName: String) : IntentionAction {
  override fun getText(): String = "Run inspection '$shortName'"
  override fun getFamilyName(): String = "Run inspection"
  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = true
  override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {}
  override fun startInWriteAction(): Boolean = false
}
