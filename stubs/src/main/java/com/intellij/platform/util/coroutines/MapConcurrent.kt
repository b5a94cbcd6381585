// Stand-in for the host's coroutine helpers: a transform of each item, run concurrently, results in item order; child scopes.
package com.intellij.platform.util.coroutines

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun <T, R> Collection<T>.mapConcurrent(transform: suspend (T) -> R): Collection<R> = coroutineScope {
  map { item -> async { transform(item) } }.map { it.await() }
}

/** A scope whose job is a child of this scope's job (cancelled with it). */
fun kotlinx.coroutines.CoroutineScope.childScope(name: String): kotlinx.coroutines.CoroutineScope =
  kotlinx.coroutines.CoroutineScope(coroutineContext + kotlinx.coroutines.SupervisorJob(coroutineContext[kotlinx.coroutines.Job]))
