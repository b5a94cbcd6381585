// Stand-in for the host's Maven project model: imported Maven projects (a pom.xml, its plugins and properties) and
// the modules made from them; re-import only bumps a counter (nothing is downloaded or run).
package org.jetbrains.idea.maven.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import org.jetbrains.idea.maven.model.MavenPlugin
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList

class MavenProject(val file: VirtualFile) {
  val plugins: MutableList<MavenPlugin> = ArrayList()
  val properties: Properties = Properties()

  /** The folder holding the pom.xml. */
  val directory: String get() = file.parent.path

  /** The packaging ("jar", "war", "pom"). */
  var packaging: String = "jar"

  /** The dependencies, as group and artifact ids. */
  val dependencies: MutableList<Pair<String, String>> = ArrayList()

  /** A project with "pom" packaging only aggregates modules. */
  val isAggregator: Boolean get() = packaging == "pom"

  fun hasDependency(groupId: String, artifactId: String): Boolean = (groupId to artifactId) in dependencies

  fun findPlugin(groupId: String, artifactId: String): MavenPlugin? = plugins.firstOrNull { it.groupId == groupId && it.artifactId == artifactId }

  override fun toString(): String = "MavenProject(${file.path})"
}

class MavenProjectsManager(private val project: Project) {
  private val modules = LinkedHashMap<MavenProject, Module>()
  val updateRequests: MutableList<Collection<MavenProject>> = CopyOnWriteArrayList()

  val projects: List<MavenProject> get() = synchronized(modules) { modules.keys.toList() }

  fun addProject(mavenProject: MavenProject, module: Module) = synchronized(modules) { modules[mavenProject] = module }

  fun isMavenizedModule(module: Module): Boolean = findProject(module) != null

  fun findProject(module: Module): MavenProject? = synchronized(modules) { modules.entries.firstOrNull { it.value == module }?.key }

  fun findModule(mavenProject: MavenProject): Module? = synchronized(modules) { modules[mavenProject] }

  fun forceUpdateProjects(projects: Collection<MavenProject>): Promise<*> {
    updateRequests += projects.toList()
    return Promises.resolvedPromise<Any>()
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): MavenProjectsManager = project.getService(MavenProjectsManager::class.java)
  }
}
