// Stand-in for the REST plug-in's JAM model of JAX-RS resources: the semantic providers of the HTTP-method and @Path
// elements, a resource class's HTTP mappings (application, class and method paths joined), and the URL path
// specification of a resource method (its path and HTTP method, from the method or the methods it overrides).
package com.intellij.ws.rest.model.jam

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPathSpecification
import com.intellij.openapi.project.Project
import com.intellij.patterns.PsiJavaPatterns
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteral
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifierListOwner
import com.intellij.semantic.SemContributor
import com.intellij.semantic.SemRegistrar

class RSSemContributor : SemContributor() {
  override fun registerSemProviders(registrar: SemRegistrar, project: Project) {
    registrar.registerSemElementProvider(RSHttpMethod.RS_HTTP_METHOD_JAM_KEY, PsiJavaPatterns.psiMethod()) { m: PsiMethod -> RSHttpMethod.of(m) }
    RSJamPsiMethodPath.META.register(registrar, PsiJavaPatterns.psiMethod().withAnnotation("javax.ws.rs.Path"))
    RSJamPsiMethodPath.META.register(registrar, PsiJavaPatterns.psiMethod().withAnnotation("jakarta.ws.rs.Path"))
  }
}

class RSJamPsiClassPath(val psiElement: PsiElement)

class RSJamApplicationPath(val psiElement: PsiElement)

/** One HTTP mapping: the method's HTTP-method element, the resource class that holds it and the application path. */
class RSHttpMappingInfo(val mapping: RSHttpMethod, val holder: PsiClass?, val applicationPath: String? = null) {
  val isValid: Boolean get() = mapping.psiElement.isValid

  /** The full path: application, class and method paths joined by "/". */
  val path: String get() = RSJamModel.joinPaths(applicationPath, holder?.let(RSJamModel::pathOf), RSJamModel.pathOf(mapping.psiElement))
}

object RSJamModel {
  /** The mappings of the class's methods that carry an HTTP-method annotation, under the application path's element. */
  @JvmStatic
  fun getHttpMappings(psiClass: PsiClass, applicationPath: PsiElement?): List<RSHttpMappingInfo> {
    val appPath = (applicationPath as? PsiModifierListOwner)?.let { valueOf(it, "ApplicationPath") }
    return psiClass.methods.mapNotNull { RSHttpMethod.of(it) }.map { RSHttpMappingInfo(it, psiClass, appPath) }
  }

  @JvmStatic
  fun pathOf(owner: PsiModifierListOwner): String? = valueOf(owner, "Path")

  private fun valueOf(owner: PsiModifierListOwner, shortName: String): String? {
    val annotation = owner.annotations.firstOrNull { it.qualifiedName == "javax.ws.rs.$shortName" || it.qualifiedName == "jakarta.ws.rs.$shortName" }
    return (annotation?.findDeclaredAttributeValue("value") as? PsiLiteral)?.value as? String
  }

  fun joinPaths(vararg parts: String?): String =
    "/" + parts.filterNotNull().map { it.trim('/') }.filter { it.isNotEmpty() }.joinToString("/")

  /** The method and the methods it overrides in the classes it extends. */
  fun methodAndSupers(method: PsiMethod): List<PsiMethod> =
    listOf(method) + method.containingClass?.allMethods.orEmpty().filter {
      it !== method && it.name == method.name && it.parameterList.parametersCount == method.parameterList.parametersCount
    }
}

object RsUrlPathSpecification : UrlPathSpecification {
  override fun getUrlPathContext(declaration: PsiElement): UrlPathContext {
    val method = declaration as? PsiMethod ?: return UrlPathContext(emptyList())
    val methods = RSJamModel.methodAndSupers(method)
    val methodPath = methods.firstNotNullOfOrNull { RSJamModel.pathOf(it) }
    val httpMethod = methods.firstNotNullOfOrNull { RSHttpMethod.of(it) }?.shortAnnoName
    val path = RSJamModel.joinPaths(method.containingClass?.let(RSJamModel::pathOf), methodPath)
    return UrlPathContext(listOf(UrlResolveRequest(null, null, UrlPath.fromExactString(path), httpMethod)))
  }
}
