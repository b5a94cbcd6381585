// Stand-in for the host's DOM helpers: the file a DOM element's tag lies in.
package com.intellij.util.xml

import com.intellij.psi.xml.XmlFile

object DomUtil {
  @JvmStatic
  fun getFile(element: DomElement): XmlFile = element.xmlTag!!.containingFile as XmlFile
}

/** A DOM element: a view of one XML tag. */
interface DomElement {
  val xmlTag: XmlTag?
}

private typealias XmlTag = com.intellij.psi.xml.XmlTag
