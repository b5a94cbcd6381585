// Stand-in for the host's progress reporting: counts the steps done out of the steps announced.
package com.intellij.platform.util.progress

class ProgressReporter(private val size: Int) {
  @Volatile
  var done: Int = 0
    private set

  val fraction: Double get() = if (size == 0) 1.0 else done.toDouble() / size

  suspend fun <T> itemStep(text: String? = null, action: suspend () -> T): T = try {
    action()
  } finally {
    done++
  }
}

suspend fun <T> reportProgress(size: Int, action: suspend (reporter: ProgressReporter) -> T): T = action(ProgressReporter(size))

/** A step without a known size: the action runs. */
suspend fun <T> indeterminateStep(text: String? = null, action: suspend kotlinx.coroutines.CoroutineScope.() -> T): T =
  kotlinx.coroutines.coroutineScope(action)
