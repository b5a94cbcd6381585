// Stand-in for the host's ORM searcher extension point: finds the entity model of a class or of a class name.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

interface OrmSearcher {
  fun findEntityForClass(psiClass: PsiClass): OrmEntity?

  fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity? = null

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmSearcher> = ExtensionPointName("com.intellij.jpb.ormSearcher")

    @JvmStatic
    fun getAllForProject(project: Project): List<OrmSearcher> = EP_NAME.extensionList

    /** The searcher of the framework (searchers that are ORM providers name their framework). */
    @JvmStatic
    fun getForFramework(framework: OrmFramework): OrmSearcher =
      EP_NAME.extensionList.first { (it as? OrmProvider)?.getFramework() == framework }
  }
}
