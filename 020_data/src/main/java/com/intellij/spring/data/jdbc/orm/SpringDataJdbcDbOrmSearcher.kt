/*
 * Recognises Spring Data JDBC entities and wraps them as ORM entities. A class counts as an entity
 * when it has a table JAM element or is the domain class of a qualifying repository. Lookups by
 * qualified name first resolve the class and then apply the same test.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.jdbc.getSpringDataJbcRepositoriesDomainClasses
import com.intellij.spring.data.jdbc.jam.SpringDataJdbcTable
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntity

class SpringDataJdbcDbOrmSearcher: AbstractSpringDataJdbcOrmProvider(), OrmSearcher {

  fun isEntity(psiClass: PsiClass): Boolean  {
    val project = psiClass.project
    // The JAM check comes first, so annotated classes never trigger the cached repository scan.
    if (SpringDataJdbcTable.META.getJamElement(psiClass) != null) {
      return true
    }

    return getSpringDataJbcRepositoriesDomainClasses(project).contains(psiClass)
  }

  override fun findEntityForClass(psiClass: PsiClass): OrmEntity? {
    if (!isEntity(psiClass)) {
      return null
    }

    return SpringDataJdbcOrmEntity(psiClass)
  }

  override fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity? {
    // With a module, the search uses that module's scope; without one, it uses the whole project.
    val scope = module?.let { GlobalSearchScope.moduleScope(it) ?: GlobalSearchScope.projectScope(project) } ?: GlobalSearchScope.projectScope(project)
    val pc = JavaPsiFacade.getInstance(project).findClass(fqn.externalFullName, scope) ?: return null
    return findEntityForClass(pc)
  }
}
