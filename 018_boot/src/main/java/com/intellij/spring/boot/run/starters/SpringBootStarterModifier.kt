/*
 * Applies a starter selection to a module's build. It builds a modification context, lets every
 * registered customizer adjust it, and turns the added starters into build dependencies plus the
 * BOM imports they name. Both sets go to SpringBootStarterManager. launchModification wraps the
 * work in the manager's modifyAndRefresh, while modifyStarters runs it directly and refreshes only
 * when something was added.
 */
package com.intellij.spring.boot.run.starters

import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.microservices.jvm.dependencies.FrameworkDependenciesModificationContext
import com.intellij.microservices.jvm.dependencies.Version
import com.intellij.microservices.jvm.starters.WebStarterDependency
import com.intellij.openapi.module.Module
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootBomBean
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootCoordinates
import com.intellij.spring.boot.run.starters.SpringBootStartersModuleBuilder.SpringBootStarterDependency
import com.intellij.spring.boot.run.starters.customizers.CUSTOMIZERS

class SpringBootStarterModifier(private val module: Module,
                                private val dependencies: Collection<WebStarterDependency>,
                                private val selectedDependencies: Collection<WebStarterDependency>,
                                private val boms: Map<String, SpringBootBomBean>,
                                private val springBootVersion: String
) {
  fun launchModification() {
    // When no manager instance is returned, nothing is modified.
    SpringBootStarterManager.getInstanceFast(module)?.modifyAndRefresh(module) {
      doModifyStarters()
    }
  }
  fun modifyStarters() {
    if (doModifyStarters()) {
      SpringBootStarterManager.getInstanceFast(module)?.refresh(module)
    }
  }

  private fun doModifyStarters() : Boolean {
    // A malformed springBootVersion can make Version.parse throw before any customizer runs.
    val modificationContext = prepareModificationContext(dependencies, selectedDependencies, Version.parse(springBootVersion))

    // Customizers run before conversion, so their edits to the added list reach the build.
    CUSTOMIZERS.values.forEach {
      it.customize(modificationContext)
    }

    return addDependencies(modificationContext)
  }

  private fun addDependencies(context: FrameworkDependenciesModificationContext) : Boolean {
    val bomIds = mutableSetOf<String>()
    // Only SpringBootStarterDependency entries with coordinates are kept. A missing version
    // becomes an empty string and a missing scope becomes compile. BOM ids collect in a set, so
    // each BOM is imported once.
    val dependencies = context.addedDependencies.mapNotNull {
      ((it as? SpringBootStarterDependency)?.coordinates)?.let { coord ->
        (coord as? SpringBootCoordinates)?.bom?.let { id -> bomIds.add(id) }
        UnifiedDependency(coord.groupId, coord.artifactId, coord.version ?: "", coord.scope ?: "compile")
      }
    }
    // A BOM id is dropped when it has no matching bean, or when its bean lacks a group or artifact
    // id.
    val managedDependencies = bomIds.mapNotNull { mapBomIdToManagedDependency(it) }

    SpringBootStarterManager.getInstanceFast(module)?.apply {
      addManagedDependencies(module, managedDependencies)
      addDependencies(module, dependencies)
    }
    return dependencies.isNotEmpty()
  }

  private fun mapBomIdToManagedDependency(bomId: String) : SpringBootStarterManager.ManagedDependency? {
    val bomBean = boms[bomId] ?: return null
    val groupId = bomBean.groupId ?: return null
    val artifactId = bomBean.artifactId ?: return null
    val dependency = UnifiedDependency(groupId, artifactId, bomBean.version, "compile")
    return SpringBootStarterManager.ManagedDependency(dependency, bomBean.versionProperty)
  }

}
