// Stand-in for the Spring Boot plug-in's Spring Cloud OpenFeign model: @FeignClient interfaces of a module (the
// annotation of spring-cloud-openfeign, and the older one of spring-cloud-netflix) as Spring beans.
package com.intellij.spring.boot.mvc.model.feign

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiManager
import com.intellij.spring.model.CommonSpringBean

abstract class FeignClientBase(private val psiClass: PsiClass) : CommonSpringBean {
  override fun getBeanClass(): PsiClass = psiClass

  companion object {
    private val ANNOTATIONS = listOf("org.springframework.cloud.openfeign.FeignClient", "org.springframework.cloud.netflix.feign.FeignClient")

    @JvmStatic
    fun hasSpringFeignClient(module: Module): Boolean = ANNOTATIONS.any { JavaLibraryUtil.hasLibraryClass(module, it) }

    @JvmStatic
    fun hasSpringFeignClient(project: Project): Boolean = ModuleManager.getInstance(project).modules.any { hasSpringFeignClient(it) }

    internal fun annotated(module: Module, annotation: String): List<PsiClass> =
      PsiManager.getInstance(module.project).files.filter { ModuleUtilCore.findModuleForFile(it) == module }
        .flatMap { it.children.filterIsInstance<PsiClass>() }.filter { it.hasAnnotation(annotation) }
  }
}

/** A client of spring-cloud-openfeign. */
class FeignClient(psiClass: PsiClass) : FeignClientBase(psiClass) {
  companion object {
    @JvmStatic
    fun getClients(module: Module): List<FeignClient> = annotated(module, "org.springframework.cloud.openfeign.FeignClient").map(::FeignClient)
  }
}

/** A client of the older spring-cloud-netflix annotation. */
class FeignClient2(psiClass: PsiClass) : FeignClientBase(psiClass) {
  companion object {
    @JvmStatic
    fun getClients(module: Module): List<FeignClient2> = annotated(module, "org.springframework.cloud.netflix.feign.FeignClient").map(::FeignClient2)
  }
}
