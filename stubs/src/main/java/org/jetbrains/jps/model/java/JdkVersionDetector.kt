// Stand-in for the build system's JDK version detector: reads JAVA_VERSION and IMPLEMENTOR from the home's release file.
package org.jetbrains.jps.model.java

import java.nio.file.Files
import java.nio.file.Path

class JdkVersionDetector private constructor() {
  class JdkVersionInfo(val version: String, val vendor: String?) {
    /** e.g. "temurin-17.0.9" or "17.0.9" when the vendor is unknown. */
    fun suggestedName(): String = if (vendor == null) version else "${vendor.lowercase().substringBefore(' ')}-$version"

    override fun toString() = suggestedName()
  }

  fun detectJdkVersionInfo(homePath: String): JdkVersionInfo? {
    val release = Path.of(homePath, "release")
    if (!Files.isRegularFile(release)) return null
    val values = Files.readAllLines(release).mapNotNull { line ->
      line.split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim().removeSurrounding("\"") }
    }.toMap()
    val version = values["JAVA_VERSION"] ?: return null
    return JdkVersionInfo(version, values["IMPLEMENTOR"]?.takeIf { it.isNotEmpty() })
  }

  companion object {
    private val INSTANCE = JdkVersionDetector()

    @JvmStatic
    fun getInstance(): JdkVersionDetector = INSTANCE
  }
}
