package com.intellij.spring.boot.initializr

import com.intellij.openapi.project.Project

/** Per-project options of the Spring Initializr wizard. */
class SpringBootInitializrSettings {
  var isReformatAfterCreation: Boolean = true

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SpringBootInitializrSettings = project.getService(SpringBootInitializrSettings::class.java)
  }
}
