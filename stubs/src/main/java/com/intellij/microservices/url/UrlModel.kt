// Stand-in for the microservices plug-in's URL model: URL paths made of exact and variable segments, authorities, the
// targets a URL resolves to, resolve requests, and resolvers made per project by registered factories
// (com.intellij.microservices.urlResolverFactory).
package com.intellij.microservices.url

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import javax.swing.Icon

object UrlConstants {
  @JvmField
  val HTTP_SCHEMES: List<String> = listOf("http://", "https://")
}

sealed class Authority {
  data class Exact(val text: String) : Authority()
  data class Placeholder(val name: String?) : Authority()
}

class UrlPath(val segments: List<PathSegment>) {
  sealed class PathSegment {
    /** The segment's text when it is exact, else null. */
    abstract val valueIfExact: String?

    data class Exact(val value: String) : PathSegment() {
      override val valueIfExact: String get() = value
    }

    data class Variable(val variableName: String?) : PathSegment() {
      override val valueIfExact: String? get() = null
    }
  }

  /** The path as written: "/a/{id}/b". */
  val presentation: String
    get() = segments.joinToString("/") { it.valueIfExact ?: "{${(it as PathSegment.Variable).variableName ?: ""}}" }

  override fun equals(other: Any?): Boolean = other is UrlPath && other.segments == segments
  override fun hashCode(): Int = segments.hashCode()
  override fun toString(): String = presentation

  companion object {
    /** A path from text: "{name}" segments are variables, the rest exact. */
    @JvmStatic
    fun fromExactString(text: String): UrlPath = UrlPath(text.split('/').map {
      if (it.startsWith("{") && it.endsWith("}")) PathSegment.Variable(it.substring(1, it.length - 1)) else PathSegment.Exact(it)
    })
  }
}

interface UrlTargetInfo {
  val schemes: List<String>
  val authorities: List<Authority>
  val path: UrlPath
  val methods: Set<String> get() = emptySet()
  fun getIcon(): Icon? = null
  fun resolveToPsiElement(): PsiElement?
  val isDeprecated: Boolean get() = false
  val contentTypes: Set<String> get() = emptySet()
  /** Where the target comes from (a class name), or "". */
  val source: String get() = ""
  val queryParameters: Iterable<UrlQueryParameter> get() = emptyList()
}

class UrlResolveRequest(val schemeHint: String?, val authorityHint: String?, val path: UrlPath, val method: String? = null)

interface UrlResolver {
  fun resolve(request: UrlResolveRequest): Iterable<UrlTargetInfo>
  fun getVariants(): Iterable<UrlTargetInfo>
}

abstract class HttpUrlResolver : UrlResolver {
  open fun resolve(module: Module, request: UrlResolveRequest): Iterable<UrlTargetInfo> = resolve(request)
}

interface UrlResolverFactory {
  fun forProject(project: Project): UrlResolver?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<UrlResolverFactory> = ExtensionPointName("com.intellij.microservices.urlResolverFactory")

    /** What the URL tooling does: the targets every registered factory's resolver finds for the request. */
    @JvmStatic
    fun resolve(project: Project, request: UrlResolveRequest): List<UrlTargetInfo> =
      EP_NAME.extensionList.mapNotNull { it.forProject(project) }.flatMap { it.resolve(request) }
  }
}
