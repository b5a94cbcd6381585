// Stand-in for the Spring MVC plug-in's services: a module's URL mappings (the request-mapping methods of its
// @Controller and @RestController classes), its view resolvers (those configured), and the model variables
// views see (the @ModelAttribute parameters of the module's controller methods).
package com.intellij.spring.mvc.services

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiVariable
import com.intellij.spring.mvc.jam.SpringRequestBaseUrlElement
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.spring.mvc.model.RequestMappingService
import com.intellij.spring.mvc.views.ViewResolver
import com.intellij.util.Processor

object SpringMvcUtils {
  private val CONTROLLERS = listOf("org.springframework.stereotype.Controller", "org.springframework.web.bind.annotation.RestController")

  private fun controllers(module: Module): List<PsiClass> =
    PsiManager.getInstance(module.project).files.filter { ModuleUtilCore.findModuleForFile(it) == module }
      .flatMap { it.children.filterIsInstance<PsiClass>() }.filter { c -> CONTROLLERS.any { c.hasAnnotation(it) } }

  @JvmStatic
  fun getUrlMappings(module: Module): Collection<UrlMappingElement> = controllers(module).flatMap { controller ->
    val base = SpringRequestBaseUrlElement(controller).url?.valueIfKnown ?: ""
    controller.methods.flatMap { RequestMappingService.mappingsOf(it, base) }
  }

  /** Hands the model variables of the file's module to the processor until it returns false. */
  @JvmStatic
  fun processVariables(file: PsiFile, processor: Processor<in PsiVariable>, scope: Any?): Boolean {
    val module = ModuleUtilCore.findModuleForFile(file) ?: return true
    for (method in controllers(module).flatMap { it.methods.toList() }) {
      for (parameter in method.parameterList.parameters) {
        if (parameter.hasAnnotation("org.springframework.web.bind.annotation.ModelAttribute") && !processor.process(parameter)) return false
      }
    }
    return true
  }
}

class SpringMvcService private constructor() {
  private val resolvers = java.util.concurrent.ConcurrentHashMap<Module, Set<ViewResolver>>()

  /** The module's view resolvers: those configured with addViewResolver (the start or a test configures them). */
  fun getViewResolvers(module: Module): Set<ViewResolver> = resolvers[module].orEmpty()

  fun addViewResolver(module: Module, resolver: ViewResolver) {
    resolvers.merge(module, setOf(resolver)) { a, b -> a + b }
  }

  companion object {
    private val INSTANCE = SpringMvcService()

    @JvmStatic
    fun getInstance(): SpringMvcService = INSTANCE
  }
}
