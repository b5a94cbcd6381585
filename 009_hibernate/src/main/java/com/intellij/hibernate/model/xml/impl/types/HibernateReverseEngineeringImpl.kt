/*
 * Turns the reverse-engineering SQL type entries into mappings grouped by each mapping's
 * dbTypeName. Entries without a JDBC or Hibernate type are skipped, and numeric attributes that
 * fail to parse become null.
 */
package com.intellij.hibernate.model.xml.impl.types

import com.intellij.hibernate.model.xml.types.DbTypeMapping
import com.intellij.hibernate.model.xml.types.HibernateReverseEngineering
import com.intellij.hibernate.model.xml.types.SqlType
import com.intellij.jam.model.common.BaseRootImpl
import com.intellij.util.text.nullize

abstract class HibernateReverseEngineeringImpl : BaseRootImpl(), HibernateReverseEngineering {

  /**
   * Built once on first access, so later edits to the SQL type entries are not reflected.
   */
  override val typeConversionMap by lazy {
    typeMapping.sqlTypes.mapNotNull { createMappingFrom(it) }.groupBy { it.dbTypeName }
  }

  private fun createMappingFrom(info: SqlType): DbTypeMapping? {
    // nullize turns an empty value into null, so the entry is dropped.
    val jdbcTypeStr = info.jdbcType.stringValue.nullize() ?: return null
    val hibernateType = info.hibernateType.stringValue.nullize() ?: return null
    // A value such as "10a" gives a null length instead of throwing.
    val length = info.length.stringValue?.toIntOrNull()
    val scale = info.scale.stringValue?.toIntOrNull()
    val precision = info.precision.stringValue?.toIntOrNull()
    val notNull = info.isNotNull().value
    return DbTypeMapping(jdbcTypeStr, hibernateType, length, scale, precision, notNull)
  }
}
