/*
 * Shared endpoint-view behaviour for HTTP client calls, where each endpoint is a WebClientUrl
 * grouped under a WebClientHolder. Each endpoint is shown with its URI text, HTTP method and the
 * holder's name under the Spring Web icon, and validity is delegated to the endpoint itself. The
 * class is abstract, so a concrete subclass must be used.
 */
package com.intellij.spring.mvc.functional.webClient

import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.spring.SpringApiIcons
import com.intellij.uast.UastModificationTracker
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement
import org.jetbrains.uast.getParentOfType

abstract class WebClientFramework : EndpointsProvider<WebClientHolder, WebClientUrl> {

  override val endpointType: EndpointType
    get() = EndpointTypes.HTTP_CLIENT_TYPE

  override fun getEndpointPresentation(group: WebClientHolder, endpoint: WebClientUrl): ItemPresentation {
    return HttpMethodPresentation(endpoint.uriPresentation, endpoint.httpMethod, group.name, SpringApiIcons.SpringWeb)
  }

  /**
   * The lookup is strict, so the element itself is skipped and the nearest enclosing method or
   * class supplies documentation. The result is null if the element has no UAST form or nothing
   * encloses it.
   */
  override fun getDocumentationElement(group: WebClientHolder, endpoint: WebClientUrl): PsiElement? =
    endpoint.psiElement.toUElement()?.getParentOfType(true, UMethod::class.java, UClass::class.java)?.sourcePsi

  /**
   * Navigation goes to the call-site element itself, not to its enclosing declaration.
   */
  override fun getNavigationElement(group: WebClientHolder, endpoint: WebClientUrl): PsiElement? = endpoint.psiElement

  override fun isValidEndpoint(group: WebClientHolder, endpoint: WebClientUrl): Boolean = endpoint.isValid

  /**
   * Cached endpoint data is recomputed whenever UAST-visible code in the project changes.
   */
  override fun getModificationTracker(project: Project): ModificationTracker = UastModificationTracker.getInstance(project)
}
