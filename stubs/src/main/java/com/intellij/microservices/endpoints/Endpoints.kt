// Stand-in for the microservices plug-in's endpoints view: providers (com.intellij.microservices.endpointsProvider)
// list groups of endpoints of a type per module, with a presentation, navigation and documentation element, and the
// URL targets of each endpoint.
package com.intellij.microservices.endpoints

import com.intellij.navigation.ItemPresentation
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.GlobalSearchScope
import javax.swing.Icon

class EndpointType(val queryTag: String) {
  override fun toString(): String = queryTag
}

object EndpointTypes {
  @JvmField val HTTP_SERVER_TYPE: EndpointType = EndpointType("HTTP-Server")
  @JvmField val HTTP_CLIENT_TYPE: EndpointType = EndpointType("HTTP-Client")
}

class FrameworkPresentation(val queryTag: String, val title: String, val icon: Icon?)

interface EndpointsFilter

/** Endpoints of one module, within a scope. */
open class ModuleEndpointsFilter(val module: Module, val fromLibraries: Boolean = false, val fromTests: Boolean = false) : EndpointsFilter {
  private val scope: GlobalSearchScope get() = module.getModuleRuntimeScope(fromTests)

  /** The items whose file lies in the module's scope. */
  fun <T> filterByScope(items: Sequence<T>, file: (T) -> PsiFile?): List<T> =
    items.filter { item -> file(item)?.let { scope.contains(it) } ?: false }.toList()
}

interface EndpointsProvider<G : Any, E : Any> {
  enum class Status { UNAVAILABLE, AVAILABLE, HAS_ENDPOINTS }

  val endpointType: EndpointType
  val presentation: FrameworkPresentation
  fun getStatus(project: Project): Status
  fun getEndpointGroups(project: Project, filter: EndpointsFilter): Iterable<G>
  fun getEndpoints(group: G): Iterable<E>
  fun isValidEndpoint(group: G, endpoint: E): Boolean
  fun getEndpointPresentation(group: G, endpoint: E): ItemPresentation
  fun getDocumentationElement(group: G, endpoint: E): PsiElement? = null
  fun getNavigationElement(group: G, endpoint: E): PsiElement? = null
  fun getModificationTracker(project: Project): ModificationTracker
  fun getOpenApiSpecification(group: G, endpoint: E): com.intellij.microservices.oas.OpenApiSpecification? = null

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<EndpointsProvider<*, *>> = ExtensionPointName("com.intellij.microservices.endpointsProvider")
  }
}

interface EndpointsUrlTargetProvider<G : Any, E : Any> : EndpointsProvider<G, E> {
  fun getUrlTargetInfo(group: G, endpoint: E): Iterable<UrlTargetInfo>
}
