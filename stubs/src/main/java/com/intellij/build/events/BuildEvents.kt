// Stand-in for the host's build events: start, finish, messages, output and progress of a build and its steps, with
// their results (plain data that build tools create).
package com.intellij.build.events

import com.intellij.build.BuildDescriptor
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

interface BuildEvent {
  val id: Any
  val parentId: Any?
  val eventTime: Long
  val message: String
}

interface StartEvent : BuildEvent

interface StartBuildEvent : StartEvent {
  val buildDescriptor: BuildDescriptor
}

interface EventResult

interface SuccessResult : EventResult

interface FailureResult : EventResult

interface SkippedResult : EventResult

interface FinishEvent : BuildEvent {
  val result: EventResult
}

interface FinishBuildEvent : FinishEvent

interface MessageEventResult {
  val kind: MessageEvent.Kind
  val details: String?
}

interface MessageEvent : BuildEvent {
  enum class Kind { ERROR, WARNING, INFO, STATISTICS, SIMPLE }

  val kind: Kind
  val group: String
  val result: MessageEventResult

  fun getNavigatable(project: Project): Navigatable?
}

interface OutputBuildEvent : BuildEvent {
  val isStdOut: Boolean
}

interface ProgressBuildEvent : BuildEvent {
  val total: Long
  val progress: Long
  val unit: String
}
