// Stand-in for the Spring Boot plug-in's application models: the local model of a @SpringBootApplication class, and
// the auto-configuration class a module's starter declares (the first class named in a
// META-INF/spring/...AutoConfiguration.imports or spring.factories file of the module's class path).
package com.intellij.spring.boot.model

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.spring.contexts.model.LocalAnnotationModel
import java.io.File

class SpringBootApplicationLocalModel(application: PsiClass, module: Module, activeProfiles: Set<String>) :
  LocalAnnotationModel(application, module, activeProfiles)

object SpringBootAutodetectedFilesetsSearcher {
  private const val IMPORTS = "META-INF/spring/org.springframework.boot.autoconfigure.AutoConfiguration.imports"

  @JvmStatic
  fun findAutoConfiguration(module: Module): PsiClass? {
    for (root in ModuleRootManager.getInstance(module).orderEntries().pathsList.pathList) {
      val imports = File(root, IMPORTS).takeIf { it.isFile } ?: continue
      val name = imports.readLines().map { it.trim() }.firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: continue
      return JavaPsiFacade.getInstance(module.project).findClass(name, module.getModuleRuntimeScope(false)) ?: continue
    }
    return null
  }
}
