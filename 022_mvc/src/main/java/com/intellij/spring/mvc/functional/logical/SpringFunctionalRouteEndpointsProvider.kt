/*
 * Lists the HTTP endpoints that a Spring bean of servlet or reactive RouterFunction type declares,
 * under an "Endpoints" container in the logical structure view. isApplicable checks the bean type
 * by its name prefix. getElements collects the URL mappings through SpringMvcFunctionalUtil and
 * pairs each mapping's presentation with its navigation target.
 */
package com.intellij.spring.mvc.functional.logical

import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.ContainerElementsProvider
import com.intellij.microservices.endpoints.presentation.HttpMethodPresentation
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.model.logical.SpringProducedBeanLogicalModel
import com.intellij.spring.mvc.functional.utils.SpringMvcFunctionalUtil
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.util.CommonProcessors

@Presentation(provider = SpringFunctionalEndpointsPresentationProvider::class)
internal class SpringFunctionalRouteEndpointsProvider : ContainerElementsProvider<SpringProducedBeanLogicalModel, SpringFunctionalMappingPresentationLogicalMapping> {

  override val containerName: String = "Endpoints"

  override fun isApplicable(parent: SpringProducedBeanLogicalModel): Boolean {
    // A bean whose type is unresolved is never applicable.
    val springBean = parent.springBean.beanType?.canonicalText ?: return false

    // This is a prefix match on the canonical text, so a parameterized type such as
    // RouterFunction<ServerResponse> also matches.
    return springBean.startsWith("org.springframework.web.servlet.function.RouterFunction") ||
           springBean.startsWith("org.springframework.web.reactive.function.server.RouterFunction")
  }

  override fun getElements(parent: SpringProducedBeanLogicalModel): List<SpringFunctionalMappingPresentationLogicalMapping> {
    // Chooses which router API to scan. An unresolved type compares false against true, so the
    // servlet flavor is used.
    val isReactive = parent.springBean.beanType?.canonicalText?.startsWith("org.springframework.web.reactive.function.server.RouterFunction") == true
    val urlMappingProcessor = CommonProcessors.CollectProcessor<UrlMappingElement>()
    // Without a module nothing is scanned and the container is empty.
    val module = parent.springBean.module ?: return emptyList()

    // Fills the collect processor; its results are read only after this call returns.
    SpringMvcFunctionalUtil.processRouterFunctionUrlMappings(parent.springBean, isReactive, module, urlMappingProcessor)

    return urlMappingProcessor.results.mapNotNull { urlMapping ->
      val pathPresentation = UrlMappingElement.getPathPresentation(urlMapping) ?: return@mapNotNull null
      // A null method set becomes an empty list.
      val httpMethods = urlMapping.method?.map { it.name } ?: emptyList()
      val httpMethodPresentation = HttpMethodPresentation(pathPresentation, httpMethods, null, SpringApiIcons.RequestMapping, null)
      SpringFunctionalMappingPresentationLogicalMapping(httpMethodPresentation, urlMapping.navigationTarget)
    }
  }
}
