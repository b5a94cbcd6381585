// Stand-in for the host's XML patterns: attributes by local name and parent tag, tags by local name and namespace,
// attribute values by their attribute.
package com.intellij.patterns

import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag
import com.intellij.util.ProcessingContext

open class XmlNamedElementPattern {
  class XmlAttributePattern(conditions: List<(XmlAttribute, ProcessingContext) -> Boolean> = emptyList()) :
    ObjectPattern<XmlAttribute, XmlAttributePattern>(XmlAttribute::class.java, conditions) {
    override fun copy(conditions: List<(XmlAttribute, ProcessingContext) -> Boolean>) = XmlAttributePattern(conditions)

    fun withLocalName(name: String): XmlAttributePattern = withCondition { a, _ -> a.name.substringAfter(':') == name }

    fun withParent(tagPattern: ElementPattern<out XmlTag>): XmlAttributePattern = withCondition { a, context -> tagPattern.accepts(a.parent, context) }
  }
}

class XmlTagPattern(conditions: List<(XmlTag, ProcessingContext) -> Boolean> = emptyList()) :
  ObjectPattern<XmlTag, XmlTagPattern>(XmlTag::class.java, conditions) {
  override fun copy(conditions: List<(XmlTag, ProcessingContext) -> Boolean>) = XmlTagPattern(conditions)

  fun withLocalName(name: String): XmlTagPattern = withCondition { t, _ -> t.localName == name }

  fun withNamespace(namespace: ElementPattern<String>): XmlTagPattern = withCondition { t, context -> namespace.accepts(t.namespace, context) }
}

object XmlPatterns {
  @JvmStatic
  fun xmlAttribute(): XmlNamedElementPattern.XmlAttributePattern = XmlNamedElementPattern.XmlAttributePattern()

  @JvmStatic
  fun xmlAttribute(localName: String): XmlNamedElementPattern.XmlAttributePattern = xmlAttribute().withLocalName(localName)

  @JvmStatic
  fun xmlTag(): XmlTagPattern = XmlTagPattern()

  /** A value element whose attribute [attribute] accepts. */
  @JvmStatic
  fun xmlAttributeValue(attribute: ElementPattern<out XmlAttribute>): ElementPattern<XmlAttributeValue> = object : ElementPattern<XmlAttributeValue> {
    override fun accepts(o: Any?): Boolean = accepts(o, ProcessingContext())

    override fun accepts(o: Any?, context: ProcessingContext?): Boolean = o is XmlAttributeValue && attribute.accepts(o.parent, context)
  }
}
