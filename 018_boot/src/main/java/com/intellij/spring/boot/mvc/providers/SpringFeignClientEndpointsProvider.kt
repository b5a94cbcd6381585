/*
 * Exposes Spring Feign clients as HTTP client endpoints. Each group is a Spring bean pointer for a
 * Feign client class found in a module. A group's endpoints are its request mappings, resolved
 * against the base URL declared on the class. The presentation, documentation, navigation and URL
 * targets of an endpoint all come from its mapping element and the mapping's navigation target.
 * Cached results are refreshed through the shared Spring endpoints modification tracker.
 */
package com.intellij.spring.boot.mvc.providers

import com.intellij.jam.JamService
import com.intellij.microservices.endpoints.EndpointType
import com.intellij.microservices.endpoints.EndpointTypes
import com.intellij.microservices.endpoints.EndpointsFilter
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.EndpointsUrlTargetProvider
import com.intellij.microservices.endpoints.FrameworkPresentation
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.microservices.jvm.url.UastUrlAttributeUtils
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.navigation.ItemPresentation
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.SpringLibraryUtil
import com.intellij.spring.SpringModificationTrackersManager
import com.intellij.spring.boot.mvc.SpringBootMvcBundle
import com.intellij.spring.boot.mvc.model.feign.FeignClient
import com.intellij.spring.boot.mvc.model.feign.FeignClient2
import com.intellij.spring.boot.mvc.model.feign.FeignClientBase
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.mvc.jam.SpringRequestBaseUrlElement
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.spring.mvc.model.RequestMappingService
import com.intellij.spring.mvc.model.getSpringFrameworkUrlPathSpecification
import com.intellij.util.lazyPub
import java.util.Locale
import java.util.LinkedHashSet
import javax.swing.Icon

class SpringFeignClientEndpointsProvider : EndpointsUrlTargetProvider<SpringBeanPointer<*>, UrlMappingElement> {
  override val endpointType: EndpointType
    get() = EndpointTypes.HTTP_CLIENT_TYPE
  override val presentation: FrameworkPresentation =
    FrameworkPresentation("Spring-Feign-Client", SpringBootMvcBundle.message("spring.feign.framework.title"), SpringApiIcons.SpringWeb)

  override fun getStatus(project: Project): EndpointsProvider.Status {
    // The provider is available only when the project has both the Spring library and a Feign
    // client. If either is missing, the status is UNAVAILABLE.
    return if (SpringLibraryUtil.hasSpringLibrary(project) && FeignClientBase.hasSpringFeignClient(project)) {
      EndpointsProvider.Status.AVAILABLE
    }
    else EndpointsProvider.Status.UNAVAILABLE
  }

  override fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<SpringBeanPointer<*>> {
    // Only module filters produce groups. Any other filter kind returns an empty list, so this
    // provider lists no clients outside a module scope.
    if (filter !is ModuleEndpointsFilter) return emptyList()
    val module = filter.module
    if (!FeignClientBase.hasSpringFeignClient(module)) return emptyList()
    // Clients from the FeignClient and FeignClient2 lookups are merged into one sequence.
    // distinct() then drops pointers that compare equal, so a client found by both lookups is
    // listed once.
    val clientsSeq = sequence {
      yieldAll(BeanService.getInstance().mapSpringBeans(FeignClient.getClients(module)))
      yieldAll(BeanService.getInstance().mapSpringBeans(FeignClient2.getClients(module)))
    }.distinct()
    // Scope filtering is applied to the file that contains each bean.
    return filter.filterByScope(clientsSeq) { it.containingFile }
  }

  override fun getEndpoints(group: SpringBeanPointer<*>): Iterable<UrlMappingElement> {
    val psiClass = group.beanClass
    // The base URL comes from the class's SpringRequestBaseUrlElement when its value is known. A
    // bean without a resolved class, or an unknown URL value, falls back to an empty base URL. In
    // that case the mappings keep only their own paths.
    val baseUrl = if (psiClass != null) {
      val jamElement = JamService.getJamService(psiClass.project).getJamElement(SpringRequestBaseUrlElement.JAM_ELEMENT_KEY, psiClass)
      jamElement?.url?.valueIfKnown ?: ""
    }
    else ""
    return RequestMappingService.getInstance(group.containingFile.project).getMappings(group, baseUrl)
  }

