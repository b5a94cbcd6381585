// Stand-in for the rd UI library's bindable controls: a control model sent by the host and its Swing view. No control
// renderer is rebuilt: a control shows its text.
package com.jetbrains.rd.ui.bindable

import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent
import javax.swing.JLabel

open class BeControl(val text: String = "")

fun BeControl.getView(lifetime: Lifetime): JComponent = JLabel(text)
