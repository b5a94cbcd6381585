// Stand-in for the remote-dev frontend's highlighter filter: extensions under
// com.intellij.frontendHighlighterSuppressionHandler say which backend highlighters are not shown.
package com.jetbrains.rdclient.daemon

import com.intellij.openapi.editor.Document
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.HighlighterModel

interface FrontendHighlighterSuppressionHandler {
  fun shouldSuppress(highlighterModel: HighlighterModel, document: Document): Boolean

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<FrontendHighlighterSuppressionHandler>("com.intellij.frontendHighlighterSuppressionHandler")
  }
}
