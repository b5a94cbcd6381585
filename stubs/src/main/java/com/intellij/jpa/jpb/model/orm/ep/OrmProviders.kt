// Stand-in for the host's ORM framework extension points: a provider names its framework and says whether the project
// uses it; units, table/column mapping, entity writing and tool-window nodes are each an extension point.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityAttributeNode
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityNode
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

interface OrmProvider {
  fun getFramework(): OrmFramework

  fun isFrameworkPresent(project: Project): Boolean

  fun isFrameworkPresent(module: Module): Boolean
}

interface OrmUnitsProvider : OrmProvider {
  fun getUnits(project: Project): List<OrmUnit>

  fun getUnits(module: Module): List<OrmUnit>

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmUnitsProvider> = ExtensionPointName("com.intellij.jpb.ormUnitsProvider")
  }
}

interface OrmMappingProvider : OrmProvider {
  fun getTableName(ormEntity: OrmEntity): String

  fun findOrmAttributeForColumn(ormEntity: OrmEntity, columnName: String): OrmEntityAttribute?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmMappingProvider> = ExtensionPointName("com.intellij.jpb.ormMappingProvider")
  }
}

interface OrmEntityWriter : OrmProvider {
  fun createDatatypeObjects(newAttributeModels: List<EntityAttributeModel>, entityModels: List<EntityModel>,
                            targetDirectory: PsiDirectory, language: SourceLanguage)

  fun createEntity(entityModel: EntityModel, targetDirectory: PsiDirectory, language: SourceLanguage): List<PsiFile>

  fun addAttributes(entity: Entity, entityClass: PsiClass, attributes: List<EntityAttribute>)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmEntityWriter> = ExtensionPointName("com.intellij.jpb.ormEntityWriter")
  }
}

interface OrmNodeProvider : OrmProvider {
  fun createEntityNode(project: Project, unit: OrmUnit, entity: OrmEntity): DefaultOrmEntityNode

  fun createEntityAttributeNode(project: Project, attribute: OrmEntityAttribute): AbstractTreeNode<*> =
    DefaultOrmEntityAttributeNode(project, attribute)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmNodeProvider> = ExtensionPointName("com.intellij.jpb.ormNodeProvider")
  }
}
