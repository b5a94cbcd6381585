// Stand-in for the host's DOM value: the text of one child tag, read and written through the XML tree.
package com.intellij.util.xml

import com.intellij.psi.xml.XmlTag

class GenericDomValue<T>(private val parent: () -> XmlTag?, private val ensureParent: () -> XmlTag, private val tagName: String) : GenericValue<T> {
  val xmlTag: XmlTag? get() = parent()?.findFirstSubTag(tagName)

  override fun getStringValue(): String? = xmlTag?.value?.text?.trim()

  @Suppress("UNCHECKED_CAST")
  override fun getValue(): T? = getStringValue() as T?

  fun setStringValue(value: String?) {
    xmlTag?.let { (it.parent as? com.intellij.psi.impl.PsiElementBase)?.removeChild(it) }
    if (value != null) {
      val owner = ensureParent()
      owner.add(owner.createChildTag(tagName, owner.namespace, value, false))
    }
  }
}
