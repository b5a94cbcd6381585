// Stand-in for the warm-up plug-in's helpers: console messages, timed tasks, progress for a block, and opening a
// project folder through the project manager (its low-level open processors first).
package com.intellij.warmup.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ConsoleLog {
  @JvmStatic
  fun info(message: String) = println("[warmup] $message")

  @JvmStatic
  fun error(message: String) = System.err.println("[warmup] ERROR: $message")
}

/** The folder of the project to open. */
interface OpenProjectArgs {
  val projectDir: Path
}

suspend fun importOrOpenProjectAsync(args: OpenProjectArgs): Project =
  ProjectManagerEx.getInstanceEx().openProjectAsync(args.projectDir) ?: error("Opening ${args.projectDir} was cancelled")

suspend fun <T> runTaskAndLogTime(name: String, block: suspend () -> T): T {
  val start = System.currentTimeMillis()
  ConsoleLog.info("$name...")
  try {
    return block()
  }
  finally {
    ConsoleLog.info("$name took ${System.currentTimeMillis() - start} ms")
  }
}

/** Runs the block with a started indicator whose text goes to the console. */
suspend fun <T> withLoggingProgresses(block: suspend (ProgressIndicator) -> T): T {
  val indicator = object : ProgressIndicatorBase() {
    override fun setText(text: String?) {
      super.setText(text)
      if (text != null) ConsoleLog.info(text)
    }
  }
  indicator.start()
  try {
    return block(indicator)
  }
  finally {
    indicator.stop()
  }
}

/** Returns once the Swing event queue has run everything queued before this call. */
suspend fun yieldThroughInvokeLater() = suspendCoroutine { continuation -> SwingUtilities.invokeLater { continuation.resume(Unit) } }
