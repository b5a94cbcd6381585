// Stand-in for the host's client id: which participant (the local user or a remote guest) a call is made for.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    /** The client the current call is made for; calls here are the local user's. */
    @JvmStatic
    val currentOrNull: ClientId? get() = ClientId("local")
  }
}
