// Stand-in for the remote-dev platform's patch-engine synchronization data: the last request the frontend queued.
package com.jetbrains.rd.platform.codeWithMe.patchEngine

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

data class PatchEngineSynchronizationData(val lastRequestId: Long) {
  companion object {
    fun serializer(): KSerializer<PatchEngineSynchronizationData> = object : KSerializer<PatchEngineSynchronizationData> {
      override fun toJson(value: PatchEngineSynchronizationData): JsonElement = JsonPrimitive(value.lastRequestId.toString())
      override fun fromJson(element: JsonElement) = PatchEngineSynchronizationData((element as JsonPrimitive).content.toLong())
    }
  }
}
