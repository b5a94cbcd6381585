// Stand-in for the AI assistant's domain API: providers (extension point com.intellij.ml.llm.domainProvider) give the
// items of a domain (repositories, entities, views...) in a search scope, and the item at a place in the code.
package com.intellij.ml.llm.domains

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import javax.swing.Icon

interface DomainProvider<T> {
  fun getId(): String

  fun getIcon(unused: Boolean): Icon

  fun isAvailable(searchScope: DomainSearchScope): Boolean

  fun getItems(searchScope: DomainSearchScope): Set<T>

  fun findItem(domainContext: DomainContext): T?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DomainProvider<*>> = ExtensionPointName("com.intellij.ml.llm.domainProvider")

    /** The registered provider of the class. */
    @JvmStatic
    fun <P : DomainProvider<*>> find(providerClass: Class<P>): P? = EP_NAME.extensionList.filterIsInstance(providerClass).firstOrNull()

    /** The registered provider with the id. */
    @JvmStatic
    fun findById(id: String): DomainProvider<*>? = EP_NAME.extensionList.firstOrNull { it.getId() == id }
  }
}

/** Where items are looked for: the project, its modules and a search scope. */
class DomainSearchScope(val project: Project, val modules: Collection<Module>?, private val searchScope: GlobalSearchScope) {
  fun getScope(): Any = searchScope

  /** The same, in the property form Kotlin callers use. */
  val scope: Any
    @JvmName("scopeProperty") get() = searchScope
}

/** The place the user asks about (an element in the editor). */
class DomainContext(val project: Project, val element: PsiElement?)
