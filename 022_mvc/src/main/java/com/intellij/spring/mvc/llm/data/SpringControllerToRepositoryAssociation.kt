/*
 * Finds the repository beans that a Spring controller bean has injected into it, for the domain
 * association framework. The descriptor names the controllers provider as the left side, the
 * repositories provider as the right side, and a custom AUTOWIRES edge type. fetch finds the
 * module of the controller's class. It then collects the bean's injection points and resolves each
 * one against that module's combined Spring model. Only beans whose class SpringDataUtil reports
 * as a repository are kept.
 */
package com.intellij.spring.mvc.llm.data

import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.associations.DomainAssociation
import com.intellij.ml.llm.domains.associations.DomainAssociationDescriptor
import com.intellij.ml.llm.domains.associations.DomainAssociationType
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.progress.blockingContextToIndicator
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiClass
import com.intellij.spring.SpringManager
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.llm.SpringRepositoriesProvider
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.utils.SpringAutowireUtil
import com.intellij.spring.mvc.llm.SpringControllersProvider

internal class SpringControllerToRepositoryAssociation : DomainAssociation<SpringBeanPointer<*>, SpringBeanPointer<*>> {
  override fun getDescriptor(): DomainAssociationDescriptor<SpringBeanPointer<*>, SpringBeanPointer<*>> =
    DomainAssociationDescriptor(
      left = DomainProvider.find(SpringControllersProvider::class.java),
      right = DomainProvider.find(SpringRepositoriesProvider::class.java),
      type = AUTOWIRES
    )

  /**
   * A pointer with no bean class yields an empty set. Otherwise the module found for that class
   * picks the Spring model that resolves the injections.
   */
  override fun fetch(r: SpringBeanPointer<*>, scope: DomainSearchScope): Set<SpringBeanPointer<*>> {
    val aClass: PsiClass = r.beanClass ?: return emptySet()
    return blockingContextToIndicator {
      findAutowiredBeans(r, ModuleUtilCore.findModuleForPsiElement(aClass)) { SpringDataUtil.isRepository(it.beanClass) }.toSet()
    }
  }

  /**
   * Several injection points can resolve to the same bean, and the HashSet keeps only one copy of
   * it. The condition is tested on each resolved bean, not on each injection point.
   */
  private fun findAutowiredBeans(pointer: SpringBeanPointer<*>, module: Module?, condition: Condition<SpringBeanPointer<*>>): Set<SpringBeanPointer<*>> {
    // Elements that belong to no module yield no associations.
    module ?: return emptySet()
    val result = HashSet<SpringBeanPointer<*>>()
    val injectionPoints = SpringAutowireUtil.getInjectionPoints(pointer.springBean)
    // Returning here skips building the combined model when the bean has nothing injected.
    if (injectionPoints.isEmpty()) {
      return emptySet()
    }
    val springModel: SpringModel = SpringManager.getInstance(module.project).getCombinedModel(module)
    injectionPoints.forEach { ip ->
      val type = SpringAutowireUtil.getAutowiredType(ip.type)
      val beans = SpringAutowireUtil.getAutowiredBeansFor(ip, type, springModel)
      beans.forEach { bean -> if (condition.value(bean)) result.add(bean) }
    }
    return result
  }

  /**
   * This label names the edge in getDescriptor, which reads it only after the instance has been
   * built.
   */
  private val AUTOWIRES: DomainAssociationType = DomainAssociationType("AUTOWIRES")
}
