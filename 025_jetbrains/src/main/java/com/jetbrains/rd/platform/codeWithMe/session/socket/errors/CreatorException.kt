package com.jetbrains.rd.platform.codeWithMe.session.socket.errors

/** No transport creator delivered a connection. */
class CreatorException(message: String, cause: Throwable? = null) : Exception(message, cause)
