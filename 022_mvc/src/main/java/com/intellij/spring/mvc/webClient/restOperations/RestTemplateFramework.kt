/*
 * Exposes HTTP client calls to an endpoints view, with each call's URL as an endpoint grouped
 * under its client holder. The URL supplies validity, URI text, HTTP method and the PSI element
 * used for navigation and documentation. The project's UAST modification tracker decides when
 * results go stale.
 */
package com.intellij.spring.mvc.webClient.restOperations

import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.mvc.functional.webClient.WebClientHolder
import com.intellij.spring.mvc.functional.webClient.WebClientUrl
import com.intellij.uast.UastModificationTracker
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UastUtils
import org.jetbrains.uast.toUElement

@Suppress("UnstableApiUsage")
abstract class RestTemplateFramework : EndpointsProvider<WebClientHolder, WebClientUrl> {
  override val endpointType: EndpointType
    get() = EndpointTypes.HTTP_CLIENT_TYPE

  /**
   * Validity comes only from the URL's own flag; the holder is ignored.
   */
  override fun isValidEndpoint(group: WebClientHolder, endpoint: WebClientUrl): Boolean = endpoint.isValid

  override fun getModificationTracker(project: Project): ModificationTracker = UastModificationTracker.getInstance(project)

  /**
   * The URI, HTTP method and holder name are combined with the Spring Web icon.
   */
  override fun getEndpointPresentation(group: WebClientHolder, endpoint: WebClientUrl): ItemPresentation = HttpMethodPresentation(
    endpoint.uriPresentation,
    endpoint.httpMethod,
    group.name,
    SpringApiIcons.SpringWeb
  )

  // Documentation is taken from the enclosing method or class of the client call
  override fun getDocumentationElement(group: WebClientHolder, endpoint: WebClientUrl): PsiElement? =
    endpoint.psiElement.toUElement()?.let { UastUtils.getParentOfType<UElement>(it, true, UMethod::class.java, UClass::class.java) }?.sourcePsi

  /**
   * Navigation targets the call element itself, while documentation climbs strictly past it and
   * gets null when the element has no UAST form or no enclosing method or class.
   */
  override fun getNavigationElement(group: WebClientHolder, endpoint: WebClientUrl): PsiElement? = endpoint.psiElement
}
