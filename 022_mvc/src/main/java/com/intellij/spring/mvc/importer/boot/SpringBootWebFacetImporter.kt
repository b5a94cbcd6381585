/*
 * During Maven import, adds web facet settings to modules of Spring Boot web applications packaged
 * as jars. isApplicable chooses the Maven projects to handle. preProcess then appends a
 * WebSettingsEntity to the module through the mutable workspace storage, named with the web facet
 * type's default name and tagged with the module's own entity source.
 */
package com.intellij.spring.mvc.importer.boot

import com.intellij.javaee.web.facet.WebFacetType
import com.intellij.javaee.web.workspaceModel.WebSettingsEntity
import com.intellij.javaee.web.workspaceModel.webSettings
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.modifyModuleEntity
import com.intellij.platform.workspace.storage.MutableEntityStorage
import org.jetbrains.idea.maven.importing.MavenWorkspaceFacetConfigurator
import org.jetbrains.idea.maven.importing.workspaceModel.getSourceRootUrls
import org.jetbrains.idea.maven.project.MavenProject

class SpringBootWebFacetImporter : MavenWorkspaceFacetConfigurator {
  override fun isApplicable(mavenProject: MavenProject): Boolean {
    // A pom aggregator or a war project is skipped even when it declares spring-boot-starter-web.
    return !mavenProject.isAggregator
           && "jar" == mavenProject.packaging
           && mavenProject.hasDependency("org.springframework.boot", "spring-boot-starter-web")
  }

  /**
   * Returning false means facet detection is never switched off by project settings.
   */
  override fun isFacetDetectionDisabled(project: Project): Boolean = false

  override fun preProcess(storage: MutableEntityStorage, module: ModuleEntity, project: Project, mavenProject: MavenProject) {
    // The source root URLs are read from the unmodified module before the modify block opens.
    val resourcePaths = module.getSourceRootUrls(false)
    storage.modifyModuleEntity(module) {
      // The module's symbolicId links the settings to this module. Reusing the module's
      // entitySource keeps the new entity tied to the same import origin as the module.
      webSettings += WebSettingsEntity.create(WebFacetType.getInstance().defaultFacetName,
                                              module.symbolicId,
                                              resourcePaths,
                                              emptyList(),
                                              emptyList(),
                                              module.entitySource)
    }
  }
}
