// Stand-in for the host's JVM action factories: the Java action that replaces a method's parameter list.
package com.intellij.lang.jvm.actions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiParameterList
import com.intellij.psi.impl.PsiElementBase
import com.intellij.psi.impl.source.PsiParameterImpl
import com.intellij.psi.impl.source.PsiParameterListImpl

object JvmElementActionFactories {
  @JvmStatic
  fun createChangeParametersActions(target: PsiMethod, request: ChangeParametersRequest): List<IntentionAction> =
    listOf(ChangeParametersAction(target, request))

  private class ChangeParametersAction(private val method: PsiMethod, private val request: ChangeParametersRequest) : IntentionAction {
    override fun getText(): String =
      "Change parameters to (" + request.expectedParameters.joinToString(", ") { "${it.second.presentableText} ${it.first}" } + ")"

    override fun getFamilyName(): String = "Change method parameters"

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = method.isValid

    override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
      val base = method as? PsiElementBase ?: return
      val old = method.children.firstOrNull { it is PsiParameterList }
      val list = PsiParameterListImpl(*request.expectedParameters.map { PsiParameterImpl(it.first, it.second) }.toTypedArray())
      if (old != null) {
        val index = base.indexOfChild(old)
        base.removeChild(old)
        base.addChild(index, list)
      }
      else {
        base.add(list)
      }
    }
  }
}
