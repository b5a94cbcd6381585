// Stand-in for the host's item presentation: text, location and icon of an item in a list or tree.
package com.intellij.navigation

import javax.swing.Icon

interface ItemPresentation {
  val presentableText: String?
  val locationString: String? get() = null
  fun getIcon(unused: Boolean): Icon? = null
}
