/*
 * Offers Spring MVC view files as domain items when the modules have the Spring library. getItems
 * walks each module's controllers, takes the view names of their request-mapped methods through
 * getMappings, and turns each name into files through resolveMappings, all inside one read action.
 * asContext describes a file by its name, path and file type under TYPE_ID, and ViewPresentation
 * shows it in the UI.
 */
package com.intellij.spring.mvc.llm

import com.intellij.ml.llm.domains.DomainContext
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.context.DomainItemContext
import com.intellij.ml.llm.domains.ide.presentation.DomainItemPresentation
import com.intellij.ml.llm.domains.ide.presentation.PresentableProvider
import com.intellij.ml.llm.domains.mapper.DomainProviderContextMapper
import com.intellij.openapi.application.ReadAction
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.SpringLibraryUtil
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.jam.SpringJamModel
import javax.swing.Icon

internal class SpringMvcViewsProvider : DomainProviderContextMapper<PsiFile>, PresentableProvider<PsiFile> {
  companion object {
    const val ID: String = "Spring MVC Views"
  }

  private val TYPE_ID: String = "spring-mvc-view"
  override fun findItem(domainContext: DomainContext): PsiFile? {
    return null
  }

  override fun asContext(t: PsiFile, scope: DomainSearchScope): DomainItemContext {
    // A smart pointer is stored instead of the PsiFile itself, so the context can still locate the
    // file after the PSI is rebuilt.
    return DomainItemContext.create(TYPE_ID, t.name, SmartPointerManager.createPointer(t))
      .with("name", t.name)
      .with("path", t.virtualFile.path)
      .with("type", t.fileType.name)
  }

  override fun getItemPresentation(item: PsiFile): DomainItemPresentation {
    return ViewPresentation(item)
  }

  override fun getId(): String {
    return ID
  }

  override fun getIcon(unused: Boolean): Icon {
    return SpringApiIcons.SpringBean
  }

  override fun isAvailable(searchScope: DomainSearchScope): Boolean {
    return SpringLibraryUtil.hasSpringLibrary(searchScope.modules)
  }

  // Collects the view files resolved from the request mappings of every controller in the modules.
  override fun getItems(searchScope: DomainSearchScope): Set<PsiFile> {
    // No modules in the search scope means no items.
    val modules = searchScope.modules ?: return emptySet()
    val scope = searchScope.scope

    // getControllers takes a GlobalSearchScope, so any other kind of scope yields an empty set.
    if (scope is GlobalSearchScope) {
      return ReadAction.compute<Set<PsiFile>, RuntimeException> {
        modules.flatMap { module ->
          SpringJamModel.getModel(module).getControllers(scope)
            .map { BeanService.getInstance().createSpringBeanPointer(it) }
            .flatMap { getMappings(it.beanClass) }
            .flatMap {
              // Each name is resolved with the module whose controller returned it, and a file
              // found more than once is kept once by the toSet below.
              resolveMappings(module, it)
            }
        }.toSet()
      }
    } else {
      return emptySet()
    }
  }
}
