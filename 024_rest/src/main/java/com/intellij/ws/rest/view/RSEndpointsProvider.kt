/*
 * Feeds the endpoints view with REST resources: each group is a resource class path and each
 * endpoint is one HTTP mapping read from RSJamModel. URL target lookups and OpenAPI generation
 * both go through abstract hooks that subclasses implement. Results are tied to the UAST
 * modification tracker.
 */
package com.intellij.ws.rest.view

import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.EndpointsProvider.Status
import com.intellij.microservices.endpoints.EndpointsUrlTargetProvider
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.microservices.jvm.url.UastUrlAttributeUtils
import com.intellij.microservices.oas.OpenApiSpecification
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.uast.UastModificationTracker
import com.intellij.ws.rest.model.jam.RSHttpMappingInfo
import com.intellij.ws.rest.model.jam.RSJamModel
import com.intellij.ws.rest.oas.getRSOpenApiSpecification
import com.intellij.ws.rest.utils.RSUtils
import icons.JavaUltimateIcons

abstract class RSEndpointsProvider : EndpointsUrlTargetProvider<RSPsiClassPath, RSHttpMappingInfo> {
  /**
   * Jersey or RESTEasy on the project gives HAS_ENDPOINTS. If neither is present, any other REST
   * library gives AVAILABLE, and having no REST library gives UNAVAILABLE.
   */
  override fun getStatus(project: Project): EndpointsProvider.Status = when {
    RSUtils.hasJersey(project) -> Status.HAS_ENDPOINTS
    RSUtils.hasRestEasy(project) -> Status.HAS_ENDPOINTS
    RSUtils.hasRestLibrary(project) -> Status.AVAILABLE
    else -> Status.UNAVAILABLE
  }

  override fun getEndpoints(group: RSPsiClassPath): Iterable<RSHttpMappingInfo> {
    // This cast requires the group's element to be a PsiClass. The application path element is
    // passed along when present, or null when the group has none.
    return RSJamModel.getHttpMappings(group.jamPsiClassPath.psiElement as PsiClass, group.applicationPath?.psiElement)
  }

  /**
   * A subclass may return several URL targets for one mapping. The group-level override below
   * ignores its group argument and delegates here.
   */
  protected abstract fun getUrlTargetInfo(rsHttpMethod: RSHttpMappingInfo): Iterable<UrlTargetInfo>

  override fun getDocumentationElement(group: RSPsiClassPath, endpoint: RSHttpMappingInfo): PsiElement? {
    return endpoint.mapping.psiElement
  }

  override fun getUrlTargetInfo(group: RSPsiClassPath, endpoint: RSHttpMappingInfo): Iterable<UrlTargetInfo> {
    return getUrlTargetInfo(endpoint)
  }

  override fun getEndpointPresentation(group: RSPsiClassPath, endpoint: RSHttpMappingInfo): ItemPresentation {
    // The label combines the resource path, the mapping's short annotation name and the owning
    // class name. A deprecated mapping declaration is drawn with DEPRECATED_ATTRIBUTES, and null
    // keeps the default style.
    return HttpMethodPresentation(RSUtils.getResourcePath(endpoint), endpoint.mapping.shortAnnoName, (group.jamPsiClassPath.psiElement as PsiClass).name, JavaUltimateIcons.Web.RequestMapping,
                                  if (UastUrlAttributeUtils.isUastDeclarationDeprecated(endpoint.mapping.psiElement)) CodeInsightColors.DEPRECATED_ATTRIBUTES else null)
  }

  override fun isValidEndpoint(group: RSPsiClassPath, endpoint: RSHttpMappingInfo): Boolean {
    return endpoint.isValid
  }

  /**
   * Cached endpoint data goes stale, and is rebuilt, whenever this UAST tracker records a change.
   */
  override fun getModificationTracker(project: Project): ModificationTracker {
    return UastModificationTracker.getInstance(project)
  }

  protected abstract fun createUrlTargetInfo(rsHttpMethod: RSHttpMappingInfo): UrlTargetInfo

  override fun getOpenApiSpecification(group: RSPsiClassPath, endpoint: RSHttpMappingInfo): OpenApiSpecification? {
    // OpenAPI generation uses the single target from createUrlTargetInfo, not the iterable from
    // getUrlTargetInfo.
    return endpoint.getRSOpenApiSpecification(createUrlTargetInfo(endpoint))
  }
}
