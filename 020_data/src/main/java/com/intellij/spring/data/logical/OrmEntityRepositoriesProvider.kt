/*
 * Supplies the Spring Data repository beans that belong to an ORM entity, shown under a container
 * titled Repositories. isApplicable decides whether the provider runs for an entity at all.
 * getElements then searches project-scope repositories by the entity's qualified class name and
 * wraps each one that is a Spring bean into a SpringBeanLogicalModel.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.ExternalElementsProvider
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.model.logical.SpringBeanLogicalModel
import com.intellij.spring.model.utils.SpringCommonUtils

@Presentation(provider = OrmEntityRepositoriesProviderPresentationProvider::class)
class OrmEntityRepositoriesProvider : ExternalElementsProvider<OrmEntity, SpringBeanLogicalModel> {
    override val containerName: String
        get() = "Repositories"

    override fun isApplicable(parent: OrmEntity): Boolean {
        val psiClass = parent.classPsiPointer ?: return false
        val project = psiClass.project ?: return false
        // The entity's class pointer and project must both resolve, or the answer is false.
        // Entities that are not AbstractJpaOrmEntity pass the second check outright; only JPA
        // entities are screened out as mapped superclasses or embeddables.
        return JpaUtils.isSpringDataProject(project) &&
                (parent !is AbstractJpaOrmEntity || (!parent.isMappedSuperclass && !parent.isEmbeddable))
    }

    override fun getElements(parent: OrmEntity): List<SpringBeanLogicalModel> {
        // An unresolved pointer, or an element that is not a PsiClass, gives an empty list.
        val entityClass = parent.classPsiPointer?.element as? PsiClass ?: return emptyList()
        // Only the first Spring bean of each repository class is used, and mapNotNull drops
        // classes that have no bean, so the result can be shorter than the search result.
        return RepositorySearch.getInstance(entityClass.project)
            .getRepositories(GlobalSearchScope.projectScope(entityClass.project), entityClass.qualifiedName!!)
            .mapNotNull { psiClass ->
                val bean = SpringCommonUtils.getSpringBeans(psiClass).firstOrNull()
                bean?.let { SpringBeanLogicalModel(psiClass, it) }
            }
    }
}
