// Stand-in for the protocol's action models: presentations, registrations and group children a client mirrors.
package com.jetbrains.rd.ide.model

data class ActionPresentationModel(val text: String?, val description: String?, val enabled: Boolean, val visible: Boolean)

data class ActionConstraintModel(val anchor: String, val relativeToActionId: String?)

data class ActionIdAndPresentationModel(val id: String, val presentation: ActionPresentationModel)

data class ActionRegistrationModel(val id: String, val isGroup: Boolean, val presentation: ActionPresentationModel)

data class GroupIdAndChildrenModel(val id: String, val children: List<ActionRegistrationModel>, val constraints: List<ActionConstraintModel?>)
