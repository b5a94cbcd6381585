/*
 * Provides the shared base for Spring Data JDBC ORM providers. Each subclass reports the JDBC
 * framework and treats it as present when the EnableJdbcRepositories annotation class is found for
 * the project or module.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.java.library.JavaLibraryUtil
import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

abstract class AbstractSpringDataJdbcOrmProvider: OrmProvider {
  override fun getFramework(): OrmFramework = SpringDataJdbcOrmFramework

  override fun isFrameworkPresent(project: Project): Boolean  =
    JavaLibraryUtil.hasLibraryClass(project, "org.springframework.data.jdbc.repository.config.EnableJdbcRepositories")

  override fun isFrameworkPresent(module: Module): Boolean  =
    JavaLibraryUtil.hasLibraryClass(module, "org.springframework.data.jdbc.repository.config.EnableJdbcRepositories")
}
