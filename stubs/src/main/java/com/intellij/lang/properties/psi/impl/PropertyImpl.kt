// Stand-in for the properties-file plug-in's property PSI: a key element, "=", a value element.
package com.intellij.lang.properties.psi.impl

import com.intellij.lang.properties.IProperty
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiElementBase

class PropertyImpl(key: String, value: String) : PsiElementBase(), IProperty {
  val keyElement: PsiElement = PsiElementBase(key)
  val valueElement: PsiElement = PsiElementBase(value)

  init {
    add(keyElement, PsiElementBase("="), valueElement)
  }

  override val name: String? get() = keyElement.text
  override val key: String? get() = keyElement.text
  override val value: String? get() = valueElement.text
  override val psiElement: PsiElement get() = this
}
