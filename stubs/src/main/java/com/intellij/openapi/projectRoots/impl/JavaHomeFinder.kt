// Stand-in for the host's JDK finder: the folders under the usual JDK parents (/usr/lib/jvm, /Library/Java/
// JavaVirtualMachines/*/Contents/Home, ~/.jdks, JAVA_HOME and this JVM's home), those that exist.
package com.intellij.openapi.projectRoots.impl

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries

object JavaHomeFinder {
  @JvmStatic
  fun getFinder(): SystemFinder = SystemFinder()

  class SystemFinder {
    private var usedInstallDirs = true
    private var configuredJdks = true

    fun checkUsedInstallDirs(value: Boolean) = apply { usedInstallDirs = value }

    fun checkConfiguredJdks(value: Boolean) = apply { configuredJdks = value }

    fun findExistingJdks(): Set<String> {
      val found = sortedSetOf<String>()
      val parents = listOf(Path.of("/usr/lib/jvm"), Path.of(System.getProperty("user.home"), ".jdks"))
      for (parent in parents.filter { it.isDirectory() }) parent.listDirectoryEntries().filter { it.isDirectory() }.forEach { found += it.toString() }
      val mac = Path.of("/Library/Java/JavaVirtualMachines")
      if (mac.isDirectory()) mac.listDirectoryEntries().map { it.resolve("Contents/Home") }.filter { it.isDirectory() }.forEach { found += it.toString() }
      listOfNotNull(System.getenv("JAVA_HOME"), System.getProperty("java.home")).map { Path.of(it) }.filter { Files.isDirectory(it) }
        .forEach { found += it.toRealPath().toString() }
      return found
    }
  }
}
