package com.jetbrains.rd.platform.codeWithMe.session.buffered.frames

typealias ResetFrame = com.jetbrains.rd.platform.codeWithMe.lifetime.frames.buffered.ResetFrame

/** A transport that reports whether its connection came up. */
interface RemoteTransport {
  suspend fun connected(): Boolean
}
