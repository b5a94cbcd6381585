// Stand-in for the host's client id: which participant (the local user or a remote guest) a call is made for.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    /** The local user's id. */
    @JvmStatic
    val localId: ClientId = ClientId("local")

    /** Runs the action for [clientId] (calls here are made for one client at a time: it runs as is). */
    @JvmStatic
    fun <T> withExplicitClientId(clientId: ClientId?, action: () -> T): T = action()

    @JvmStatic
    fun <T> withClientId(clientId: ClientId?, action: () -> T): T = action()

    /** The client the current call is made for; calls here are the local user's. */
    @JvmStatic
    val currentOrNull: ClientId? get() = ClientId("local")
  }
}

/** A coroutine context that carries the client id (calls here are made for one client at a time: no element). */
fun ClientId.asContextElement(): kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
