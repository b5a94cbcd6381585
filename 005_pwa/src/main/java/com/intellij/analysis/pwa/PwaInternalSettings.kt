package com.intellij.analysis.pwa

import com.intellij.openapi.util.registry.Registry

object PwaInternalSettings {
  /** Extra checks of sorted hash lists (registry key pwa.sanity.checks). */
  @JvmStatic
  fun sanityChecksEnabled(): Boolean = Registry.`is`("pwa.sanity.checks")
}
