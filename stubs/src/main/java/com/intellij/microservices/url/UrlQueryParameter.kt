// Stand-in for the microservices plug-in's URL query parameters and the HTTP methods an annotation's short name declares.
package com.intellij.microservices.url

import com.intellij.psi.PsiElement

data class UrlQueryParameter(val name: String, val declaration: PsiElement? = null)

private val HTTP_METHODS = setOf("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD", "OPTIONS", "TRACE")

/** The HTTP method a short annotation name such as "GET" or "Post" names, or none. */
fun String?.getDeclaredHttpMethods(): Set<String> =
  this?.uppercase()?.takeIf { it in HTTP_METHODS }?.let { setOf(it) } ?: emptySet()
