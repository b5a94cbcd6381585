// Stand-in for the Spring Boot plug-in's .properties helpers: a property's key and value elements, the documents of a
// multi-document file (split at "#---" and "!---" lines).
package com.intellij.spring.boot.application.properties

import com.intellij.lang.properties.IProperty
import com.intellij.lang.properties.psi.PropertiesFile
import com.intellij.lang.properties.psi.impl.PropertyImpl
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiElementBase

object SpringBootApplicationPropertiesUtil {
  @JvmStatic
  fun getPropertyKey(property: PropertyImpl): PsiElement? = property.keyElement

  @JvmStatic
  fun getPropertyValue(property: PropertyImpl): PsiElement? = property.valueElement

  @JvmStatic
  fun getDocuments(file: PropertiesFile, module: Module?): List<List<IProperty>> {
    val documents = ArrayList<List<IProperty>>()
    var current = ArrayList<IProperty>()
    for (child in (file as PsiElement).children) {
      when {
        child is IProperty -> current += child
        child is PsiElementBase && child.text.trim().let { it == "#---" || it == "!---" } -> {
          documents += current
          current = ArrayList()
        }
      }
    }
    documents += current
    return documents
  }
}
