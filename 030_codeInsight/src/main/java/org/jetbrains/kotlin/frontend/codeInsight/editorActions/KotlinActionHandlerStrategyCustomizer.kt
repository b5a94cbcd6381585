/*
 * Picks a call strategy for editor actions in Kotlin files, answering null whenever the default
 * strategy should apply.
 */
package org.jetbrains.kotlin.frontend.codeInsight.editorActions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.ide.model.ActionCallStrategyKind
import com.jetbrains.rdclient.editorActions.cwm.FrontendEditorActionHandlerStrategyCustomizer
import org.jetbrains.kotlin.idea.KotlinFileType

class KotlinActionHandlerStrategyCustomizer : FrontendEditorActionHandlerStrategyCustomizer {
  // Editor actions that are tried on the frontend first for Kotlin files
  private val actions: Map<String, ActionCallStrategyKind> = mapOf(
    "EditorSelectWord" to ActionCallStrategyKind.FrontendFirst,
    "EditorUnSelectWord" to ActionCallStrategyKind.FrontendFirst,
    "EditorCompleteStatement" to ActionCallStrategyKind.FrontendFirst,
    "EditorMatchBrace" to ActionCallStrategyKind.FrontendFirst
  )

  @Suppress("IfThenToElvis")
  override fun getCustomStrategy(
    actionId: String,
    editor: Editor,
    caret: Caret?,
    dataContext: DataContext
  ): ActionCallStrategyKind? {
    // The registry flag gates everything: when it is off, no action gets a custom strategy.
    if (!Registry.`is`("kotlin.frontend.speculative.actions.enabled")) {
      return null
    }

    val virtualFile = editor.virtualFile
    // The type comes from the file name alone, so an editor without a virtual file or with a
    // non-Kotlin name falls through to null.
    if (virtualFile != null && FileTypeManager.getInstance().getFileTypeByFileName(virtualFile.nameSequence) == KotlinFileType.INSTANCE) {
      // Ids missing from the map yield null, so only the four listed actions are overridden.
      return actions[actionId]
    }
    return null
  }
}
