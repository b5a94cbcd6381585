// Stand-in for the remote-UI host windows of the backend: a dialog or a window that holds a component shown on a client,
// each with its panel adapter.
package com.jetbrains.rdserver.lux.awt

import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import java.awt.Component
import java.awt.Container
import java.awt.Window
import javax.swing.JDialog
import javax.swing.JWindow

interface LuxWindowWithAdapter {
  val adapter: LuxPanelAdapter
}

private var panelCounter = 0L

class LuxHostPanelDialog(lifetime: Lifetime, parent: Window, component: Component, componentParent: Container?,
                         layoutSource: LuxLayoutSource) : JDialog(parent), LuxWindowWithAdapter {
  init {
    contentPane.add(component)
  }

  override val adapter: LuxPanelAdapter = LuxPanelAdapter(lifetime, LxPanel("dialog", panelCounter++, layoutSource), this)
}

class LuxHostPanelWindow(lifetime: Lifetime, parent: Window, component: Component, componentParent: Container?,
                         layoutSource: LuxLayoutSource) : JWindow(parent), LuxWindowWithAdapter {
  init {
    contentPane.add(component)
  }

  override val adapter: LuxPanelAdapter = LuxPanelAdapter(lifetime, LxPanel("window", panelCounter++, layoutSource), this)
}
