/*
 * Detects whether Spring's reactive WebClient or WebTestClient is on the classpath and locates
 * their UriSpec API: the UriSpec classes and the uri overloads whose first parameter is a String.
 * The method lists are cached on the project and searched over all scope, including libraries. The
 * class lists are cached in the caller's ScopedCacheValueHolder and searched in its
 * apiSearchScope. Both caches depend only on JavaLibraryModificationTracker, so they are rebuilt
 * when libraries change but not when project source edits occur.
 */
package com.intellij.spring.mvc.functional.webClient

import com.intellij.java.library.JavaLibraryModificationTracker
import com.intellij.java.library.JavaLibraryUtil
import com.intellij.microservices.jvm.cache.ScopedCacheValueHolder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.siyeh.ig.psiutils.TypeUtils

/**
 * The nested UriSpec types are written with dots, which is the qualified-name form that
 * JavaPsiFacade.findClasses accepts.
 */
private const val WEB_CLIENT_SPEC = "org.springframework.web.reactive.function.client.WebClient.UriSpec"
private const val WEB_CLIENT = "org.springframework.web.reactive.function.client.WebClient"
private const val WEB_TEST_CLIENT = "org.springframework.test.web.reactive.server.WebTestClient"
private const val WEB_TEST_CLIENT_SPEC = "org.springframework.test.web.reactive.server.WebTestClient.UriSpec"

/**
 * Availability is judged by the outer client class, not by its UriSpec.
 */
fun isFunctionalWebClientAvailable(project: Project): Boolean =
  JavaLibraryUtil.hasLibraryClass(project, WEB_CLIENT)

fun isFunctionalWebClientAvailable(module: Module): Boolean =
  JavaLibraryUtil.hasLibraryClass(module, WEB_CLIENT)

fun isWebTestClientAvailable(project: Project): Boolean =
  JavaLibraryUtil.hasLibraryClass(project, WEB_TEST_CLIENT)

fun isWebTestClientAvailable(module: Module): Boolean =
  JavaLibraryUtil.hasLibraryClass(module, WEB_TEST_CLIENT)

/**
 * The scope is fixed to allScope here, unlike getFunctionalApiClasses, which searches the scope
 * carried by the query.
 */
fun getFunctionalClientUrlApiMethods(project: Project): List<PsiMethod> = CachedValuesManager.getManager(project).getCachedValue(project) {
  val scope: GlobalSearchScope = GlobalSearchScope.allScope(project)
  val methods: List<PsiMethod> = findUrlMethods(project, scope, WEB_CLIENT_SPEC)
  CachedValueProvider.Result.createSingleDependency(methods, JavaLibraryModificationTracker.getInstance(project))
}

fun getFunctionalApiClasses(query: ScopedCacheValueHolder<*>): List<PsiClass> = query.getCachedValue {
  val classes = findApiClasses(query.project, query.apiSearchScope, WEB_CLIENT_SPEC)
  CachedValueProvider.Result.createSingleDependency(classes, JavaLibraryModificationTracker.getInstance(query.project))
}


fun getWebTestClientUrlApiMethods(project: Project): List<PsiMethod> = CachedValuesManager.getManager(project).getCachedValue(project) {
  val scope: GlobalSearchScope = GlobalSearchScope.allScope(project)
  val methods: List<PsiMethod> = findUrlMethods(project, scope, WEB_TEST_CLIENT_SPEC)
  CachedValueProvider.Result.createSingleDependency(methods, JavaLibraryModificationTracker.getInstance(project))
}

fun getWebTestClientApiClasses(query: ScopedCacheValueHolder<*>): List<PsiClass> = query.getCachedValue {
  val classes = findApiClasses(query.project, query.apiSearchScope, WEB_TEST_CLIENT_SPEC)
  CachedValueProvider.Result.createSingleDependency(classes, JavaLibraryModificationTracker.getInstance(query.project))
}

/**
 * findClasses can return several classes when more than one copy of the library is in scope, and
 * returns none when the class is absent. In that case an empty list is cached.
 */
private fun findApiClasses(project: Project, webClientSearchScope: GlobalSearchScope, clientApiSpec: String): List<PsiClass> {
  val javaPsiFacade: JavaPsiFacade = JavaPsiFacade.getInstance(project)
  val pcs = javaPsiFacade.findClasses(clientApiSpec, webClientSearchScope)
  // Copies the returned array into a list to match the declared return type.
  return pcs.toMutableList()
}

private fun findUrlMethods(project: Project, apiSearchScope: GlobalSearchScope, specClassName: String): List<PsiMethod> {
  val javaPsiFacade: JavaPsiFacade = JavaPsiFacade.getInstance(project)
  val methods = mutableListOf<PsiMethod>()
  for (httpUrlClass: PsiClass in javaPsiFacade.findClasses(specClassName, apiSearchScope)) {
    // Passing true also collects uri methods inherited from supertypes of each UriSpec class.
    val methods1 = httpUrlClass.findMethodsByName("uri", true)
    methods.addAll(methods1.filter { isUriMethodWithStringParameter(it) })
  }
  return methods
}

/**
 * Only the first parameter is checked, so uri(String, ...) overloads with any further parameters
 * pass. An overload whose first parameter is a URI is dropped, and so is a parameterless uri()
 * because of hasParameters.
 */
private fun isUriMethodWithStringParameter(method: PsiMethod): Boolean {
  return method.hasParameters() && TypeUtils.isJavaLangString(method.parameterList.parameters[0].type)
}
