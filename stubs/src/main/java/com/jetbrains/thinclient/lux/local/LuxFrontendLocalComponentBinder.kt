// Stand-in for the thin client's binders of local components: an extension makes the Swing component of a local
// component model that it accepts.
package com.jetbrains.thinclient.lux.local

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Component

interface LuxFrontendLocalComponentBinder {
  fun accept(model: LxLocalComponent): Boolean
  fun bind(lifetime: Lifetime, model: LxLocalComponent, panel: LuxFrontendPanel): Component

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<LuxFrontendLocalComponentBinder> = ExtensionPointName("com.intellij.thinclient.luxLocalComponentBinder")
  }
}
