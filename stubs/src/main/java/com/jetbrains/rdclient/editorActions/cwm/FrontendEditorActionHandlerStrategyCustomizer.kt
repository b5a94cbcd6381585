// Stand-in for the remote-dev frontend's editor-action strategy hook: extensions under
// com.intellij.frontendEditorActionHandlerStrategyCustomizer may choose where an action runs (null: no choice).
package com.jetbrains.rdclient.editorActions.cwm

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.ActionCallStrategyKind

interface FrontendEditorActionHandlerStrategyCustomizer {
  fun getCustomStrategy(actionId: String, editor: Editor, caret: Caret?, dataContext: DataContext): ActionCallStrategyKind?

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<FrontendEditorActionHandlerStrategyCustomizer>("com.intellij.frontendEditorActionHandlerStrategyCustomizer")
  }
}
