// Stand-in for the Spring MVC plug-in's URL target: a mapping element as a URL target (its path and methods, the
// schemes and authorities it is served on), and the URL resolver over the mappings of a project's controllers
// (registered as com.intellij.microservices.urlResolverFactory by META-INF/parts/spring-plugin.xml).
package com.intellij.spring.mvc.model

import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolver
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.spring.mvc.mapping.UrlMappingElement
import com.intellij.spring.mvc.services.SpringMvcUtils

class SpringMvcUrlTargetInfo(override val schemes: List<String>, val element: UrlMappingElement,
                             override val authorities: List<Authority>) : UrlTargetInfo {
  override val path: UrlPath get() = UrlPath.fromExactString(element.url)
  override val methods: Set<String> get() = element.method.mapTo(LinkedHashSet()) { it.name }
  override fun resolveToPsiElement(): PsiElement? = element.navigationTarget
}

class SpringMvcUrlResolverFactory : UrlResolverFactory {
  override fun forProject(project: Project): UrlResolver = object : UrlResolver {
    override fun getVariants(): Iterable<UrlTargetInfo> = ModuleManager.getInstance(project).modules.flatMap { module ->
      SpringMvcUtils.getUrlMappings(module).map { SpringMvcUrlTargetInfo(listOf("http://", "https://"), it, emptyList()) }
    }

    /** The mappings whose path matches the request's ({name} segments match any) and that serve its method. */
    override fun resolve(request: UrlResolveRequest): Iterable<UrlTargetInfo> = getVariants().filter { target ->
      val path = target.path.segments.filter { it.valueIfExact != "" }
      val wanted = request.path.segments.filter { it.valueIfExact != "" }
      path.size == wanted.size && path.zip(wanted).all { (a, b) -> a.valueIfExact == null || b.valueIfExact == null || a == b } &&
      (request.method == null || target.methods.isEmpty() || request.method in target.methods)
    }
  }
}
