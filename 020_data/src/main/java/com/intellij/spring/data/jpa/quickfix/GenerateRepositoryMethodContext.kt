/*
 * Bundles what a repository-method generation step needs into one holder: project, editor, the
 * referencing element, the repository and entity classes, and a parse tree built from the
 * requested method name.
 */
package com.intellij.spring.data.jpa.quickfix

import com.intellij.javaee.utils.persistence.data.parser.PartTree
import com.intellij.javaee.utils.persistence.data.parser.PartTreeParserContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import org.jetbrains.uast.UElement

class GenerateRepositoryMethodContext(
  val project: Project,
  val editor: Editor,
  val reference: UElement,
  val repositoryClass: PsiClass,
  val entityClass: PsiClass,
  val methodName: String,
  val partTreeContext: PartTreeParserContext,
  val repositoryFile: PsiFile = repositoryClass.getOriginalPsiElement().containingFile,
  val partTreeFromContext: PartTree =  PartTree(methodName, entityClass, partTreeContext)
)
