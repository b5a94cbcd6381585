package com.intellij.hibernate.model.xml.types

/**
 * The `<type-mapping>` element: its `<sql-type>` entries.
 */
interface TypeMapping {
  val sqlTypes: List<SqlType>
}
