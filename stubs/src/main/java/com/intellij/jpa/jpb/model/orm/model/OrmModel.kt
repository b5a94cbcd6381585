// Stand-in for the host's ORM model: a framework (name, languages, databases, mapping features, icon, naming), its
// units per module and entity attributes.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPsiElementPointer
import javax.swing.Icon

open class OrmFramework(
  val name: String,
  val languages: Set<String>,
  val dbTypes: Set<DbType>,
  val mappingFeatures: MappingFeatures,
  val icon: Icon,
  val naming: Naming,
) {
  class MappingFeatures(val simpleId: Boolean, val compositeId: Boolean, val inheritance: Boolean)

  class Naming(val entitiesName: String)

  override fun toString(): String = name
}

interface OrmUnit : OrmUnitEntities {
  val ormFramework: OrmFramework
  val module: Module
  val defaultDataSourceId: String?
  val defaultDirectory: PsiDirectory?
  val name: String
  val description: String?
}

interface OrmEntityAttribute {
  val name: String
  val typeFqn: Fqn
  val ormFramework: OrmFramework
  val psiMemberPointer: SmartPsiElementPointer<PsiMember>?
  val isId: Boolean

  fun getAssociationCardinality(): AssociationCardinality?

  enum class AssociationCardinality { TO_ONE, TO_MANY }
}
