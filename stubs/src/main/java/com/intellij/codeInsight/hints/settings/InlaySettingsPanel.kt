// Stand-in for the host's inlay settings page: the key that marks a preview editor and its elements.
package com.intellij.codeInsight.hints.settings

import com.intellij.openapi.util.Key

object InlaySettingsPanel {
  @JvmField
  val PREVIEW_KEY: Key<Any> = Key.create("inlay.settings.preview")
}
