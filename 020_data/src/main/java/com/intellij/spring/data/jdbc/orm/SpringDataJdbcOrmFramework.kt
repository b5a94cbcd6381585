/*
 * Defines the one framework descriptor that every Spring Data JDBC entity and attribute reports,
 * covering Java and Kotlin sources, relational database types and simple ids.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.data.utils.SpringDataBundle

object SpringDataJdbcOrmFramework: OrmFramework("Spring Data JDBC",
    setOf("JAVA", "kotlin"),
    DbType.RELATIONAL_DB_TYPES,
    MappingFeatures(
        simpleId = true, false, false
    ),
    SpringApiIcons.SpringData,
    Naming(
        entitiesName = SpringDataBundle.message("spring.data.jdbc.entities")
    ))
