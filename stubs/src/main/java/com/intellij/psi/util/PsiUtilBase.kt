// Stand-in for the host's PSI helpers: the PSI file of an editor's document.
package com.intellij.psi.util

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

object PsiUtilBase {
  @JvmStatic
  fun getPsiFileInEditor(editor: Editor, project: Project): PsiFile? = editor.virtualFile?.let { PsiManager.getInstance(project).findFile(it) }
}
