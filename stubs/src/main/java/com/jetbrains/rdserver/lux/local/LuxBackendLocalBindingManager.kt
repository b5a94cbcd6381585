// Stand-in for the split backend's local binding of remote windows: when a window is bound, the registered local
// binders are asked, component by component, which parts the client shows as its own controls; each control joins
// the window's model for as long as the binding lives.
package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.awt.Component
import java.awt.Container
import javax.swing.JComponent

object LuxBackendLocalBindingManager {
  @JvmStatic
  fun bindLocalComponentsIfNeeded(lifetime: Lifetime, adapter: LuxComponentAdapter) {
    val binders = LuxBackendLocalBinder.EP.extensionList
    if (binders.isEmpty()) return
    fun visit(component: Component) {
      if (component is JComponent) {
        for (binder in binders) {
          val behavior = binder.accept(component, adapter)
          if (behavior == LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT) continue
          binder.bind(lifetime, component, adapter)?.let { adapter.addLocalComponent(lifetime, it.localComponent) }
          if (behavior == LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE) return
        }
      }
      (component as? Container)?.components?.forEach(::visit)
    }
    visit(adapter.window)
  }
}
