// Stand-in for the Spring plug-in's bean property values: those written as <property> of XML beans (the bean's
// identifying element is its <bean> tag). Annotated beans set properties in code, so they have no property values.
package com.intellij.spring.model.utils

import com.intellij.psi.xml.XmlTag
import com.intellij.spring.contexts.model.namespaceSubTags
import com.intellij.spring.model.CommonSpringBean

object SpringPropertyUtils {
  /** The property's "value" attribute, or the text of its nested <value>. */
  @JvmStatic
  fun getPropertyStringValue(bean: CommonSpringBean, propertyName: String): String? {
    val property = property(bean, propertyName) ?: return null
    return property.getAttributeValue("value") ?: namespaceSubTags(property, "value").firstOrNull()?.let(::text)
  }

  /** The <value>s of the property's nested <list> or <array>, or its comma-separated "value" attribute. */
  @JvmStatic
  fun getArrayPropertyStringValues(bean: CommonSpringBean, propertyName: String): List<String> {
    val property = property(bean, propertyName) ?: return emptyList()
    property.getAttributeValue("value")?.let { value -> return value.split(',').map { it.trim() }.filter { it.isNotEmpty() } }
    val list = (namespaceSubTags(property, "list") + namespaceSubTags(property, "array")).firstOrNull() ?: return emptyList()
    return namespaceSubTags(list, "value").map(::text)
  }

  private fun property(bean: CommonSpringBean, name: String): XmlTag? {
    val tag = bean.identifyingPsiElement as? XmlTag ?: return null
    return namespaceSubTags(tag, "property").firstOrNull { it.getAttributeValue("name") == name }
  }

  private fun text(tag: XmlTag): String = tag.value.text.trim()
}
