// Stand-in for the Spring plug-in's bean property values: those written as <property> of XML beans (the bean's
// identifying element is its <bean> tag). Annotated beans set properties in code, so they have no property values.
package com.intellij.spring.model.utils

import com.intellij.psi.xml.XmlTag
import com.intellij.spring.model.CommonSpringBean

object SpringPropertyUtils {
  /** The property's "value" attribute, or the text of its nested <value>. */
  @JvmStatic
  fun getPropertyStringValue(bean: CommonSpringBean, propertyName: String): String? {
    val property = property(bean, propertyName) ?: return null
    return property.getAttributeValue("value") ?: subTag(property, "value")?.let(::text)
  }

  /** The <value>s of the property's nested <list> or <array>, or its comma-separated "value" attribute. */
  @JvmStatic
  fun getArrayPropertyStringValues(bean: CommonSpringBean, propertyName: String): List<String> {
    val property = property(bean, propertyName) ?: return emptyList()
    property.getAttributeValue("value")?.let { value -> return value.split(',').map { it.trim() }.filter { it.isNotEmpty() } }
    val list = subTag(property, "list") ?: subTag(property, "array") ?: return emptyList()
    return list.subTags.filter { it.localName == "value" && it.namespace == list.namespace }.map(::text)
  }

  private fun property(bean: CommonSpringBean, name: String): XmlTag? {
    val tag = bean.identifyingPsiElement as? XmlTag ?: return null
    return tag.subTags.firstOrNull { it.localName == "property" && it.namespace == tag.namespace && it.getAttributeValue("name") == name }
  }

  private fun subTag(tag: XmlTag, localName: String): XmlTag? = tag.subTags.firstOrNull { it.localName == localName && it.namespace == tag.namespace }

  private fun text(tag: XmlTag): String = tag.value.text.trim()
}
