package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import fleet.rpc.core.RpcFlow
import java.awt.event.InputEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow

/** Whether the inline completion tooltip is shown collapsed the next time. */
object InlineCompletionTooltipState {
  @Volatile
  var requiresCollapse: Boolean = false
    private set

  fun markRequiresCollapse() {
    requiresCollapse = true
  }

  fun collapsed() {
    requiresCollapse = false
  }
}

/** The action the tooltip offers for an editor, run with the frontend's data context and input event. */
interface InlineCompletionPromotionAction {
  fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  fun beforeActionPerformedUpdate(dataContext: DataContext, inputEvent: InputEvent?) {}

  fun actionPerformed(dataContext: DataContext, inputEvent: InputEvent?)
}

private val PROMOTION_ACTION_KEY = Key.create<InlineCompletionPromotionAction>("inline.completion.promotion.action")
private val LOGGING_CHANNEL_KEY = Key.create<Channel<InlineCompletionBackendEvent>>("inline.completion.backend.events")

private object NoPromotionAction : InlineCompletionPromotionAction {
  override fun actionPerformed(dataContext: DataContext, inputEvent: InputEvent?) {}
}

fun Editor.setPromotionAction(action: InlineCompletionPromotionAction) {
  (this as UserDataHolder).putUserData(PROMOTION_ACTION_KEY, action)
}

fun Editor.getPromotionAction(): InlineCompletionPromotionAction =
  (this as? UserDataHolder)?.getUserData(PROMOTION_ACTION_KEY) ?: NoPromotionAction

/** The backend events logged for this editor, as a flow the frontend reads: each event as it is logged. */
fun Editor.getOrInitializeBackendLoggingChannel(): RpcFlow<InlineCompletionBackendEvent> {
  val holder = this as UserDataHolder
  val events = holder.getUserData(LOGGING_CHANNEL_KEY) ?: Channel<InlineCompletionBackendEvent>(Channel.UNLIMITED).also {
    holder.putUserData(LOGGING_CHANNEL_KEY, it)
  }
  return RpcFlow(flow { for (event in events) emit(event) })
}
