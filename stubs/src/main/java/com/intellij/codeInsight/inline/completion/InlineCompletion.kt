// Stand-in for the host's inline completion: a request for an editor and file, the handler of an editor that shows and
// hides a session's suggestion (no screen).
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile

class InlineCompletionRequest(val editor: Editor, val file: PsiFile, val startOffset: Int)

class InlineCompletionHandler(val editor: Editor) {
  /** Contexts hidden so far with the reason, last one last. */
  val hidden: MutableList<Pair<InlineCompletionContext, InlineCompletionUsageTracker.ShownEvents.FinishType>> = ArrayList()

  fun hide(context: InlineCompletionContext, finishType: InlineCompletionUsageTracker.ShownEvents.FinishType) {
    context.isDisposed = true
    hidden.add(context to finishType)
  }
}

object InlineCompletion {
  private val KEY = Key.create<InlineCompletionHandler>("inline.completion.handler")

  @JvmStatic
  fun getHandlerOrNull(editor: Editor): InlineCompletionHandler? = (editor as? com.intellij.openapi.util.UserDataHolder)?.getUserData(KEY)

  @JvmStatic
  fun install(editor: Editor): InlineCompletionHandler {
    val holder = editor as com.intellij.openapi.util.UserDataHolder
    return holder.getUserData(KEY) ?: InlineCompletionHandler(editor).also { holder.putUserData(KEY, it) }
  }
}
