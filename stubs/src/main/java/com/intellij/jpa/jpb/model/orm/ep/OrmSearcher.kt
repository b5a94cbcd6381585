// Stand-in for the host's ORM searcher extension point: finds the entity model of a class.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

interface OrmSearcher {
  fun findEntityForClass(psiClass: PsiClass): OrmEntity?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmSearcher> = ExtensionPointName("com.intellij.jpb.ormSearcher")

    @JvmStatic
    fun getAllForProject(project: Project): List<OrmSearcher> = EP_NAME.extensionList
  }
}
