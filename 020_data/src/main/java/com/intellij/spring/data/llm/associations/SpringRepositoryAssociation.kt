/*
 * Maps a repository bean back to the JPA entity it manages, which is the reverse of the
 * entity-to-repository link. The relation is declared as DEPENDS_ON. fetch resolves the first
 * substituted repository type and looks up the entity element for that class, so it returns at
 * most one entity.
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
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.llm.SpringRepositoriesProvider
import com.intellij.spring.model.SpringBeanPointer
import java.util.Collections

class SpringRepositoryAssociation : DomainAssociation<SpringBeanPointer<*>, Entity> {
  override fun getDescriptor(): DomainAssociationDescriptor<SpringBeanPointer<*>, Entity> =
    DomainAssociationDescriptor(
      DomainProvider.find(SpringRepositoriesProvider::class.java),
      DomainProvider.find(EntityProvider::class.java),
      type = DomainAssociationType.DEPENDS_ON,
    )

  override fun fetch(r: SpringBeanPointer<*>, scope: DomainSearchScope): Set<Entity> {
    // A null at any step, such as no bean class or a failed substitution, yields an empty set.
    val entityClass = r.beanClass?.let { SpringDataUtil.substituteRepositoryTypes(it)?.first } ?: return emptySet()
    // If the resolved class is not known to the JPA model as an entity, no association is
    // reported.
    val e = EntityImpl.ENTITY_META.getJamElement(entityClass) ?: return emptySet()
    return Collections.singleton(e)
  }
}
