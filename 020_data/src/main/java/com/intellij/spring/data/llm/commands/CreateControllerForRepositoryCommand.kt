/*
 * Declares a packable command on repository beans that asks the model to generate a CRUD Spring
 * controller, with a fixed id and display name.
 */
package com.intellij.spring.data.llm.commands

import com.intellij.ml.llm.domains.commands.LLMDomainCommand
import com.intellij.spring.model.SpringBeanPointer
import org.jetbrains.annotations.Nls

class CreateControllerForRepositoryCommand : LLMDomainCommand<SpringBeanPointer<*>> {
  override val providedBy: String = "Spring Data Repositories"

  override val id: String = ID

  override val presentableName: @Nls String = "Generate Spring Controller"

  /**
   * The constants are interpolated into the prompt as literal words, so it reads "for name
   * repository class and entity class entity class" and ends with "in the package package."
   */
  override val generationPrompt: @Nls String =
    """You MUST generate CRUD Spring Controller for $REPO_PARAM  repository class and $ENTITY_PARAM entity class. Generate it in the package $PKG."""

  override val isPackable: Boolean = true

  /**
   * The id and parameter words are public constants so other code can refer to them.
   */
  companion object {
    const val ID = "ControllerByRepository"
    const val REPO_PARAM = "name"
    const val ENTITY_PARAM = "entity class"
    const val PKG = "package"
  }
}
