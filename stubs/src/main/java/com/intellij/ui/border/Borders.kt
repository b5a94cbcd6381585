// Stand-in for the host's named and titled borders: an empty border with a name, and a titled border with the gap of
// its title and the insets outside it.
package com.intellij.ui.border

import java.awt.Insets
import javax.swing.border.EmptyBorder

open class NamedBorder(val name: String, insets: Insets) : EmptyBorder(insets)

open class IdeaTitledBorder(val title: String?, val insideInsets: Insets, val outsideInsets: Insets) :
  EmptyBorder(outsideInsets.top + insideInsets.top, outsideInsets.left + insideInsets.left,
              outsideInsets.bottom + insideInsets.bottom, outsideInsets.right + insideInsets.right)
