package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import java.nio.file.Files
import java.nio.file.Path

/** Checks the folder the host was installed to, and says so in the log when it is missing. */
internal object CustomInstallPathHelper {
  fun checkPath(): Boolean {
    val home = Path.of(PathManager.getHomePath())
    val exists = Files.isDirectory(home)
    if (!exists) logger<CustomInstallPathHelper>().warn("Install folder not found: $home")
    return exists
  }
}
