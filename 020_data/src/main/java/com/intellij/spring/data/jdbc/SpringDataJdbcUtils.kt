/*
 * Collects the domain classes of project repositories that inherit from neither the JPA nor the
 * MongoDB repository base. The resulting set is cached per project until the Spring outer models
 * change.
 */
package com.intellij.spring.data.jdbc

import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.SpringModificationTrackersManager

fun getSpringDataJbcRepositoriesDomainClasses(project: Project): Set<PsiClass> {
  return CachedValuesManager.getManager(project).getCachedValue(project) {
    val repositorySearch = RepositorySearch.getInstance(project)
    val scope = GlobalSearchScope.projectScope(project)
    // The search covers project scope only, and repositories whose domain class cannot be resolved
    // are dropped by mapNotNull.
    val result = repositorySearch.getRepositories(scope)
      .filter { !InheritanceUtil.isInheritor(it, "org.springframework.data.jpa.repository.JpaRepository") && !InheritanceUtil.isInheritor(it, "org.springframework.data.mongodb.repository.MongoRepository") }
      .mapNotNull { repositorySearch.getDomainClass(it) }
      .toSet()
    // The cached set is recomputed after the outer-models tracker reports a change.
    CachedValueProvider.Result.create(result, SpringModificationTrackersManager.getInstance(project).getOuterModelsModificationTracker())
  }
}
