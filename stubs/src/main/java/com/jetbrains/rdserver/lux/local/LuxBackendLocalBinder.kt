// Stand-in for the split backend's local binders of remote windows: the extension point whose binders say which
// components of a window the client shows as its own controls, and make the control of each.
package com.jetbrains.rdserver.lux.local

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import javax.swing.JComponent

interface LuxBackendLocalBinder {
  enum class AcceptBehavior { DO_NOT_ACCEPT, ACCEPT, ACCEPT_SKIP_SUBTREE }

  /** The client-side component and the backend component it stands in for (painted by the client). */
  class BindingInfo(val localComponent: LxLocalComponent, val hostComponent: JComponent)

  fun accept(component: JComponent, adapter: LuxComponentAdapter): AcceptBehavior
  fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): BindingInfo?

  companion object {
    @JvmField val EP: ExtensionPointName<LuxBackendLocalBinder> = ExtensionPointName("com.jetbrains.rdserver.luxBackendLocalBinder")
  }
}
