/*
 * Builds the Spring Data JDBC ORM unit for one module. Its entity list merges classes carrying the
 * relational `Table` annotation with the domain classes of repositories found in the module scope.
 * The list is cached on the module and rebuilt after any PSI change. Two units are equal exactly
 * when they wrap the same module.
 */
package com.intellij.spring.data.jdbc.orm.model

import com.intellij.jam.JamService
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.spring.data.jdbc.jam.SpringDataJdbcTable
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework

class SpringDataJdbcOrmUnit(override val module: Module) : OrmUnit {

  override val ormFramework: OrmFramework = SpringDataJdbcOrmFramework
  override val defaultDataSourceId: String? = null
  override val defaultDirectory: PsiDirectory? = null
  override val name: String = module.name
  override val description: String? = null

  /**
   * Each entry becomes a `SpringDataJdbcOrmEntity`, so the list holds at most one entity per
   * distinct class.
   */
  override fun getEntities(): List<OrmEntity> {
    // The value is cached on the module and depends on
    // `PsiModificationTracker.MODIFICATION_COUNT`, so any PSI modification in the project forces a
    // rebuild on the next call.
    return CachedValuesManager.getManager(module.project).getCachedValue(module) {
      // Using a set means a class that is both annotated and a repository's domain class appears
      // once.
      val entityClasses = mutableSetOf<PsiClass>()

      JamService.getJamService(module.project)
        .getJamClassElements(
          SpringDataJdbcTable.META,
          "org.springframework.data.relational.core.mapping.Table",
          GlobalSearchScope.moduleScope(module)
        )
        .mapTo(entityClasses) { it.psiElement as PsiClass }

      // A repository whose domain class cannot be determined returns null here and adds nothing.
      val repositorySearch = RepositorySearch.getInstance(module.project)
      repositorySearch
        .getRepositories(GlobalSearchScope.moduleScope(module))
        .forEach { repository -> repositorySearch.getDomainClass(repository)?.let { entityClasses.add(it) } }

      CachedValueProvider.Result.create(entityClasses.map { SpringDataJdbcOrmEntity(it) }, PsiModificationTracker.MODIFICATION_COUNT)
    }
  }

  /**
   * Equality and `hashCode` both depend only on `module`, so they stay consistent when units are
   * used as map keys or set members.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as SpringDataJdbcOrmUnit
    return module == other.module
  }

  override fun hashCode(): Int {
    return module.hashCode()
  }
}
