// Stand-in for the Spring MVC plug-in's URL mapping declared by a PSI element.
package com.intellij.spring.mvc.model.mappings

import com.intellij.psi.PsiElement
import com.intellij.spring.mvc.jam.RequestMethod
import com.intellij.spring.mvc.mapping.UrlMappingElement

class UrlMappingPsiBasedElement(
  private val url: String,
  private val navigationTarget: PsiElement,
  private val documentationElement: PsiElement?,
  private val presentation: String,
  private val methods: Array<RequestMethod>,
) : UrlMappingElement {
  override fun getURL(): String = url
  override fun getPresentation(): String = presentation
  override fun getMethod(): Array<RequestMethod> = methods
  override fun getNavigationTarget(): PsiElement = navigationTarget
  override fun getDocumentationPsiElement(): PsiElement = documentationElement ?: navigationTarget
  override fun toString(): String = (methods.map { it.name } + url).joinToString(" ")
}
