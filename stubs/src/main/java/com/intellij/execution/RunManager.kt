// Stand-in for the host's run configurations: configuration types and factories, the settings of one configuration,
// and the project's list of configurations (unique names, a selected one).
package com.intellij.execution

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

class RunnerAndConfigurationSettings(val configuration: RunConfiguration) {
  var name: String
    get() = configuration.name
    set(value) {
      configuration.name = value
    }

  val type: ConfigurationType get() = configuration.type

  override fun toString(): String = name
}

class RunManager(private val project: Project) {
  private val settings = CopyOnWriteArrayList<RunnerAndConfigurationSettings>()
  var selectedConfiguration: RunnerAndConfigurationSettings? = null

  val allSettings: List<RunnerAndConfigurationSettings> get() = settings.toList()

  fun createConfiguration(name: String, factory: ConfigurationFactory): RunnerAndConfigurationSettings =
    RunnerAndConfigurationSettings(factory.createTemplateConfiguration(project).also { it.name = name })

  fun addConfiguration(settings: RunnerAndConfigurationSettings) {
    this.settings += settings
  }

  /** Appends " (2)", " (3)", ... when another configuration of the type has the name. */
  fun setUniqueNameIfNeeded(settings: RunnerAndConfigurationSettings) {
    val taken = this.settings.filter { it !== settings && it.type == settings.type }.map { it.name }.toSet()
    if (settings.name !in taken) return
    val base = settings.name
    var i = 2
    while ("$base ($i)" in taken) i++
    settings.name = "$base ($i)"
  }

  fun getConfigurationsList(type: ConfigurationType): List<RunConfiguration> = settings.map { it.configuration }.filter { it.type == type }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RunManager = project.getService(RunManager::class.java)
  }
}
