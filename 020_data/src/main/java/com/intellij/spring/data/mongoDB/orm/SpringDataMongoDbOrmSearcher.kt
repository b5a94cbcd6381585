/*
 * Decides which classes count as Spring Data MongoDB entities and wraps them as ORM entities. A
 * class qualifies if it has the Document JAM element or is a domain class of a repository in its
 * project. findEntityForFqn resolves a name to a class and hands it to findEntityForClass, which
 * returns null for non-entities.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import com.intellij.spring.data.mongoDB.jam.SpringDataMongodbDocument
import com.intellij.spring.data.mongoDB.orm.model.SpringDataMongoDbOrmEntity

class SpringDataMongoDbOrmSearcher : AbstractSpringDataMongoDbOrmProvider(), OrmSearcher {
    fun isEntity(psiClass: PsiClass): Boolean {
        val project = psiClass.project
        // The annotation check runs first, so the project-wide repository lookup happens only for
        // unannotated classes.
        if (SpringDataMongodbDocument.META.getJamElement(psiClass) != null) return true
        val domainClasses = SpringDataMongoDbUtils.getRepositoriesDomainClasses(project)
        return domainClasses.contains(psiClass)
    }

    override fun findEntityForClass(psiClass: PsiClass) = when {
        !isEntity(psiClass) -> null
        else -> SpringDataMongoDbOrmEntity(psiClass)
    }

    override fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity? {
        // With a module, the search is limited to that module's scope; with a null module, it
        // covers the whole project.
        val scope: GlobalSearchScope = module?.let { GlobalSearchScope.moduleScope(it) } ?: GlobalSearchScope.projectScope(project)

        // A name that does not resolve to a class yields null.
        val pc = JavaPsiFacade.getInstance(project).findClass(fqn.externalFullName, scope) ?: return null
        return findEntityForClass(pc)
    }
}
