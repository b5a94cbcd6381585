/*
 * A serializable record of a build's name, version, vendor, platforms and optional dependencies,
 * launcher and signature; the two deprecated URL fields stay in the serialized form.
 */
package com.jetbrains.codeWithMe.auth

import kotlin.DeprecationLevel
import kotlinx.serialization.Serializable

/**
 * Error-level deprecation means Kotlin code reading clientUrl or jreUrl fails to compile.
 */
@Serializable
data class BuildDescriptor(
  val name: String,
  val version: String,

  @Deprecated(
    message = "Do not use, only compatibleClientUrl defines a unique ID for client",
    level = DeprecationLevel.ERROR
  )
  val clientUrl: String,
  val vendor: String?,
  @Deprecated(
    message = "Do not use, only compatibleJreUrl defines a unique ID for jre",
    level = DeprecationLevel.ERROR
  )
  val jreUrl: String?,
  val platforms: Set<Capability>,

  val dependencies: List<Dependency>? = null,
  val launcher: String? = null,
  val signature: String? = null
) {
  /**
   * An empty companion lets extension functions be declared on BuildDescriptor.Companion.
   */
  companion object
}
