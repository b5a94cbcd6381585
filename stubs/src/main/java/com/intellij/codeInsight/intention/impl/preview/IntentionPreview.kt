// Stand-in for the host's intention preview: what an intention would do, as the intention's own description
// (no document copy is changed here).
package com.intellij.codeInsight.intention.impl.preview

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.concurrent.Callable

sealed class IntentionPreviewInfo {
  object Empty : IntentionPreviewInfo()
  data class Html(val content: String) : IntentionPreviewInfo()
}

class IntentionPreviewComputable(val project: Project, val action: IntentionAction, val file: PsiFile, val editor: Editor, val fixOffset: Int) :
  Callable<IntentionPreviewInfo> {
  override fun call(): IntentionPreviewInfo = if (action.familyName.isNullOrEmpty()) IntentionPreviewInfo.Empty else IntentionPreviewInfo.Html(action.familyName)
}
