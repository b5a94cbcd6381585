/*
 * Adds an Open in HTTP Client gutter marker to REST endpoint methods. The batch overload stops
 * unless the module of the first element has the REST library, and otherwise passes the list to
 * the base class, which dispatches to the per-element overload. That overload acts only on a
 * method's name anchor and requires a path or HTTP-method JAM element on the method or one of its
 * super methods. It then builds the method's URL path context and lets the HTTP client builder
 * create the marker.
 */
package com.intellij.ws.rest.providers.httpClient

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo
import com.intellij.codeInsight.daemon.RelatedItemLineMarkerProvider
import com.intellij.httpClient.http.request.microservices.OpenInHttpClientLineMarkerBuilder
import com.intellij.jam.JamService
import com.intellij.jam.model.util.getJamElementForMethodOrSupers
import com.intellij.microservices.url.references.forbidExpensiveUrlContext
import com.intellij.openapi.module.ModuleUtil
import com.intellij.psi.PsiElement
import com.intellij.ws.rest.RSBundle
import com.intellij.ws.rest.model.jam.RSHttpMethod
import com.intellij.ws.rest.model.jam.RSJamPsiMethodPath
import com.intellij.ws.rest.model.jam.RsUrlPathSpecification
import com.intellij.ws.rest.utils.RSUtils
import icons.JavaUltimateIcons
import javax.swing.Icon
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UastUtils
import org.jetbrains.uast.sourcePsiElement

class RSOpenInHttpClientLineMarkerProvider : RelatedItemLineMarkerProvider() {

  override fun collectNavigationMarkers(
    elements: MutableList<out PsiElement>,
    result: MutableCollection<in RelatedItemLineMarkerInfo<*>>,
    forNavigation: Boolean,
  ) {
    // An empty list yields no markers, and the first element's module decides for the whole batch.
    val element = elements.firstOrNull() ?: return
    val module = ModuleUtil.findModuleForPsiElement(element)
    if (!RSUtils.hasRestLibrary(module)) return

    return super.collectNavigationMarkers(elements, result, forNavigation)
  }

  override fun collectNavigationMarkers(element: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) {
    // Each early exit returns from this block, leaving result unchanged.
    forbidExpensiveUrlContext {
      val uMethod = UastUtils.getUParentForIdentifier(element) as? UMethod ?: return@forbidExpensiveUrlContext
      if (uMethod.uastAnchor.sourcePsiElement != element) {
        return@forbidExpensiveUrlContext
      }
      val psiMethod = uMethod.javaPsi

      val jamService = JamService.getJamService(element.project)
      // Either kind of JAM element on the method or a super method qualifies, so an override
      // without its own annotations still gets a marker.
      if (jamService.getJamElementForMethodOrSupers(psiMethod, RSJamPsiMethodPath.META) == null
          && jamService.getJamElementForMethodOrSupers(RSHttpMethod.RS_HTTP_METHOD_JAM_KEY, psiMethod) == null) return@forbidExpensiveUrlContext

      val context = RsUrlPathSpecification.getUrlPathContext(psiMethod)

      // No marker is added when no builder can be made from the context, or when
      // createLineMarkerInfo returns null.
      val builder = OpenInHttpClientLineMarkerBuilder.fromUrlPathContext(element.project, context) ?: return@forbidExpensiveUrlContext
      builder.createLineMarkerInfo(element, JavaUltimateIcons.Web.Gutter.RequestMapping)?.let { result.add(it) }
    }
  }

  override fun getName(): String = RSBundle.message("gutter.open.in.http.client.name")

  override fun getIcon(): Icon = JavaUltimateIcons.Web.RequestMapping

  override fun getId(): String = "RSOpenInHttpClientLineMarkerProvider"
}
