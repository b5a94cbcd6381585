package com.intellij.spring.data.mongoDB.orm

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import com.intellij.spring.data.utils.SpringDataBundle

/** ORM framework descriptor for Spring Data MongoDB documents, in Java and Kotlin sources. */
object SpringDataMongoDbOrmFramework : OrmFramework("Spring Data MongoDB",
  setOf("JAVA", "kotlin"),
  setOf(DbType.MONGODB),
  MappingFeatures(simpleId = true, false, false),
  SpringApiIcons.SpringData,
  Naming(entitiesName = SpringDataBundle.message("spring.data.mongodb.documents")))

/** Ties writer, searcher and nodes to the Spring Data MongoDB framework, present when its library is. */
abstract class AbstractSpringDataMongoDbOrmProvider : OrmProvider {
  override fun getFramework(): OrmFramework = SpringDataMongoDbOrmFramework

  override fun isFrameworkPresent(project: Project): Boolean = SpringDataMongoDbUtils.hasSpringDataMongoDbSupport(project)

  override fun isFrameworkPresent(module: Module): Boolean = SpringDataMongoDbUtils.hasSpringDataMongoDbSupport(module.project)
}
