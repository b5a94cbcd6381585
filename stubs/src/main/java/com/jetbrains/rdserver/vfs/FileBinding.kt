// Stand-in for the split backend's file ids: a file shared with a client gets an id per client session (made on demand).
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

private val ids = ConcurrentHashMap<Pair<ClientAppSession, String>, Int>()
private val next = AtomicInteger()

/** The file's id for the client; a new one only when [createIfNeeded]. */
fun VirtualFile.bind(session: ClientAppSession, createIfNeeded: Boolean): Int? =
  if (createIfNeeded) ids.getOrPut(session to path) { next.incrementAndGet() } else ids[session to path]
