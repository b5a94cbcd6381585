// Stand-in for the Spring MVC plug-in's request-mapping JAM: @RequestMapping and its @GetMapping-style shortcuts on a
// class or a method (the URLs of "value" and "path", the HTTP methods), the SEM keys it is registered under (see
// SpringMvcSemContributor), the path parser of mapping strings, and the contributor the MVC plug-in registers.
package com.intellij.spring.mvc.model.jam

import com.intellij.jam.JamConverter
import com.intellij.jam.JamElement
import com.intellij.jam.JamStringAttributeElement
import com.intellij.microservices.url.references.UrlPksParser
import com.intellij.openapi.project.Project
import com.intellij.patterns.PsiJavaPatterns.psiClass
import com.intellij.patterns.PsiJavaPatterns.psiMethod
import com.intellij.patterns.StandardPatterns
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementRef
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.semantic.SemContributor
import com.intellij.semantic.SemKey
import com.intellij.semantic.SemRegistrar
import com.intellij.spring.model.jam.JamPsiMemberSpringBean
import com.intellij.spring.mvc.jam.RequestMethod

class RequestMapping<T : PsiMember>(val psiElement: T, private val annotation: PsiAnnotation) : JamElement {
  /** The URLs written in "value" and "path". */
  val mappingUrls: List<JamStringAttributeElement<String>>
    get() = listOf("value", "path").filter { annotation.findDeclaredAttributeValue(it) != null }
      .map { JamStringAttributeElement(PsiElementRef.real(annotation), it, STRING) }

  /** The HTTP methods: the shortcut's, or those named in "method"; empty for any. */
  val methods: Array<RequestMethod>
    get() {
      val name = annotation.qualifiedName!!.substringAfterLast('.')
      SHORTCUTS[name]?.let { return arrayOf(it) }
      val text = annotation.findDeclaredAttributeValue("method")?.text ?: return emptyArray()
      return RequestMethod.entries.filter { Regex("\\b${it.name}\\b").containsMatchIn(text) }.toTypedArray()
    }

  companion object {
    private val STRING = object : JamConverter<String>() {
      override fun fromString(s: String?, context: JamStringAttributeElement<String>?): String? = s
    }
    private val SHORTCUTS = mapOf("GetMapping" to RequestMethod.GET, "PostMapping" to RequestMethod.POST, "PutMapping" to RequestMethod.PUT,
                                  "DeleteMapping" to RequestMethod.DELETE, "PatchMapping" to RequestMethod.PATCH)
    internal val ANNOTATIONS: List<String> = (SHORTCUTS.keys + "RequestMapping").map { "org.springframework.web.bind.annotation.$it" }

    @JvmField
    val CLASS_JAM_KEY: SemKey<RequestMapping<PsiClass>> = SemKey.createKey("RequestMapping.class")

    @JvmField
    val METHOD_JAM_KEY: SemKey<RequestMapping<PsiMethod>> = SemKey.createKey("RequestMapping.method")

    internal fun annotationOf(member: PsiMember): PsiAnnotation? = ANNOTATIONS.firstNotNullOfOrNull { member.getAnnotation(it) }
  }
}

object SpringMvcUrlPathSpecification {
  @JvmField
  val parser: UrlPksParser = UrlPksParser()
}

/** The MVC and core Spring plug-ins' JAM registrations: request mappings on classes and methods, a class's base URL, @Bean methods. */
class SpringMvcSemContributor : SemContributor() {
  override fun registerSemProviders(registrar: SemRegistrar, project: Project) {
    registrar.registerSemElementProvider(RequestMapping.CLASS_JAM_KEY,
                                         StandardPatterns.or(*RequestMapping.ANNOTATIONS.map { psiClass().withAnnotation(it) }.toTypedArray())) { c: PsiClass ->
      RequestMapping(c, RequestMapping.annotationOf(c)!!)
    }
    registrar.registerSemElementProvider(RequestMapping.METHOD_JAM_KEY,
                                         StandardPatterns.or(*RequestMapping.ANNOTATIONS.map { psiMethod().withAnnotation(it) }.toTypedArray())) { m: PsiMethod ->
      RequestMapping(m, RequestMapping.annotationOf(m)!!)
    }
    registrar.registerSemElementProvider(com.intellij.spring.mvc.jam.SpringRequestBaseUrlElement.JAM_ELEMENT_KEY,
                                         psiClass().withAnnotation("org.springframework.web.bind.annotation.RequestMapping")) { c: PsiClass ->
      com.intellij.spring.mvc.jam.SpringRequestBaseUrlElement(c)
    }
    val exchange = com.intellij.spring.mvc.webClient.exchange.SpringExchangeConstants.SPRING_EXCHANGE_METHOD_ANNOTATIONS
    registrar.registerSemElementProvider(com.intellij.spring.mvc.webClient.exchange.SpringExchangeMapping.MAPPING_JAM_KEY,
                                         StandardPatterns.or(*exchange.map { psiMethod().withAnnotation(it) }.toTypedArray())) { m: PsiMethod ->
      com.intellij.spring.mvc.webClient.exchange.SpringExchangeMapping(m, exchange.firstNotNullOf { m.getAnnotation(it) })
    }
    registrar.registerSemElementProvider(JamPsiMemberSpringBean.PSI_MEMBER_SPRING_BEAN_JAM_KEY,
                                         psiMethod().withAnnotation("org.springframework.context.annotation.Bean")) { m: PsiMethod ->
      com.intellij.spring.model.jam.javaConfig.SpringJavaBean(m)
    }
  }
}
