// Stand-in for the rd UI library's bindable views: the Swing view of a control model sent by the host. No control
// renderer is rebuilt: a label shows its text.
package com.jetbrains.rd.ui.bindable

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent
import javax.swing.JLabel

/** The Swing view of a control model: a label's text (other controls show nothing). */
fun BeControl.getView(lifetime: Lifetime): JComponent = JLabel((this as? BeLabel)?.text?.value ?: "")

/** Whether the component is showing, followed through its hierarchy changes. */
fun java.awt.Component.showingProperty(): com.jetbrains.rd.util.reactive.IPropertyView<Boolean> {
  val showing = com.jetbrains.rd.util.reactive.Property(isShowing)
  addHierarchyListener { showing.value = isShowing }
  return showing
}
