/*
 * Adds an "entity" property to CDI bean nodes that are Jakarta Data repositories. It does this by
 * resolving the repository's substituted type and asking each ORM searcher for the matching
 * entity. isApplicable and getElements make the same managed-bean and repository checks, so the
 * property only applies to repositories.
 */
package com.intellij.javaee.jakarta.data.cdi.logical

import com.intellij.cdi.beans.ManagedBeanDescriptor
import com.intellij.cdi.logical.CdiBeanLogicalModel
import com.intellij.ide.structureView.logical.PropertyElementProvider
import com.intellij.javaee.jakarta.data.repository.JakartaDataRepositoryUtil
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.psi.PsiClass

internal class JakartaDataRepositoryEntityProvider : PropertyElementProvider<CdiBeanLogicalModel, OrmEntity> {
  override fun getElements(parent: CdiBeanLogicalModel): List<OrmEntity?> {
    val cdiBean = parent.cdiBean
    if (cdiBean is ManagedBeanDescriptor) {
      // Assumes that a managed bean's identifying element is a PsiClass.
      val psiClass = (cdiBean.identifyingElement as PsiClass)
      // substitute repository types
      val substitutionPair = JakartaDataRepositoryUtil.substituteRepositoryTypes(psiClass)
      if (substitutionPair != null) {
        val clazz = substitutionPair.first
        if (clazz != null) {
          val ormSearchers= OrmSearcher.getAllForProject(clazz.project)
          // The first searcher returning a non-null entity wins, so searcher order decides. If no
          // searcher finds one, the result is empty.
          val orm = ormSearchers.firstNotNullOfOrNull { ormSearcher ->
              ormSearcher.findEntityForClass(clazz)
            } ?: return emptyList()

          return listOf(orm)
        }
      }
    }
    return emptyList()
  }

  override val propertyName: String? get() {
    return "entity"
  }

  override fun isApplicable(parent: CdiBeanLogicalModel): Boolean {
    val cdiBean = parent.cdiBean
    if (cdiBean is ManagedBeanDescriptor) {
      return JakartaDataRepositoryUtil.isRepository(cdiBean.identifyingElement as PsiClass)
    }
    return false
  }
}
