// Stand-in for the remote-dev platform's patch-engine synchronization data: the last request the frontend queued.
package com.jetbrains.rd.platform.codeWithMe.patchEngine

import kotlinx.serialization.KSerializer

data class PatchEngineSynchronizationData(val lastQueuedRequest: Long) {
  companion object {
    fun serializer(): KSerializer<PatchEngineSynchronizationData> = object : KSerializer<PatchEngineSynchronizationData> {
      override fun serialize(value: PatchEngineSynchronizationData): String = value.lastQueuedRequest.toString()
      override fun deserialize(text: String) = PatchEngineSynchronizationData(text.toLong())
    }
  }
}
