// Stand-in for the host's embedded browser component: its panel (no browser runs here).
package com.intellij.ui.jcef

import javax.swing.JPanel

open class JBCefBrowser {
  val component: MyPanel = MyPanel()

  class MyPanel : JPanel()
}
