package com.intellij.hibernate.model.xml.types

/**
 * The root of a Hibernate reverse-engineering file (hibernate.reveng.xml).
 */
interface HibernateReverseEngineering {
  /** The `<type-mapping>` element. */
  val typeMapping: TypeMapping

  /** The `<sql-type>` entries as mappings, grouped by DB type name. */
  val typeConversionMap: Map<String, List<DbTypeMapping>>
}
