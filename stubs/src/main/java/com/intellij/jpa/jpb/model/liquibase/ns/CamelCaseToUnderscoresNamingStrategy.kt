// Stand-in for the host's physical naming strategy: a camel-case name becomes lower case words joined by underscores
// ("OrderItem" -> "order_item", "HTTPServer" -> "http_server", "address2Line" -> "address2_line").
package com.intellij.jpa.jpb.model.liquibase.ns

object CamelCaseToUnderscoresNamingStrategy {
  @JvmStatic
  fun toTableName(name: String?): String? {
    if (name.isNullOrEmpty()) return name
    val result = StringBuilder()
    for (i in name.indices) {
      val c = name[i]
      if (c == '.') { result.append('_'); continue }
      if (i > 0 && c.isUpperCase()) {
        val before = name[i - 1]
        val after = name.getOrNull(i + 1)
        if (before.isLowerCase() || before.isDigit() || (before.isUpperCase() && after != null && after.isLowerCase())) result.append('_')
      }
      result.append(c.lowercaseChar())
    }
    return result.toString()
  }
}
