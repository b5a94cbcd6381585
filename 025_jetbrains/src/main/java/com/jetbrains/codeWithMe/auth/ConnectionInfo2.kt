/*
 * Holds one connection's settings as an immutable data class that kotlinx.serialization can encode
 * and decode.
 */
package com.jetbrains.codeWithMe.auth

import kotlinx.serialization.Serializable

/**
 * Decoding fails if name, key, role, primaryUrl or secondaryUrl is absent, because they have no
 * defaults; other missing fields take their defaults.
 */
@Serializable
data class ConnectionInfo2(
    val name: String,
    val key: String,
    val role: ConnectionRole,
    val token: String? = null,
    val host: String? = null,
    val primaryUrl: ConnectionUrl,
    val secondaryUrl: ConnectionUrl,
    val secure: Boolean = false,
    val extraUrls: List<ConnectionUrl>? = null,
    val fallbackUrl: ConnectionUrl? = null,
    val options: ConnectionOptions? = null,
    val capabilities: Set<Capability>? = null,
    val enabled: Boolean? = null,
    val label: String? = null,
    val properties: Map<String, String>? = null,
    val version: String? = null,
    val verbose: Boolean? = null,
)
