/*
 * Finds Spring HTTP exchange client interfaces and builds their endpoint URLs. Availability
 * depends on whether the HttpExchange annotation class is present. Discovery collects the
 * interfaces that declare exchange-annotated methods and wraps each one as a SpringExchangeClient
 * JAM element. Endpoints are then listed per client, and a full path joins a client's class-level
 * mapping with a method's mapping.
 */
package com.intellij.spring.mvc.webClient.exchange

import com.intellij.jam.JamService
import com.intellij.java.library.JavaLibraryUtil
import com.intellij.microservices.utils.UrlMappingBuilder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import com.intellij.spring.search.SpringGlobalSearchScopes

fun isSpringExchangeClientAvailable(module: Module): Boolean {
  return JavaLibraryUtil.hasLibraryClass(module, "org.springframework.web.service.annotation.HttpExchange");
}

fun isSpringExchangeClientAvailable(project: Project): Boolean {
  return JavaLibraryUtil.hasLibraryClass(project, "org.springframework.web.service.annotation.HttpExchange")
}

fun findSpringExchangeClients(module: Module, scope: GlobalSearchScope): Collection<SpringExchangeClient> {
  val javaPsiFacade = JavaPsiFacade.getInstance(module.project)
  // Annotation classes are resolved in the module's runtime scope, while the annotated methods are
  // searched in the caller's scope.
  val classesInModule: GlobalSearchScope = SpringGlobalSearchScopes.runtime(module, false)
  val hosts: MutableSet<PsiClass> = mutableSetOf()

  // interfaces declaring at least one exchange-annotated method
  SpringExchangeConstants.SPRING_EXCHANGE_METHOD_ANNOTATIONS.forEach {
    for (annotationClass in javaPsiFacade.findClasses(it, classesInModule)) {
      AnnotatedElementsSearch.searchPsiMethods(annotationClass, scope).forEach {
        val containingClass = it.containingClass
        // Methods in classes, or with no containing class, are skipped. Because hosts is a set, an
        // interface with several annotated methods is kept once.
        if (containingClass != null && containingClass.isInterface) {
          hosts.add(containingClass)
        }
      }
    }
  }
  // Interfaces for which no JAM client element exists are dropped.
  return hosts
    .mapNotNull { SpringExchangeClient.META.getJamElement(it) }
}

fun getSpringExchangeClientEndpoints(group: SpringExchangeClient): List<SpringExchangeMapping<*>> {
  val psiClass = group.psiElement
  val jamService = JamService.getJamService(psiClass.project)

  return jamService.getAnnotatedMembersList(psiClass, SpringExchangeMapping.MAPPING_JAM_KEY, 10)
}

fun getFullUrlPath(group: SpringExchangeClient?, method: SpringExchangeMapping<*>?): String? {
  // Without a method there is no URL, but a null group only removes the class-level prefix.
  if (method == null) return null

  val classMapping: HttpExchange.ClassMapping? = group?.psiElement?.let {
    HttpExchange.ClassMapping.META.getJamElement(it)
  }
  // The class mapping's value, which may be null, is the prefix, and the method's value is
  // appended as a segment. buildOrNull may still return null.
  return UrlMappingBuilder(classMapping?.resourceValue)
    .appendSegment(method.resourceValue)
    .buildOrNull()

}
