// Stand-in for the remote-dev platform's patch-engine sync data in a call's coroutine context (put there by the RPC layer
// from the frontend's call).
package com.jetbrains.rd.platform.codeWithMe.patchEngine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PatchEngineSynchronizationElement(val data: PatchEngineSynchronizationData) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<PatchEngineSynchronizationElement>
}

val CoroutineContext.patchEngineSynchronizationData: PatchEngineSynchronizationData?
  get() = this[PatchEngineSynchronizationElement.Key]?.data

