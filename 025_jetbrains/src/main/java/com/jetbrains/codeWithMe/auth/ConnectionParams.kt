/*
 * Holds a connection's credentials and session details as a serializable value; only userName is
 * required.
 */
package com.jetbrains.codeWithMe.auth

import kotlinx.serialization.Serializable

/**
 * Properties defaulting to null may be omitted from decoded input.
 */
@Serializable
data class ConnectionParams(
    val userName: String,
    val password: String? = null,
    val token: String? = null,
    val sessionId: String? = null,
    val serverUrl: String? = null,
    val displayName: String? = null
) {
    companion object
}
