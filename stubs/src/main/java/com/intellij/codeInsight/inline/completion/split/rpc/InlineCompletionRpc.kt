// Stand-in for the host's split-mode inline completion wire models (plain data) and their conversions.
package com.intellij.codeInsight.inline.completion.split.rpc

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.intellij.openapi.editor.impl.editorId
import com.intellij.psi.PsiFile

class InlineCompletionRequestRpc(val sessionId: InlineCompletionSessionId, val editorId: EditorId, val file: PsiFile, val startOffset: Int)

class SignedInlineCompletionSuggestionRpc(val editorId: EditorId, val sessionId: InlineCompletionSessionId, val editorVersion: Int, val text: String)

/** The request on the backend, or null when its editor is gone. */
fun InlineCompletionRequestRpc.fromRpc(): InlineCompletionRequest? {
  val editor = editorId.findEditorOrNull() ?: return null
  return InlineCompletionRequest(editor, file, startOffset)
}

fun SignedInlineCompletionSuggestion.toRpc(editor: Editor): SignedInlineCompletionSuggestionRpc =
  SignedInlineCompletionSuggestionRpc(editor.editorId(), sessionId, editorVersion, text)
