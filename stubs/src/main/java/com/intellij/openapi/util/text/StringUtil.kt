// Stand-in for the host's string helpers.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic
  fun join(items: Collection<*>, separator: String): String = items.joinToString(separator)

  /** Escapes a text for a Java or Groovy string literal: backslash, quotes and control characters. */
  @JvmStatic
  fun escapeStringCharacters(s: String): String = buildString {
    for (c in s) {
      when (c) {
        '\\' -> append("\\\\")
        '"' -> append("\\\"")
        '\'' -> append("\\'")
        '\n' -> append("\\n")
        '\r' -> append("\\r")
        '\t' -> append("\\t")
        '\b' -> append("\\b")
        '\u000c' -> append("\\f")
        else -> if (c < ' ') append("\\u%04x".format(c.code)) else append(c)
      }
    }
  }

  @JvmStatic
  fun convertLineSeparators(text: String, newSeparator: String): String = text.replace(Regex("\r\n|\r|\n"), Regex.escapeReplacement(newSeparator))
}
