// Stand-in for the host's mnemonic helper: mnemonics of a component tree are set up by Swing itself here.
package com.intellij.openapi

import java.awt.Component

object MnemonicHelper {
  @JvmStatic
  fun init(component: Component) {}
}
