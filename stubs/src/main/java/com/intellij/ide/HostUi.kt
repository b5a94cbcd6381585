// Stand-in for the host's data manager, help tooltips and IDE message bundle.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import java.awt.Component
import javax.swing.JComponent

open class DataManager {
  /** The data of a component: the client properties of it and its parents. */
  open fun getDataContext(component: Component?): DataContext = DataContext { id ->
    generateSequence(component) { it.parent }.firstNotNullOfOrNull { providedData(it, id) ?: (it as? JComponent)?.getClientProperty(id) }
  }

  companion object {
    private val instance = DataManager()
    private val providers = java.util.Collections.synchronizedMap(java.util.WeakHashMap<Component, (String) -> Any?>())

    /** Data a component gives by id (read by [getDataContext] before its client properties). */
    @JvmStatic
    fun registerDataProvider(component: Component, provider: (String) -> Any?) {
      providers[component] = provider
    }

    @JvmStatic
    fun removeDataProvider(component: Component) {
      providers.remove(component)
    }

    internal fun providedData(component: Component, id: String): Any? = providers[component]?.invoke(id)

    @JvmStatic
    fun getInstance(): DataManager = instance
  }
}

/** A tooltip with a description, installed on a component as its tooltip text. */
class HelpTooltip {
  private var description: String? = null

  fun setDescription(description: String?): HelpTooltip = apply { this.description = description }

  fun installOn(component: JComponent) {
    component.toolTipText = description
    component.putClientProperty(HelpTooltip::class.java, this)
  }

  companion object {
    @JvmStatic
    fun dispose(component: Component) {
      (component as? JComponent)?.let {
        if (it.getClientProperty(HelpTooltip::class.java) != null) it.toolTipText = null
        it.putClientProperty(HelpTooltip::class.java, null)
      }
    }

    @JvmStatic
    fun hide(component: Component) {}
  }
}

object IdeBundle : com.intellij.DynamicBundle(IdeBundle::class.java, "messages.IdeBundle") {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
