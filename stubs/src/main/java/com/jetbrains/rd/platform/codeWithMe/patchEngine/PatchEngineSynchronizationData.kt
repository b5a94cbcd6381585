// Stand-in for the remote-dev platform's patch-engine synchronization data: the last request the frontend queued before
// a call, handed to the backend in the call's coroutine context so that the backend can wait until it is applied.
package com.jetbrains.rd.platform.codeWithMe.patchEngine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.KSerializer

data class PatchEngineSynchronizationData(val lastQueuedRequest: Long) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<PatchEngineSynchronizationData> {
    fun serializer(): KSerializer<PatchEngineSynchronizationData> = object : KSerializer<PatchEngineSynchronizationData> {
      override fun serialize(value: PatchEngineSynchronizationData): String = value.lastQueuedRequest.toString()
      override fun deserialize(text: String): PatchEngineSynchronizationData = PatchEngineSynchronizationData(text.trim().toLong())
    }
  }
}

val CoroutineContext.patchEngineSynchronizationData: PatchEngineSynchronizationData?
  get() = this[PatchEngineSynchronizationData.Key]
