// Stand-in for the Spring MVC plug-in's views: resolvers that turn a view name into files, the URL-based resolver
// (views are files under its roots, the folders at its path among the module's class-path folders, named by their path
// from a root), the module's resolvers, and the marker of URL resolvers that lead to views.
package com.intellij.spring.mvc.views

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.spring.model.utils.resources.SpringResourcesBuilder
import com.intellij.spring.model.utils.resources.SpringResourcesUtil

/** A URL resolver whose targets are views. */
interface SpringMvcViewTargetResolver

abstract class ViewResolver(val id: String) {
  abstract fun resolveView(viewName: String): Set<PsiElement>
}

open class UrlBasedViewResolver(val module: Module, id: String, val path: String, val prefix: String?, val suffix: String?) : ViewResolver(id) {
  /** The folders the views lie under: those at [path] (e.g. "classpath:/templates/") among the module's folders. */
  open fun getRoots(): Collection<PsiFileSystemItem> =
    SpringResourcesUtil.getInstance().run { getResourceItems(getReferences(SpringResourcesBuilder.create(module, path, 0))) { true } }

  /** Every view: a lookup item "/dir/file.ext" per file under the roots. */
  fun getAllResolverViews(): List<LookupElement> = getRoots().flatMap { root -> filesUnder(root, "") }

  /** The views whose path is the given segments (empty segments ignored). */
  fun getAllResolverViews(viewPath: List<String>): List<LookupElement> {
    val wanted = "/" + viewPath.filter { it.isNotEmpty() }.joinToString("/")
    return getAllResolverViews().filter { it.lookupString == wanted }
  }

  override fun resolveView(viewName: String): Set<PsiElement> {
    val name = "/" + ((prefix ?: "") + viewName + (suffix ?: "")).trimStart('/')
    return getAllResolverViews().filter { it.lookupString == name }.mapNotNull { it.psiElement }.toSet()
  }

  private fun filesUnder(item: PsiFileSystemItem, prefix: String): List<LookupElement> = when (item) {
    is PsiDirectory -> item.subdirectories.flatMap { filesUnder(it, prefix + "/" + it.name) } +
                       item.files.map { LookupElementBuilder.create(it, prefix + "/" + it.name) }
    is PsiFile -> listOf(LookupElementBuilder.create(item, prefix + "/" + item.name))
    else -> emptyList()
  }

  override fun toString(): String = "$id($path)"
}
