package com.jetbrains.rdserver.session.auth

/** Decides whether a client's session token opens a session: any token when [acceptAnySession], else [isAccepted]. */
class ServerSessionAcceptor(private val acceptAnySession: Boolean, private val isAccepted: (String) -> Boolean) {
  fun accept(token: String?): Boolean = acceptAnySession || (token != null && isAccepted(token))
}
