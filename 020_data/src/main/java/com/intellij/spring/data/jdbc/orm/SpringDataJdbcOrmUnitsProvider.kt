/*
 * Finds the ORM units of a project, at most one per module. A module gets a unit only when the
 * EnableJdbcRepositories class is on its classpath and the unit finds entities. Results are cached
 * per module.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmUnit

class SpringDataJdbcOrmUnitsProvider: AbstractSpringDataJdbcOrmProvider(), OrmUnitsProvider {

    override fun getUnits(project: Project): List<OrmUnit> {
        // Results from all modules are joined into one new mutable list.
        return ProjectUtil.getModules(project).flatMapTo(mutableListOf()) { module -> getUnits(module) }
    }

    override fun getUnits(module: Module): List<OrmUnit> {
        // The cached list is kept until any PSI change bumps the modification count, after which
        // the next call rebuilds it.
        return CachedValuesManager.getManager(module.project).getCachedValue(module) {
            val units = if (JavaLibraryUtil.hasLibraryClass(module, "org.springframework.data.jdbc.repository.config.EnableJdbcRepositories")) {
                val unit = SpringDataJdbcOrmUnit(module)
                // A module with no entities yields no unit instead of an empty one.
                if (unit.entities.isNotEmpty()) listOf(unit) else emptyList()
            } else emptyList()

            CachedValueProvider.Result.create(units, PsiModificationTracker.MODIFICATION_COUNT)
        }
    }

}
