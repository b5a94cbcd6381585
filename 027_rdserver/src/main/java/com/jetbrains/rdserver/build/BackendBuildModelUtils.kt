/*
 * Converts IntelliJ build events into the protocol models defined in com.jetbrains.rd.ide.model,
 * so that build progress can be passed across the rd protocol. The public extension dispatches on
 * the event's runtime type and delegates to private helpers that map the build descriptor, the
 * result, the message kind and the file position. Every build, event and parent identifier is an
 * arbitrary object on the IntelliJ side, and each one is replaced by a Long taken from the
 * project's ThreadSafeIdHolder service. The event time and message are copied into each model
 * unchanged.
 */
package com.jetbrains.rdserver.build

import com.intellij.build.BuildDescriptor
import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.FileNavigatable
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.EventResult
import com.intellij.build.events.FailureResult
import com.intellij.build.events.FinishBuildEvent
import com.intellij.build.events.FinishEvent
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.OutputBuildEvent
import com.intellij.build.events.ProgressBuildEvent
import com.intellij.build.events.SkippedResult
import com.intellij.build.events.StartBuildEvent
import com.intellij.build.events.StartEvent
import com.intellij.build.events.SuccessResult
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.jetbrains.rd.ide.model.BuildDescriptorModel
import com.jetbrains.rd.ide.model.BuildEventModel
import com.jetbrains.rd.ide.model.BuildResultKindModel
import com.jetbrains.rd.ide.model.FilePositionModel
import com.jetbrains.rd.ide.model.FinishBuildEventModel
import com.jetbrains.rd.ide.model.FinishEventModel
import com.jetbrains.rd.ide.model.MessageEventKind
import com.jetbrains.rd.ide.model.MessageEventModel
import com.jetbrains.rd.ide.model.OutputBuildEventModel
import com.jetbrains.rd.ide.model.PlainBuildEventModel
import com.jetbrains.rd.ide.model.ProgressBuildEventModel
import com.jetbrains.rd.ide.model.StartBuildEventModel
import com.jetbrains.rd.ide.model.StartEventModel
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.platform.codeWithMe.ThreadSafeIdHolder

/**
 * The order of the branches matters because StartBuildEvent is a StartEvent and FinishBuildEvent
 * is a FinishEvent in the IntelliJ build API. If the broader branch came first, build-level events
 * would lose their descriptor and build result fields. Only the StartBuildEvent branch uses
 * consoleTextControlId. A null parentId stays null in every branch except MessageEvent. There, a
 * missing parent is logged and replaced with 0, and that 0 is itself passed through getIdFrom, so
 * the model receives whatever id the holder assigns to the value 0 rather than a literal 0. Any
 * event type not matched here becomes a PlainBuildEventModel carrying only the ids, the time and
 * the message.
 */
fun BuildEvent.toProtocolModel(project: Project, buildId: Any, consoleTextControlId: TextControlId? = null): BuildEventModel =
    when(this) {
      is StartBuildEvent -> StartBuildEventModel(
        buildDescriptor.toProtocolModel(project),
        consoleTextControlId,
        project.getIdFrom(buildId),
        project.getIdFrom(id),
        parentId?.let { project.getIdFrom(it) },
        eventTime,
        message)
      is StartEvent -> StartEventModel(
        project.getIdFrom(buildId),
        project.getIdFrom(id),
        parentId?.let { project.getIdFrom(it) },
        eventTime,
        message)
      is FinishBuildEvent -> FinishBuildEventModel(result.toProtocolModel(),
                                                   project.getIdFrom(buildId),
                                                   project.getIdFrom(id),
                                                   parentId?.let { project.getIdFrom(it) },
                                                   eventTime,
                                                   message)
      is FinishEvent -> FinishEventModel(result.toProtocolModel(),
                                         project.getIdFrom(buildId),
                                         project.getIdFrom(id),
                                         parentId?.let { project.getIdFrom(it) },
                                         eventTime,
                                         message)
      is MessageEvent -> MessageEventModel(kind.toProtocolModel(),
                                           group, getNavigatable(project)?.toProtocolModel(),
                                           result.details,
                                           project.getIdFrom(buildId),
                                           project.getIdFrom(id),
                                           project.getIdFrom(parentId.logIfNull(0) ),
                                           eventTime,
                                           message)
      is OutputBuildEvent -> OutputBuildEventModel(isStdOut,
                                                   project.getIdFrom(buildId),
                                                   project.getIdFrom(id),
                                                   parentId?.let { project.getIdFrom(it) },
                                                   eventTime,
                                                   message)
      is ProgressBuildEvent -> ProgressBuildEventModel(total, progress, unit,
                                                       project.getIdFrom(buildId),
                                                       project.getIdFrom(id),
                                                       parentId?.let { project.getIdFrom(it) },
                                                       eventTime,
                                                       message)
      else -> PlainBuildEventModel(project.getIdFrom(buildId),
                                   project.getIdFrom(id),
                                   parentId?.let { project.getIdFrom(it) },
                                   eventTime,
                                   message)
    }

