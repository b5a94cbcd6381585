/*
 * Links a JPA entity to the Spring Data repositories that manage it. The descriptor registers the
 * entity domain as the source, the repository domain as the target and the relation as USED_BY.
 * fetch takes the entity's class and module, lists every repository in that module inside a read
 * action and wraps each one as a bean pointer. It then keeps only the pointers whose first
 * substituted repository type is that same class.
 */
package com.intellij.spring.data.llm.associations

import com.intellij.jpa.llm.domains.persistence.EntityProvider
import com.intellij.jpa.model.annotations.mapping.EntityImpl
import com.intellij.jpa.model.common.persistence.mapping.Entity
import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.associations.DomainAssociation
import com.intellij.ml.llm.domains.associations.DomainAssociationDescriptor
import com.intellij.ml.llm.domains.associations.DomainAssociationType
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiClass
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.llm.SpringRepositoriesProvider
import com.intellij.spring.data.utils.model.RepositoriesSearchUtil
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.SpringBeanPointer

class EntityToSpringRepositoryAssociation : DomainAssociation<Entity, SpringBeanPointer<*>> {
  override fun getDescriptor(): DomainAssociationDescriptor<Entity, SpringBeanPointer<*>> =
    DomainAssociationDescriptor(
      DomainProvider.find(EntityProvider::class.java),
      DomainProvider.find(SpringRepositoriesProvider::class.java),
      type = DomainAssociationType.USED_BY,
    )

  override fun fetch(r: Entity, scope: DomainSearchScope): Set<SpringBeanPointer<*>> {
    // Only annotation-mapped entities expose the PsiClass used for matching, so any other Entity
    // implementation gets an empty set.
    if (r !is EntityImpl) return emptySet()

    val psiClass = r.psiClass ?: return emptySet()
    // The search is limited to the entity's own module, so a class outside any module returns
    // nothing.
    val module = ModuleUtilCore.findModuleForPsiElement(psiClass) ?: return emptySet()
    return ReadAction.compute<Set<SpringBeanPointer<*>>, RuntimeException> {
        RepositoriesSearchUtil.getAllRepositories(module, false)
          .map {
            BeanService.getInstance().createSpringBeanPointer(it)
          }
          .filter {
            // For example, a repository whose first substituted type is Owner is kept only when
            // psiClass is Owner.
            checkRepository(it, psiClass)
          }
          .toSet()
    }.toSet()
  }

  private fun checkRepository(repository: SpringBeanPointer<*>, psiClass: PsiClass): Boolean {
    val beanClass = repository.getBeanClass()
    // A missing bean class, or a substitution that returns null, counts as no match rather than an
    // error.
    return beanClass != null && psiClass == SpringDataUtil.substituteRepositoryTypes(beanClass)?.first
  }
}
