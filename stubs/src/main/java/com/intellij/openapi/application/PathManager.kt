// Stand-in for the host's path manager: the system folder (caches, indexes) is the system property idea.system.path,
// or "host-system" under the temporary folder; the configuration folder is idea.config.path, or "host-config" beside it;
// the log folder is idea.log.path, or log/ under the working folder.
package com.intellij.openapi.application

import java.nio.file.Path

object PathManager {
  /** The folder the host is installed to: the system property idea.home.path, or the working folder. */
  @JvmStatic
  fun getHomePath(): String = System.getProperty("idea.home.path") ?: System.getProperty("user.dir")

  @JvmStatic
  fun getSystemDir(): Path =
    Path.of(System.getProperty("idea.system.path") ?: Path.of(System.getProperty("java.io.tmpdir"), "host-system").toString())

  @JvmStatic
  fun getLogPath(): String = getLogDir().toString()

  /** The log folder: the system property idea.log.path, or "log" under the working folder. */
  @JvmStatic
  fun getLogDir(): Path = Path.of(System.getProperty("idea.log.path", "log")).toAbsolutePath()

  @JvmStatic
  fun getConfigDir(): Path = System.getProperty("idea.config.path")?.let { Path.of(it) } ?: getSystemDir().resolveSibling("host-config")
}
