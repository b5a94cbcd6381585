// Stand-in for the host's action: a presentation updated by update() and a job done by actionPerformed().
package com.intellij.openapi.actionSystem

import javax.swing.Icon

enum class ActionUpdateThread { EDT, BGT, OLD_EDT }

abstract class AnAction @JvmOverloads constructor(text: String? = null, description: String? = null, icon: Icon? = null) {
  val templatePresentation = Presentation(text).also { it.description = description; it.icon = icon }

  constructor(icon: Icon?) : this(null, null, icon)

  val templateText: String? get() = templatePresentation.text

  open fun update(e: AnActionEvent) {}

  abstract fun actionPerformed(e: AnActionEvent)

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

  override fun toString(): String = templatePresentation.text ?: javaClass.name
}

class Presentation @JvmOverloads constructor(@set:JvmName("assignText") var text: String? = null) {
  var description: String? = null
  var icon: Icon? = null
  var isEnabled: Boolean = true
  @set:JvmName("assignVisible")
  var isVisible: Boolean = true
  var isEnabledAndVisible: Boolean
    get() = isEnabled && isVisible
    @JvmName("assignEnabledAndVisible")
    set(value) {
      isEnabled = value; isVisible = value
    }

  /** The setter call form (Kotlin callers use it as a function too). */
  fun setText(text: String?) {
    this.text = text
  }

  fun setVisible(visible: Boolean) {
    isVisible = visible
  }

  private val clientProperties = java.util.concurrent.ConcurrentHashMap<com.intellij.openapi.util.Key<*>, Any>()
  private val propertyListeners = java.beans.PropertyChangeSupport(this)

  @Suppress("UNCHECKED_CAST")
  fun <T> getClientProperty(key: com.intellij.openapi.util.Key<T>): T? = clientProperties[key] as T?

  /** Sets a client property; listeners get a change named by the key. */
  fun <T : Any> putClientProperty(key: com.intellij.openapi.util.Key<T>, value: T?) {
    val old = if (value == null) clientProperties.remove(key) else clientProperties.put(key, value)
    propertyListeners.firePropertyChange(key.toString(), old, value)
  }

  fun addPropertyChangeListener(listener: java.beans.PropertyChangeListener) = propertyListeners.addPropertyChangeListener(listener)

  fun setEnabledAndVisible(enabled: Boolean) {
    isEnabledAndVisible = enabled
  }

  fun clone(): Presentation = Presentation(text).also {
    it.description = description; it.icon = icon; it.isEnabled = isEnabled; it.isVisible = isVisible
  }

  override fun toString() = "text=$text, enabled=$isEnabled, visible=$isVisible"
}
