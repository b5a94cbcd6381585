package com.intellij.indexing.shared.turbocharger

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.name

/**
 * Projects opened before, kept in "turbocharged/known-projects.txt" under the system folder (one path a line).
 */
@Service
class KnownProjectDataService {
  private val file: Path get() = PathManager.getSystemDir().resolve("turbocharged").resolve("known-projects.txt")

  /**
   * Records [projectPath] and returns the cache folders of other known projects with the same folder name that have
   * caches, the most recent first.
   */
  @Synchronized
  fun findSimilarProjectsAndStore(projectPath: Path): List<Path> {
    val path = projectPath.toAbsolutePath().normalize()
    val known = if (Files.isRegularFile(file)) Files.readAllLines(file).filter { it.isNotBlank() }.map { Path.of(it) } else emptyList()
    val similar = known.asReversed()
      .filter { it != path && it.name == path.name }
      .map { IsolatedCachePaths.forProjectPath(it) }
      .filter { it.hasData() }
      .map { it.dataPath }
    Files.createDirectories(file.parent)
    Files.write(file, (known.filter { it != path } + listOf(path)).map { it.toString() })
    return similar
  }
}
