// Stand-in for the remote-dev protocol's connection kinds.
package com.jetbrains.codeWithMe.model

enum class ConnectionType { DirectTcp, Relay, P2P }
