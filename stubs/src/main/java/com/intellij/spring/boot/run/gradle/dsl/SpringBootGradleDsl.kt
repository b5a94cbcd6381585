// Stand-in for the Spring Boot plug-in's Gradle script models: the dependency-management block and its BOM imports
// (plain data over the build model).
package com.intellij.spring.boot.run.gradle.dsl

import com.android.tools.idea.gradle.dsl.api.GradleBuildModel
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel
import com.intellij.buildsystem.model.unified.UnifiedCoordinates

class SpringBootDependencyManagementModel(val buildModel: GradleBuildModel) {
  private val imports = SpringBootImportsModel()

  fun imports(): SpringBootImportsModel = imports
}

class SpringBootImportsModel {
  /** One `mavenBom` line: the coordinates and the ext property that holds its version, if any. */
  class Import(val coordinates: UnifiedCoordinates, val versionProperty: GradlePropertyModel?)

  val imports: MutableList<Import> = ArrayList()

  /** The import of the same group and artifact, whatever its version. */
  fun findDependency(coordinates: UnifiedCoordinates): Import? =
    imports.firstOrNull { it.coordinates.groupId == coordinates.groupId && it.coordinates.artifactId == coordinates.artifactId }

  fun addDependency(coordinates: UnifiedCoordinates, versionProperty: GradlePropertyModel?) {
    imports += Import(coordinates, versionProperty)
  }
}
