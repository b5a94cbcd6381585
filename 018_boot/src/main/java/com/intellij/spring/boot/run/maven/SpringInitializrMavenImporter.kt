/*
 * After a Maven import, creates Spring Boot run configurations for modules with main sources whose
 * Maven projects changed and use the Spring Boot Maven plugin. Nothing is created when
 * auto-creation is off in the settings.
 */
package com.intellij.spring.boot.run.maven

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.module.Module
import com.intellij.spring.boot.options.SpringBootSettings
import com.intellij.spring.boot.run.SpringInitializrRunConfigurationService
import org.jetbrains.idea.maven.importing.MavenAfterImportConfigurator
import org.jetbrains.idea.maven.importing.MavenApplicableConfigurator
import org.jetbrains.idea.maven.importing.hasChanges

class SpringInitializrMavenImporter : MavenApplicableConfigurator("org.springframework.boot", "spring-boot-maven-plugin"), MavenAfterImportConfigurator {
  override fun afterImport(context: MavenAfterImportConfigurator.Context) {

    if (!SpringBootSettings.getInstance(context.project).isAutoCreateRunConfiguration) return

    val changedModulesWithMainSources: Sequence<Module> = context.mavenProjectsWithModules
      .filter {
        // A plugin skip value of exactly "true" excludes the project; any other value, or none,
        // keeps it.
        hasChanges(it) && isApplicable(it.mavenProject)
        && "true" != findConfigValue(it.mavenProject, "skip")
      }
      .flatMap { it.modules }
      .filter { it.type.containsMain }
      .map { it.module }

    // The sequence is lazy, so the filtering above also runs inside this read action, while the
    // loop consumes it.
    runReadAction {
      for (module in changedModulesWithMainSources) {
        SpringInitializrRunConfigurationService.getInstance().createRunConfiguration(module) {
          true
        }
      }
    }
  }
}
