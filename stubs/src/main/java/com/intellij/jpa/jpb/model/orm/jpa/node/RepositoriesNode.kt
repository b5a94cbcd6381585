// Stand-in for the host's "Repositories" node of an entity: one child per Spring Data repository of the entity.
package com.intellij.jpa.jpb.model.orm.jpa.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

class RepositoriesNode(project: Project?, val entity: OrmEntity) : AbstractTreeNode<OrmEntity>(project, entity) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    val entityClass = entity.classPsiPointer?.element ?: return emptyList()
    val search = RepositorySearch.getInstance(entityClass.project)
    return search.getRepositories(GlobalSearchScope.projectScope(entityClass.project), entityClass.qualifiedName!!)
      .map { RepositoryNode(project, it) }
  }

  class RepositoryNode(project: Project?, repository: PsiClass) : AbstractTreeNode<PsiClass>(project, repository) {
    override fun getChildren(): Collection<AbstractTreeNode<*>> = emptyList()
  }
}
