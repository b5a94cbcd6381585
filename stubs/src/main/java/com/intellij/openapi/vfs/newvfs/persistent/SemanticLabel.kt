// Stand-in for the host's semantic label: a name and a type ("SDK", "LABEL", ...) that stand for a root folder, so
// that paths below it can be written without the machine's own folder.
package com.intellij.openapi.vfs.newvfs.persistent

data class SemanticLabel(val name: String, val type: String, val details: String?) {
  override fun toString() = "[$type]($name)"
}
