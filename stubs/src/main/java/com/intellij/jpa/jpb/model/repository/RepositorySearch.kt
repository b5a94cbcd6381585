// Stand-in for the host's repository search (a project service): the project's Spring Data repository interfaces (the
// known classes that extend Repository) in a scope, and the domain class each one manages.
package com.intellij.jpa.jpb.model.repository

import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.InheritanceUtil
import com.intellij.psi.util.PsiUtil

class RepositorySearch(private val project: Project) {
  fun getRepositories(scope: GlobalSearchScope): List<PsiClass> =
    JavaPsiFacade.getInstance(project).knownClasses.filter {
      it.qualifiedName != REPOSITORY && InheritanceUtil.isInheritor(it, REPOSITORY) && scope.contains(it)
    }

  /** The repositories whose domain class is the named entity. */
  fun getRepositories(scope: GlobalSearchScope, entityFqn: String): List<PsiClass> =
    getRepositories(scope).filter { getDomainClass(it)?.qualifiedName == entityFqn }

  fun getDomainClass(repository: PsiClass): PsiClass? {
    val type = PsiClassType(repository)
    return (PsiUtil.substituteTypeParameter(type, REPOSITORY, 0, false) as? PsiClassType)?.resolve()
  }

  companion object {
    private const val REPOSITORY = "org.springframework.data.repository.Repository"

    @JvmStatic
    fun getInstance(project: Project): RepositorySearch = project.getService(RepositorySearch::class.java)
  }
}
