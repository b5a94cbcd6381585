package com.jetbrains.rd.platform.codeWithMe.clientwire

import kotlinx.coroutines.CoroutineScope

internal class DelayedActionLambda(private val registry: ClientWireRegistry) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The guard table is absent (null) in the normal flow; a present one skips the task
    if (ClientWireRegistry.classInitGuards() != null) {
      return
    }

    registry.scheduleExpiry(registry.lifetime, registry.timeout)
  }
}