  private fun getLocationString(group: SpringBeanPointer<*>): String? {
    val beanClass = group.beanClass
    // When the bean class cannot be resolved, the file name is shown as the location instead.
    return if (beanClass != null) beanClass.name else group.containingFile.name
  }

  override fun getEndpointPresentation(group: SpringBeanPointer<*>, endpoint: UrlMappingElement): ItemPresentation {
    return HttpMethodPresentation(endpoint.presentation,
                                  endpoint.method.map { it.name },
                                  getLocationString(group),
                                  SpringApiIcons.RequestMapping,
                                  if (UastUrlAttributeUtils.isUastDeclarationDeprecated(endpoint.navigationTarget)) {
                                    CodeInsightColors.DEPRECATED_ATTRIBUTES
                                  }
                                  else null)
  }

  override fun getDocumentationElement(group: SpringBeanPointer<*>, endpoint: UrlMappingElement): PsiElement? {
    return endpoint.documentationPsiElement
  }

  override fun getNavigationElement(group: SpringBeanPointer<*>, endpoint: UrlMappingElement): PsiElement? {
    return endpoint.navigationTarget
  }

  override fun getUrlTargetInfo(group: SpringBeanPointer<*>, endpoint: UrlMappingElement): Iterable<UrlTargetInfo> {
    // An endpoint with no navigation target yields no URL targets.
    val resolvedPsi = endpoint.navigationTarget ?: return emptyList()
    // Resolve requests that share a path are merged into one target. For example, two requests for
    // /users, one hinting scheme https and authority api and the other with no hints, become one
    // target with schemes [https] and authorities [Exact(api)]. If no request in a group has a
    // scheme hint, the default HTTP schemes are used.
    return getSpringFrameworkUrlPathSpecification().getUrlPathContext(resolvedPsi)
      .resolveRequests
      .groupBy { it.path }
      .map { (path, requests) ->
        val schemes = requests.mapNotNull { it.schemeHint }.ifEmpty { UrlConstants.HTTP_SCHEMES }
        // Requests without an authority hint contribute nothing here, so this list can be empty.
        val authorities = requests.mapNotNull { it.authorityHint?.let { host -> Authority.Exact(host) } }
        SpringFeignHttpUrlTargetInfo(schemes, path, endpoint, authorities)
      }
  }

  override fun getModificationTracker(project: Project): ModificationTracker {
    return SpringModificationTrackersManager.getInstance(project).endpointsModificationTracker
  }

  override fun isValidEndpoint(group: SpringBeanPointer<*>, endpoint: UrlMappingElement): Boolean {
    // A missing navigation target counts as invalid, the same as a target whose PSI is no longer
    // valid.
    return endpoint.navigationTarget?.isValid ?: false
  }

  /**
   * Describes one URL target per path. Its icon, PSI resolution and HTTP methods all come from the
   * wrapped mapping element.
   */
  private class SpringFeignHttpUrlTargetInfo(
    override val schemes: List<String>,
    override val path: UrlPath,
    private val info: UrlMappingElement,
    override val authorities: List<Authority> = emptyList(),
  ) : UrlTargetInfo {
    override fun getIcon(): Icon {
      return SpringApiIcons.RequestMapping
    }

    override fun resolveToPsiElement(): PsiElement? {
      return info.navigationTarget
    }

    /**
     * The methods are computed lazily on first access. They are uppercased with the default
     * locale, and the LinkedHashSet keeps the mapping's order while dropping repeated names.
     */
    override val methods: Set<String> by lazyPub {
      info.method.mapTo(LinkedHashSet()) { rm -> rm.name.uppercase(Locale.getDefault()) }
    }
  }
}
