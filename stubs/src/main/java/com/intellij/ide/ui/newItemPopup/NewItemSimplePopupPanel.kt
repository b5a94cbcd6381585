// Stand-in for the host's "new item" popup panel: a name field and a list of kinds; the apply action creates the item.
package com.intellij.ide.ui.newItemPopup

import com.intellij.util.Consumer
import java.awt.BorderLayout
import java.awt.event.InputEvent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JTextField

open class NewItemSimplePopupPanel : JPanel(BorderLayout()) {
  val textField = JTextField()
  val list = JList<Any>()
  var applyAction: Consumer<InputEvent?> = Consumer { }

  init {
    add(textField, BorderLayout.NORTH)
    add(list, BorderLayout.CENTER)
  }
}
