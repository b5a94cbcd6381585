/*
 * Resolves the ORM entity managed by a Spring Data repository bean, for the property named entity.
 * The bean must be a SpringRepository and RepositorySearch must find its domain class; any miss
 * along the way gives an empty list.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.structureView.logical.PropertyElementProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.spring.model.jam.stereotype.SpringRepository
import com.intellij.spring.model.logical.SpringBeanLogicalModel

class SpringRepositoryEntityPropertyProvider : PropertyElementProvider<SpringBeanLogicalModel, OrmEntity> {
    override val propertyName: String get() = "entity"

    override fun getElements(parent: SpringBeanLogicalModel): List<OrmEntity> {
        val repository = parent.springBean as? SpringRepository ?: return emptyList()
        val repositoryClass = repository.psiElement
        val domainClass = RepositorySearch.getInstance(repositoryClass.project).getDomainClass(repositoryClass) ?: return emptyList()

        // Searchers are asked in order and the first non-null entity wins, so at most one entity
        // is returned even if several searchers map the class.
        val entity = OrmSearcher.getAllForProject(repositoryClass.project).firstNotNullOfOrNull {
            it.findEntityForClass(domainClass)
        } ?: return emptyList()

        return listOf(entity)
    }
}
