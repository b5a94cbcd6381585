/*
 * Finds the controller beans that use a given repository bean, the reverse of the
 * controller-to-repository association. It searches the code of the repository's own module for
 * the repository's short class name. Each hit is mapped to the class that encloses it. A class is
 * kept if it is a SpringController and has an autowired method parameter or field that can accept
 * one of the repository's effective bean types. The kept controllers are turned into bean pointers
 * inside blockingContextToIndicator. Controllers outside the repository's module are not searched.
 */
package com.intellij.spring.mvc.llm.data

import com.intellij.jam.JamService
import com.intellij.ml.llm.domains.DomainProvider
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.associations.DomainAssociation
import com.intellij.ml.llm.domains.associations.DomainAssociationDescriptor
import com.intellij.ml.llm.domains.associations.DomainAssociationType
import com.intellij.model.search.SearchContext
import com.intellij.model.search.SearchService
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.progress.blockingContextToIndicator
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiType
import com.intellij.spring.data.llm.SpringRepositoriesProvider
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.jam.stereotype.SpringController
import com.intellij.spring.model.utils.SpringAutowireUtil
import com.intellij.spring.mvc.llm.SpringControllersProvider
import org.jetbrains.uast.UClass
import org.jetbrains.uast.getUastParentOfType

internal class SpringRepositoryToControllerAssociation : DomainAssociation<SpringBeanPointer<*>, SpringBeanPointer<*>> {
  override fun getDescriptor(): DomainAssociationDescriptor<SpringBeanPointer<*>, SpringBeanPointer<*>> =
    DomainAssociationDescriptor(
      left = DomainProvider.find(SpringRepositoriesProvider::class.java),
      right = DomainProvider.find(SpringControllersProvider::class.java),
      type = DomainAssociationType.USED_BY
    )

  /**
   * A pointer with no bean class, or a class with no module, gives an empty set.
   */
  override fun fetch(r: SpringBeanPointer<*>, scope: DomainSearchScope): Set<SpringBeanPointer<*>> {
    val aClass: PsiClass = r.beanClass ?: return emptySet()
    return blockingContextToIndicator {
      findAutowiredBeans(r, ModuleUtilCore.findModuleForPsiElement(aClass)).toSet()
    }
  }

  private fun findAutowiredBeans(pointer: SpringBeanPointer<*>, module: Module?): Set<SpringBeanPointer<*>> {
    module ?: return emptySet()
    val bean = pointer.beanClass ?: return emptySet()
    val name = bean.qualifiedName ?: return emptySet()
    // These types are the ones the autowired parameters and fields are later checked against.
    val types = pointer.effectiveBeanTypes

    // For example, "com.example.OwnerRepository" gives "OwnerRepository". The search is by word,
    // so any code text with that name is a candidate until the JAM and type checks below.
    val className: String = StringUtil.getShortName(name)
    // classes in the module whose code mentions the repository's short name
    return SearchService.getInstance().searchWord(module.project, className)
      .inContexts(SearchContext.IN_CODE)
      .inScope(module.moduleScope)
      .buildQuery { occurrence ->
        val uClass: UClass? = getUastParentOfType<UClass>(occurrence.start, UClass::class.java)
        // A hit with no enclosing class adds nothing. The final toSet merges a class that is hit
        // many times into one pointer.
        when (uClass) {
          null -> emptySet()
          else -> setOf(uClass)
        }
      }
      .findAll()
      .mapNotNull { controllerWithAutowiredRepository(it, types) }
      .map { BeanService.getInstance().createSpringBeanPointer(it as CommonSpringBean) }
      .toSet()
  }

  /**
   * Returns at the first match, and checks autowired method parameters before autowired fields. A
   * null or non-matching class gives null, which mapNotNull then drops.
   */
  private fun controllerWithAutowiredRepository(uClass: UClass?, repositoryTypes: Collection<PsiType>): SpringController? {
    uClass ?: return null
    val psiClass: PsiClass = uClass.getJavaPsi()
    val jamService = JamService.getJamService(psiClass.getProject())

    // Classes that mention the name but are not SpringController JAM elements, such as services,
    // stop here.
    val beanController: SpringController = jamService.getJamElement<SpringController>(psiClass, SpringController.META) ?: return null
    for (method in SpringAutowireUtil.getAnnotatedAutowiredMethods(psiClass)) {
      for (parameter in method.getParameterList().getParameters()) {
        for (repositoryType in repositoryTypes) {
          // A parameter declared as a supertype of the repository type also counts. For example, a
          // parameter typed as an interface that the repository extends matches.
          if (parameter.type.isAssignableFrom(repositoryType)) {
            return beanController
          }
        }
      }
    }
    for (field in SpringAutowireUtil.getAnnotatedAutowiredFields(psiClass)) {
      for (repositoryType in repositoryTypes) {
        if (field.type.isAssignableFrom(repositoryType)) {
          return beanController
        }
      }
    }
    // The class names the repository but has no autowired member that can take it.
    return null
  }
}
