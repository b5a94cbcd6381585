// Stand-in for the host's cached intentions of an editor position: the actions found, grouped by kind (error fixes,
// inspection fixes, intentions, gutter actions, notifications), each with its options and icon; choosing one runs it.
package com.intellij.codeInsight.intention.impl

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import javax.swing.Icon

class IntentionActionWithTextCaching(val action: IntentionAction, val optionActions: List<IntentionAction> = emptyList(),
                                     val icon: Icon? = null, val fixOffset: Int = -1) {
  val text: String = action.text

  companion object {
    /** The shortcut bound to the intention (none here: intentions have no keymap). */
    @JvmStatic
    fun getShortcutSet(action: IntentionAction): CustomShortcutSet? = null
  }
}

class CachedIntentions(
  val errorFixes: Set<IntentionActionWithTextCaching> = emptySet(),
  val inspectionFixes: Set<IntentionActionWithTextCaching> = emptySet(),
  val intentions: Set<IntentionActionWithTextCaching> = emptySet(),
  val gutters: Set<IntentionActionWithTextCaching> = emptySet(),
  val notifications: Set<IntentionActionWithTextCaching> = emptySet(),
) {
  val allActions: List<IntentionActionWithTextCaching> get() = (errorFixes + inspectionFixes + intentions + gutters + notifications).toList()

  fun getIcon(item: IntentionActionWithTextCaching): Icon? = item.icon
}

object ShowIntentionActionsHandler {
  /** Runs the chosen action when it is available in the file; whether it ran. */
  @JvmStatic
  fun chooseActionAndInvoke(file: PsiFile, editor: Editor?, action: IntentionAction, text: String): Boolean {
    val project = file.project
    if (!action.isAvailable(project, editor, file)) return false
    action.invoke(project, editor, file)
    return true
  }
}
