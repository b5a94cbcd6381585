// Stand-in for the host's target presentation: the text shown for a target.
package com.intellij.platform.backend.presentation

class TargetPresentation(val presentableText: String) {
  class Builder(private val text: String) {
    fun presentation(): TargetPresentation = TargetPresentation(text)
  }

  companion object {
    @JvmStatic
    fun builder(presentableText: String): Builder = Builder(presentableText)
  }
}
