// Stand-in for the remote-development plug-in's lifetime helper.
package com.intellij.remoteDev.util

import com.jetbrains.rd.util.lifetime.Lifetime

/** Runs [action] when the lifetime ends, or now when it has already ended. */
fun Lifetime.onTerminationOrNow(action: () -> Unit) {
  onTermination(action)
}
