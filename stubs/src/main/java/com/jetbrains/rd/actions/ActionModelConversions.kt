// Stand-in for the remote-dev platform's action conversions: presentations and constraints to protocol models, and
// ids for actions that have none (made on demand, one per action instance, per client session).
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Constraints
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.ActionConstraintModel
import com.jetbrains.rd.ide.model.ActionPresentationModel
import java.util.Collections
import java.util.IdentityHashMap

fun Presentation.toModel(action: AnAction): ActionPresentationModel = ActionPresentationModel(text, description, isEnabled, isVisible)

fun Constraints.toModel(): ActionConstraintModel = ActionConstraintModel(anchor.name, relativeToActionId)

class DynamicActionsIdHolder(private val session: ClientAppSession) {
  private val ids = Collections.synchronizedMap(IdentityHashMap<AnAction, String>())

  fun getOrCreateId(action: AnAction): String = ids.getOrPut(action) { "dynamic." + action.javaClass.simpleName + "." + ids.size }
}
