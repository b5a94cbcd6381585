// Stand-in for the host's folders: home, config and system folders (system properties idea.home.path,
// idea.config.path, idea.system.path; defaults under the user's home).
package com.intellij.openapi.application

import java.nio.file.Path

object PathManager {
  @JvmStatic
  fun getHomePath(): String = System.getProperty("idea.home.path") ?: System.getProperty("user.dir")

  @JvmStatic
  fun getConfigDir(): Path = Path.of(System.getProperty("idea.config.path") ?: "${System.getProperty("user.home")}/.host/config")

  @JvmStatic
  fun getSystemDir(): Path = Path.of(System.getProperty("idea.system.path") ?: "${System.getProperty("user.home")}/.host/system")

  @JvmStatic
  fun getLogDir(): Path = getSystemDir().resolve("log")
}
