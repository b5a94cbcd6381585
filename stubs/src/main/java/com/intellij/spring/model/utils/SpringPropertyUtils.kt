// Stand-in for the Spring plug-in's bean property values: those written as <property> of XML beans. The XML models here
// hold no <bean> tags, and annotated beans set properties in code, so a bean has no property values.
package com.intellij.spring.model.utils

import com.intellij.spring.model.CommonSpringBean

object SpringPropertyUtils {
  @JvmStatic
  fun getPropertyStringValue(bean: CommonSpringBean, propertyName: String): String? = null

  @JvmStatic
  fun getArrayPropertyStringValues(bean: CommonSpringBean, propertyName: String): List<String> = emptyList()
}
