/*
 * Parses a property's raw source string into a description, a resource path and an optional
 * offset, all fixed once in the constructor; isHidden flags masked values.
 */
package com.intellij.spring.boot.run.lifecycle.env.model

import com.intellij.openapi.util.NlsSafe
import com.intellij.spring.boot.run.lifecycle.RuntimeResource

class RuntimeProperty(@NlsSafe name: String, @NlsSafe value: String, val source: String?) {
  val name: String
  val value: String
  val description: @NlsSafe String?
  val path: @NlsSafe String?
  val offset: @NlsSafe String?

  init {
    this.name = name
    this.value = value
    if (source == null) {
      description = null
      path = null
      offset = null
    }
    else if (source.startsWith("Config Server")) {
      // Config Server sources end in a 'line:column' offset, e.g. 'x.yml:3:5' splits into path
      // 'x.yml' and offset '3:5'.
      val (path, offset) = splitOffset(source.substring("Config Server".length).trim())
      // Quoted text in the path, if any, becomes the description; otherwise the whole source is
      // shown.
      val detail = path.substringAfter('\'', "").substringBefore('\'', "").takeIf { it.isNotEmpty() }
      if (detail != null) {
        description = detail
        this.path = RuntimeResource.extractPath(detail)
      }
      else {
        description = source
        this.path = RuntimeResource.extractPath(path) ?: path
      }
      this.offset = offset
    }
    else {
      description = source
      this.path = RuntimeResource.extractPath(source)
      // The offset is the text after the last '] - ', or null when that marker is absent.
      offset = source.substringAfterLast("] - ", "").takeIf { it.isNotEmpty() }
    }
  }

  /**
   * True only for values of two or more asterisks, e.g. '***'; a single '*' stays visible.
   */
  val isHidden: Boolean
    get() = value.length > 1 && value.all { it == '*' }

  // Splits at the second-to-last ':' so the trailing "line:column" part becomes the offset.
  private fun splitOffset(source: String): Pair<String, String?> {
    val offsetSeparator = source.lastIndexOf(':')
    if (offsetSeparator == -1) return source to null
    val nextOffsetSeparator = source.lastIndexOf(':', offsetSeparator - 1)
    return if (nextOffsetSeparator == -1) {
      source to null
    }
    else {
      source.substring(0, nextOffsetSeparator) to source.substring(nextOffsetSeparator + 1)
    }
  }
}
