package com.intellij.hibernate.model.xml.types

import java.sql.JDBCType
import java.util.Locale

/**
 * A DB type mapped to a Hibernate type; the optional values narrow the columns it applies to.
 */
data class DbTypeMapping(
  val jdbc: String,
  val hibernate: String,
  val length: Int?,
  val scale: Int?,
  val precision: Int?,
  val notNull: Boolean?,
) {
  /** The JDBC type name: the name of a numeric java.sql.Types code, else the given name in upper case. */
  val dbTypeName: String
    get() = jdbc.trim().toIntOrNull()?.let { code -> runCatching { JDBCType.valueOf(code).getName() }.getOrNull() }
            ?: jdbc.trim().uppercase(Locale.ROOT)
}
