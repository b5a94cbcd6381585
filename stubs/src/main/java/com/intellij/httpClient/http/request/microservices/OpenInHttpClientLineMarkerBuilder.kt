// Stand-in for the HTTP client plug-in's "Open in HTTP Client" gutter marker: one marker per declaration whose URL path
// context has resolve requests; its tooltip lists them ("GET /path").
package com.intellij.httpClient.http.request.microservices

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import javax.swing.Icon

class OpenInHttpClientLineMarkerBuilder private constructor(val project: Project, val requests: List<UrlResolveRequest>) {
  fun createLineMarkerInfo(element: PsiElement, icon: Icon): RelatedItemLineMarkerInfo<PsiElement>? =
    RelatedItemLineMarkerInfo(element, icon, "Open in HTTP Client: " + requests.joinToString { listOfNotNull(it.method, it.path.presentation).joinToString(" ") })

  companion object {
    @JvmStatic
    fun fromUrlPathContext(project: Project, context: UrlPathContext): OpenInHttpClientLineMarkerBuilder? =
      context.resolveRequests.takeIf { it.isNotEmpty() }?.let { OpenInHttpClientLineMarkerBuilder(project, it) }
  }
}
