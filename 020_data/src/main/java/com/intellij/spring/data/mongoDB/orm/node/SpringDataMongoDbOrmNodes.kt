package com.intellij.spring.data.mongoDB.orm.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.jpa.node.RepositoriesNode
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityAttributeNode
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityNode
import com.intellij.jpa.jpb.model.ui.util.flatOptionalNode
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.openapi.project.Project

/** Tree node of a MongoDB document that also lists the document's repositories. */
class SpringDataMongoDbOrmEntityNode(
  project: Project, ormUnit: OrmUnit, entity: OrmEntity, presentationProvider: OrmNodeProvider,
) : DefaultOrmEntityNode(project, ormUnit, entity, presentationProvider) {
  override fun getChildrenImpl(): Collection<AbstractTreeNode<*>> = super.getChildrenImpl() + flatOptionalNode(RepositoriesNode(project, entity))
}

/** Tree node of a document field, shown with the name it is stored under (its @Field name, else its own name). */
class SpringDataMongoDbOrmEntityAttributeNode(project: Project, val attribute: OrmEntityAttribute) : DefaultOrmEntityAttributeNode(project, attribute) {
  val storedName: String
    get() = attribute.psiMemberPointer?.element?.let {
      StudioAnnotationUtil.getStringAttributeValue(it, "org.springframework.data.mongodb.core.mapping.Field", "value")
    } ?: attribute.name
}
