// Stand-in for the persistence plug-in's ORM searcher (registered in META-INF/parts/persistence-plugin.xml): a class is
// an entity when the persistence role holder gives it the entity role in one of the project's persistence units.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.persistence.model.PersistentObject
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.persistence.roles.PersistenceRoleHolder
import com.intellij.psi.PsiClass

class PersistenceOrmSearcher : OrmSearcher {
  override fun findEntityForClass(psiClass: PsiClass): OrmEntity? {
    var entity: OrmEntity? = null
    PersistenceRoleHolder.getInstance(psiClass.project)?.processAllRoles(psiClass) { role ->
      val persistentObject = role.persistentObject
      if (role.type == PersistenceClassRoleEnum.ENTITY && persistentObject != null) entity = PersistenceOrmEntity(persistentObject)
      entity == null
    }
    return entity
  }
}

/** The entity of a persistence unit. */
data class PersistenceOrmEntity(val persistentObject: PersistentObject) : OrmEntity
