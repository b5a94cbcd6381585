// Stand-in for the host's URL values: an encoded URL to which query parameters are added.
package com.intellij.util

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class Url internal constructor(private val encoded: String) {
  /** A new URL with the parameters appended, names and values encoded; null values are left out. */
  fun addParameters(parameters: Map<String, String?>): Url {
    val query = parameters.entries.filter { it.value != null }.joinToString("&") { encode(it.key) + "=" + encode(it.value!!) }
    if (query.isEmpty()) return this
    return Url(encoded + (if ('?' in encoded) "&" else "?") + query)
  }

  fun toExternalForm(): String = encoded

  override fun toString(): String = encoded

  override fun equals(other: Any?): Boolean = other is Url && other.encoded == encoded

  override fun hashCode(): Int = encoded.hashCode()

  private fun encode(s: String) = URLEncoder.encode(s, StandardCharsets.UTF_8)
}

object Urls {
  @JvmStatic
  fun newFromEncoded(url: String): Url = Url(url)
}
