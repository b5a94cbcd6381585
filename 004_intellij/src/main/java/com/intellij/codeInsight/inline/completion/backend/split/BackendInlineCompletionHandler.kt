package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Backend half of inline completion for one editor: computes the suggestion for a frontend request with the editor's
 * [provider] and signs it with the session and the editor version the frontend expects.
 */
class BackendInlineCompletionHandler(val editor: Editor, private val provider: (InlineCompletionRequest) -> String?) {
  fun signedSuggestionChannel(request: InlineCompletionRequest, expectedEditorVersion: Int,
                              sessionId: InlineCompletionSessionId): Flow<SignedInlineCompletionSuggestion>? {
    if (request.editor != editor) return null
    return flow {
      val text = provider(request)
      if (!text.isNullOrEmpty()) emit(SignedInlineCompletionSuggestion(sessionId, expectedEditorVersion, text))
    }
  }

  companion object {
    private val KEY = Key.create<BackendInlineCompletionHandler>("backend.inline.completion.handler")

    fun getOrNull(editor: Editor): BackendInlineCompletionHandler? = (editor as? UserDataHolder)?.getUserData(KEY)

    fun install(editor: Editor, provider: (InlineCompletionRequest) -> String?): BackendInlineCompletionHandler =
      BackendInlineCompletionHandler(editor, provider).also { (editor as UserDataHolder).putUserData(KEY, it) }
  }
}
