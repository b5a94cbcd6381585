// Stand-in for the microservices plug-in's injection generator: the context actions run in (project, editor and file
// of the generation), actions bound to their element, and actions that annotate a declaration.
package com.intellij.microservices.jvm.inject

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.lang.jvm.actions.AnnotationRequest
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiVariableImpl
import com.intellij.psi.impl.source.tree.java.PsiAnnotationImpl
import org.jetbrains.uast.UElement

class InjectionGeneratorContext(val project: Project, val editor: Editor?, val file: PsiFile?)

class GeneratorAction(val action: IntentionAction, val element: PsiElement)

/** Runs the action when it is available; true when it ran. */
fun invokeAction(context: InjectionGeneratorContext, action: GeneratorAction): Boolean {
  if (!action.action.isAvailable(context.project, context.editor, context.file)) return false
  action.action.invoke(context.project, context.editor, context.file)
  return true
}

/** Runs every action; true when there was at least one and all ran. */
fun invokeActions(context: InjectionGeneratorContext, actions: List<IntentionAction>): Boolean =
  actions.isNotEmpty() && actions.all { invokeAction(context, GeneratorAction(it, context.file ?: return false)) }

/** Actions that add each requested annotation to the declaration (a variable or parameter here). */
fun createAnnotateMemberActions(declaration: UElement, requests: List<AnnotationRequest>): List<IntentionAction> =
  requests.mapNotNull { request ->
    val variable = declaration.javaPsi as? PsiVariableImpl ?: return@mapNotNull null
    object : IntentionAction {
      override fun getText(): String = "Annotate with @" + request.qualifiedName.substringAfterLast('.')
      override fun getFamilyName(): String = "Annotate"
      override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = !variable.hasAnnotation(request.qualifiedName)
      override fun invoke(project: Project, editor: Editor?, file: PsiFile?) {
        variable.annotate(PsiAnnotationImpl(request.qualifiedName))
      }
    }
  }
