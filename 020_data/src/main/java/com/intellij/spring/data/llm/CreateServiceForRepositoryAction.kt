/*
 * Declares an LLM domain command that asks for a CRUD Spring service for a repository and its
 * entity. The command is linked to the repositories provider through that provider's ID.
 */
package com.intellij.spring.data.llm

import com.intellij.ml.llm.domains.commands.LLMDomainCommand
import com.intellij.spring.model.SpringBeanPointer
import org.jetbrains.annotations.Nls

class CreateServiceForRepositoryAction : LLMDomainCommand<SpringBeanPointer<*>> {
  companion object {
    const val ID = "ServiceByRepository"
    const val REPO_PARAM = "Repository"
    const val ENTITY_PARAM = "Entity"
  }

  override val providedBy: String = SpringRepositoriesProvider.ID

  override val id: String = ID

  @Nls
  override val presentableName: String = "Generate Spring Service"

  @Nls
  override val generationPrompt: String = """You MUST generate CRUD Spring Service for repository '{{'{0}'}}'class and '{{'{1}'}}' Entity"""
}
