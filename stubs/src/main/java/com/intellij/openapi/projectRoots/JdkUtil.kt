// Stand-in for the host's JDK checks: a JDK home holds bin/java and a release file or lib folder.
package com.intellij.openapi.projectRoots

import java.nio.file.Files
import java.nio.file.Path

object JdkUtil {
  @JvmStatic
  fun checkForJdk(homePath: String): Boolean {
    val home = Path.of(homePath)
    val java = home.resolve("bin").resolve(if (System.getProperty("os.name").startsWith("Windows")) "java.exe" else "java")
    return Files.isRegularFile(java) && (Files.isRegularFile(home.resolve("release")) || Files.isDirectory(home.resolve("lib")))
  }
}
