// Stand-in for the thin client's (obfuscated-name) connection handler: a subclass names the session (M()), takes
// connection states (u(state)) and reports a close by exit code and message (M(code, message)).
package com.jetbrains.thinclient.M.k

import com.jetbrains.rd.platform.codeWithMe.M.x.a
import com.jetbrains.thinclient.M.uz
import kotlinx.coroutines.CoroutineScope

abstract class x(protected val scope: CoroutineScope) {
  abstract fun M(): String

  abstract suspend fun u(state: com.jetbrains.rd.platform.codeWithMe.M.x.x)

  abstract suspend fun M(exitCode: Int, message: String?)

  /** Reports a closed state by its exit code and message. */
  suspend fun M(state: a) = M(state.M(), state.u())

  /** The close code of an exit code. */
  fun M(exitCode: Int): uz = uz.entries.first { it.M() == exitCode }
}
