// Stand-in for the Spring MVC plug-in's URL helpers: the authority a module's application is served on, "localhost"
// with the port of "server.port" in its application.properties (8080, Spring Boot's default, when none is set).
package com.intellij.spring.mvc.utils

import com.intellij.lang.properties.psi.PropertiesFile
import com.intellij.microservices.url.Authority
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiManager

object SpringMvcUrlUtils {
  @JvmStatic
  fun getAuthoritiesByModule(module: Module): List<Authority> {
    val port = PsiManager.getInstance(module.project).files
      .filter { it is PropertiesFile && it.name == "application.properties" && ModuleUtilCore.findModuleForFile(it) == module }
      .firstNotNullOfOrNull { file -> (file as PropertiesFile).properties.firstOrNull { it.key == "server.port" }?.value }
    return listOf(Authority.Exact("localhost:" + (port ?: "8080")))
  }
}
