// Stand-in for the host's Maven helpers: whether a file is a POM of the project.
package org.jetbrains.idea.maven.utils

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.idea.maven.project.MavenProjectsManager

object MavenUtil {
  @JvmStatic
  fun isPomFile(project: Project, file: VirtualFile?): Boolean =
    file != null && (file.name == "pom.xml" || MavenProjectsManager.getInstance(project).projects.any { it.file == file })
}
