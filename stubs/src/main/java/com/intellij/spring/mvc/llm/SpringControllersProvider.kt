// Stand-in for the Spring MVC plug-in's AI-assistant domain of controllers: the @Controller beans of the scope's modules.
package com.intellij.spring.mvc.llm

import com.intellij.ml.llm.domains.DomainContext
import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.jam.SpringJamModel
import com.intellij.spring.model.jam.stereotype.SpringController
import com.intellij.psi.util.PsiTreeUtil
import javax.swing.Icon

class SpringControllersProvider : DomainProvider<SpringBeanPointer<*>> {
  override fun getId(): String = "Spring Controllers"

  override fun getIcon(unused: Boolean): Icon = SpringApiIcons.SpringWeb

  override fun isAvailable(searchScope: DomainSearchScope): Boolean = !searchScope.modules.isNullOrEmpty()

  override fun getItems(searchScope: DomainSearchScope): Set<SpringBeanPointer<*>> {
    val scope = searchScope.getScope() as? GlobalSearchScope ?: return emptySet()
    return searchScope.modules.orEmpty().flatMap { SpringJamModel.getModel(it).getControllers(scope) }
      .map { BeanService.getInstance().createSpringBeanPointer(it) }.toSet()
  }

  override fun findItem(domainContext: DomainContext): SpringBeanPointer<*>? {
    val psiClass = PsiTreeUtil.getParentOfType(domainContext.element, PsiClass::class.java, false) ?: return null
    return SpringController.META.getJamElement(psiClass)?.let { BeanService.getInstance().createSpringBeanPointer(it) }
  }
}
