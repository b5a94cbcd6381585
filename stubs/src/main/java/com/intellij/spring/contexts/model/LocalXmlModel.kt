// Stand-in for the Spring plug-in's model of one XML context file: its root file and the beans its root tag declares,
// read from the file's tags: the beans namespace's <bean> tags (the class of their "class" attribute; the tag is the
// element that declares the bean) and the security namespace's <http> (as an Http: a FilterChainProxy bean with its
// <intercept-url>, <form-login> and <logout> tags).
package com.intellij.spring.contexts.model

import com.intellij.openapi.module.Module
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlElement
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.spring.CommonSpringModel
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.security.model.xml.FormLogin
import com.intellij.spring.security.model.xml.Http
import com.intellij.spring.security.model.xml.InterceptUrl
import com.intellij.spring.security.model.xml.Logout
import com.intellij.util.xml.GenericAttributeValue

class LocalXmlModel(val root: XmlFile, val module: Module) : CommonSpringModel {
  override val configurationClasses: Set<PsiClass> get() = emptySet()

  val beans: List<CommonSpringBean> = root.rootTag?.subTags.orEmpty().mapNotNull {
    when {
      it.localName == "http" && it.namespace == "http://www.springframework.org/schema/security" -> XmlHttp(it, module)
      it.localName == "bean" && it.namespace == "http://www.springframework.org/schema/beans" -> XmlBean(it, module)
      else -> null
    }
  }
}

private class XmlBean(private val tag: XmlTag, private val module: Module) : CommonSpringBean {
  override fun getBeanClass(): PsiClass? = tag.getAttributeValue("class")?.let {
    JavaPsiFacade.getInstance(module.project).findClass(it, GlobalSearchScope.allScope(module.project))
  }

  override fun getIdentifyingPsiElement(): XmlTag = tag
}

private class XmlHttp(private val tag: XmlTag, private val module: Module) : Http {
  override fun getBeanClass(): PsiClass? = JavaPsiFacade.getInstance(module.project)
    .findClass("org.springframework.security.web.FilterChainProxy", GlobalSearchScope.allScope(module.project))

  override fun getInterceptUrls(): List<InterceptUrl> = subTags("intercept-url").map { InterceptUrl { attribute(it, "pattern") } }

  override fun getFormLogins(): List<FormLogin> = subTags("form-login").map { FormLogin { attribute(it, "login-processing-url") } }

  override fun getLogouts(): List<Logout> = subTags("logout").map { Logout { attribute(it, "logout-url") } }

  private fun subTags(localName: String): List<XmlTag> = namespaceSubTags(tag, localName)
}

/** The tag's sub-tags of the local name in its own namespace. */
internal fun namespaceSubTags(tag: XmlTag, localName: String): List<XmlTag> =
  tag.subTags.filter { it.localName == localName && it.namespace == tag.namespace }

private fun attribute(tag: XmlTag, name: String): GenericAttributeValue<String> = object : GenericAttributeValue<String> {
  override fun getXmlElement(): XmlElement? = tag.getAttribute(name)

  override fun getStringValue(): String? = tag.getAttributeValue(name)

  override fun getValue(): String? = stringValue
}
