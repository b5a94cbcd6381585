/*
 * Offers a packable command that asks for a Spring Data repository for an entity from the XML
 * mapping model. isAvailable hides the command when a repository for the entity already exists in
 * its module. It checks this by resolving each repository's bean type and comparing the qualified
 * name of its first substituted type with the entity class's name.
 */
package com.intellij.spring.data.llm.commands

import com.intellij.jpa.model.xml.impl.mapping.EntityImpl
import com.intellij.jpa.model.xml.persistence.mapping.Entity
import com.intellij.ml.llm.domains.commands.LLMDomainCommand
import com.intellij.psi.PsiClassType
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.utils.model.RepositoriesSearchUtil
import org.jetbrains.annotations.Nls

class CreateRepositoryForEntityCommand : LLMDomainCommand<Entity> {

  // Not offered when a repository for this entity already exists in the module
  override fun isAvailable(context: Any): Boolean {
    // Contexts that are not XML-mapped entities, or that have no module, skip the check and use
    // the default availability.
    if (context is EntityImpl) {
      val module = context.module
      if (module != null) {
        for (repo in RepositoriesSearchUtil.getAllRepositories(module, false)) {
          val beanType = repo.beanType
          // Only class-typed beans can be resolved to a PsiClass for type substitution.
          if (beanType is PsiClassType) {
            val resolve = beanType.resolve()
            if (resolve != null) {
              val entityClass = context.clazz.value?.qualifiedName
              // For example, entity com.x.Owner together with a repository whose first substituted
              // type is com.x.Owner makes the command unavailable.
              if (entityClass != null && entityClass == SpringDataUtil.substituteRepositoryTypes(resolve)?.first?.qualifiedName) {
                return false;
              }
            }
          }
        }
      }
    }
    return super.isAvailable(context)
  }

  override val providedBy: String = "Entities"

  override val id: String = "RepositoryByEntity"

  override val presentableName: @Nls String = "Generate Spring Data Repository"

  override val generationPrompt: @Nls String =
    """You MUST generate Spring Data Repository for entity class entity. This repository MUST have methods to search by entity attributes. Generate it in the package package."""

  override val isPackable: Boolean = true
}
