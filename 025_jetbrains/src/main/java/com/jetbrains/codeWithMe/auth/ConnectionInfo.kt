/*
 * Describes one connection as a kotlinx-serializable record, with both URIs encoded through
 * UriSerializer.
 */
package com.jetbrains.codeWithMe.auth

import kotlinx.serialization.Serializable
import java.net.URI

/**
 * Fields without defaults (name, both URIs, endpoints, hosts) must appear in decoded input;
 * null-defaulted fields may be omitted.
 */
@Serializable
data class ConnectionInfo(
  val name: String,
  val token: String? = null,
  @Serializable(with = UriSerializer::class)
  val localUri: URI,
  @Serializable(with = UriSerializer::class)
  val remoteUri: URI,
  val auth: Authentication? = null,
  val endpoints: Set<Capability>,
  val label: String? = null,
  val hosts: List<Dependency>,
  val port: Int? = null,
  val options: ConnectionOptions? = null
)
