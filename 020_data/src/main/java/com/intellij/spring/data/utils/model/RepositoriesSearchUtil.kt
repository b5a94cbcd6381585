package com.intellij.spring.data.utils.model

import com.intellij.jam.JamService
import com.intellij.openapi.module.Module
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.jam.stereotype.SpringRepository

/** The Spring Data repositories of a module as Spring beans. */
object RepositoriesSearchUtil {
  /**
   * The repository beans of the module's classes; with [withDependencies] the classes the module sees (its libraries)
   * count too. A @RepositoryDefinition interface is its definition bean, any other repository a repository bean.
   */
  @JvmStatic
  fun getAllRepositories(module: Module, withDependencies: Boolean): List<CommonSpringBean> {
    val project = module.project
    val scope = if (withDependencies) GlobalSearchScope.moduleRuntimeScope(module, false) else GlobalSearchScope.moduleScope(module)
    val jamService = JamService.getJamService(project)
    return JavaPsiFacade.getInstance(project).knownClasses
      .filter { scope.contains(it) && SpringDataUtil.isRepository(it) }
      .map { jamService.getJamElement<SpringRepositoryDefinition>(it, SpringRepositoryDefinition.META) ?: SpringRepository(it) }
  }
}
