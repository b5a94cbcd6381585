// Stand-in for the microservices plug-in's URL path context: the resolve requests a declaration or a URL string stands
// for (schemes, authorities, a root path, HTTP methods), the specification that makes them for a framework's
// declarations, and the guard around cheap URL work.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.psi.PsiElement

class UrlPathContext(val resolveRequests: List<UrlResolveRequest>) {
  /** The schemes of the requests, in order. */
  val schemes: List<String> get() = resolveRequests.mapNotNull { it.schemeHint }.distinct()

  /** The requests with [path] appended to their paths. */
  fun subContext(path: UrlPath): UrlPathContext =
    UrlPathContext(resolveRequests.map { UrlResolveRequest(it.schemeHint, it.authorityHint, appendPath(it.path, path), it.method) })

  /** One request per authority (the requests as they are when there is none). */
  fun withAuthorities(authorities: Collection<String>): UrlPathContext = if (authorities.isEmpty()) this
  else UrlPathContext(resolveRequests.flatMap { r -> authorities.map { UrlResolveRequest(r.schemeHint, it, r.path, r.method) } })

  /** One request per HTTP method (the requests as they are when there is none). */
  fun withMethods(methods: Collection<String>): UrlPathContext = if (methods.isEmpty()) this
  else UrlPathContext(resolveRequests.flatMap { r -> methods.map { UrlResolveRequest(r.schemeHint, r.authorityHint, r.path, it) } })

  companion object {
    /** A context for each scheme, at the root path, for any method or the one given. */
    @JvmStatic
    @JvmOverloads
    fun supportingSchemes(schemes: Collection<String>, method: String? = null): UrlPathContext =
      UrlPathContext(schemes.map { UrlResolveRequest(it, null, UrlPath(emptyList()), method) })

    /** The path [tail] appended to [head], empty segments at the join dropped. */
    @JvmStatic
    fun appendPath(head: UrlPath, tail: UrlPath): UrlPath =
      UrlPath(head.segments.dropLastWhile { it.valueIfExact == "" } + tail.segments.dropWhile { it.valueIfExact == "" })
  }
}

/** Turns a framework's declaration (a method, a class) into the URL path context it declares. */
interface UrlPathSpecification {
  fun getUrlPathContext(declaration: PsiElement): UrlPathContext
}

/** The path without its first segment when that one is empty, as a leading "/" makes it. */
fun chopLeadingEmptyBlock(path: UrlPath): UrlPath =
  if (path.segments.firstOrNull()?.valueIfExact == "") UrlPath(path.segments.drop(1)) else path

/** Runs the block; URL work inside it must stay cheap (no expensive context is computed here anyway). */
inline fun <T> forbidExpensiveUrlContext(block: () -> T): T = block()
