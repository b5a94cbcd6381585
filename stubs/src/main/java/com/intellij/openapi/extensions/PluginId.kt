// Stand-in for the host's plug-in id: a name of a loaded part.
package com.intellij.openapi.extensions

data class PluginId(val idString: String) {
  companion object {
    @JvmStatic
    fun getId(idString: String) = PluginId(idString)
  }
}
