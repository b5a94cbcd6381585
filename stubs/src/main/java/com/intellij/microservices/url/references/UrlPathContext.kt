// Stand-in for the microservices plug-in's URL path context: the resolve requests a declaration or a URL string stands
// for, the specification that makes them for a framework's declarations, and the guard around cheap URL work.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlResolveRequest
import com.intellij.psi.PsiElement

class UrlPathContext(val resolveRequests: List<UrlResolveRequest>)

/** Turns a framework's declaration (a method, a class) into the URL path context it declares. */
interface UrlPathSpecification {
  fun getUrlPathContext(declaration: PsiElement): UrlPathContext
}

/** The path without its first segment when that one is empty, as a leading "/" makes it. */
fun chopLeadingEmptyBlock(path: UrlPath): UrlPath =
  if (path.segments.firstOrNull()?.valueIfExact == "") UrlPath(path.segments.drop(1)) else path

/** Runs the block; URL work inside it must stay cheap (no expensive context is computed here anyway). */
inline fun <T> forbidExpensiveUrlContext(block: () -> T): T = block()
