// Stand-in for the host's external XML resources: a map from resource URL (a schema namespace) to a file location.
package com.intellij.javaee

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import javax.swing.JComponent
import javax.swing.JList

class NameLocationPair(val name: String, val location: String, val isShared: Boolean) {
  override fun toString() = "$name -> $location"
}

open class ExternalResourceManagerEx {
  private val resources = LinkedHashMap<String, String>()

  /** The registered resource URLs; [file] narrows to one XML file's resources, which this host does not track. */
  fun getResourceUrls(file: Any?, includeStandard: Boolean): Array<String> = synchronized(resources) { resources.keys.toTypedArray() }

  fun getResourceLocation(url: String): String? = synchronized(resources) { resources[url] }

  fun addResource(url: String, location: String) {
    synchronized(resources) { resources[url] = location }
  }

  companion object {
    @JvmStatic
    fun getInstanceEx(): ExternalResourceManagerEx = ApplicationManager.getApplication().getService(ExternalResourceManagerEx::class.java)
  }
}

/** The external-resources settings page, opened with new resources to add. */
class ExternalResourceConfigurable(private val project: Project?, private val newResources: List<NameLocationPair>) : Configurable {
  override fun getDisplayName() = "External Resources"

  override fun createComponent(): JComponent = JList(newResources.toTypedArray())

  override fun isModified() = newResources.any { ExternalResourceManagerEx.getInstanceEx().getResourceLocation(it.name) != it.location }

  override fun apply() = newResources.forEach { ExternalResourceManagerEx.getInstanceEx().addResource(it.name, it.location) }
}
