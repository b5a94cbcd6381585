// Stand-in for the host's Kotlin path helpers.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.deleteRecursively
import kotlin.io.path.ExperimentalPathApi

/** Makes the folder and its parents; the path itself. */
fun Path.createDirectories(): Path = Files.createDirectories(this)

/** Deletes the file or folder (with everything in it unless [recursively] is false); a missing path is no error. */
@OptIn(ExperimentalPathApi::class)
fun Path.delete(recursively: Boolean = true) {
  if (recursively) deleteRecursively() else Files.deleteIfExists(this)
}
