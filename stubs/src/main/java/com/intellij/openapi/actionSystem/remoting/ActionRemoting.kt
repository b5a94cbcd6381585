// Stand-in for the host's split-mode action markers: where an action runs, and an id under which equal actions of
// both sides merge.
package com.intellij.openapi.actionSystem.remoting

enum class ActionRemoteBehavior { FrontendOnly, BackendOnly, FrontendOtherwiseBackend, FrontendThenBackend, Disabled }

interface ActionRemoteBehaviorSpecification {
  val behavior: ActionRemoteBehavior?
}

interface ActionWithMergeId {
  fun getMergeId(): String
}
