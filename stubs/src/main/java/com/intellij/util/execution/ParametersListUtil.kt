// Stand-in for the host's command-line splitter: splits at whitespace outside double quotes, keeping the quotes.
package com.intellij.util.execution

object ParametersListUtil {
  @JvmStatic
  fun parseToArray(string: String): Array<String> {
    val result = ArrayList<String>()
    val current = StringBuilder()
    var inQuotes = false
    var inToken = false
    for (c in string) {
      when {
        c == '"' -> { inQuotes = !inQuotes; inToken = true; current.append(c) }
        c.isWhitespace() && !inQuotes -> {
          if (inToken) result += current.toString()
          current.setLength(0); inToken = false
        }
        else -> { current.append(c); inToken = true }
      }
    }
    if (inToken) result += current.toString()
    return result.toTypedArray()
  }
}
