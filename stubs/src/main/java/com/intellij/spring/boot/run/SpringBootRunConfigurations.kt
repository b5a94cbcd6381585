// Stand-in for the Spring Boot plug-in's run configuration: its type and factory, the configuration (module, main
// class, name) and the context its runtime resources are resolved in (project, module, scope, main class, folder).
package com.intellij.spring.boot.run

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope

class SpringBootRuntimeResourceContext(
  val project: Project,
  val module: Module?,
  val searchScope: GlobalSearchScope,
  val runConfigurationElement: PsiElement?,
  val workingDirectory: String,
)

abstract class SpringBootApplicationRunConfigurationBase(override val project: Project, override val type: ConfigurationType) : RunConfiguration {
  override var name: String = ""
  var module: Module? = null
  var springBootMainClass: String? = null
  var workingDirectory: String? = null

  /** The main class in the module's scope, or null. */
  val mainClass: PsiClass?
    get() = springBootMainClass?.let { JavaPsiFacade.getInstance(project).findClass(it, searchScope) }

  private val searchScope: GlobalSearchScope
    get() = module?.getModuleRuntimeScope(true) ?: GlobalSearchScope.allScope(project)

  val resourceContext: SpringBootRuntimeResourceContext
    get() = SpringBootRuntimeResourceContext(project, module, searchScope, mainClass, workingDirectory ?: project.basePath ?: ".")
}

class SpringBootApplicationRunConfiguration(project: Project, type: ConfigurationType) : SpringBootApplicationRunConfigurationBase(project, type) {
  var isUpdateOnFrameDeactivation: Boolean = false
    private set

  /** Frame deactivation updates nothing by default. */
  fun setDefaultFrameDeactivationUpdatePolicy() {
    isUpdateOnFrameDeactivation = false
  }

  /** The main class's short name. */
  fun suggestedName(): String? = springBootMainClass?.substringAfterLast('.')

  fun setGeneratedName() {
    suggestedName()?.let { name = it }
  }
}

abstract class SpringBootApplicationConfigurationTypeBase : ConfigurationType {
  override val id: String get() = "SpringBootApplicationConfigurationType"
  override val displayName: String get() = "Spring Boot"

  val defaultConfigurationFactory: ConfigurationFactory = object : ConfigurationFactory(this) {
    override fun createTemplateConfiguration(project: Project): RunConfiguration = SpringBootApplicationRunConfiguration(project, this@SpringBootApplicationConfigurationTypeBase)
  }

  companion object {
    private val INSTANCE = object : SpringBootApplicationConfigurationTypeBase() {}

    @JvmStatic
    fun getInstance(): SpringBootApplicationConfigurationTypeBase = INSTANCE
  }
}
