// Stand-in for the thin client's connection errors.
package com.jetbrains.thinclient.connect.errors

open class ConnectError(message: String?, cause: Throwable? = null) : Exception(message, cause)

class ConnectAttemptsExhaustedException(val target: String, val attempts: Int) :
  ConnectError("Could not connect to $target in $attempts attempts")

class ServerErrorException(message: String) : ConnectError(message)

class ServerNotFoundException : ConnectError("The server was not found")

class ConnectionFailedException(message: String) : ConnectError(message)

class ConnectionRejectedException(val reason: String) : ConnectError("The host rejected the connection: $reason")

/** A failure of the wire, after which the connection is attempted again. */
class WireException(message: String?, cause: Throwable? = null) : Exception(message, cause)
