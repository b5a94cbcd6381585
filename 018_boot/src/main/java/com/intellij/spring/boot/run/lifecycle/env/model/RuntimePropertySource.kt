/*
 * Derives a description and path from a source name, trying quoted text first, then a
 * 'configserver:' prefix; document is set only when a path was found.
 */
package com.intellij.spring.boot.run.lifecycle.env.model

import com.intellij.spring.boot.run.lifecycle.RuntimeResource

class RuntimePropertySource(val name: String, val properties: List<RuntimeProperty>) {
  val description: String?
  val path: String?
  val document: String?

  init {
    val detail = name.substringAfter('\'', "").substringBefore('\'', "").takeIf { it.isNotEmpty() }
    if (detail != null) {
      description = detail
      path = RuntimeResource.extractPath(detail)
    }
    else if (name.startsWith("configserver:")) {
      path = name.substring("configserver:".length)
      description = "Config Server $path"
    }
    else {
      description = null
      path = null
    }

    // For a name ending '(document #2)', document is '2'.
    document = if (path == null) null else name.substringAfterLast("(document #", "").trimEnd(')').takeIf { it.isNotEmpty() }
  }
}
