package com.intellij.spring.boot.run.starters

import com.intellij.buildsystem.model.unified.UnifiedDependency
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiFile
import org.jetbrains.concurrency.Promise

/**
 * Adds starters and BOMs to a module's build file and re-imports it; one implementation per build system
 * (registered under [EP_NAME]).
 */
interface SpringBootStarterManager {
  fun supports(module: Module): Boolean
  fun addDependency(module: Module, dependency: UnifiedDependency)
  fun addDependencies(module: Module, dependencies: Collection<@JvmSuppressWildcards UnifiedDependency>)
  fun addManagedDependencies(module: Module, dependencies: Collection<@JvmSuppressWildcards ManagedDependency>)
  fun isBuildFile(module: Module, psiFile: PsiFile): Boolean
  fun adjustModule(module: Module): Module
  fun getRelatedModules(module: Module): List<Module>
  fun refresh(module: Module): Promise<*>

  /** Runs the modification and refreshes the module when it changed something. */
  fun modifyAndRefresh(module: Module, modification: () -> Boolean) {
    if (modification()) refresh(module)
  }

  /** A BOM to import, with the build property that holds its version. */
  class ManagedDependency(@JvmField val dependency: UnifiedDependency, val propertyName: String?)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<SpringBootStarterManager> = ExtensionPointName("com.intellij.spring.boot.starterManager")

    /** The first registered manager that supports the module's build system. */
    @JvmStatic
    fun getInstanceFast(module: Module): SpringBootStarterManager? = EP_NAME.extensionList.firstOrNull { it.supports(module) }
  }
}

/** Whether the file is the build file of its module's build system. */
fun isSpringBootBuildFile(file: PsiFile): Boolean {
  val module = ModuleUtilCore.findModuleForPsiElement(file) ?: return false
  return SpringBootStarterManager.getInstanceFast(module)?.isBuildFile(module, file) ?: false
}
