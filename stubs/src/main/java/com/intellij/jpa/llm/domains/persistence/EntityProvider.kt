// Stand-in for the JPA plug-in's AI domain "Entities": the annotated JPA entities of the project's known classes and the
// <entity> elements of the persistence units' mapping files (orm.xml).
package com.intellij.jpa.llm.domains.persistence

import com.intellij.icons.AllIcons
import com.intellij.jpa.model.annotations.mapping.EntityImpl
import com.intellij.jpa.model.common.persistence.mapping.Entity
import com.intellij.ml.llm.domains.DomainContext
import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.ide.utils.DomainProviderUtils
import com.intellij.persistence.model.PersistenceMappings
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.JavaPsiFacade
import javax.swing.Icon

class EntityProvider : DomainProvider<Entity> {
  override fun getId(): String = ID

  override fun getIcon(unused: Boolean): Icon = AllIcons.placeholder("Jpa.Entity")

  override fun isAvailable(searchScope: DomainSearchScope): Boolean = getItems(searchScope).isNotEmpty()

  override fun getItems(searchScope: DomainSearchScope): Set<Entity> =
    JavaPsiFacade.getInstance(searchScope.project).knownClasses.mapNotNull { EntityImpl.ENTITY_META.getJamElement(it) }.toSet() +
    PersistenceCommonUtil.getAllPersistenceFacets(searchScope.project).flatMap { it.persistenceUnits }
      .flatMap { it.modelHelper.getMappingFiles(PersistenceMappings::class.java) }.mapNotNull { it.value }
      .flatMap { it.modelHelper.persistentEntities }.filterIsInstance<com.intellij.jpa.model.xml.persistence.mapping.Entity>()

  override fun findItem(domainContext: DomainContext): Entity? =
    DomainProviderUtils.getContainingClass(domainContext)?.let { EntityImpl.ENTITY_META.getJamElement(it) }

  companion object {
    const val ID = "Entities"
  }
}
