// Stand-in for the host's ORM tool-window nodes: an entity node whose children are its attributes' nodes (made by the
// framework's node provider), and the plain attribute node.
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.project.Project

open class DefaultOrmEntityNode(
  project: Project, val unit: OrmUnit, val entity: OrmEntity, private val nodeProvider: OrmNodeProvider,
) : AbstractTreeNode<OrmEntity>(project, entity) {
  final override fun getChildren(): Collection<AbstractTreeNode<*>> = getChildrenImpl()

  protected open fun getChildrenImpl(): Collection<AbstractTreeNode<*>> =
    entity.attributes.map { nodeProvider.createEntityAttributeNode(project!!, it) }
}

open class DefaultOrmEntityAttributeNode(project: Project, attribute: OrmEntityAttribute) :
  AbstractTreeNode<OrmEntityAttribute>(project, attribute) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> = emptyList()
}
