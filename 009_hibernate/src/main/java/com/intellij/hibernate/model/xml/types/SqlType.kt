package com.intellij.hibernate.model.xml.types

import com.intellij.util.xml.GenericValue

/**
 * One `<sql-type>` entry: a JDBC type (with optional length, scale, precision, not-null) mapped to a Hibernate type.
 */
interface SqlType {
  val jdbcType: GenericValue<String>
  val hibernateType: GenericValue<String>
  val length: GenericValue<String>
  val scale: GenericValue<String>
  val precision: GenericValue<String>

  fun isNotNull(): GenericValue<Boolean>
}
