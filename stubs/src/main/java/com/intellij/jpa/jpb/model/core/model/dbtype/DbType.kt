// Stand-in for the host's database kinds an ORM framework applies to.
package com.intellij.jpa.jpb.model.core.model.dbtype

enum class DbType(val relational: Boolean) {
  POSTGRES(true), MYSQL(true), MARIADB(true), ORACLE(true), MSSQL(true), H2(true), HSQLDB(true), MONGODB(false);

  companion object {
    @JvmField
    val RELATIONAL_DB_TYPES: Set<DbType> = entries.filter { it.relational }.toSet()
  }
}
