// Stand-in for the host's bridge from coroutines to blocking code: runs the block.
package com.intellij.openapi.progress

suspend fun <T> blockingContext(action: () -> T): T = action()
