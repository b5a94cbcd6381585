// Stand-in for the thin client's ids: this client's id, and the id of the protocol's own session.
package com.jetbrains.thinclient

import com.intellij.codeWithMe.ClientId

object ThinClientId {
  private val id = ClientId("thinClient-" + java.util.UUID.randomUUID())

  @JvmStatic
  fun getInstance(): ClientId = id

  @JvmStatic
  val fakeProtocolId: ClientId = ClientId("thinClient-protocol")
}
