// Stand-in for the Spring MVC plug-in's request mappings: the mappings a bean class's methods declare with
// @RequestMapping and its @GetMapping-style shortcuts (path from "value" or "path", methods from the annotation),
// under a base URL; and the URL path specification that turns a mapping element into resolve requests.
package com.intellij.spring.mvc.model

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.references.UrlPathContext
import com.intellij.microservices.url.references.UrlPathSpecification
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteral
import com.intellij.psi.PsiMethod
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.mvc.jam.RequestMethod
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.spring.mvc.model.mappings.UrlMappingPsiBasedElement

class RequestMappingService(private val project: Project) {
  fun getMappings(pointer: SpringBeanPointer<*>, baseUrl: String): List<UrlMappingElement> {
    val beanClass = pointer.beanClass ?: return emptyList()
    return beanClass.methods.flatMap { method -> mappingsOf(method, baseUrl) }
  }

  companion object {
    private const val PACKAGE = "org.springframework.web.bind.annotation."
    private val SHORTCUTS = mapOf("GetMapping" to RequestMethod.GET, "PostMapping" to RequestMethod.POST, "PutMapping" to RequestMethod.PUT,
                                  "DeleteMapping" to RequestMethod.DELETE, "PatchMapping" to RequestMethod.PATCH)

    @JvmStatic
    fun getInstance(project: Project): RequestMappingService = project.getService(RequestMappingService::class.java)

    /** The mappings of one method: each path of its mapping annotation joined to the base URL. */
    @JvmStatic
    fun mappingsOf(method: PsiMethod, baseUrl: String): List<UrlMappingElement> {
      for (annotation in method.modifierList?.annotations.orEmpty()) {
        val name = annotation.qualifiedName?.removePrefix(PACKAGE) ?: continue
        val methods = when (name) {
          "RequestMapping" -> strings(annotation.findDeclaredAttributeValue("method")).mapNotNull { m ->
            RequestMethod.entries.firstOrNull { m.endsWith(it.name) }
          }
          in SHORTCUTS -> listOf(SHORTCUTS.getValue(name))
          else -> continue
        }
        val paths = (strings(annotation.findDeclaredAttributeValue("value")) + strings(annotation.findDeclaredAttributeValue("path"))).ifEmpty { listOf("") }
        return paths.map { path ->
          val url = joinPaths(baseUrl, path)
          UrlMappingPsiBasedElement(url, method, null, url, methods.toTypedArray())
        }
      }
      return emptyList()
    }

    private fun strings(value: PsiElement?): List<String> = when (value) {
      null -> emptyList()
      is PsiLiteral -> listOfNotNull(value.value as? String ?: value.text)
      else -> listOf(value.text)
    }

    private fun joinPaths(base: String, path: String): String {
      val joined = base.trimEnd('/') + "/" + path.trimStart('/')
      return if (joined.length > 1) joined.trimEnd('/') else joined
    }
  }
}

private object SpringFrameworkUrlPathSpecification : UrlPathSpecification {
  override fun getUrlPathContext(declaration: PsiElement): UrlPathContext {
    val method = declaration as? PsiMethod ?: return UrlPathContext(emptyList())
    val base = method.containingClass?.let { com.intellij.spring.mvc.jam.SpringRequestBaseUrlElement(it).url?.valueIfKnown } ?: ""
    return UrlPathContext(RequestMappingService.mappingsOf(method, base).map { UrlResolveRequest(null, null, UrlPath.fromExactString(it.url)) })
  }
}

fun getSpringFrameworkUrlPathSpecification(): UrlPathSpecification = SpringFrameworkUrlPathSpecification
