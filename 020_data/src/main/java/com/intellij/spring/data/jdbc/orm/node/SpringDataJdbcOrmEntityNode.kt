/*
 * Tree node for a Spring Data JDBC entity in the ORM tool window. It shows the default entity
 * children and adds a repositories node for the same entity.
 */
package com.intellij.spring.data.jdbc.orm.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.jpa.node.RepositoriesNode
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityNode
import com.intellij.jpa.jpb.model.ui.util.flatOptionalNode
import com.intellij.openapi.project.Project

class SpringDataJdbcOrmEntityNode(
  myProject: Project, ormUnit: OrmUnit, entity: OrmEntity, presentationProvider: OrmNodeProvider
) : DefaultOrmEntityNode(myProject, ormUnit, entity, presentationProvider) {

  override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> {
    // The repositories node comes after the inherited children and is passed through
    // `flatOptionalNode` before being appended.
    return super.getChildrenImpl() + flatOptionalNode(RepositoriesNode(project, entity))
  }
}
