// Stand-in for the Spring MVC plug-in's HTTP interface clients: an interface with @HttpExchange-style methods, each
// method's mapping (its URL from "value" or "url"), the class-level @HttpExchange, and the annotations that map methods.
package com.intellij.spring.mvc.webClient.exchange

import com.intellij.jam.JamElement
import com.intellij.jam.reflect.JamClassMeta
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.psi.PsiLiteral
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.semantic.SemKey

object SpringExchangeConstants {
  private const val PACKAGE = "org.springframework.web.service.annotation."

  @JvmField
  val SPRING_EXCHANGE_METHOD_ANNOTATIONS: List<String> =
    listOf("HttpExchange", "GetExchange", "PostExchange", "PutExchange", "PatchExchange", "DeleteExchange").map { PACKAGE + it }

  /** The URL an exchange annotation gives ("value" or "url"), or null. */
  internal fun url(annotation: PsiAnnotation?): String? =
    listOf("value", "url").firstNotNullOfOrNull { (annotation?.findDeclaredAttributeValue(it) as? PsiLiteral)?.value as? String }
}

class SpringExchangeClient(val psiElement: PsiClass) : JamElement {
  companion object {
    /** Gives a client for an interface with at least one exchange method (no registration needed). */
    @JvmField
    val META: JamClassMeta<SpringExchangeClient> = object : JamClassMeta<SpringExchangeClient>(SpringExchangeClient::class.java, { ref ->
      SpringExchangeClient(ref.psiElement as PsiClass)
    }) {
      override fun getJamElement(member: PsiClass): SpringExchangeClient? =
        if (member.isInterface && member.methods.any { m -> SpringExchangeConstants.SPRING_EXCHANGE_METHOD_ANNOTATIONS.any { m.hasAnnotation(it) } })
          SpringExchangeClient(member) else null
    }
  }
}

class SpringExchangeMapping<T : PsiMember>(val psiElement: T, private val annotation: PsiAnnotation) : JamElement {
  val resourceValue: String? get() = SpringExchangeConstants.url(annotation)

  companion object {
    @JvmField
    val MAPPING_JAM_KEY: SemKey<SpringExchangeMapping<PsiMethod>> = SemKey.createKey("SpringExchangeMapping")
  }
}

class HttpExchange {
  class ClassMapping(val psiElement: PsiClass) : JamElement {
    val resourceValue: String? get() = SpringExchangeConstants.url(psiElement.getAnnotation(SpringExchangeConstants.SPRING_EXCHANGE_METHOD_ANNOTATIONS[0]))

    companion object {
      @JvmField
      val META: JamClassMeta<ClassMapping> = object : JamClassMeta<ClassMapping>(ClassMapping::class.java, { ref -> ClassMapping(ref.psiElement as PsiClass) }) {
        override fun getJamElement(member: PsiClass): ClassMapping? =
          if (member.hasAnnotation(SpringExchangeConstants.SPRING_EXCHANGE_METHOD_ANNOTATIONS[0])) ClassMapping(member) else null
      }
    }
  }
}
