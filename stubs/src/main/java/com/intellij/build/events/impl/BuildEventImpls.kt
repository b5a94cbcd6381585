// Stand-in for the host's plain build event classes that build tools create.
package com.intellij.build.events.impl

import com.intellij.build.BuildDescriptor
import com.intellij.build.FileNavigatable
import com.intellij.build.FilePosition
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.EventResult
import com.intellij.build.events.FailureResult
import com.intellij.build.events.FinishBuildEvent
import com.intellij.build.events.FinishEvent
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.MessageEventResult
import com.intellij.build.events.OutputBuildEvent
import com.intellij.build.events.ProgressBuildEvent
import com.intellij.build.events.SkippedResult
import com.intellij.build.events.StartBuildEvent
import com.intellij.build.events.StartEvent
import com.intellij.build.events.SuccessResult
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

abstract class AbstractBuildEvent(override val id: Any, override val parentId: Any?, override val eventTime: Long,
                                  override val message: String) : BuildEvent

class StartEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String) :
  AbstractBuildEvent(id, parentId, eventTime, message), StartEvent

class StartBuildEventImpl(override val buildDescriptor: BuildDescriptor, message: String) :
  AbstractBuildEvent(buildDescriptor.id, null, buildDescriptor.startTime, message), StartBuildEvent

class FinishEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String, override val result: EventResult) :
  AbstractBuildEvent(id, parentId, eventTime, message), FinishEvent

class FinishBuildEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String, override val result: EventResult) :
  AbstractBuildEvent(id, parentId, eventTime, message), FinishBuildEvent

class SuccessResultImpl : SuccessResult

class FailureResultImpl(val failures: List<Throwable> = emptyList()) : FailureResult

class SkippedResultImpl : SkippedResult

open class MessageEventImpl(override val parentId: Any?, override val kind: MessageEvent.Kind, override val group: String,
                            override val message: String, private val details: String?) : MessageEvent {
  override val id: Any = Any()
  override val eventTime: Long = System.currentTimeMillis()
  override val result: MessageEventResult = object : MessageEventResult {
    override val kind: MessageEvent.Kind get() = this@MessageEventImpl.kind
    override val details: String? get() = this@MessageEventImpl.details
  }

  override fun getNavigatable(project: Project): Navigatable? = null
}

/** A message about a place in a file. */
class FileMessageEventImpl(parentId: Any?, kind: MessageEvent.Kind, group: String, message: String, details: String?,
                           val filePosition: FilePosition) : MessageEventImpl(parentId, kind, group, message, details) {
  override fun getNavigatable(project: Project): Navigatable = FileNavigatable(project, filePosition)
}

class OutputBuildEventImpl(override val parentId: Any?, override val message: String, override val isStdOut: Boolean) : OutputBuildEvent {
  override val id: Any = Any()
  override val eventTime: Long = System.currentTimeMillis()
}

class ProgressBuildEventImpl(id: Any, parentId: Any?, eventTime: Long, message: String, override val total: Long,
                             override val progress: Long, override val unit: String) :
  AbstractBuildEvent(id, parentId, eventTime, message), ProgressBuildEvent
