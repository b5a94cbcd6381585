// Stand-in for the remote-dev platform's session-token source: the token a client must present, or null for none.
package com.jetbrains.rd.platform.codeWithMe.connection

fun interface SessionTokenProvider {
  fun getToken(): String?
}
