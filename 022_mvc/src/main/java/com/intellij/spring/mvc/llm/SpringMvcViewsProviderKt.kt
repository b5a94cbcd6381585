/*
 * Maps controller classes to view names, and view names to files, for the view provider.
 */
@file:JvmName("SpringMvcViewsProviderKt")

package com.intellij.spring.mvc.llm

import com.intellij.jam.JamService
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.spring.mvc.SpringControllerClassInfo
import com.intellij.spring.mvc.model.jam.RequestMapping
import com.intellij.spring.mvc.services.SpringMvcService
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElementOfType

fun resolveMappings(module: Module, view: String): Set<PsiFile> {
  val viewResolvers = SpringMvcService.getInstance().getViewResolvers(module)

  return viewResolvers.flatMap {
    // A resolver may return objects of any kind, and only the PsiFile results pass the filter
    // below.
    ReadAction.compute<Iterable<*>, RuntimeException> {
      it.resolveView(view)
    }
  }.filterIsInstance<PsiFile>().toSet()
}

fun getMappings(aClass: PsiClass?): Set<String> {
  // A bean with no class contributes no views.
  if (aClass == null) return emptySet()
  val membersList = JamService.getJamService(aClass.getProject())
    .getAnnotatedMembersList(aClass, RequestMapping.METHOD_JAM_KEY, 10)

  return membersList
    .mapNotNull { it -> it.psiElement }
    .flatMap {
      // Assumes every request-mapped member converts to a UMethod; the keys of its view map are
      // the view names.
      SpringControllerClassInfo.getViews(it.toUElementOfType<UMethod>()!!).keys
    }
    .toSet()
}
