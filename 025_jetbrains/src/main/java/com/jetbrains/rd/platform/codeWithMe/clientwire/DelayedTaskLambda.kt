package com.jetbrains.rd.platform.codeWithMe.clientwire

import kotlinx.coroutines.CoroutineScope

internal class DelayedTaskLambda(private val `$registry`: ClientWireRegistry) : suspend CoroutineScope.() -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Nothing is scheduled while the guard table is missing
    if (ClientWireRegistry.classInitGuards() == null) {
      return
    }

    `$registry`.scheduleSize(`$registry`.lifetime, `$registry`.timeout)
  }
}
