/*
 * Exposes Spring Data repositories to the LLM domain framework. It lists repositories across a
 * search scope's modules, finds the repository enclosing a given context, and turns each bean
 * pointer into a DomainItemContext. Listing and presentation read PSI inside ReadAction. Each
 * context carries the class name, the file path, the query methods from getMethodNames and the
 * entity class taken from the repository's type arguments.
 */
package com.intellij.spring.data.llm

import com.intellij.jam.JamService
import com.intellij.ml.llm.domains.DomainContext
import com.intellij.ml.llm.domains.DomainSearchScope
import com.intellij.ml.llm.domains.context.DomainItemContext
import com.intellij.ml.llm.domains.ide.presentation.DomainItemPresentation
import com.intellij.ml.llm.domains.ide.presentation.PresentableProvider
import com.intellij.ml.llm.domains.ide.utils.DomainProviderUtils
import com.intellij.ml.llm.domains.mapper.DomainProviderContextMapper
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.SpringLibraryUtil
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.utils.model.RepositoriesSearchUtil
import com.intellij.spring.model.BeanService
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.jam.stereotype.SpringRepository
import javax.swing.Icon

class SpringRepositoriesProvider: DomainProviderContextMapper<SpringBeanPointer<*>>, PresentableProvider<SpringBeanPointer<*>> {
  companion object {
    const val ID = "Spring Data Repositories"
  }

  /**
   * Type tag given to DomainItemContext.create for every context this provider builds.
   */
  private val TYPE_ID = "spring-data-repository"

  /**
   * Runs under a read action because RepositoryItemPresentation reads the bean name as soon as it
   * is constructed.
   */
  override fun getItemPresentation(item: SpringBeanPointer<*>): DomainItemPresentation {
    return ReadAction.compute<DomainItemPresentation, RuntimeException> {
      RepositoryItemPresentation(item)
    }
  }

  override fun getId(): @NlsSafe String {
    return ID
  }

  override fun getIcon(unused: Boolean): Icon {
    return SpringApiIcons.SpringBean
  }

  /**
   * Available only when the scope's modules include the Spring library.
   */
  override fun isAvailable(searchScope: DomainSearchScope): Boolean {
    return SpringLibraryUtil.hasSpringLibrary(searchScope.modules)
  }

  /**
   * Returns an empty set when the scope has no modules or is not a GlobalSearchScope. Otherwise it
   * gathers repository pointers from every module, and toSet drops any that compare equal.
   */
  override fun getItems(searchScope: DomainSearchScope): Set<SpringBeanPointer<*>> {
    return searchScope.modules?.let { modules ->
      val scope = searchScope.getScope()
      if (scope is GlobalSearchScope) {
        ReadAction.compute<Set<SpringBeanPointer<*>>, RuntimeException> {
          modules.flatMap { module ->
            RepositoriesSearchUtil.getAllRepositories(module, false).map { BeanService.getInstance().createSpringBeanPointer(it) }
          }.toSet()
        }
      } else {
        setOf()
      }
    }?: setOf()
  }

  override fun findItem(domainContext: DomainContext): SpringBeanPointer<*>? {
    return findRepository(domainContext)
  }

  /**
   * First tries the JAM repository definition on the enclosing class. Failing that, it wraps the
   * class in a SpringRepository only if SpringDataUtil counts it as a repository; otherwise it
   * returns null.
   */
  private fun findRepository(domainContext: DomainContext): SpringBeanPointer<*>? {
    val containingClass = DomainProviderUtils.getContainingClass(domainContext) ?: return null
    val jamService = JamService.getJamService(containingClass.project)
    val repository = jamService.getJamElement(containingClass, SpringRepositoryDefinition.META) as SpringRepositoryDefinition?
    return if(repository != null) {
      BeanService.getInstance().createSpringBeanPointer(repository)
    } else {
      if (!SpringDataUtil.isRepository(containingClass)) return null
      BeanService.getInstance().createSpringBeanPointer(SpringRepository(containingClass))
    }
  }

  override fun asContext(t: SpringBeanPointer<*>, scope: DomainSearchScope): DomainItemContext {
    // A pointer without a bean class yields DomainItemContext.EMPTY.
    val aClass = t.beanClass ?: return DomainItemContext.EMPTY
    val pair = SpringDataUtil.substituteRepositoryTypes(aClass)
    // The entity is the first element of the substituted type pair, kept only if it is a PsiClass.
    // Otherwise the "entity class" entry stays null.
    val entity = pair?.first as? PsiClass
    val name = aClass.name!!
    // A smart pointer keeps the context tied to the class even when PSI is reparsed.
    val pointer = SmartPointerManager.createPointer(aClass)
    return DomainItemContext.create(TYPE_ID, name, pointer)
      .with("class", aClass.qualifiedName)
      .with("path", aClass.containingFile.virtualFile.path)
      .with("repository-methods", t.getMethodNames())
      .with("entity class", entity?.qualifiedName)
  }
}
