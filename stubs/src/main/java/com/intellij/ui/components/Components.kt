// Stand-in for the host's Swing components: labels and a panel that shows a loading state.
package com.intellij.ui.components

import com.intellij.openapi.Disposable
import java.awt.BorderLayout
import java.awt.Component
import java.awt.LayoutManager
import java.awt.event.ActionListener
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

open class JBLabel @JvmOverloads constructor(icon: Icon? = null) : JLabel(icon) {
  constructor(text: String) : this(null as Icon?) {
    setText(text)
  }

  public override fun processMouseEvent(e: java.awt.event.MouseEvent) = super.processMouseEvent(e)
}

/** A button drawn as a link. */
class ActionLink(text: String, listener: ActionListener) : JButton(text) {
  init {
    isBorderPainted = false
    isContentAreaFilled = false
    addActionListener(listener)
  }
}

/** A panel that shows "Loading..." until [stopLoading]; its content goes in [contentPanel]. */
open class JBLoadingPanel(layout: LayoutManager?, parent: Disposable) : JPanel(BorderLayout()) {
  val contentPanel: JPanel = JPanel(layout ?: BorderLayout())
  private val loadingLabel = JLabel("Loading...")

  var isLoading: Boolean = false
    private set

  init {
    super.addImpl(contentPanel, BorderLayout.CENTER, -1)
  }

  fun startLoading() {
    isLoading = true
    super.addImpl(loadingLabel, BorderLayout.NORTH, -1)
    revalidate()
  }

  fun stopLoading() {
    isLoading = false
    super.remove(loadingLabel)
    revalidate()
  }

  override fun addImpl(comp: Component, constraints: Any?, index: Int) = contentPanel.add(comp, constraints, index)
}
