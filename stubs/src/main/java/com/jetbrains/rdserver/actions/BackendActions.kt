// Stand-in for the split backend's action layer: ids of registered actions, the conversion of an action to the model a
// client registers, a group that wraps several actions under one id, and the host whose log the update dump uses.
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel

class BackendAsyncActionHost

object BackendActionIdProvider {
  /** The id the action is registered under, or the wrapper group's own id. */
  @JvmStatic
  fun getId(action: AnAction, session: ClientAppSession): String? =
    (action as? CompositeIdWrapperGroup)?.id ?: ActionManager.getInstance().getId(action)
}

class CompositeIdWrapperGroup(val id: String, val actions: List<AnAction>) : ActionGroup() {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}

class BackendActionConverter(private val session: ClientAppSession) {
  /** What the models carry: the template presentation only, or also groups. */
  data class Options(val includeGroups: Boolean = true)

  fun createModel(action: AnAction, options: Options): ActionRegistrationModel? {
    if (action is ActionGroup && !options.includeGroups) return null
    val id = BackendActionIdProvider.getId(action, session) ?: return null
    return ActionRegistrationModel(id, action is ActionGroup, action.templatePresentation.toModel(action))
  }
}
