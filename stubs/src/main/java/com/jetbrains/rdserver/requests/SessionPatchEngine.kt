// Stand-in for the split backend's patch engine of a client session (one per session).
package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.requests.PatchEngine
import java.util.Collections
import java.util.WeakHashMap

private val engines = Collections.synchronizedMap(WeakHashMap<ClientAppSession, PatchEngine>())

val ClientAppSession.engine: PatchEngine get() = engines.getOrPut(this) { PatchEngine() }