/**
 * The service is looked up on every call. Whether equal inputs get the same id is decided inside
 * ThreadSafeIdHolder.getId.
 */
private fun Project.getIdFrom(value: Any): Long = service<ThreadSafeIdHolder>().getId(value)

/**
 * Only a FileNavigatable that has a file descriptor produces a position. Any other navigatable, or
 * one without a descriptor, yields null, and the MessageEventModel then carries no location.
 */
private fun Navigatable.toProtocolModel(): FilePositionModel? =
  (this as? FileNavigatable)?.let {
    // The file path, line and column are copied as they are, without adjusting their numbering.
    it.fileDescriptor?.let { fd ->
      FilePositionModel(fd.file.path, fd.line, fd.column)
    }
  }

/**
 * The when is an expression with no else branch, so the compiler requires every MessageEvent.Kind
 * constant to be covered. A newly added kind would fail the build until it is mapped here.
 */
private fun MessageEvent.Kind.toProtocolModel(): MessageEventKind =
  when(this) {
    MessageEvent.Kind.ERROR -> MessageEventKind.Error
    MessageEvent.Kind.WARNING -> MessageEventKind.Warning
    MessageEvent.Kind.INFO -> MessageEventKind.Info
    MessageEvent.Kind.STATISTICS -> MessageEventKind.Statistics
    MessageEvent.Kind.SIMPLE -> MessageEventKind.Simple
  }

/**
 * The type checks run in order. Any result that is not a success, failure or skip, including a
 * custom EventResult implementation, is reported as Other.
 */
private fun EventResult.toProtocolModel(): BuildResultKindModel =
  when {
    this is SuccessResult -> BuildResultKindModel.Success
    this is FailureResult -> BuildResultKindModel.Failure
    this is SkippedResult -> BuildResultKindModel.Skipped
    else -> BuildResultKindModel.Other
  }

/**
 * Only DefaultBuildDescriptor exposes the three tool-window activation and focus flags. Any other
 * descriptor keeps its id, title, working directory and start time, but sends null for those
 * flags.
 */
private fun BuildDescriptor.toProtocolModel(project: Project) =
  (this as? DefaultBuildDescriptor)?.run {
    BuildDescriptorModel(
      project.getIdFrom(id),
      title,
      workingDir,
      startTime,
      isActivateToolWindowWhenAdded,
      isActivateToolWindowWhenFailed,
      isAutoFocusContent)
  } ?: BuildDescriptorModel(project.getIdFrom(id), title, workingDir, startTime, null, null, null)

// Returns the value itself, or logs an error and falls back to the given default when it is null.
private fun <T> T?.logIfNull(default: T): T {
  if (this != null) return this
  // The error is logged under the BuildHost logger, and execution continues with the default
  // instead of throwing.
  logger<BuildHost>().error("Value is null")
  return default
}
