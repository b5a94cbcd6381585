package com.intellij.analysis.pwa.storage

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Path

/**
 * Where a project's analysis indexes live: "pwa/<project name>.<hash of its path>" under the system folder.
 */
object PwaPaths {
  @JvmStatic
  fun getProjectIndexDirPath(project: Project): Path =
    PathManager.getSystemDir().resolve("pwa").resolve("${project.name}.${Integer.toHexString(project.basePath.hashCode())}")

  /** A file whose presence says the indexes were left broken; the next start begins from scratch. */
  @JvmStatic
  fun getProjectBrokenMarkerFilePath(project: Project): Path = getProjectIndexDirPath(project).resolveSibling("${getProjectIndexDirPath(project).fileName}.broken")
}
