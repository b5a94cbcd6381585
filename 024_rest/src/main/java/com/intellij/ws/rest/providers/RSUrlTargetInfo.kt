/*
 * Describes a REST endpoint as a URL target. Schemes, path and authorities come from the
 * constructor, while HTTP methods, content types, query parameters, source and deprecation are
 * derived from the wrapped mapping info. Each derived property is recomputed on every read.
 */
package com.intellij.ws.rest.providers

import com.intellij.microservices.jvm.url.UastUrlAttributeUtils
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlQueryParameter
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.microservices.url.getDeclaredHttpMethods
import com.intellij.psi.PsiElement
import com.intellij.ws.rest.model.getConsumedContentTypesSet
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo
import icons.JavaUltimateIcons
import javax.swing.Icon

class RSUrlTargetInfo(override val schemes: List<String>,
                      override val path: UrlPath,
                      val info: RSHttpMappingInfo,
                      override val authorities: List<Authority> = emptyList()) : UrlTargetInfo {

  override fun getIcon(): Icon = JavaUltimateIcons.Web.RequestMapping

  override val isDeprecated get() = UastUrlAttributeUtils.isUastDeclarationDeprecated(resolveToPsiElement())

  override val contentTypes get() = info.mapping.getPsiElement().getConsumedContentTypesSet()

  /**
   * Returns null once the mapping info is no longer valid, so isDeprecated and queryParameters
   * then work from a null declaration.
   */
  override fun resolveToPsiElement(): PsiElement? = if (!info.isValid) null else info.mapping.getPsiElement()

  override val methods get() = info.mapping.shortAnnoName.getDeclaredHttpMethods()
  /**
   * Falls back to an empty string when there is no holder.
   */
  override val source get() = info.holder?.name ?: ""

  /**
   * Concatenates the parameters found by each support, in support order, and keeps duplicates. The
   * sequence is lazy, so every iteration resolves the element again.
   */
  override val queryParameters: Iterable<UrlQueryParameter>
    get() = annotationQueryParameterSupports.asSequence()
      .flatMap { it.getParametersFromDeclarationContext(resolveToPsiElement()).asSequence() }
      .asIterable()
}
