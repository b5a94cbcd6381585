/*
 * Supplies the tree nodes that the ORM tool window shows for Spring Data MongoDB. Entities become
 * SpringDataMongoDbOrmEntityNode instances that receive this provider, and attributes become
 * SpringDataMongoDbOrmEntityAttributeNode instances.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityNode
import com.intellij.openapi.project.Project
import com.intellij.spring.data.mongoDB.orm.node.SpringDataMongoDbOrmEntityAttributeNode
import com.intellij.spring.data.mongoDB.orm.node.SpringDataMongoDbOrmEntityNode

class SpringDataMongoDbOrmNodeProvider : AbstractSpringDataMongoDbOrmProvider(), OrmNodeProvider {
    override fun createEntityNode(project: Project, unit: OrmUnit, entity: OrmEntity): DefaultOrmEntityNode {
        return SpringDataMongoDbOrmEntityNode(project, unit, entity, this)
    }

    /**
     * Attribute nodes receive only the project and the attribute, not the unit or the provider.
     */
    override fun createEntityAttributeNode(project: Project, attribute: OrmEntityAttribute): AbstractTreeNode<*> {
        return SpringDataMongoDbOrmEntityAttributeNode(project, attribute)
    }
}
