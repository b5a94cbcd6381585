// Stand-in for the Maven plug-in's workspace facet configurators (org.jetbrains.idea.maven.importing.workspaceFacetConfigurator):
// during an import, each applicable configurator pre-processes a project's module entity in the workspace storage.
package org.jetbrains.idea.maven.importing

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.MutableEntityStorage
import org.jetbrains.idea.maven.project.MavenProject

interface MavenWorkspaceFacetConfigurator {
  fun isApplicable(mavenProject: MavenProject): Boolean

  fun isFacetDetectionDisabled(project: Project): Boolean

  fun preProcess(storage: MutableEntityStorage, module: ModuleEntity, project: Project, mavenProject: MavenProject) {}

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<MavenWorkspaceFacetConfigurator> = ExtensionPointName("org.jetbrains.idea.maven.importing.workspaceFacetConfigurator")

    /** What the import does for one project's module: the applicable configurators pre-process it. */
    @JvmStatic
    fun preProcessApplicable(storage: MutableEntityStorage, module: ModuleEntity, project: Project, mavenProject: MavenProject) {
      EP_NAME.extensionList.filter { it.isApplicable(mavenProject) }.forEach { it.preProcess(storage, module, project, mavenProject) }
    }
  }
}
