// Stand-in for the host's inline completion session: its id, request and context, and the live session of an editor.
package com.intellij.codeInsight.inline.completion.session

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import java.util.concurrent.atomic.AtomicLong

data class InlineCompletionSessionId(val id: Long) {
  companion object {
    private val counter = AtomicLong()

    fun next(): InlineCompletionSessionId = InlineCompletionSessionId(counter.incrementAndGet())
  }
}

class InlineCompletionContext(val editor: Editor) {
  var isDisposed: Boolean = false
}

class InlineCompletionSession(val id: InlineCompletionSessionId, val request: InlineCompletionRequest) {
  val context: InlineCompletionContext = InlineCompletionContext(request.editor)

  companion object {
    private val KEY = Key.create<InlineCompletionSession>("inline.completion.session")

    /** The editor's session, while its context is not disposed. */
    @JvmStatic
    fun getOrNull(editor: Editor): InlineCompletionSession? =
      (editor as? UserDataHolder)?.getUserData(KEY)?.takeIf { !it.context.isDisposed }

    @JvmStatic
    fun start(request: InlineCompletionRequest): InlineCompletionSession =
      InlineCompletionSession(InlineCompletionSessionId.next(), request).also {
        (request.editor as UserDataHolder).putUserData(KEY, it)
      }
  }
}
