// Stand-in for the host's live-template contexts (com.intellij.liveTemplateContext): a named context that says whether a
// place (a file and an offset range) is in it.
package com.intellij.codeInsight.template

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

class TemplateActionContext private constructor(val file: PsiFile, val startOffset: Int, val endOffset: Int) {
  companion object {
    @JvmStatic
    fun expanding(file: PsiFile, offset: Int): TemplateActionContext = TemplateActionContext(file, offset, offset)
  }
}

abstract class TemplateContextType(val presentableName: String) {
  abstract fun isInContext(templateActionContext: TemplateActionContext): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<TemplateContextType> = ExtensionPointName("com.intellij.liveTemplateContext")
  }
}
