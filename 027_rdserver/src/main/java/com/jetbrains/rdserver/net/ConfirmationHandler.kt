package com.jetbrains.rdserver.net

import com.jetbrains.rd.util.reactive.IPropertyView

/** Who confirms the sessions a listener accepts, and the session state a client is told during the handshake. */
interface ConfirmationHandler {
  val sessionState: IPropertyView<Any?>

  fun isSessionAccepted(token: String): Boolean
}
