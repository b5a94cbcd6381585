/*
 * Resolves absolute HTTP URL paths, and lists URL variants, to static web files in a Spring Boot
 * project. Each module's static view resolvers come from getStaticResolvers, and only those that
 * are UrlBasedViewResolver are used. Each matching view lookup element is wrapped as a
 * FileLookupUrlTargetInfo. Results are lazy sequences exposed as Iterable, so modules and
 * resolvers are queried only when the caller iterates. Factory creates the resolver only for
 * projects that have the Spring Boot library.
 */
package com.intellij.spring.boot.mvc.config

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.HttpUrlResolver
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.microservices.url.UrlResolver
import com.intellij.microservices.url.UrlResolverFactory
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.PsiElement
import com.intellij.spring.boot.library.SpringBootLibraryUtil
import com.intellij.spring.mvc.views.SpringMvcViewTargetResolver
import com.intellij.spring.mvc.views.UrlBasedViewResolver

private class SpringBootStaticResolver(private val project: Project) : HttpUrlResolver(), SpringMvcViewTargetResolver {

  override fun resolve(request: UrlResolveRequest): Iterable<UrlTargetInfo> {
    val path = request.path
    // Only paths starting with "/" can match, so "css/app.css" yields an empty result before any
    // module is searched.
    if (!path.presentation.startsWith("/")) {
      return emptyList()
    }

    // Segments whose valueIfExact is null are dropped rather than ending the match, so only the
    // exact parts of the path are passed on as the view path.
    val viewPath = request.path.segments.mapNotNull { it.valueIfExact  }
    // Searches every module of the project, concatenating each module's results in order.
    return ProjectUtil.getModules(project).asSequence()
      .flatMap { module ->
        getStaticResolvers(module).asSequence().flatMap { resolver ->
          if (resolver !is UrlBasedViewResolver) return@flatMap emptySequence<UrlTargetInfo>()
          resolver.getAllResolverViews(viewPath).asSequence().map(::FileLookupUrlTargetInfo)
        }
      }
      .asIterable()
  }

  /**
   * Lists every view of every static resolver in all modules, with no path filter.
   */
  override fun getVariants(): Iterable<UrlTargetInfo> {
    return ProjectUtil.getModules(project).asSequence()
      .flatMap { module ->
        getStaticResolvers(module).asSequence().flatMap { resolver ->
          if (resolver !is UrlBasedViewResolver) return@flatMap emptySequence<UrlTargetInfo>()
          resolver.getAllResolverViews().asSequence().map(::FileLookupUrlTargetInfo)
        }
      }
      .asIterable()
  }

  /**
   * Does the same as the project-wide resolve, including the "/" check, but uses only the given
   * module's resolvers.
   */
  override fun resolve(module: Module, request: UrlResolveRequest): Iterable<UrlTargetInfo> {
    val path = request.path
    if (!path.presentation.startsWith("/")) {
      return emptyList()
    }

    val viewPath = request.path.segments.mapNotNull { it.valueIfExact  }

    return getStaticResolvers(module).asSequence().flatMap { resolver ->
      if (resolver !is UrlBasedViewResolver) return@flatMap emptySequence<UrlTargetInfo>()
      resolver.getAllResolverViews(viewPath).asSequence().map(::FileLookupUrlTargetInfo)
    }.asIterable()

  }

  /**
   * Presents a view lookup element as a URL target: it uses the HTTP schemes, has no authority,
   * and navigates to the element's PSI, which may be null.
   */
  class FileLookupUrlTargetInfo(private val elt: LookupElement) : UrlTargetInfo {
    override fun resolveToPsiElement(): PsiElement? {
      return elt.psiElement
    }

    override val schemes: List<String>
      get() = UrlConstants.HTTP_SCHEMES

    override val authorities: List<Authority>
      get() = emptyList<Authority>()

    override val path: UrlPath
      get() = UrlPath.fromExactString(elt.lookupString)
  }

  class Factory : UrlResolverFactory {
    override fun forProject(project: Project): UrlResolver? {
      // Returning null registers no resolver for projects without Spring Boot.
      return if (SpringBootLibraryUtil.hasSpringBootLibrary(project)) SpringBootStaticResolver(project) else null
    }
  }
}
