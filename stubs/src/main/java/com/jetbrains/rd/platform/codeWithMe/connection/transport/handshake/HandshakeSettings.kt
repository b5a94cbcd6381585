// Stand-in for the remote-dev platform's handshake settings: the side, who decides on a client's session token, and
// the state reported to a client.
package com.jetbrains.rd.platform.codeWithMe.connection.transport.handshake

import com.jetbrains.rdserver.session.auth.ServerSessionAcceptor

class HandshakeSettings(val isServer: Boolean, val sessionAcceptor: ServerSessionAcceptor, val sessionState: () -> Any?)
