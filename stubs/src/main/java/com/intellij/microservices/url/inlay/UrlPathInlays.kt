// Stand-in for the microservices plug-in's URL path inlays: the hint shown beside a URL declaration (the element it is
// attached to and its URL path context) and the actions it offers (com.intellij.microservices.urlPathInlayAction).
package com.intellij.microservices.url.inlay

import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import java.awt.event.MouseEvent
import javax.swing.Icon

class UrlPathInlayHint(val attachedTo: SmartPsiElementPointer<out PsiElement>?, val context: UrlPathContext)

interface UrlPathInlayAction {
  fun getIcon(): Icon

  fun getName(): String

  fun isAvailable(file: PsiFile, urlPathInlayHint: UrlPathInlayHint): Boolean

  fun actionPerformed(file: PsiFile, editor: Editor, urlPathContext: UrlPathContext, mouseEvent: MouseEvent)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<UrlPathInlayAction> = ExtensionPointName("com.intellij.microservices.urlPathInlayAction")
  }
}
