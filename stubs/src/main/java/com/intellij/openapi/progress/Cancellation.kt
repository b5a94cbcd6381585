// Stand-in for the host's coroutine progress helpers: a cancellation check (throws when the coroutine's job was
// cancelled) and a blocking run of a suspending block.
@file:JvmName("Cancellation")

package com.intellij.openapi.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking

suspend fun checkCanceled() = ensureActive()

fun <T> runBlockingCancellable(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)
