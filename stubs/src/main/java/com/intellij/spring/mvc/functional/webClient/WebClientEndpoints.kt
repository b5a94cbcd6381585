// Stand-in for the Spring MVC plug-in's HTTP client endpoints: a client (its name) and a URL passed to it (the URL as
// shown, the HTTP method, the call).
package com.intellij.spring.mvc.functional.webClient

import com.intellij.psi.PsiElement

class WebClientHolder(val name: String)

class WebClientUrl(val uriPresentation: String, val httpMethod: String?, val psiElement: PsiElement) {
  val isValid: Boolean get() = psiElement.isValid
}
