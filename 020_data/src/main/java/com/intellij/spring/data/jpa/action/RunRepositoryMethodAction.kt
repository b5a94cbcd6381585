/*
 * Action that opens a database console for the query statement behind a Spring Data repository
 * method selected in a structure view. `update` and `actionPerformed` both call `getQlStatement`,
 * so the action is shown only when a statement can be obtained, and the statement is resolved
 * again when the action runs.
 */
package com.intellij.spring.data.jpa.action

import com.intellij.jpa.jpb.model.action.getLogicalModelFromStructure
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.psi.PsiElement
import com.intellij.spring.data.jpa.linemarker.SpringDataRunJpqlUtils
import com.intellij.spring.data.logical.SpringRepositoryMethodLogicalModel
import com.intellij.spring.data.utils.SpringDataBundle
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement

internal class RunRepositoryMethodAction : AnAction() {

  /**
   * `update` converts PSI to UAST and builds the statement, so it runs on a background thread
   * rather than the UI thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun update(e: AnActionEvent) {
    e.presentation.setText(SpringDataBundle.message("action.runRepositoryMethodAction.text"))
    e.presentation.setEnabledAndVisible(getQlStatement(e) != null)
  }

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val element = getQlStatement(e) ?: return
    SpringDataRunJpqlUtils.openDBConsole(project, element)
  }

  private fun getQlStatement(e: AnActionEvent): PsiElement? {
    val model =
      e.getLogicalModelFromStructure() as? SpringRepositoryMethodLogicalModel

    // It returns null when the selection is not a repository-method model or its navigation
    // element does not convert to a `UMethod`.
    val method = model?.navigationElement?.toUElement() as? UMethod ?: return null

    // Any exception from building the statement becomes null. `update` then hides the action, and
    // `actionPerformed` does nothing.
    return runCatching { SpringDataRunJpqlUtils.getOrCreateQLStatement(method) }.getOrNull()
  }
}
