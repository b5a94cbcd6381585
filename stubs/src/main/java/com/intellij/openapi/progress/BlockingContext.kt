// Stand-in for the host's bridge from coroutines to blocking code: runs the block.
package com.intellij.openapi.progress

suspend fun <T> blockingContext(action: () -> T): T = action()

/** Runs the action under a progress indicator of the current job (here: runs it). */
fun <T> blockingContextToIndicator(action: () -> T): T = action()
