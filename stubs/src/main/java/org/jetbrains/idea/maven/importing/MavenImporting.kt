// Stand-in for the host's Maven import hooks: configurators run after an import with the imported projects, their
// changes and modules; "applicable" configurators are keyed by a plug-in's coordinates.
package org.jetbrains.idea.maven.importing

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import org.jetbrains.idea.maven.project.MavenProject

enum class MavenModuleType(val containsMain: Boolean, val containsTest: Boolean) {
  AGGREGATOR(false, false), SINGLE_MODULE(true, true), MAIN_ONLY(true, false), TEST_ONLY(false, true)
}

class ModuleWithType(val module: Module, val type: MavenModuleType)

class MavenProjectWithModules(val mavenProject: MavenProject, val changed: Boolean, val modules: List<ModuleWithType>)

/** Whether the project changed in this import. */
fun hasChanges(projectWithModules: MavenProjectWithModules): Boolean = projectWithModules.changed

interface MavenAfterImportConfigurator {
  fun afterImport(context: Context)

  class Context(val project: Project, val mavenProjectsWithModules: Sequence<MavenProjectWithModules>)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<MavenAfterImportConfigurator> = ExtensionPointName("org.jetbrains.idea.maven.afterImportConfigurator")

    /** What the host does at the end of an import: every registered configurator sees the imported projects. */
    @JvmStatic
    fun afterImport(project: Project, projects: List<MavenProjectWithModules>) {
      val context = Context(project, projects.asSequence())
      EP_NAME.extensionList.forEach { it.afterImport(context) }
    }
  }
}

abstract class MavenApplicableConfigurator(private val pluginGroupId: String, private val pluginArtifactId: String) {
  fun isApplicable(mavenProject: MavenProject): Boolean = mavenProject.findPlugin(pluginGroupId, pluginArtifactId) != null

  /** The text of the plug-in's configuration child [name], or null. */
  fun findConfigValue(mavenProject: MavenProject, name: String): String? =
    mavenProject.findPlugin(pluginGroupId, pluginArtifactId)?.configurationElement?.getChildTextTrim(name)
}
