// Stand-in for the host's split-mode inline completion API: the frontend-to-backend calls, tooltip actions, backend events
// and the signed suggestion the backend sends (plain data, no wire protocol).
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import fleet.rpc.core.RpcFlow
import java.awt.event.InputEvent

interface BackendInlineCompletionRemoteApi {
  suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc?

  suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId,
                               finishType: InlineCompletionUsageTracker.ShownEvents.FinishType)

  suspend fun invokeTooltipAction(editorId: EditorId, sessionId: InlineCompletionSessionId, action: InlineCompletionTooltipAction)

  suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent>
}

sealed class InlineCompletionTooltipAction {
  class InvokeGitHubCopilotPromotionAction(val inputEvent: InputEvent?) : InlineCompletionTooltipAction()

  object ResetTooltipCollapseState : InlineCompletionTooltipAction()
}

class InlineCompletionBackendEvent(val sessionId: InlineCompletionSessionId, val name: String)

/** A suggestion's text for a session, signed with the editor version it was computed for. */
class SignedInlineCompletionSuggestion(val sessionId: InlineCompletionSessionId, val editorVersion: Int, val text: String)

fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNull(editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? =
  getOrNull(editor)?.takeIf { it.id == sessionId }
