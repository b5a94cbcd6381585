package com.intellij.spring.boot.options

import com.intellij.openapi.project.Project

/** Per-project Spring Boot options. */
class SpringBootSettings {
  var isAutoCreateRunConfiguration: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SpringBootSettings = project.getService(SpringBootSettings::class.java)
  }
}
