// Stand-in for the Spring MVC plug-in's request-mapping JAM: HTTP request methods, and the base URL a class's
// @RequestMapping gives its methods (under a SEM key that a contributor registers).
package com.intellij.spring.mvc.jam

import com.intellij.jam.JamElement
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiLiteral
import com.intellij.semantic.SemKey

enum class RequestMethod { GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE }

/** A value read from an annotation: known when it is a literal. */
class UrlValue(val valueIfKnown: String?)

class SpringRequestBaseUrlElement(val psiClass: PsiClass) : JamElement {
  private val annotation: PsiAnnotation? get() = psiClass.getAnnotation("org.springframework.web.bind.annotation.RequestMapping")

  /** The first path of the class's @RequestMapping ("value" or "path"). */
  val url: UrlValue?
    get() {
      val value = annotation?.let { it.findDeclaredAttributeValue("value") ?: it.findDeclaredAttributeValue("path") } ?: return null
      return UrlValue((value as? PsiLiteral)?.value as? String)
    }

  companion object {
    @JvmField
    val JAM_ELEMENT_KEY: SemKey<SpringRequestBaseUrlElement> = SemKey.createKey("SpringRequestBaseUrlElement")
  }
}
