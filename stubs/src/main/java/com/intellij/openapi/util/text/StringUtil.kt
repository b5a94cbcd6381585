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
  fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

  @JvmStatic
  fun isNotEmpty(s: String?): Boolean = !s.isNullOrEmpty()

  @JvmStatic
  fun isEmptyOrSpaces(s: CharSequence?): Boolean = s.isNullOrBlank()

  /** The part after the last dot, e.g. "Query" for "jakarta.data.repository.Query". */
  @JvmStatic
  fun getShortName(fqName: String): String = fqName.substringAfterLast('.')

  /** The part before the last dot, or "" when there is none. */
  @JvmStatic
  fun getPackageName(fqName: String): String = fqName.substringBeforeLast('.', "")

  /** Replaces the XML special characters < > & ' " with their entities. */
  @JvmStatic
  fun escapeXmlEntities(text: String): String = buildString {
    for (c in text) {
      when (c) {
        '<' -> append("&lt;")
        '>' -> append("&gt;")
        '&' -> append("&amp;")
        '\'' -> append("&#39;")
        '"' -> append("&quot;")
        else -> append(c)
      }
    }
  }

  @JvmStatic
  fun convertLineSeparators(text: String, newSeparator: String): String = text.replace(Regex("\r\n|\r|\n"), Regex.escapeReplacement(newSeparator))

  @JvmStatic
  fun <T> join(items: Array<T>, f: com.intellij.util.Function<in T, String>, separator: String): String =
    items.joinToString(separator) { f.`fun`(it) }

  @JvmStatic
  fun endsWithChar(text: CharSequence?, suffix: Char): Boolean = !text.isNullOrEmpty() && text[text.length - 1] == suffix

  @JvmStatic
  fun endsWith(text: CharSequence, suffix: CharSequence): Boolean = text.endsWith(suffix)

  @JvmStatic
  fun startsWithChar(s: CharSequence?, prefix: Char): Boolean = s != null && s.isNotEmpty() && s[0] == prefix

  /** The English plural of a noun ("Book" -> "Books", "Category" -> "Categories", "Address" -> "Addresses"). */
  @JvmStatic
  fun pluralize(word: String): String = when {
    word.isEmpty() -> word
    word.endsWith("y") && word.length > 1 && word[word.length - 2].lowercaseChar() !in "aeiou" -> word.dropLast(1) + "ies"
    word.endsWith("s") || word.endsWith("x") || word.endsWith("z") || word.endsWith("ch") || word.endsWith("sh") -> word + "es"
    else -> word + "s"
  }

  /** The text after the first occurrence of the separator, or null when it does not occur. */
  @JvmStatic
  fun substringAfter(text: String, separator: String): String? = text.indexOf(separator).let { if (it < 0) null else text.substring(it + separator.length) }

  /** Cuts [text] to [maxLength] characters: its start, an ellipsis, and its last [suffixLength] characters. */
  @JvmStatic
  fun shortenTextWithEllipsis(text: String, maxLength: Int, suffixLength: Int): String {
    if (text.length <= maxLength) return text
    val prefixLength = maxLength - suffixLength - 1
    return text.substring(0, prefixLength) + "\u2026" + text.substring(text.length - suffixLength)
  }
  @JvmStatic
  fun trimStart(s: String, prefix: String): String = s.removePrefix(prefix)

  @JvmStatic
  fun trimEnd(s: String, suffix: String, ignoreCase: Boolean): String = if (s.endsWith(suffix, ignoreCase)) s.substring(0, s.length - suffix.length) else s

  @JvmStatic
  fun endsWithIgnoreCase(text: String, suffix: String): Boolean = text.endsWith(suffix, ignoreCase = true)

  @JvmStatic
  fun equalsIgnoreCase(a: CharSequence?, b: CharSequence?): Boolean = a?.toString().equals(b?.toString(), ignoreCase = true)

  @JvmStatic
  fun isDecimalDigit(c: Char): Boolean = c in '0'..'9'

  /** The parts between separators, empty parts left out. */
  @JvmStatic
  fun split(s: String, separator: String): List<String> = s.split(separator).filter { it.isNotEmpty() }
}
