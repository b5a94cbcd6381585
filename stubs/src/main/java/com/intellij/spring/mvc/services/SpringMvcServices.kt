// Stand-in for the Spring MVC plug-in's services: a module's URL mappings (the request-mapping methods of its
// @Controller and @RestController classes), its view resolvers (a Spring Boot module's default one), and the model
// variables views see (the @ModelAttribute parameters of the module's controller methods).
package com.intellij.spring.mvc.services

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiVariable
import com.intellij.spring.boot.library.SpringBootLibraryUtil
import com.intellij.spring.boot.model.SpringBootConfigValueSearcher
import com.intellij.spring.mvc.jam.SpringRequestBaseUrlElement
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.spring.mvc.model.RequestMappingService
import com.intellij.spring.mvc.views.UrlBasedViewResolver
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
  /**
   * The module's view resolvers: in a Spring Boot module the Thymeleaf resolver Boot configures by default (views under
   * classpath:/templates/, a view name between spring.mvc.view.prefix and .suffix of the module's config, else "" and ".html").
   */
  fun getViewResolvers(module: Module): Set<ViewResolver> {
    if (!SpringBootLibraryUtil.hasSpringBootLibrary(module)) return emptySet()
    fun config(key: String, default: String): String {
      var value: String? = null
      SpringBootConfigValueSearcher.productionForAllProfiles(module, key).process { value = it.valueText; value == null }
      return value ?: default
    }
    return setOf(UrlBasedViewResolver(module, "thymeleafViewResolver", "classpath:/templates/", config("spring.mvc.view.prefix", ""),
                                      config("spring.mvc.view.suffix", ".html")))
  }

  companion object {
    private val INSTANCE = SpringMvcService()

    @JvmStatic
    fun getInstance(): SpringMvcService = INSTANCE
  }
}
