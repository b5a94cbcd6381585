/*
 * Holds a session's identity, token, project details, capability set and several optional
 * connection options as one serializable value.
 */
package com.jetbrains.codeWithMe.auth

import kotlinx.serialization.Serializable

/**
 * On decoding, properties with defaults may be absent; the others, including nullable projectName
 * and both error-deprecated fields, must appear, though source code reading those two cannot
 * compile.
 */
@Serializable
data class JoinLinkParams(
  val joinId: String,
  val hostName: String,
  val primaryLink: ConnectionOptions? = null,
  val fallbackLink: ConnectionOptions? = null,
  val sessionToken: String,
  @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
  val clientVersion: String,
  val projectName: String?,
  @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
  val description: String?,
  val settings: Settings? = null,
  val links: List<ConnectionOptions>,
  val extraLink: ConnectionOptions? = null,
  val options: LaunchOptions? = null,
  val capabilities: Set<Capability>,
  val password: String? = null,
  val displayName: String? = null,
  val backupLink: ConnectionOptions? = null,
)
