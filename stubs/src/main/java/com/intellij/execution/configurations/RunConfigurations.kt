// Stand-in for the host's run configuration model: a type, its factory, and a configuration with a name.
package com.intellij.execution.configurations

import com.intellij.openapi.project.Project

interface ConfigurationType {
  val id: String
  val displayName: String
}

abstract class ConfigurationFactory(val type: ConfigurationType) {
  abstract fun createTemplateConfiguration(project: Project): RunConfiguration
}

interface RunConfiguration {
  var name: String
  val type: ConfigurationType
  val project: Project
}
